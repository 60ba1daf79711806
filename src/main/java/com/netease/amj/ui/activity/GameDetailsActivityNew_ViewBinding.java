/*
 * Binds GameDetailsActivityNew's views by id into its fields. The back, gift, group and reserve
 * views send clicks to the activity's onViewClicked through debouncing listeners, which drop rapid
 * repeat taps. unbind nulls each field and detaches those four listeners, and calling it a second
 * time throws IllegalStateException.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.FlowLayout;
import com.youth.banner.Banner;

public class GameDetailsActivityNew_ViewBinding implements Unbinder {
  private GameDetailsActivityNew target;

  /**
   * The four clickable views are kept in fields because unbind must reach them after the
   * activity's references are nulled.
   */
  private View tvBackView;

  private View tvGiftView;

  private View tvGroupView;

  private View tvReserveView;

  /**
   * Uses the decor view as the lookup root, covering the whole activity layout.
   */
  public GameDetailsActivityNew_ViewBinding(GameDetailsActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public GameDetailsActivityNew_ViewBinding(final GameDetailsActivityNew target, View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    // One lookup feeds both the typed field and the click listener, and the quoted text names both
    // in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", ImageView.class);
    tvBackView = view;
    // Every listener calls the same onViewClicked, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDown = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'mTvDown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gift, "field 'mTvGift' and method 'onViewClicked'");
    target.mTvGift = Utils.castView(view, R.id.tv_gift, "field 'mTvGift'", TextView.class);
    tvGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The gift count field reads the view with id tv_down_total_num.
    target.mTvGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_down_total_num, "field 'mTvGiftNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'mTvGroup' and method 'onViewClicked'");
    target.mTvGroup = Utils.castView(view, R.id.tv_group, "field 'mTvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reserve, "field 'mTvReserve' and method 'onViewClicked'");
    target.mTvReserve = Utils.castView(view, R.id.tv_reserve, "field 'mTvReserve'", TextView.class);
    tvReserveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvTopImg = Utils.findRequiredViewAsType(source, R.id.iv_top_img, "field 'mIvTopImg'", ImageView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    // The two download buttons come from separate ids, download_btn and download_btn2.
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'mDownloadBtn'", DownloadProgressButton.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mDownloadBtn2 = Utils.findRequiredViewAsType(source, R.id.download_btn2, "field 'mDownloadBtn2'", DownloadProgressButton.class);
    target.mFlow = Utils.findRequiredViewAsType(source, R.id.flow, "field 'mFlow'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    GameDetailsActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind hits the check above rather than a
    // null target.
    this.target = null;

    target.mIvBg = null;
    target.mTvBack = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvDown = null;
    target.mTvGift = null;
    target.mTvGiftNum = null;
    target.mTvGroup = null;
    target.mTvReserve = null;
    target.mIvTopImg = null;
    target.mBanner = null;
    target.mTvDesc = null;
    target.mDownloadBtn = null;
    target.mRlRoot = null;
    target.mDownloadBtn2 = null;
    target.mFlow = null;

    // Listeners are detached as well as the fields cleared, so the views no longer hold the
    // anonymous listeners that reference the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvGiftView.setOnClickListener(null);
    tvGiftView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
    tvReserveView.setOnClickListener(null);
    tvReserveView = null;
  }
}
