/*
 * Builds a confirm-style dialog with an optional title, link-aware content, two buttons, a close
 * icon and optional tip lines above and below. Settings are collected on the nested Builder, and
 * build() passes the Builder to a private constructor. No view is touched until onCreate, which
 * inflates the layout and, when a Builder is present, copies each set value onto its view in
 * initBuilder. Unset strings and colors of 0 leave the layout's defaults in place. The Builder's
 * canBack flag controls both the back key and cancelling by a touch outside the dialog.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.utils.AppUtils;

public class WXDialog extends Dialog {
    private Context mContext;
    private TextView title;
    private TextView content;
    private TextView btn1;
    private TextView btn2;
    private View rootView;
    private View close;
    private TextView tipsTop;
    private TextView tipsBottom;
    /**
     * Null when the public constructor is used; then onCreate applies no Builder values, click
     * listeners or canBack.
     */
    private Builder builder;
    /**
     * Stays false until initBuilder copies the Builder's flag; onBackPressed and the touch-outside
     * setting both read it.
     */
    private boolean canBack = false;


    /**
     * Leaves builder null, so the dialog shows only the layout's defaults, attaches no click
     * listeners and ignores back presses.
     */
    public WXDialog(Context context) {
        super(context, R.style.msgDialog);
        mContext = context;
    }

    private WXDialog(Builder builder) {
        super(builder.context, R.style.msgDialog);
        mContext = builder.context;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(mContext, R.layout.wx_dialog, null);
        // The content view gets a fixed width from a dimension resource and wraps its height.
        setContentView(v, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView = v.findViewById(R.id.ll_root);
        title = v.findViewById(R.id.tv_title);
        content = v.findViewById(R.id.tv_content);
        btn1 = v.findViewById(R.id.btn1);
        btn2 = v.findViewById(R.id.btn2);
        close = v.findViewById(R.id.iv_close);
        tipsTop = v.findViewById(R.id.tv_tips_top);
        tipsBottom = v.findViewById(R.id.tv_tips_bottom);
        // initBuilder must run before the next line because it is what sets canBack; with the two
        // swapped, false would always be applied.
        if (builder != null) {
            initBuilder();
        }
        setCanceledOnTouchOutside(canBack);
    }

    /**
     * Precondition: onCreate has already bound every view field, since each setter here writes to
     * one of them.
     */
    private void initBuilder() {
        if (!TextUtils.isEmpty(builder.title)) {
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            // The movement method lets clickable spans in a CharSequence content respond to taps;
            // plain text is unaffected.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(builder.content);
        }
        // A color of 0 counts as not set, so a fully transparent color cannot be applied through
        // the Builder.
        if (builder.btn1Color != 0) {
            btn1.setTextColor(builder.btn1Color);
        }
        if (builder.btn2Color != 0) {
            btn2.setTextColor(builder.btn2Color);
        }
        if(builder.bgColor!=0){
            rootView.setBackgroundColor(builder.bgColor);
        }
        if (builder.contColor != 0) {
            content.setTextColor(builder.contColor);
        }
        if (!TextUtils.isEmpty(builder.btn1Text)) {
            btn1.setText(builder.btn1Text);
        }
        if (!TextUtils.isEmpty(builder.btn2Text)) {
            btn2.setText(builder.btn2Text);
        }
        if (!TextUtils.isEmpty(builder.tipsBottom)) {
            tipsBottom.setVisibility(View.VISIBLE);
            tipsBottom.setText(builder.tipsBottom);
        }
        if (!TextUtils.isEmpty(builder.tipsTop)) {
            tipsTop.setVisibility(View.VISIBLE);
            tipsTop.setText(builder.tipsTop);
        }
        // Tips mode hides only the first button, leaving the second as the single action.
        if (builder.isTipsMode) {
            btn1.setVisibility(View.GONE);
        }
        if(builder.isImageMode){
            // Image mode draws a fixed install-tips image below the content text and centres the
            // text.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.install_tips);
            content.setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawable);
            content.setGravity(Gravity.CENTER);
        }
        // Each listener calls its callback with this dialog if one was set, then dismisses when
        // autoDismiss is true (the Builder default). With autoDismiss(false), the callback has to
        // dismiss the dialog itself.
        OnBtn1Callback callback1 = builder.btn1Callback;
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback1 != null) builder.btn1Callback.onClick(WXDialog.this);
                if (builder.autoDismiss) dismiss();
            }
        });
        OnBtn2Callback callback2 = builder.btn2Callback;
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback2 != null) builder.btn2Callback.onClick(WXDialog.this);
                if (builder.autoDismiss) dismiss();
            }
        });
        // Copied here so that onCreate can pass it to setCanceledOnTouchOutside right after this
        // method returns.
        canBack = builder.canBack;
        close.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);
        // A cancel callback replaces the default dismiss, so that callback is responsible for
        // closing the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelCallback != null) {
                    builder.cancelCallback.onClick(WXDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }


    public interface OnBtn1Callback {
        void onClick(WXDialog dialog);
    }

    public interface OnBtn2Callback {
        void onClick(WXDialog dialog);
    }

    public interface OnCancelCallback{
        void onClick(WXDialog dialog);
    }

    /**
     * The back key closes the dialog only when canBack is true; otherwise the press is swallowed.
     */
    @Override
    public void onBackPressed() {
        if(canBack) super.onBackPressed();
    }

    /**
     * Each setter stores its value and returns this for chaining. Nothing is validated, and a
     * repeated call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence content;
        private boolean isTipsMode;
        private boolean isImageMode;
        private int btn1Color;
        private int btn2Color;
        private int bgColor;
        private int contColor;
        private String btn1Text;
        private String btn2Text;
        /**
         * True by default, so button clicks close the dialog unless this is turned off.
         */
        private boolean autoDismiss = true;
        private CharSequence tipsTop;
        private CharSequence tipsBottom;
        private OnBtn1Callback btn1Callback;
        private OnBtn2Callback btn2Callback;
        private OnCancelCallback cancelCallback;
        private boolean canBack;
        private boolean hideCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder tipsTop(CharSequence top) {
            this.tipsTop = top;
            return this;
        }

        public Builder tipsBottom(CharSequence bottom) {
            this.tipsBottom = bottom;
            return this;
        }

        public Builder tipsMode() {
            this.isTipsMode = true;
            return this;
        }

        public Builder imageMode() {
            this.isImageMode = true;
            return this;
        }

        public Builder contColor(int contColor){
            this.contColor = contColor;
            return this;
        }

        public Builder btn1Color(int btn1Color) {
            this.btn1Color = btn1Color;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder btn2Color(int btn2Color) {
            this.btn2Color = btn2Color;
            return this;
        }

        public Builder btn1Text(String text) {
            this.btn1Text = text;
            return this;
        }

        public Builder btn2Text(String text) {
            this.btn2Text = text;
            return this;
        }

        public Builder btn1Callback(OnBtn1Callback callback) {
            this.btn1Callback = callback;
            return this;
        }

        public Builder btn2Callback(OnBtn2Callback callback) {
            this.btn2Callback = callback;
            return this;
        }


        public Builder cancelCallback(OnCancelCallback callback) {
            this.cancelCallback = callback;
            return this;
        }

        public Builder canBack(boolean canBack) {
            this.canBack = canBack;
            return this;
        }

        public Builder hideCancel(boolean hide) {
            this.hideCancel = hide;
            return this;
        }


        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }


        /**
         * Each call makes a new dialog that keeps a reference to this Builder. Its views are
         * filled only when the dialog's onCreate runs, so setter calls made after build() but
         * before the dialog is first shown still take effect.
         */
        public WXDialog build() {
            return new WXDialog(this);
        }
    }

}
