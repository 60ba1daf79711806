/*
 * Plain data holder for one grid image; the fields are public and the setters only assign them.
 */
package com.netease.amj.ui.view.nineview;

/**
 * One image of a NineGridView: thumbnail shown in the grid, big image for the preview, and the
 * image's own size (used when it is the only image).
 */
public class ImageInfo {
    public String thumbnailUrl;
    public String bigImageUrl;
    /**
     * Size in the grid's pixels. A value of zero or less makes the grid use a square two thirds of
     * its width when this is the only image.
     */
    public int imageViewHeight;
    public int imageViewWidth;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setImageViewHeight(int imageViewHeight) {
        this.imageViewHeight = imageViewHeight;
    }

    public void setImageViewWidth(int imageViewWidth) {
        this.imageViewWidth = imageViewWidth;
    }
}
