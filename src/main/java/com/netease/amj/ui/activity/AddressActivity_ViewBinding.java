/*
 * Binds the AddressActivity layout to the activity's fields and sends clicks from the add button
 * and the edit label to the activity's one onViewClicked(View) handler. The constructor does every
 * lookup and wires both listeners in a single pass. unbind() reverses this by nulling the
 * activity's fields and detaching both listeners. The two clickable views are also held in fields
 * of their own, so unbind() can still reach them after the activity's fields are cleared.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class AddressActivity_ViewBinding implements Unbinder {
  private AddressActivity target;

  private View btnAddView;

  private View tvEditView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or the required lookups find nothing and throw.
   */
  public AddressActivity_ViewBinding(AddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressActivity_ViewBinding(final AddressActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source lacks the id or the view has another type; the quoted
    // text names the field in that error.
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", Button.class);
    btnAddView = view;
    // Both clickable views share this handler, so the clicked view is passed on and onViewClicked
    // can tell them apart by id; the debouncing base ignores a click that follows another too
    // closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mLlAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'mLlAddress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and then nulling the field makes a second unbind() throw instead
    // of clearing again.
    AddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mBtnAdd = null;
    target.mTvName = null;
    target.mTvTel = null;
    target.mTvEdit = null;
    target.mTvAddress = null;
    target.mLlAddress = null;

    // Removing the listener drops the anonymous class that captures the activity, so the view no
    // longer keeps it reachable.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
  }
}
