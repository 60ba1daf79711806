/*
 * Fills HeroActivity's title bar, RecyclerView and empty-state text fields from the layout, with
 * no click handling. unbind() nulls the three fields and refuses a second call.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class HeroActivity_ViewBinding implements Unbinder {
  private HeroActivity target;

  public HeroActivity_ViewBinding(HeroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The three lookups are required, so a layout without rv or tv_empty fails here.
   */
  public HeroActivity_ViewBinding(HeroActivity target, View source) {
    this.target = target;

    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    HeroActivity target = this.target;
    // target is null only after an earlier unbind(), so this makes the binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mRv = null;
    target.mTvEmpty = null;
  }
}
