/*
 * Lays out image cells supplied by an adapter in rows, and reports each cell click to the adapter
 * with the cell's index. setAdapter rebuilds the children, picks the column count and starts the
 * thumbnail loads. onMeasure gives every cell the same size and sums the rows into the height.
 * onLayout places the cells using the size and column count kept from measuring.
 */
package com.netease.amj.ui.view.nineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.amj.utils.ImageLoadUtils;

import java.util.List;

/**
 * Grid of up to 9 images: 3 columns, 2 for exactly 4 images. A single image keeps its own size,
 * scaled down to fit two thirds of the width.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;

    private NineGridViewAdapter mAdapter;
    private List<ImageInfo> mImageInfo;
    private int mSpacing;
    /**
     * Set in setAdapter and read in onLayout. The cell size always comes from a three-column
     * split, even when there are two columns.
     */
    private int mColumns;
    /**
     * Cell size found in onMeasure and reused in onLayout, so layout relies on a measure pass
     * having run first.
     */
    private int mGridWidth;
    private int mGridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp gap between cells, converted to pixels.
        mSpacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        mImageInfo = adapter.getImageInfo();
        removeAllViews();
        // Images past the ninth get no cell.
        int count = Math.min(mImageInfo.size(), MAX_SIZE);
        // Example: 4 images form a 2 by 2 block, while 5 images form a row of 3 and a row of 2.
        mColumns = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener keeps its own cell index.
            final int index = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, index, mImageInfo);
                }
            });
            addView(imageView);
            ImageLoadUtils.display(getContext(), imageView, mImageInfo.get(i).thumbnailUrl);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            ImageInfo info = mImageInfo.get(0);
            // Example: a totalWidth of 900 gives max 600. A 1200 by 800 image scales by min(0.5,
            // 0.75) = 0.5 to 600 by 400, while a 400 by 300 image keeps its size.
            int max = totalWidth * 2 / 3;
            int w = info.imageViewWidth;
            int h = info.imageViewHeight;
            if (w <= 0 || h <= 0) {
                w = max;
                h = max;
            } else if (w > max || h > max) {
                float scale = Math.min((float) max / w, (float) max / h);
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            mGridWidth = w;
            mGridHeight = h;
            height = h;
        } else if (count > 1) {
            // Example: with totalWidth 900 and spacing 9, each cell is (900 - 18) / 3 = 294 pixels
            // square.
            mGridWidth = mGridHeight = (totalWidth - mSpacing * 2) / 3;
            // Rounds up: 5 images in 3 columns give (5 + 3 - 1) / 3 = 2 rows, so the height is 294
            // * 2 + 9 = 597.
            int rows = (count + mColumns - 1) / mColumns;
            height = mGridHeight * rows + mSpacing * (rows - 1);
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mGridHeight, MeasureSpec.EXACTLY));
        }
        // The width is taken from the spec as given. With no children, the height is only the
        // padding.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / mColumns;
            int column = i % mColumns;
            // Each cell steps by its size plus the gap. With a single child, row and column are
            // both 0.
            int left = getPaddingLeft() + (mGridWidth + mSpacing) * column;
            int top = getPaddingTop() + (mGridHeight + mSpacing) * row;
            getChildAt(i).layout(left, top, left + mGridWidth, top + mGridHeight);
        }
    }
}
