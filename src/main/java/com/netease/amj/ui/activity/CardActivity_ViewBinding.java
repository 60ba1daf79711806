/*
 * Fills CardActivity's title bar, tab strip, pager, close icon and notice bar fields from the
 * layout, and wires the close icon to onViewClicked(). unbind() nulls the same five fields and
 * detaches the close listener. The first unbind() clears target, so a second one throws
 * IllegalStateException.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class CardActivity_ViewBinding implements Unbinder {
  private CardActivity target;

  private View ivCloseView;

  /**
   * The decor view is the search root, so the layout must be inflated before this runs.
   */
  public CardActivity_ViewBinding(CardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardActivity_ViewBinding(final CardActivity target, View source) {
    this.target = target;

    View view;
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    // The close icon serves both as a field and as a click source, so it is found as a plain View
    // first and cast afterwards.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler hides mLlNotice. That field is bound a few lines below, which is fine
        // because it is read only when a click arrives.
        target.onViewClicked();
      }
    });
    target.mLlNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'mLlNotice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardActivity target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on an
    // ivCloseView already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mTab = null;
    target.mVp = null;
    target.mIvClose = null;
    target.mLlNotice = null;

    // Detaching the listener drops its capture of the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
