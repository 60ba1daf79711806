// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview.universaladapter.recyclerview;

public interface OnItemClickListener {
    void onItemClick(int position);
}
