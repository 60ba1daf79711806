/*
 * Plain AppCompatImageView subclass used as the cell type that NineGridViewAdapter creates; it
 * adds no behaviour of its own.
 */
package com.netease.amj.ui.view.nineview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image cell of a NineGridView.
 */
public class NineGridViewWrapper extends AppCompatImageView {

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
