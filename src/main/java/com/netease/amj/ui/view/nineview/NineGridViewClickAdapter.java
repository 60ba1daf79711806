/*
 * Supplies a nine-grid image view with its cells and its click handling. A tap collects every
 * item's big image URL and opens a full-screen preview at the tapped index. Each new cell gets a
 * placeholder drawable and a scale type chosen by how many images the adapter was given.
 */
package com.netease.amj.ui.view.nineview;

import android.content.Context;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.netease.amj.R;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {
    /**
     * Set only in the constructor, so generateImageView always uses the image count from
     * construction time.
     */
    private int size;
    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
        this.size = imageInfo.size();
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < imageInfo.size(); i++) {
            ImageInfo info = imageInfo.get(i);
            urls.add(info.bigImageUrl);
        }

        // The preview opens on the tapped image with the download button hidden, closes on a drag
        // up or down, and always loads the original images.
        ImagePreview.getInstance().setContext(context)
                .setIndex(index)
                .setImageList(urls)
                .setShowDownButton(false)
                .setEnableDragClose(true)
                .setEnableUpDragClose(true)
                .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
        .start();
    }

    @Override
    protected ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        // Several images are stretched to fill their cells, while a single image is centered
        // without scaling.
        if(size > 1){
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        imageView.setImageResource(R.drawable.ic_default_color);
        return imageView;
    }

}
