/*
 * Draws a lottery board as a square view whose outer ring holds twelve cells of a 4×4 grid, each
 * showing an icon and a name from the BlockBean list, and animates a highlight that runs around
 * the ring before stopping on a chosen cell. onSizeChanged computes the cell side and rebuilds the
 * twelve RectF cells clockwise from the top-left corner. onDraw paints the cells, then icons,
 * names, dimming overlays and won markers. startAnim drives mPosition through a ValueAnimator,
 * each update repainting through setPosition, and after the run it marks the landed item as won
 * and notifies the listener.
 */
package com.netease.amj.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.netease.amj.R;
import com.netease.amj.bean.BlockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格抽奖
 */
public class NineLuckPan extends View {

    /**
     * 外圆圈的宽度
     */
    private int mOuterCircleWidth;
    /**
     * 外圈的背景色
     */
    private int mOuterCircleBackgroundColor;
    /**
     * 绘制外圈的小圈大小
     */
    private int mSmallCircleRadius;
    /**
     * 小圆圈的颜色
     */
    private int mSmallCircleBlueColor;
    /**
     * Second decoration color; the dot loops alternate it with the blue one by loop index parity.
     */
    private int mSmallCircleYellowColor;
    /**
     * 内圈的背景颜色
     */
    private int mInnerCircleBackgroundColor;

    private Paint mOuterCirclePaint;
    private Paint mSmallCirclePaint;
    /**
     * Also used as the text paint for item names in drawImages, so names are drawn in the inner
     * background color.
     */
    private Paint mInnerPaint;
    /**
     * Shared paint for cell fills and overlays; its color is reset per cell and its shader is
     * cleared right after the gradient draw so later fills stay solid.
     */
    private Paint mPaint;
    /**
     * 图标方块的尺寸
     */
    private int mRectSize;
    /**
     * 图标的padding
     */
    private int padding;
    /**
     * 绘制图标边框的宽度
     */
    private float mStrokeWidth = 5;
    /**
     * 存放十二个绘制图标的矩形方块
     */
    private ArrayList<RectF> mRects;
    private int mItemColor[] = {0xff00ff00, 0xffffff00};
    private boolean mClickStartFlag = false;
    /**
     * 开始抽奖，动画开始标识
     */
    public boolean mAnimStartFlag = false;

    /**
     * 动画重复次数
     */
    private int mRepeatCount = 3;

    //抽奖方案中奖选项和中奖位置
    private int mLuckNum = -1;
    //动画走到的位置
    private int mPosition = -1;
    /**
     * Value the next spin starts counting from; set to the last winning index once a spin
     * finishes, so a new spin continues from where the previous one stopped.
     */
    private int mStartLuckPosition = 0;
    private int mCount = 0;

    /**
     * Notified at spin start and 300 ms after the spin animation ends; null means no callbacks.
     */
    private OnLuckPanAnimListener onLuckPanAnimListener;
    /**
     * 按钮的区域
     */
    private RectF btnRectF;
    /*
    *
    * 图标和文字
    * */
    private List<BlockBean> list = new ArrayList<>();

    /**
     * Callbacks around one spin: onAnimStart runs synchronously inside startAnim before the
     * animator starts.
     */
    public interface OnLuckPanAnimListener {
        void onAnimStart();

        /**
         * index is the cell the highlight stopped on (0–11, clockwise from top-left) and name is
         * that cell's BlockBean name.
         */
        void onAnimEnd(int index,String name);


    }
    public OnLuckPanAnimListener getOnLuckPanAnimListener() {
        return onLuckPanAnimListener;
    }

    public void setOnLuckPanAnimListener(OnLuckPanAnimListener onLuckPanAnimListener) {
        this.onLuckPanAnimListener = onLuckPanAnimListener;
    }

    public NineLuckPan(Context context) {
        this(context, null);
    }

    public NineLuckPan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs exactly once per instance before any size or draw
     * call.
     */
    public NineLuckPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the list reference and redraws; drawImages and the spin end read items by cell
     * index 0–11, so a non-empty list needs at least twelve entries.
     */
    public void setData(List<BlockBean> list) {
        this.list = list;
        this.invalidate();
    }
    public List<BlockBean> getData() {
        return list;
    }

