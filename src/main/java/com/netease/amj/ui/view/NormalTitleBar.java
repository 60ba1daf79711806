/*
 * Compound title bar that inflates its own layout into itself. It exposes setters for the title,
 * the back arrow and a right-hand text or image. The right-hand views become visible only through
 * the setters that fill them or through setRightTitleVisibility. The back arrow finishes the
 * screen only when the view's context is an Activity.
 */
package com.netease.amj.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.amj.R;

/**
 * Title bar: back arrow (finishes the hosting Activity), centred title, and an optional right text
 * or right image.
 */
public class NormalTitleBar extends RelativeLayout {
    private ImageView ivBack;
    private ImageView ivRight;
    private TextView tvTitle;
    private TextView tvRight;

    public NormalTitleBar(Context context) {
        this(context, null);
    }

    public NormalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this as the root, so the layout's views become children of this
        // RelativeLayout and the findViewById calls below find them.
        View.inflate(context, R.layout.view_normal_title_bar, this);
        ivBack = findViewById(R.id.view_back);
        ivRight = findViewById(R.id.view_right_image);
        tvTitle = findViewById(R.id.view_title_text);
        tvRight = findViewById(R.id.view_right_text);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view created with a wrapping context instead of the Activity itself fails this
                // check, and the click then does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleText(int resId) {
        tvTitle.setText(resId);
    }

    public void setBackVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the arrow takes no space while hidden.
        ivBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the right text and shows it.
     */
    public void setRightTitle(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightTitleVisibility(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnRightTextListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    /**
     * Gives callers the view itself for styling beyond what the setters here offer.
     */
    public TextView getRightText() {
        return tvRight;
    }

    /**
     * Sets the right image and shows it.
     */
    public void setRightImagSrc(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setOnRightImagListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }
}
