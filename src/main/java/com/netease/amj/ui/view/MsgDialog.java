/*
 * Builds a fixed-width message dialog whose title, content, two buttons, optional input field,
 * tips line, image and close icon are configured by the nested Builder. build() stores the
 * Builder, and onCreate applies it through initBuilder once the views are found. A dialog made
 * with the public Context constructor skips that step and shows the layout as inflated. The dialog
 * also watches its input field and dims the second button while the trimmed text is empty. Back
 * and outside-touch dismissal follow the Builder's canBack flag, which is false by default.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ToastUtils;

public class MsgDialog extends Dialog implements TextWatcher {

    /**
     * Null when the public constructor is used; onCreate checks it before applying options.
     */
    private Builder builder;

    private Context mContext;
    private View rootView, close;
    private TextView title, content, tips, btn1, btn2;
    private EditText et;
    /**
     * Copied from the Builder in initBuilder before onCreate passes it to
     * setCanceledOnTouchOutside, so that order must hold.
     */
    private boolean canBack = false;

    public MsgDialog(Context context) {
        super(context, R.style.msgDialog);
        this.mContext = context;
    }

    /**
     * Private, so Builder.build() is the only way to attach a Builder.
     */
    private MsgDialog(Builder builder) {
        super(builder.context, R.style.msgDialog);
        this.mContext = builder.context;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.message_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = view.findViewById(R.id.ll_root);
        title = view.findViewById(R.id.tv_title);
        content = view.findViewById(R.id.tv_content);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        et = view.findViewById(R.id.et);
        close = view.findViewById(R.id.iv_close);
        tips = view.findViewById(R.id.tv_tips);

        // Every view field must be found before this call, because initBuilder writes to them.
        if (null != builder)
            initBuilder();

        setCanceledOnTouchOutside(canBack);
    }

    private void initBuilder() {
        // Each option is applied only when set. Empty strings and a color of 0 leave the layout's
        // own values, so a fully transparent color (0) cannot be applied this way.
        if (!TextUtils.isEmpty(builder.title)) {
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(builder.content)) {
            // LinkMovementMethod makes clickable spans in CharSequence content respond to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(builder.content);
        }

        if (builder.btn1Color != 0)
            btn1.setTextColor(builder.btn1Color);

        if (builder.btn2Color != 0)
            btn2.setTextColor(builder.btn2Color);

        if (builder.bgColor != 0)
            rootView.setBackgroundColor(builder.bgColor);

        if (!TextUtils.isEmpty(builder.btn1Text))
            btn1.setText(builder.btn1Text);

        if (!TextUtils.isEmpty(builder.btn2Text))
            btn2.setText(builder.btn2Text);

        if (!TextUtils.isEmpty(builder.hintText))
            et.setHint(builder.hintText);

        // Only input mode registers the watcher, so afterTextChanged and the button dimming never
        // run otherwise.
        if (builder.isInputMode) {
            et.setVisibility(View.VISIBLE);
            et.addTextChangedListener(this);
        }

        // Tips mode removes the first button. The tips line appears only when a non-empty tips
        // string was given.
        if (builder.isTipsMode) {
            btn1.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(builder.tips)) {
                tips.setText(builder.tips);
                tips.setVisibility(View.VISIBLE);
            }
        }

        if (builder.isImageMode) {
            // Places the install_tips image below the content text and centers the text.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.install_tips);
            content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            content.setGravity(Gravity.CENTER);
        }

        OnBtn1Callback callback1 = builder.btn1Callback;
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback1)
                    builder.btn1Callback.onClick(MsgDialog.this);
                // autoDismiss defaults to true; setting it to false leaves closing to the
                // callback.
                if (builder.autoDismiss)
                    dismiss();
            }
        });

        OnBtn2Callback callback2 = builder.btn2Callback;
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In input mode, an empty or whitespace-only entry shows a toast and returns
                // before the callback and dismissal; for example, "   " is rejected.
                if (builder.isInputMode && TextUtils.isEmpty(et.getText().toString().trim())) {
                    ToastUtils.showShort("输入内容不能为空");
                    return;
                }

                if (null != callback2)
                    builder.btn2Callback.onClick(MsgDialog.this);
                if (builder.autoDismiss)
                    dismiss();
            }
        });

        canBack = builder.canBack;
        // After the optional cancel callback, the close icon always dismisses, regardless of
        // autoDismiss.
        close.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != builder.cancelCallback)
                    builder.cancelCallback.onClick(MsgDialog.this);
                dismiss();
            }
        });
    }

    /**
     * super.show() runs onCreate the first time, so et exists before setText. In input mode this
     * also fires afterTextChanged, which sets the second button's opacity.
     */
    public void show(String string) {
        super.show();
        et.setText(string);
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For example, "abc" gives opacity 1.0, while "  " trims to empty and gives 0.4.
        String input = et.getText().toString().trim();
        btn2.setAlpha(TextUtils.isEmpty(input) ? 0.4f :1.0f);
    }

    /**
     * Returns the trimmed text, so leading and trailing spaces never reach the caller. Requires
     * onCreate to have run, because et is assigned there.
     */
    public String getInputString() {
        return et.getText().toString().trim();
    }

    public interface OnBtn1Callback {
        void onClick(MsgDialog dialog);
    }

    public interface OnBtn2Callback {
        void onClick(MsgDialog dialog);
    }

    public interface OnCancelCallback {
        void onClick(MsgDialog dialog);
    }

    /**
     * Collects options for MsgDialog. Every setter returns this for chaining, and build() creates
     * the dialog without showing it.
     */
    public static class Builder {

        private Context context;
        private String title;
        private CharSequence content;

        /**
         * Only autoDismiss defaults to true; every other flag and color starts false or 0.
         */
        private boolean autoDismiss = true;
        private boolean isInputMode;
        private boolean isImageMode;
        private boolean isTipsMode;
        private String hintText;

        private int btn1Color;
        private int btn2Color;
        private int bgColor;
        private String btn1Text;
        private String btn2Text;
        private String tips;
        private boolean canBack;
        private boolean hideCancel;

        private OnBtn1Callback btn1Callback;
        private OnBtn2Callback btn2Callback;
        private OnCancelCallback cancelCallback;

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

        public Builder hintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder inputMode() {
            this.isInputMode = true;
            return this;
        }

        public Builder tipsMode() {
            this.isTipsMode = true;
            return this;
        }

        /**
         * Also sets the tips text. The no-argument form leaves tips null, so only the first button
         * is hidden.
         */
        public Builder tipsMode(String tips) {
            this.isTipsMode = true;
            this.tips = tips;
            return this;
        }

        public Builder imageMode() {
            this.isImageMode = true;
            return this;
        }

        public Builder btn1Color(int color) {
            this.btn1Color = color;
            return this;
        }

        public Builder bgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder btn2Color(int color) {
            this.btn2Color = color;
            return this;
        }

        public Builder btn1Text(String btn1Text) {
            this.btn1Text = btn1Text;
            return this;
        }

        public Builder btn2Text(String btn2Text) {
            this.btn2Text = btn2Text;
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

        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MsgDialog build() {
            return new MsgDialog(this);
        }
    }
}
