/*
 * Cycles through a list of strings in one line of text, replacing the shown string at a fixed
 * interval with an upward slide. The switcher's two TextViews come from makeView and share the
 * size, padding and colour fields; setText restyles both at once. setTextList resets the position
 * to the first string. The scroll runnable then advances it on the view's message queue until
 * stopAutoScroll removes it.
 */
package com.netease.amj.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-line ticker: shows the strings of setTextList one after another, each sliding up from
 * below, while auto scroll runs.
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Size in sp, applied through TextView.setTextSize.
     */
    private float textSize = 14;
    private int padding = 0;
    private int textColor = Color.BLACK;
    /**
     * Milliseconds between changes. It is also the delay before the first change after
     * startAutoScroll.
     */
    private long textStillTime = 3000;
    private final List<String> textList = new ArrayList<>();
    /**
     * Index of the string being shown, or -1 while the list is empty.
     */
    private int currentId = -1;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps around: with 3 strings and currentId 2, the next index is (2 + 1) % 3 = 0.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            // Reposts itself even when the list is empty, so strings set later start scrolling
            // without another startAutoScroll call.
            postDelayed(this, textStillTime);
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Through this factory, TextSwitcher calls makeView to create its two children.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        applyStyle(t);
        return t;
    }

    private void applyStyle(TextView t) {
        t.setTextSize(textSize);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
    }

    /**
     * @param textSize in sp
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // The factory has already created the children, so the new style is pushed to each of them
        // directly.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The incoming text starts one full height of itself below and slides into place. The
        // outgoing text moves from its place to one height above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Replaces the strings and shows the first one at once, without animation.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        currentId = -1;
        if (textList.size() > 0) {
            currentId = 0;
            // setCurrentText changes the text without the in and out animations, unlike setText.
            setCurrentText(textList.get(0));
        }
    }

    public void startAutoScroll() {
        // Removes any pending run first, so repeated calls never leave two loops posting at once.
        removeCallbacks(scroll);
        postDelayed(scroll, textStillTime);
    }

    public void stopAutoScroll() {
        removeCallbacks(scroll);
    }
}
