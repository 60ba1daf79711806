/*
 * Dialog built on one layout with two modes, chosen by which constructor ran: a callback makes it
 * the privacy-update prompt, and a string makes it the rules page. onCreate fills the shared title
 * and buttons and shows only the view each mode needs: text with clickable links, or the WebView.
 * In prompt mode, the callback learns which button was pressed before the dialog closes. Neither
 * the back key nor an outside touch dismisses the prompt.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.amj.R;
import com.netease.amj.ui.activity.TextActivity;
import com.netease.amj.utils.AppUtils;

/**
 * Two uses: with a callback, the privacy-update prompt (disagree → onBtn1, agree → onBtn2, back
 * ignored); with a content string, the rules page shown as HTML in a WebView.
 */
public class WebDialog extends Dialog {
    /**
     * Link spans are placed by searching this text for each bracketed title, so every title passed
     * to setLink must appear here exactly.
     */
    private static final String PRIVACY_TEXT = "欢迎使用福利羊！我们更新了《隐私政策》和《服务协议》，"
            + "请你仔细阅读并充分理解相关条款。我们会严格按照相关条款收集、使用和保护你的个人信息。"
            + "点击“同意”即表示你已阅读并同意上述条款。";

    private Context mContext;
    /**
     * Non-null only for the prompt. onCreate and onBackPressed use it to tell the two modes apart.
     */
    private onButtonCallBack callBack;
    private String content;

    public WebDialog(Context context, onButtonCallBack callBack) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.callBack = callBack;
    }

    public WebDialog(Context context, String content) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.web_dialog, null);
        // The width is fixed from a dimension resource, and the height follows the content.
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = view.findViewById(R.id.tv_title);
        TextView btn1 = view.findViewById(R.id.btn1);
        TextView btn2 = view.findViewById(R.id.btn2);
        if (callBack != null) {
            title.setText("隐私政策更新提示");
            TextView text = view.findViewById(R.id.tv_content);
            // The text view and the WebView both sit in the layout; each mode makes only its own
            // one visible.
            text.setVisibility(View.VISIBLE);
            initSpan(text);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so it still sees the dialog showing.
                    callBack.onBtn1();
                    dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onBtn2();
                    dismiss();
                }
            });
            // Outside touches are blocked only in prompt mode; the rules page keeps the theme's
            // default behaviour.
            setCanceledOnTouchOutside(false);
        } else {
            title.setText("活动规则");
            WebView webView = view.findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            // Uses a null base URL and a null history URL. A null content loads an empty page
            // instead.
            webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
            btn1.setVisibility(View.GONE);
            btn2.setText("知道了");
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The privacy prompt must be answered with a button.
        if (callBack == null) {
            super.onBackPressed();
        }
    }

    public interface onButtonCallBack {
        void onBtn1();

        void onBtn2();
    }

    private void initSpan(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(PRIVACY_TEXT);
        setLink(builder, "《隐私政策》", "http://privacy.example/legal.html", "福利羊隐私政策");
        setLink(builder, "《服务协议》", "http://service.example/app/agreement", "福利羊服务协议");
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    private void setLink(SpannableStringBuilder builder, String mark, final String url, final String title) {
        // The span covers exactly the title, brackets included, from its index in PRIVACY_TEXT to
        // that index plus the title's length.
        int start = PRIVACY_TEXT.indexOf(mark);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the page in TextActivity with the given title. The dialog stays open
                // underneath.
                TextActivity.startAction(mContext, url, title);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set and super is not called, so the link is drawn without the
                // default underline.
                ds.setColor(Color.parseColor("#527DB0"));
            }
        }, start, start + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
