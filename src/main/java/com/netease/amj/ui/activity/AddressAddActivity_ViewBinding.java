/*
 * Connects AddressAddActivity's title bar, name, phone and address inputs and add button to the
 * activity's fields, and sends button clicks to onViewClicked() with no argument. The constructor
 * finds and casts each view in one pass. unbind() clears those fields and the button's listener,
 * and throws if it is called a second time.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class AddressAddActivity_ViewBinding implements Unbinder {
  private AddressAddActivity target;

  private View btnAddView;

  public AddressAddActivity_ViewBinding(AddressAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressAddActivity_ViewBinding(final AddressAddActivity target, View source) {
    this.target = target;

    View view;
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", EditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    // The button is looked up once as a plain View, so the same reference can be cast into the
    // field, kept for unbind() and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the add button reaches this handler, so no view needs to be passed.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddressAddActivity target = this.target;
    // target is null only after an earlier unbind(), so a repeat call fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mEtName = null;
    target.mEtTel = null;
    target.mEtAddress = null;
    target.mBtnAdd = null;

    // The listener is detached before the reference is dropped; without this the button would keep
    // calling into a cleared activity.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
