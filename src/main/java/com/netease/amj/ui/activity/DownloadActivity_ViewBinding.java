/*
 * Binds DownloadActivity's views to its fields and clears them again, following Butter Knife's
 * Unbinder contract. The constructor looks up each id in a root view and assigns the result to the
 * matching field on the target. The root is either the activity's decor view or a view passed in.
 * A missing id or a view of the wrong type makes Utils throw at once, with the field name in the
 * message. unbind() nulls the same fields and drops the target, so it can run only once per
 * binding.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.youth.banner.Banner;

public class DownloadActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind, which nulls it first so that a second call fails.
   */
  private DownloadActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set;
   * otherwise the required lookups find nothing and throw.
   */
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required; the quoted string names the field in the error raised when that
   * id is absent from source.
   */
  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    target.mDot1 = Utils.findRequiredViewAsType(source, R.id.dot1, "field 'mDot1'", ImageView.class);
    // The line views are bound as plain View with no cast, unlike the dots, which must be
    // ImageView.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mDot2 = Utils.findRequiredViewAsType(source, R.id.dot2, "field 'mDot2'", ImageView.class);
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mDot3 = Utils.findRequiredViewAsType(source, R.id.dot3, "field 'mDot3'", ImageView.class);
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mDot4 = Utils.findRequiredViewAsType(source, R.id.dot4, "field 'mDot4'", ImageView.class);
    target.mLine4 = Utils.findRequiredView(source, R.id.line4, "field 'mLine4'");
    target.mDot5 = Utils.findRequiredViewAsType(source, R.id.dot5, "field 'mDot5'", ImageView.class);
    target.mBtnTask = Utils.findRequiredViewAsType(source, R.id.btn_task, "field 'mBtnTask'", TextView.class);
    target.mTvTaskTips = Utils.findRequiredViewAsType(source, R.id.tv_task_tips, "field 'mTvTaskTips'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'mTvGameName'", TextView.class);
    target.mTvGameSize = Utils.findRequiredViewAsType(source, R.id.tv_game_size, "field 'mTvGameSize'", TextView.class);
    target.mTvGameNum = Utils.findRequiredViewAsType(source, R.id.tv_game_num, "field 'mTvGameNum'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mRlDown = Utils.findRequiredViewAsType(source, R.id.rl_down, "field 'mRlDown'", RelativeLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    // This banner and mBannerTips are both cast to the Banner widget type, so either id must point
    // to a Banner in the layout.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mTvDownTips = Utils.findRequiredViewAsType(source, R.id.tv_down_tips, "field 'mTvDownTips'", TextView.class);
    target.mLlFudaiText = Utils.findRequiredViewAsType(source, R.id.ll_fudai_text, "field 'mLlFudaiText'", LinearLayout.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mIvFudaiTitle = Utils.findRequiredViewAsType(source, R.id.iv_fudai_title, "field 'mIvFudaiTitle'", ImageView.class);
    target.mIvIntroduceTitle = Utils.findRequiredViewAsType(source, R.id.iv_introduce_title, "field 'mIvIntroduceTitle'", ImageView.class);
    target.mIvBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'mIvBottom'", ImageView.class);
    target.mIvGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'mIvGift'", ImageView.class);
    target.mLlFudai = Utils.findRequiredViewAsType(source, R.id.ll_fudai, "field 'mLlFudai'", LinearLayout.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'mTv3'", TextView.class);
    target.mTv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'mTv4'", TextView.class);
    target.mBannerTips = Utils.findRequiredViewAsType(source, R.id.banner_tips, "field 'mBannerTips'", Banner.class);
    target.mIvTipsLeft = Utils.findRequiredViewAsType(source, R.id.iv_tips_left, "field 'mIvTipsLeft'", ImageView.class);
    target.mIvTipsRight = Utils.findRequiredViewAsType(source, R.id.iv_tips_right, "field 'mIvTipsRight'", ImageView.class);
    target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'", LinearLayout.class);
    target.mIvTipsTitle = Utils.findRequiredViewAsType(source, R.id.iv_tips_title, "field 'mIvTipsTitle'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadActivity target = this.target;
    // Guards against unbinding twice: the second call finds target null and throws rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding no longer holds the activity, even if the binding
    // object itself is kept.
    this.target = null;

    // Nulls every field the constructor set, in the same order; a field added there must also be
    // cleared here, or its view outlives unbind.
    target.mDot1 = null;
    target.mLine1 = null;
    target.mDot2 = null;
    target.mLine2 = null;
    target.mDot3 = null;
    target.mLine3 = null;
    target.mDot4 = null;
    target.mLine4 = null;
    target.mDot5 = null;
    target.mBtnTask = null;
    target.mTvTaskTips = null;
    target.mTvBack = null;
    target.mTvMore = null;
    target.mIvIcon = null;
    target.mTvGameName = null;
    target.mTvGameSize = null;
    target.mTvGameNum = null;
    target.mProgressBar = null;
    target.mTvProgress = null;
    target.mRlDown = null;
    target.mTvTips = null;
    target.mBanner = null;
    target.mIvLeft = null;
    target.mIvRight = null;
    target.mTvDownTips = null;
    target.mLlFudaiText = null;
    target.mLlRoot = null;
    target.mIvFudaiTitle = null;
    target.mIvIntroduceTitle = null;
    target.mIvBottom = null;
    target.mIvGift = null;
    target.mLlFudai = null;
    target.mTv3 = null;
    target.mTv4 = null;
    target.mBannerTips = null;
    target.mIvTipsLeft = null;
    target.mIvTipsRight = null;
    target.mLlTips = null;
    target.mIvTipsTitle = null;
  }
}
