/*
 * Shows pages of WishBean lists, each outer row holding a nested three-column grid whose cells
 * show a wish's name and image. With selection on, tapping a cell toggles it in the shared
 * wishSet, reports the new size to OnSelectListener and shows or hides that cell's overlay. At
 * most three wishes can be chosen. wishSet spans all pages, so the cap counts picks across every
 * page. canSelect is read only while binding, so setSelect affects cells bound after it.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.bean.WishBean;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.ToastUtils;

import java.util.HashSet;
import java.util.List;

public class VpWishAdapter extends CommonRecycleViewAdapter<List<WishBean>> {

    /**
     * Membership follows WishBean's equals and hashCode, and the set is public, so outside code
     * can read or change the selection directly.
     */
    public HashSet<WishBean> wishSet = new HashSet<>();
    private final OnSelectListener listener;
    private boolean canSelect = true;

    public VpWishAdapter(Context context, int layoutId, OnSelectListener listener) {
        super(context, layoutId);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolderHelper helper, List<WishBean> datas, int position) {
        RecyclerView irc = helper.getView(R.id.irc);
        // Every bind creates a fresh layout manager and inner adapter, so each rebind rebuilds the
        // grid from the given list.
        irc.setLayoutManager(new GridLayoutManager(mContext, 3));
        irc.setAdapter(new CommonRecycleViewAdapter<WishBean>(mContext, R.layout.item_wish, datas) {
            @Override
            public void convert(ViewHolderHelper helper, final WishBean bean, int position) {
                final View selectView = helper.getView(R.id.view_select);
                if (canSelect) {
                    if (wishSet.contains(bean)) {
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        selectView.setVisibility(View.GONE);
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle decides by the overlay's visibility rather than by
                            // wishSet; binding sets the overlay from wishSet first, which keeps
                            // the two in step.
                            if (selectView.getVisibility() == View.VISIBLE) {
                                wishSet.remove(bean);
                                listener.onSelect(wishSet.size());
                                selectView.setVisibility(View.GONE);
                            } else {
                                // With three already chosen, a fourth tap returns after the toast,
                                // before add, so neither the count nor the overlay changes.
                                if (wishSet.size() == 3) {
                                    ToastUtils.showShort("最多选择3件");
                                    return;
                                }
                                wishSet.add(bean);
                                listener.onSelect(wishSet.size());
                                selectView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // Disabling selection only hides the overlay; wishSet keeps its members.
                    selectView.setVisibility(View.GONE);
                }

                ImageView image = helper.getView(R.id.iv_icon);
                helper.setText(R.id.tv_name, bean.getName());
                ImageLoadUtils.display(mContext, image, bean.getImg());
            }
        });
    }

    /**
     * Does not refresh the list; rows already on screen keep their old behaviour until they are
     * bound again.
     */
    public void setSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public interface OnSelectListener {
        void onSelect(int wishNum);
    }
}