    /**
     * 各种初始化工作
     *
     * @param context
     */
    private void init(Context context) {
        // 初始化外圈部分参数
        mOuterCircleWidth = 0;
        mOuterCircleBackgroundColor = context.getResources().getColor(R.color.colorAccent);
        mOuterCirclePaint = new Paint();
        mOuterCirclePaint.setColor(mOuterCircleBackgroundColor);
        mOuterCirclePaint.setAntiAlias(true);
        mOuterCirclePaint.setStrokeWidth(mOuterCircleWidth);
        mOuterCirclePaint.setStyle(Paint.Style.FILL);

        // 初始化小圆的半径和颜色
        mSmallCircleRadius = 0;
        // The color fields are still 0 when init runs from the constructor, so both resource
        // colors are always loaded here.
        mSmallCircleBlueColor = (mSmallCircleBlueColor == 0 ? context.getResources().getColor(R.color.c4F3124) : mSmallCircleBlueColor);
        mSmallCircleYellowColor = (mSmallCircleYellowColor == 0 ? context.getResources().getColor(R.color.c527DB0) : mSmallCircleYellowColor);

        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setColor(mSmallCircleBlueColor);
        mSmallCirclePaint.setAntiAlias(true);

        // 初始化中间正方形背景部分参数
        mInnerCircleBackgroundColor = context.getResources().getColor(R.color.text_black);

        mInnerPaint = new Paint();
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setColor(mInnerCircleBackgroundColor);
        mInnerPaint.setStyle(Paint.Style.FILL);

        // Anti-aliased fill paint with a 5 px stroke width kept from mStrokeWidth.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeWidth);

        // Filled only in onSizeChanged, so until the view has a size onDraw draws nothing.
        mRects = new ArrayList<>();
        //图标的padding
        padding = dp2px(getContext(), 4);
    }
    /**
     * 绘制外圈圆角矩形背景
     *
     * @param canvas
     */
    private void drawOuterRoundCircle(Canvas canvas) {
        canvas.save();
        // DIFFERENCE clip removes the inner square, so the rounded rectangle below only shows as a
        // border ring of width mOuterCircleWidth.
        canvas.clipRect(
                mOuterCircleWidth + getPaddingLeft(),
                mOuterCircleWidth + getPaddingTop(),
                getWidth() - mOuterCircleWidth - getPaddingRight(),
                getWidth() - mOuterCircleWidth - getPaddingBottom(), Region.Op.DIFFERENCE);
        // Bottom edge uses getWidth(), relying on onMeasure making the view square.
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth()
                        - getPaddingRight(), getWidth() - getPaddingBottom(),
                18.0F, 18.0F, mOuterCirclePaint);
        canvas.restore();
    }

    /**
     * 绘制外圈装饰小圆圈
     *
     * @param canvas
     */
    private void drawOuterDecorateSmallCircle(Canvas canvas) {
        int totalWidth = getWidth()
                - mOuterCircleWidth * 2 - getPaddingLeft() - getPaddingRight();
        // Gap between neighbouring dots: what is left of the usable width after nine diameters,
        // split into nine gaps, so ten dots span the top and bottom edges.
        int everyWidth = (totalWidth - mSmallCircleRadius * 2 * 9) / 9;
        // 10个小圆点第一排
        for (int i = 0; i < 10; i++) {
            // Even indices take yellow on the top, bottom and right rows; the left column uses the
            // opposite parity.
            mSmallCirclePaint.setColor(i % 2 == 0 ? mSmallCircleYellowColor
                    : mSmallCircleBlueColor);
            canvas.drawCircle(mOuterCircleWidth + everyWidth * i
                            + mSmallCircleRadius * 2 * i + getPaddingLeft(),
                    (mOuterCircleWidth - mSmallCircleRadius * 2) / 2
                            + mSmallCircleRadius + getPaddingTop(),
                    mSmallCircleRadius, mSmallCirclePaint);
        }
        // 第二排
        for (int i = 0; i < 10; i++) {
            mSmallCirclePaint.setColor(i % 2 == 0 ? mSmallCircleYellowColor
                    : mSmallCircleBlueColor);
            canvas.drawCircle(mOuterCircleWidth + everyWidth * i
                            + mSmallCircleRadius * 2 * i + getPaddingLeft(),
                    getWidth()
                            - mOuterCircleWidth
                            + (mOuterCircleWidth - mSmallCircleRadius * 2) / 2
                            + mSmallCircleRadius - getPaddingBottom(),
                    mSmallCircleRadius, mSmallCirclePaint);
        }
        // 两侧
        for (int i = 0; i < 9; i++) {
            mSmallCirclePaint.setColor(i % 2 == 1 ? mSmallCircleYellowColor
                    : mSmallCircleBlueColor);
            // Side dots are centered in the border band horizontally and start two border widths
            // down, stepping by the same gap plus diameter as the top row.
            canvas.drawCircle(
                    mOuterCircleWidth / 2 + getPaddingLeft(),
                    mOuterCircleWidth * 2 + everyWidth * i
                            + mSmallCircleRadius * 2 * i + getPaddingTop(),
                    mSmallCircleRadius, mSmallCirclePaint);
        }
        for (int i = 0; i < 9; i++) {
            mSmallCirclePaint.setColor(i % 2 == 0 ? mSmallCircleYellowColor
                    : mSmallCircleBlueColor);
            canvas.drawCircle(getWidth()
                            - mOuterCircleWidth / 2 - getPaddingRight(),
                    mOuterCircleWidth * 2 + everyWidth * i
                            + mSmallCircleRadius * 2 * i + getPaddingTop(),
                    mSmallCircleRadius, mSmallCirclePaint);
        }
    }

    /**
     * 绘制中间正方形背景
     *
     * @param canvas
     */
    private void drawInnerBackground(Canvas canvas) {
        // Fills the square inside the border band, with the same bounds the ring clip removes.
        canvas.drawRect(mOuterCircleWidth + getPaddingLeft(),
                mOuterCircleWidth + getPaddingTop(), getWidth()
                        - mOuterCircleWidth - getPaddingRight(), getWidth()
                        - mOuterCircleWidth - getPaddingBottom(), mInnerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height too, so the view is always measured square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化中间Icon图标方块的边长
        mRectSize = (Math.min(w, h) - 2 * mOuterCircleWidth - 5 * padding) / 4;
        // initRect appends, so the old cells must be cleared or each resize would add twelve more.
        mRects.clear();
        //通过方块的边长和间距算出每一个方块的坐标
        initRect();
    }

    /**
     * 初始化外圈十二个图片方块的坐标
     */
    private void initRect() {
        // Cell 0, top-left; cells 0–3 form the top row left to right, each step adding padding
        // plus one side.
        mRects.add(new RectF(mOuterCircleWidth + padding + 0, mOuterCircleWidth + padding, mOuterCircleWidth + padding + mRectSize, mOuterCircleWidth + padding + mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 2 * padding + mRectSize, mOuterCircleWidth + padding, mOuterCircleWidth + 2 * padding + 2 * mRectSize, mOuterCircleWidth + padding + mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 3 * padding + 2 * mRectSize, mOuterCircleWidth + padding, mOuterCircleWidth + 3 * padding + 3 * mRectSize, mOuterCircleWidth + padding + mRectSize));

        // Cell 3 is the top-right corner; cells 4–6 go down the right column.
        mRects.add(new RectF(mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + padding, mOuterCircleWidth + 4 * padding + 4 * mRectSize, mOuterCircleWidth + padding + mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 2 * padding + mRectSize, mOuterCircleWidth + 4 * padding + 4 * mRectSize, mOuterCircleWidth + padding * 2 + 2 * mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 3 * padding + 2 * mRectSize, mOuterCircleWidth + 4 * padding + 4 * mRectSize, mOuterCircleWidth + padding * 3 + 3 * mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 4 * padding + 4 * mRectSize, mOuterCircleWidth + padding * 4 + 4 * mRectSize));

        // Cells 7 and 8 run right to left along the bottom row, keeping the ring clockwise.
        mRects.add(new RectF(mOuterCircleWidth + 3 * padding + 2 * mRectSize, mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 3 * padding + 3 * mRectSize, mOuterCircleWidth + padding * 4 + 4 * mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + 2 * padding + mRectSize, mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + 2 * padding + 2 * mRectSize, mOuterCircleWidth + padding * 4 + 4 * mRectSize));

        // Cell 9 is the bottom-left corner and cells 10 and 11 climb the left column back toward
        // cell 0.
        mRects.add(new RectF(mOuterCircleWidth + padding + 0, mOuterCircleWidth + 4 * padding + 3 * mRectSize, mOuterCircleWidth + padding + mRectSize, mOuterCircleWidth + padding * 4 + 4 * mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + padding + 0, mOuterCircleWidth + 3 * padding + 2 * mRectSize, mOuterCircleWidth + padding + mRectSize, mOuterCircleWidth + padding * 3 + 3 * mRectSize));
        mRects.add(new RectF(mOuterCircleWidth + padding + 0, mOuterCircleWidth + 2 * padding + mRectSize, mOuterCircleWidth + padding + mRectSize, mOuterCircleWidth + padding * 2 + 2 * mRectSize));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells are painted first so icons, text and overlays in drawImages land on top of them.
        super.onDraw(canvas);
        // 绘制外圈的方块
        drawRects(canvas);
        // 绘制图标和文字
        drawImages(canvas);
    }

    private void drawImages(Canvas canvas){
        // Cell index doubles as list index, matching the clockwise order from initRect.
        for (int i = 0; i < mRects.size(); i++) {
            RectF rectF = mRects.get(i);
            // Icon box is half a cell wide, so its top-left sits a quarter side before the center;
            // e.g. side 255 gives a 127 px icon starting 63 px before the center.
            float left = rectF.centerX() - mRectSize / 4;
            float top = rectF.centerY() - mRectSize / 4;
            /**画图标**/
            if (null != list && list.size() > 0) {
                // A null bitmap falls back to the launcher icon so every cell still shows an
                // image.
                Bitmap bitmap = list.get(i).getBitmap();
                if (null == bitmap) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                // A new scaled copy is made on every draw; the icon is then lifted by an eighth of
                // the side to leave room for the name below.
                bitmap = Bitmap.createScaledBitmap(bitmap, mRectSize / 2, mRectSize / 2, false);
                canvas.drawBitmap(bitmap, left, top - (mRectSize / 8), null);
            }
            /**画文字**/
            if (null != list && list.size() > 0) {
                // Text size and alignment are applied before each name draw because mInnerPaint is
                // shared.
                mInnerPaint.setTextSize(getContext().getResources().getDimension(R.dimen.textSize_12));
                String name = list.get(i).getName();
                mInnerPaint.setTextAlign(Paint.Align.CENTER);
                //以矩形中点的x坐标为文字的drawPosX，y坐标为图标上边加上mRectSize的3/4再减去20
                canvas.drawText(name, rectF.centerX(), top + mRectSize * 3 / 4 - 20, mInnerPaint);

            /*绘制抽奖遮挡层*/
                if (mAnimStartFlag && i != mPosition) {
                    // While spinning, every cell except the highlighted one is covered with a
                    // translucent black layer.
                    mPaint.setColor(Color.parseColor("#66000000"));
                    canvas.drawRect(rectF, mPaint);
                }
            /*绘制已抽中标记*/
                if (null != list && list.get(i).isRewardStatus()) {
                    // Cells whose item is marked won keep the dark layer after the spin, plus a
                    // marker bitmap at its own size centered in the cell.
                    mPaint.setColor(Color.parseColor("#66000000"));
                    canvas.drawRect(rectF, mPaint);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zhuan_img_zhong);
                    //将图片画到方块中间
                    int x = (int) rectF.centerX() - bitmap.getWidth() / 2;
                    // x and y place the marker's top-left so its center meets the cell center.
                    int y = (int) rectF.centerY() - bitmap.getHeight() / 2;
                    Rect source = new Rect(x, y, bitmap.getWidth() + x, bitmap.getHeight() + y);
                    canvas.drawBitmap(bitmap, null, source, null);
                }
            }

        }

        // Leaves the shared paint white, the fill color drawRects starts from.
        mPaint.setColor(Color.WHITE);
    }

    private void drawBtn(Canvas canvas) {
        // The button's top-left sits one padding past cell 0, so the button covers the 2×2 inner
        // block, spanning two sides plus one padding.
        float btnLeftX = mRects.get(0).right + padding;
        float btnTopY = mRects.get(0).bottom + padding;
        // Stored in btnRectF so other code can tell whether a point falls on the button.
        btnRectF = new RectF(btnLeftX, btnTopY, btnLeftX + padding + 2 * mRectSize, btnTopY + padding + 2 * mRectSize);
        Bitmap res = BitmapFactory.decodeResource(getResources(), R.mipmap.wpjs_btn_cj_n);
        canvas.drawBitmap(res, null, btnRectF, null);
        /**绘制按钮的文字**/
        Paint textPaint=new Paint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE ); // 设置填充
        textPaint.setStrokeWidth(2f); // 设置画笔宽度为2.0f
        textPaint.setTextSize(dp2px(getContext(),20.0f)); // 设置字体大小
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFF")); // 设置画笔颜色
        // 获取字体度量
        Paint.FontMetrics fmInfo = textPaint.getFontMetrics();
        float bottomY = fmInfo.bottom;   // 获取字体的下边缘到基准线的距离
        float topY = fmInfo.top;   // 获取字体的上边缘到基准线的距离
        // The label's baseline is the button's vertical center, with the text centered
        // horizontally.
        float baseLine = btnRectF.centerY();  // 获取字体基准线
        float textY = baseLine;
        canvas.drawText("立即抽奖", btnRectF.centerX(), textY, textPaint); // 绘制文字
        // Size and style are changed after the label is drawn, so they only matter if this paint
        // were drawn with again.
        textPaint.setTextSize(dp2px(getContext(),15f));
        textPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * 获得字符串的长度*/
    private int getTextWidth(Paint textPaint, String str) {
        // Sums each glyph width rounded up, giving a whole-pixel width that is never below the
        // measured one; null or empty strings give 0.
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * 绘制外圈的各个方块
     *
     * @param canvas
     */
    private void drawRects(Canvas canvas) {
        // Every cell is filled white first; only the current cell during a spin gets the pink
        // gradient instead.
        for (int i = 0; i < mRects.size(); i++) {
            RectF rectF = mRects.get(i);
            mPaint.setColor(Color.WHITE);
            if (mAnimStartFlag && mPosition == i) {
                //绘制渐变
                LinearGradient linearGradient = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                        Color.parseColor("#EB37B9"), Color.parseColor("#FD3B88"), Shader.TileMode.CLAMP);
                mPaint.setShader(linearGradient);
                canvas.drawRect(rectF, mPaint);
                // Clears the shader right away so the next solid fill in this loop does not reuse
                // the gradient.
                mPaint.setShader(null);
            } else {
                canvas.drawRect(rectF, mPaint);
            }

            // An inner white square inset 10 px leaves the gradient showing as a 10 px frame
            // around the current cell.
            if (mPosition == i) {
                mPaint.setColor(Color.WHITE);
                RectF innerRect = new RectF();
                innerRect.left = rectF.left + 10;
                innerRect.top = rectF.top + 10;
                innerRect.right = rectF.right - 10;
                innerRect.bottom = rectF.bottom - 10;
                canvas.drawRect(innerRect, mPaint);
            }

        }
    }

    /**
     * Called on every animator update; each call triggers a full redraw with the new highlighted
     * cell.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        invalidate();
        Log.e("NinePan: ", position + "");
    }

    /**
     * 开始动画
     */
    public void startAnim(final int luckNum) {
        // The flag blocks a second spin until the current one finishes, including its 300 ms
        // delay.
        if (!mAnimStartFlag) {
            this.mLuckNum = luckNum;
            mAnimStartFlag = true;
            if (null != onLuckPanAnimListener) {
                onLuckPanAnimListener.onAnimStart();
            }
            // Counts from the last stop through three full laps to the target, e.g. start 5 and
            // luckNum 2 gives 5..38, and 38 % 12 = 2, so for luckNum in 0..11 the highlight lands
            // on luckNum.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mStartLuckPosition, mRepeatCount * 12 + luckNum).setDuration(5000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Reduces the running count to a cell index 0–11 so the highlight wraps around
                    // the ring.
                    setPosition(value % 12);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Holds the final highlight for 300 ms before the result is applied and
                    // reported.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Remembers where this spin stopped so the next one continues from
                            // this cell.
                            mStartLuckPosition = mLuckNum;
                            // Uses the index the last animator update left in mPosition, which
                            // assumes the list has an item there.
                            list.get(mPosition).setRewardStatus(true);
                            // Clearing the flag before invalidate removes the dimming overlays,
                            // and the won marker now shows on this cell.
                            mAnimStartFlag = false;
                            invalidate();
                            if (null != onLuckPanAnimListener) {
                                onLuckPanAnimListener.onAnimEnd(mPosition,list.get(mPosition).getName());
                            }
                        }
                    }, 300);
                }
            });
            valueAnimator.start();
        }
    }


    public void setCount(int count) {
        this.mCount = count;

    }

    public int dp2px(Context context, float dpVal) {
        // Multiplies by screen density and adds 0.5 before truncating, rounding positive values to
        // the nearest pixel; e.g. 4 dp at density 3.0 gives 12.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }


}
