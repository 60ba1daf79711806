package com.netease.amj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.ui.view.NormalTitleBar;

/**
 * 协议、隐私政策等文本页
 */
public class TextActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;

    public static void startAction(Context context, String url, String title) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra("web_view_url", url);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText(getIntent().getStringExtra("key_title"));
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("web_view_url"));
    }
}
