/*
 * Binds DownloadManagerActivity's views by id into its fields. It sends clicks on the edit, back
 * and delete views to the activity's onViewClicked through debouncing listeners. unbind nulls
 * those fields and detaches the listeners, and a second unbind throws IllegalStateException.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.netease.amj.R;

public class DownloadManagerActivity_ViewBinding implements Unbinder {
  private DownloadManagerActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * own fields are nulled.
   */
  private View tvEditView;

  private View tvBackView;

  private View tvDelView;

  /**
   * Uses the window's decor view as the root, so every id is searched in the whole activity
   * layout.
   */
  public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DownloadManagerActivity_ViewBinding(final DownloadManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    // The view is found once and then cast, so one lookup serves both the field and the click
    // listener. A missing id fails here with the quoted field and method names.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", ImageView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'mTvDel' and method 'onViewClicked'");
    target.mTvDel = Utils.castView(view, R.id.tv_del, "field 'mTvDel'", TextView.class);
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlDel = Utils.findRequiredViewAsType(source, R.id.ll_del, "field 'mLlDel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadManagerActivity target = this.target;
    // A second unbind fails fast instead of clearing fields on a target that is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.mTvEdit = null;
    target.mRv = null;
    target.mTvBack = null;
    target.mCbAll = null;
    target.mTvDel = null;
    target.mLlDel = null;

    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
  }
}
