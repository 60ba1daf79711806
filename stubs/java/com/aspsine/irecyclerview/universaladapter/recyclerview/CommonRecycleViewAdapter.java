// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview.universaladapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One row layout per item of a list; subclasses fill a row in convert.
 */
public abstract class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public CommonRecycleViewAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    public CommonRecycleViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolderHelper helper, T t, int position);

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolderHelper(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderHelper holder, int position) {
        holder.setPosition(position);
        // Set before convert, so a row that sets its own click listener in convert keeps it.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.getmPosition());
                }
            });
        }
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public T get(int position) {
        return mDatas.get(position);
    }

    public List<T> getAll() {
        return mDatas;
    }

    public int getSize() {
        return mDatas.size();
    }

    public void replaceAll(List<T> elements) {
        List<T> copy = new ArrayList<>(elements);
        mDatas.clear();
        mDatas.addAll(copy);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elements) {
        mDatas.addAll(elements);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void removeNoNotify(T element) {
        mDatas.remove(element);
    }
}
