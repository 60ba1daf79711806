/*
 * Fills HeroBindActivity's title bar, uid input and web view fields, and sends clicks on btn_bind
 * to onViewClicked(). unbind() nulls the three fields and detaches the button's listener, and
 * throws if it has already run.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class HeroBindActivity_ViewBinding implements Unbinder {
  private HeroBindActivity target;

  private View btnBindView;

  public HeroBindActivity_ViewBinding(HeroBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target parameter is final because the anonymous click listener below captures it.
   */
  public HeroBindActivity_ViewBinding(final HeroBindActivity target, View source) {
    this.target = target;

    View view;
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mEtUid = Utils.findRequiredViewAsType(source, R.id.et_uid, "field 'mEtUid'", EditText.class);
    // Like the other fields, the web view must exist and be a WebView, or construction throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    // btn_bind has no field in the activity and is bound only for its click. The view is kept here
    // solely for unbind().
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onViewClicked'");
    btnBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view argument is passed, since this handler serves only btn_bind.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HeroBindActivity target = this.target;
    // The guard keeps a second unbind() from reaching btnBindView after it has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mEtUid = null;
    target.mWebView = null;

    // Clearing this listener is the only way the button's tie to the activity is removed, since
    // the activity holds no field for it.
    btnBindView.setOnClickListener(null);
    btnBindView = null;
  }
}
