package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.netease.amj.R;
import com.netease.amj.ui.view.NineLuckPan;
import com.netease.amj.ui.view.VerticalTextView;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class ReserveDetailsActivity_ViewBinding implements Unbinder {
  private ReserveDetailsActivity target;

  private View gifDrawView;

  private View gifShareView;

  private View ivBannerLeftView;

  private View ivBannerRightView;

  private View tvBackView;

  private View ivShare1View;

  private View ivShare2View;

  private View ivShare3View;

  private View ivWishLeftView;

  private View ivWishRightView;

  private View tvRuleView;

  private View tvMoreView;

  private View tvMineGiftView;

  public ReserveDetailsActivity_ViewBinding(ReserveDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReserveDetailsActivity_ViewBinding(final ReserveDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mRvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'mRvTask'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mVpWish = Utils.findRequiredViewAsType(source, R.id.vp_wish, "field 'mVpWish'", ViewPager2.class);
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    target.mJzVideo = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'mJzVideo'", JzvdStd.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvReserve = Utils.findRequiredViewAsType(source, R.id.tv_reserve, "field 'mTvReserve'", TextView.class);
    target.mIvClock = Utils.findRequiredViewAsType(source, R.id.iv_clock, "field 'mIvClock'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_share1, "field 'mIvShare1' and method 'onViewClicked'");
    target.mIvShare1 = Utils.castView(view, R.id.iv_share1, "field 'mIvShare1'", CircleImageView.class);
    ivShare1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvShare1 = Utils.findRequiredViewAsType(source, R.id.tv_share1, "field 'mTvShare1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share2, "field 'mIvShare2' and method 'onViewClicked'");
    target.mIvShare2 = Utils.castView(view, R.id.iv_share2, "field 'mIvShare2'", CircleImageView.class);
    ivShare2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvShare2 = Utils.findRequiredViewAsType(source, R.id.tv_share2, "field 'mTvShare2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share3, "field 'mIvShare3' and method 'onViewClicked'");
    target.mIvShare3 = Utils.castView(view, R.id.iv_share3, "field 'mIvShare3'", CircleImageView.class);
    ivShare3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvShare3 = Utils.findRequiredViewAsType(source, R.id.tv_share3, "field 'mTvShare3'", TextView.class);
    target.mTvWish = Utils.findRequiredViewAsType(source, R.id.tv_wish, "field 'mTvWish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_wish_left, "field 'mIvWishLeft' and method 'onViewClicked'");
    target.mIvWishLeft = Utils.castView(view, R.id.iv_wish_left, "field 'mIvWishLeft'", ImageView.class);
    ivWishLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wish_right, "field 'mIvWishRight' and method 'onViewClicked'");
    target.mIvWishRight = Utils.castView(view, R.id.iv_wish_right, "field 'mIvWishRight'", ImageView.class);
    ivWishRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLuckpan = Utils.findRequiredViewAsType(source, R.id.luckpan, "field 'mLuckpan'", NineLuckPan.class);
    target.mTvNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'mTvNews'", VerticalTextView.class);
    target.mTvLotteryNum = Utils.findRequiredViewAsType(source, R.id.tv_lottery_num, "field 'mTvLotteryNum'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvGameNum = Utils.findRequiredViewAsType(source, R.id.tv_game_num, "field 'mTvGameNum'", TextView.class);
    target.mTvReserveBottom = Utils.findRequiredViewAsType(source, R.id.tv_reserve_bottom, "field 'mTvReserveBottom'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvIconBottom = Utils.findRequiredViewAsType(source, R.id.iv_icon_bottom, "field 'mIvIconBottom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gif_draw, "method 'onViewClicked'");
    gifDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_share, "method 'onViewClicked'");
    gifShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banner_left, "method 'onViewClicked'");
    ivBannerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banner_right, "method 'onViewClicked'");
    ivBannerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rule, "method 'onViewClicked'");
    tvRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_gift, "method 'onViewClicked'");
    tvMineGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReserveDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTask = null;
    target.mBanner = null;
    target.mVpWish = null;
    target.mIvTop = null;
    target.mJzVideo = null;
    target.mTvTips = null;
    target.mTvReserve = null;
    target.mIvClock = null;
    target.mIvShare1 = null;
    target.mTvShare1 = null;
    target.mIvShare2 = null;
    target.mTvShare2 = null;
    target.mIvShare3 = null;
    target.mTvShare3 = null;
    target.mTvWish = null;
    target.mIvWishLeft = null;
    target.mIvWishRight = null;
    target.mLuckpan = null;
    target.mTvNews = null;
    target.mTvLotteryNum = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvGameNum = null;
    target.mTvReserveBottom = null;
    target.mTvTitle = null;
    target.mIvIconBottom = null;

    gifDrawView.setOnClickListener(null);
    gifDrawView = null;
    gifShareView.setOnClickListener(null);
    gifShareView = null;
    ivBannerLeftView.setOnClickListener(null);
    ivBannerLeftView = null;
    ivBannerRightView.setOnClickListener(null);
    ivBannerRightView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivShare1View.setOnClickListener(null);
    ivShare1View = null;
    ivShare2View.setOnClickListener(null);
    ivShare2View = null;
    ivShare3View.setOnClickListener(null);
    ivShare3View = null;
    ivWishLeftView.setOnClickListener(null);
    ivWishLeftView = null;
    ivWishRightView.setOnClickListener(null);
    ivWishRightView = null;
    tvRuleView.setOnClickListener(null);
    tvRuleView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    tvMineGiftView.setOnClickListener(null);
    tvMineGiftView = null;
  }
}
