/*
 * Binds each GroupBean into a list row: its image goes into the icon, and its name and qq value go
 * into two text views. The copy button puts that same qq value on the clipboard and confirms with
 * a toast. The add button opens WebActivity with the bean's key.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.ToastUtils;

public class GroupListAdapter extends CommonRecycleViewAdapter<GroupBean> {

    public GroupListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, GroupBean bean, int position) {
        ImageView view = helper.getView(R.id.iv_icon);
        ImageLoadUtils.display(mContext, view, bean.getImg());
        helper.setText(R.id.tv_name, bean.getName())
                .setText(R.id.tv_num, bean.getQq())
                .setOnClickListener(R.id.iv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.copy2clipboard(mContext, bean.getQq());
                        ToastUtils.showShort("复制成功");
                    }
                })
                .setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加群
                        WebActivity.startAction(mContext, bean.getKey());
                    }
                });
    }
}
