/*
 * Fills GameListActivity's title bar and RecyclerView fields from the layout, and unbind() nulls
 * both of them, throwing if called a second time.
 */
package com.netease.amj.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class GameListActivity_ViewBinding implements Unbinder {
  private GameListActivity target;

  public GameListActivity_ViewBinding(GameListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Both lookups are required: either id missing from source throws before the activity can use
   * the field.
   */
  public GameListActivity_ViewBinding(GameListActivity target, View source) {
    this.target = target;

    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameListActivity target = this.target;
    // Because target is cleared below, this check makes the binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mRv = null;
  }
}
