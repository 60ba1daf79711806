/*
 * Binds each FriendBean to a list row: its text, its formatted creation time and a NineGridView of
 * its image URLs. convert picks how the grid is filled from the number of images. With none the
 * grid is hidden. With exactly one, Glide loads the bitmap first so the grid learns its pixel
 * size. With two or more, the grid at once gets an adapter of URL-only entries. The grid's tag
 * ties the row to the bean it shows, so the one-image callback can tell whether the row was reused
 * before the bitmap arrived.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.amj.R;
import com.netease.amj.bean.FriendBean;
import com.netease.amj.ui.view.nineview.ImageInfo;
import com.netease.amj.ui.view.nineview.NineGridView;
import com.netease.amj.ui.view.nineview.NineGridViewClickAdapter;
import com.netease.amj.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends CommonRecycleViewAdapter<FriendBean> {

    public FriendListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, FriendBean bean, int position) {
        // A new list is made on every bind. In the one-image path the Glide callback captures it
        // and fills it only when the bitmap arrives, so the grid gets its adapter after the text
        // fields are set.
        List<ImageInfo> list = new ArrayList<>();
        List<String> imgs = bean.getImgs();
        NineGridView nineGrid = helper.getView(R.id.ngv);
        // The post the grid shows now, so a load started for an earlier post of a recycled row is dropped.
        nineGrid.setTag(bean);
        // getImgs must not return null here. An empty list only hides the grid, and the adapter
        // from an earlier bind stays in place but is not shown.
        if (imgs.size() == 0) {
            nineGrid.setVisibility(View.GONE);
        } else if (imgs.size()==1) {
            nineGrid.setVisibility(View.VISIBLE);
            // A single image is shown at its real size, so load it first to learn its dimensions
            Glide.with(mContext).asBitmap().load(imgs.get(0)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (nineGrid.getTag() != bean) {
                        return;
                    }
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(imgs.get(0));
                    info.setBigImageUrl(imgs.get(0));
                    // The decoded bitmap's pixel size goes into the ImageInfo as the view size,
                    // e.g. a 1080 by 720 bitmap gives width 1080 and height 720.
                    info.setImageViewHeight(resource.getHeight());
                    info.setImageViewWidth(resource.getWidth());
                    list.add(info);
                    nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, list));
                }
            });
        } else {
            // Entries for several images carry no size, and each uses the same URL for thumbnail
            // and big image.
            for (int i = 0; i < imgs.size(); i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imgs.get(i));
                info.setBigImageUrl(imgs.get(i));
                list.add(info);
            }
            nineGrid.setVisibility(View.VISIBLE);
            nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, list));
        }
        // These fields are set on every path, in the one-image case before its bitmap has loaded.
        helper.setText(R.id.tv_desc, bean.getCont())
                .setText(R.id.tv_time, TimeUtils.formatTimeStamp(bean.getCreateTime()));
    }
}
