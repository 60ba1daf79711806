/*
 * Binds GroupActivity's background, back icon, two selectable rows (ids qq and wx, each with a
 * label and a view), a centre view, tips text, list, empty-state text and root layout. The three
 * clickable views, tv_back, ll_qq and ll_wx, all go to one onViewClicked(View) handler that
 * receives the clicked view. Each of them is held in a field of its own so that unbind() can
 * detach its listener after the activity's fields are nulled. unbind() may run only once.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;

public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  private View tvBackView;

  private View llQqView;

  private View llWxView;

  public GroupActivity_ViewBinding(GroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupActivity_ViewBinding(final GroupActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    // Although named tv_back, this view is cast to ImageView; if the layout element becomes
    // another type, this cast throws.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", ImageView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One shared handler serves three views, so passing p0 lets the activity branch on the
        // clicked view's id.
        target.onViewClicked(p0);
      }
    });
    target.mTvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'mTvQq'", TextView.class);
    // These lookups are plain Views with no cast, so any widget type is accepted for view_qq,
    // view_center and view_wx.
    target.mViewQq = Utils.findRequiredView(source, R.id.view_qq, "field 'mViewQq'");
    view = Utils.findRequiredView(source, R.id.ll_qq, "field 'mLlQq' and method 'onViewClicked'");
    target.mLlQq = Utils.castView(view, R.id.ll_qq, "field 'mLlQq'", LinearLayout.class);
    llQqView = view;
    // The debouncing listener ignores a tap that arrives too soon after another, so a quick double
    // tap on a row is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewCenter = Utils.findRequiredView(source, R.id.view_center, "field 'mViewCenter'");
    target.mTvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'mTvWx'", TextView.class);
    target.mViewWx = Utils.findRequiredView(source, R.id.view_wx, "field 'mViewWx'");
    view = Utils.findRequiredView(source, R.id.ll_wx, "field 'mLlWx' and method 'onViewClicked'");
    target.mLlWx = Utils.castView(view, R.id.ll_wx, "field 'mLlWx'", LinearLayout.class);
    llWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    // mRv and mTvEmpty are both bound here, so the activity can switch between the list and its
    // empty text.
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupActivity target = this.target;
    // Without this check a second call would reach tvBackView.setOnClickListener on a null
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mTvBack = null;
    target.mTvQq = null;
    target.mViewQq = null;
    target.mLlQq = null;
    target.mViewCenter = null;
    target.mTvWx = null;
    target.mViewWx = null;
    target.mLlWx = null;
    target.mTvTips = null;
    target.mRv = null;
    target.mTvEmpty = null;
    target.mRlRoot = null;

    // All three listeners are detached, one for each view given a listener in the constructor; a
    // new clickable view needs a matching pair of lines here.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    llQqView.setOnClickListener(null);
    llQqView = null;
    llWxView.setOnClickListener(null);
    llWxView = null;
  }
}
