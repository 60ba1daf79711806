package com.netease.amj.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;
import com.youth.banner.Banner;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mTvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'mTvBannerTitle'", TextView.class);
    target.mTvSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'mTvSlogan'", TextView.class);
    target.mTvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'mTvNew'", TextView.class);
    target.mLineNew = Utils.findRequiredView(source, R.id.line_new, "field 'mLineNew'");
    target.mRvNew = Utils.findRequiredViewAsType(source, R.id.rv_new, "field 'mRvNew'", RecyclerView.class);
    target.mTvComing = Utils.findRequiredViewAsType(source, R.id.tv_coming, "field 'mTvComing'", TextView.class);
    target.mLineComing = Utils.findRequiredView(source, R.id.line_coming, "field 'mLineComing'");
    target.mRvComing = Utils.findRequiredViewAsType(source, R.id.rv_coming, "field 'mRvComing'", RecyclerView.class);
    target.mTvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    target.mLineHot = Utils.findRequiredView(source, R.id.line_hot, "field 'mLineHot'");
    target.mRvHot = Utils.findRequiredViewAsType(source, R.id.rv_hot, "field 'mRvHot'", RecyclerView.class);
    target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mNtb = null;
    target.mTvBannerTitle = null;
    target.mTvSlogan = null;
    target.mTvNew = null;
    target.mLineNew = null;
    target.mRvNew = null;
    target.mTvComing = null;
    target.mLineComing = null;
    target.mRvComing = null;
    target.mTvHot = null;
    target.mLineHot = null;
    target.mRvHot = null;
    target.mSwipe = null;
  }
}
