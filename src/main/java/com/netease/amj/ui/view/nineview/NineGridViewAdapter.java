/*
 * Default adapter. It holds the image list, makes center-cropped cells and ignores clicks until a
 * subclass overrides onImageItemClick.
 */
package com.netease.amj.ui.view.nineview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Supplies a NineGridView with its images, the view of each cell and the cell click.
 */
public class NineGridViewAdapter {
    protected Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }

    /**
     * Override this to supply a different ImageView; the grid sizes and places it itself.
     */
    protected ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
