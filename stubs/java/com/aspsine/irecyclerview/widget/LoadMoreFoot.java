// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview.widget;

/**
 * A load-more footer view: IRecyclerView passes it the paging status and asks it whether a new page may start.
 */
public interface LoadMoreFoot {

    void setStatus(Status status);

    boolean canLoadMore();

    enum Status {
        GONE, LOADING, ERROR, THE_END
    }
}
