/*
 * Binds HeroBindCompleteActivity's title bar and its finish and again controls, sending clicks on
 * either control to one onViewClicked(View) handler. Both controls are also kept in fields of
 * their own, so that unbind() can detach their listeners after it nulls the activity's fields.
 * unbind() may run only once.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class HeroBindCompleteActivity_ViewBinding implements Unbinder {
  private HeroBindCompleteActivity target;

  private View btnFinishView;

  private View btnAgainView;

  public HeroBindCompleteActivity_ViewBinding(HeroBindCompleteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HeroBindCompleteActivity_ViewBinding(final HeroBindCompleteActivity target, View source) {
    this.target = target;

    View view;
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onViewClicked'");
    // Although the ids say btn, both controls are cast to TextView; a layout element that is not a
    // TextView makes the cast throw.
    target.mBtnFinish = Utils.castView(view, R.id.btn_finish, "field 'mBtnFinish'", TextView.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The finish and again controls share this handler, so the clicked view is passed for the
        // activity to tell them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "field 'mBtnAgain' and method 'onViewClicked'");
    target.mBtnAgain = Utils.castView(view, R.id.btn_again, "field 'mBtnAgain'", TextView.class);
    btnAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeroBindCompleteActivity target = this.target;
    // target is null only after a previous unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mBtnFinish = null;
    target.mBtnAgain = null;

    // Each listener set in the constructor is removed here, so neither view keeps the activity
    // reachable.
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
  }
}
