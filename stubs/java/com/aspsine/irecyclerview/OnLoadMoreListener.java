// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview;

import android.view.View;

public interface OnLoadMoreListener {
    void onLoadMore(View loadMoreView);
}
