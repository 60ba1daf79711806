/*
 * TextView that paints its own face: a translucent fill from the left edge in proportion to
 * progress, an optional rounded border, and its text drawn twice under clipping so the part over
 * the fill uses the cover colour. Callers drive it through setState, setMaxProgress and
 * setProgress; every setter invalidates, so the next onDraw uses the new values. The state only
 * decides whether the fill is drawn; states 0 and 3 show just the text and the border.
 */
package com.netease.amj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Download button that draws its own progress. State: 0 not downloaded, 1 downloading, 2 paused,
 * 3 done. While downloading or paused the part up to progress/maxProgress is filled, and the text
 * over the filled part uses the cover colour.
 */
public class DownloadProgressButton extends AppCompatTextView {
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;

    private static final int BORDER_COLOR = Color.parseColor("#E82F1C");
    private static final int PROGRESS_COLOR = Color.parseColor("#40000000");

    /**
     * Any int is accepted; only STATE_DOWNLOADING and STATE_PAUSE draw the fill.
     */
    private int mState;
    /**
     * Defaults to 100, so progress can be passed as a percentage without setting a maximum.
     */
    private long mMaxProgress;
    private long mProgress;
    private boolean mShowBorder;
    /**
     * Taken from the TextView at construction and kept in step by the setTextColor override.
     */
    private int mTextColor;
    private int mTextCoverColor;
    private float mRadius;
    private Paint mPaint;
    private Paint mTextPaint;
    private RectF mRect;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxProgress = 100;
        mShowBorder = true;
        mTextColor = getCurrentTextColor();
        mTextCoverColor = Color.WHITE;
        // The corner radius is 4dp, and half of it also serves as border width and inset; at
        // density 3 that gives a 12px radius and a 6px stroke.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float stroke = mRadius / 2;
        // The rect is inset by the stroke width so the border is not cut off at the view's edges.
        mRect.set(stroke, stroke, w - stroke, h - stroke);
        float fillX = 0;
        if (mState == STATE_DOWNLOADING || mState == STATE_PAUSE) {
            // A zero or negative maximum draws no fill, and the clamp stops progress above the
            // maximum from overflowing; for example, 30 of 120 on a 200px button fills 50px.
            float percent = mMaxProgress > 0 ? (float) mProgress / mMaxProgress : 0;
            fillX = w * Math.max(0, Math.min(1, percent));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(PROGRESS_COLOR);
            canvas.save();
            // The rounded rect is clipped at fillX rather than shrunk, so the left corners stay
            // round while the fill's right edge is straight.
            canvas.clipRect(0, 0, fillX, h);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.restore();
        }
        if (mShowBorder) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(BORDER_COLOR);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }

        CharSequence text = getText();
        // With empty text the fill and border are still drawn.
        if (text == null || text.length() == 0) return;
        String s = text.toString();
        mTextPaint.setTextSize(getTextSize());
        float x = (w - mTextPaint.measureText(s)) / 2;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline that centres the glyph box vertically: ascent is negative, so subtracting half
        // of descent plus ascent moves the baseline below the midline.
        float y = h / 2f - (fm.descent + fm.ascent) / 2;
        // Text over the filled part in the cover colour, the rest in the text colour.
        canvas.save();
        // fillX stays 0 outside states 1 and 2, so this pass then draws nothing and all the text
        // uses mTextColor.
        canvas.clipRect(0, 0, fillX, h);
        mTextPaint.setColor(mTextCoverColor);
        canvas.drawText(s, x, y, mTextPaint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(fillX, 0, w, h);
        mTextPaint.setColor(mTextColor);
        canvas.drawText(s, x, y, mTextPaint);
        canvas.restore();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        mTextCoverColor = color;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
        invalidate();
    }

    /**
     * Size in pixels, as callers pass Resources.getDimension values.
     */
    @Override
    public void setTextSize(float size) {
        // Only this one-argument form is redirected; setTextSize(unit, size) keeps the unit it is
        // given.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
