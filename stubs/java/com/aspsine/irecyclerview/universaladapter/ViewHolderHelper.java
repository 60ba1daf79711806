// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview.universaladapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of CommonRecycleViewAdapter: finds (and caches) the row's child views by id.
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private int mPosition;

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * The adapter position of the item this holder was last bound to.
     */
    public int getmPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
