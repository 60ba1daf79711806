/*
 * Privacy-consent dialog, 310dp wide. With a callback, btn1 and btn2 run onBtn1 or onBtn2 and then
 * close, and outside touches are disabled. The back key is always ignored. initSpan turns the two
 * bracketed document titles in the layout text into blue links, each opening TextActivity with a
 * fixed page and title.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.amj.R;
import com.netease.amj.ui.activity.TextActivity;
import com.netease.amj.utils.AppUtils;

public class PrivateDialog extends Dialog {
    private Context mContext;
    private onButtonCallBack callBack;
    private String url;

    private String text;

    public PrivateDialog(Context context, onButtonCallBack callBack) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.private_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvText = view.findViewById(R.id.tv_text);
        TextView btnNo = view.findViewById(R.id.btn1);
        TextView btnAgree = view.findViewById(R.id.btn2);
        // With a null callback the buttons get no listeners and outside-touch cancel keeps its
        // default.
        if (callBack != null) {
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onBtn1();
                    dismiss();
                }
            });
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onBtn2();
                    dismiss();
                }
            });
            setCanceledOnTouchOutside(false);
        }
        initSpan(tvText);
    }

    @Override
    public void onBackPressed() {
    }

    public interface onButtonCallBack {
        void onBtn1();

        void onBtn2();
    }

    private void initSpan(TextView textView) {
        // The linked titles are found in the text set by the layout, so that text must contain
        // both of them.
        String content = textView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextActivity.startAction(mContext, "http://privacy.example/legal.html", "福利羊隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the color is set and super is not called, so the link keeps the plain style
                // without the default underline.
                ds.setColor(Color.parseColor("#527DB0"));
            }
        };
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextActivity.startAction(mContext, "http://service.example/app/agreement", "福利羊服务协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#527DB0"));
            }
        };
        // indexOf finds only the first occurrence. A missing title returns -1, and setSpan then
        // throws.
        int privacyStart = content.indexOf("《隐私政策》");
        int agreementStart = content.indexOf("《服务协议》");
        // Each title is six characters including its brackets. Example: a title starting at 10 is
        // linked over 10 up to 16, end excluded.
        builder.setSpan(privacySpan, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(agreementSpan, agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }
}
