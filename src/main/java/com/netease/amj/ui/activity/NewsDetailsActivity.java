package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.NewsDetailsBean;
import com.netease.amj.net.NewsApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 资讯详情
 */
public class NewsDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTime.setText(TimeUtils.formatTimeStamp(getIntent().getStringExtra("key_time")));
        getData(getIntent().getStringExtra("key_code"));
    }

    private void getData(String code) {
        NewsApiManager.getInstance().mApiServer.newsDetails(code)
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new Observer<NewsDetailsBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NewsDetailsBean result) {
                if (result.isSucc() && result.getResult() != null) {
                    NewsDetailsBean.ResultBean bean = result.getResult();
                    mTvTitle.setText(bean.getTitle());
                    ImageLoadUtils.display(mContext, mIvTop, bean.getImageUrl());
                    mWebView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
