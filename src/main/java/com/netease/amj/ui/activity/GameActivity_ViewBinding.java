/*
 * Binds GameActivity's views by id into its fields, with no click handlers. unbind nulls every
 * field it set, and calling unbind twice throws IllegalStateException. A view absent from the
 * layout makes binding fail at once with the quoted field name.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.netease.amj.R;
import com.youth.banner.Banner;

public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  /**
   * Searches the whole window from its decor view, for use when the activity's own content is the
   * layout.
   */
  public GameActivity_ViewBinding(GameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    target.mTvInstall = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'mTvInstall'", TextView.class);
    target.mRvInstall = Utils.findRequiredViewAsType(source, R.id.rv_install, "field 'mRvInstall'", RecyclerView.class);
    target.mTvMineReserve = Utils.findRequiredViewAsType(source, R.id.tv_mine_reserve, "field 'mTvMineReserve'", TextView.class);
    target.mBannerMineReserve = Utils.findRequiredViewAsType(source, R.id.banner_mine_reserve, "field 'mBannerMineReserve'", Banner.class);
    target.mTvReserve = Utils.findRequiredViewAsType(source, R.id.tv_reserve, "field 'mTvReserve'", TextView.class);
    target.mBannerReserve = Utils.findRequiredViewAsType(source, R.id.banner_reserve, "field 'mBannerReserve'", Banner.class);
    target.mTvGame = Utils.findRequiredViewAsType(source, R.id.tv_game, "field 'mTvGame'", TextView.class);
    // The field is filled from the view with id irc and typed as IRecyclerView, not from an id
    // matching its name.
    target.mRvGame = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mRvGame'", IRecyclerView.class);
    // Bound without a type check, so any View found under line_hot is accepted.
    target.mLineHot = Utils.findRequiredView(source, R.id.line_hot, "field 'mLineHot'");
    target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
    target.mFlTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'mFlTitle'", FrameLayout.class);
    // The down-count field comes from the tv_down_total_num id.
    target.mTvDownNum = Utils.findRequiredViewAsType(source, R.id.tv_down_total_num, "field 'mTvDownNum'", TextView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the throwing check above catches a repeated unbind.
    this.target = null;

    target.mTvInstall = null;
    target.mRvInstall = null;
    target.mTvMineReserve = null;
    target.mBannerMineReserve = null;
    target.mTvReserve = null;
    target.mBannerReserve = null;
    target.mTvGame = null;
    target.mRvGame = null;
    target.mLineHot = null;
    target.mSwipe = null;
    target.mFlTitle = null;
    target.mTvDownNum = null;
    target.mIvDownload = null;
    target.mTvBottom = null;
    target.mTvBack = null;
  }
}
