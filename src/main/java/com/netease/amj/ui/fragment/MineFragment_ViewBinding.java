/*
 * Wires MineFragment to its inflated layout: fifteen view fields are filled from ids, and fourteen
 * views get click listeners that all forward to the single onViewClicked method. The clicked views
 * are also kept in this object's own fields, so unbind can detach their listeners after the
 * fragment's fields have been nulled. Binding happens once, in the constructor; unbind clears
 * everything and refuses a second call.
 */
package com.netease.amj.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.NormalTitleBar;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * These view fields exist only so unbind can remove the click listeners; views such as this one
   * have no field on the fragment.
   */
  private View tvAutoInstallView;

  private View tvAddressView;

  private View tvMessageCenterView;

  private View tvHelpView;

  private View tvAboutView;

  private View llIntegralView;

  private View llCardView;

  private View tvExchangeView;

  private View llCustomerServiceView;

  private View tvGameView;

  private View tvExitView;

  /**
   * ivIconView, tvLoginView, btnHeroView and tvExitView point at the same views as fragment
   * fields. They are kept separately because unbind nulls the fragment's fields before it removes
   * the listeners.
   */
  private View ivIconView;

  private View tvLoginView;

  private View btnHeroView;

  /**
   * source must contain every id looked up below; a single missing id or wrong view type throws,
   * and the fragment is then left only partly bound.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each click-bound view: the view is looked up once, cast into the fragment field
    // if it has one, remembered for unbind, then given its listener.
    View view;
    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    // The description string is used only in the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon' and method 'onViewClicked'");
    target.mIvIcon = Utils.castView(view, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    ivIconView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same method receives all fourteen clicks, so the view passed in is its only way to
        // tell which one was tapped.
        target.onViewClicked(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'mTvNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClicked'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hero, "field 'mBtnHero' and method 'onViewClicked'");
    target.mBtnHero = Utils.castView(view, R.id.btn_hero, "field 'mBtnHero'", TextView.class);
    btnHeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvHero = Utils.findRequiredViewAsType(source, R.id.tv_hero, "field 'mTvHero'", TextView.class);
    target.mTvHeroTips = Utils.findRequiredViewAsType(source, R.id.tv_hero_tips, "field 'mTvHeroTips'", TextView.class);
    target.mLlHero = Utils.findRequiredViewAsType(source, R.id.ll_hero, "field 'mLlHero'", LinearLayout.class);
    target.mTvFreeze = Utils.findRequiredViewAsType(source, R.id.tv_freeze, "field 'mTvFreeze'", TextView.class);
    target.mTvNotUse = Utils.findRequiredViewAsType(source, R.id.tv_not_use, "field 'mTvNotUse'", TextView.class);
    target.mTvCustomerService = Utils.findRequiredViewAsType(source, R.id.tv_customer_service, "field 'mTvCustomerService'", TextView.class);
    target.mTvIntegralNum = Utils.findRequiredViewAsType(source, R.id.tv_integral_num, "field 'mTvIntegralNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_exit, "field 'mTvExit' and method 'onViewClicked'");
    target.mTvExit = Utils.castView(view, R.id.tv_exit, "field 'mTvExit'", TextView.class);
    tvExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvIntegral = Utils.findRequiredViewAsType(source, R.id.iv_integral, "field 'mIvIntegral'", ImageView.class);
    // From here on the views are bound only for clicks: there is no fragment field, just the local
    // reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_auto_install, "method 'onViewClicked'");
    tvAutoInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "method 'onViewClicked'");
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_center, "method 'onViewClicked'");
    tvMessageCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral, "method 'onViewClicked'");
    llIntegralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card, "method 'onViewClicked'");
    llCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exchange, "method 'onViewClicked'");
    tvExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_service, "method 'onViewClicked'");
    llCustomerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_game, "method 'onViewClicked'");
    tvGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the fragment's fields first, then detaches each remembered listener. The anonymous
   * listeners capture target, so removing them stops the views from holding on to the fragment.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws instead of passing silently, so callers must unbind exactly once, after
    // the constructor has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvNo = null;
    target.mTvLogin = null;
    target.mBtnHero = null;
    target.mTvHero = null;
    target.mTvHeroTips = null;
    target.mLlHero = null;
    target.mTvFreeze = null;
    target.mTvNotUse = null;
    target.mTvCustomerService = null;
    target.mTvIntegralNum = null;
    target.mTvExit = null;
    target.mIvIntegral = null;

    // Listener removal has to go through the local references, because the fragment fields for
    // icon, login, hero and exit are already null at this point.
    tvAutoInstallView.setOnClickListener(null);
    tvAutoInstallView = null;
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    tvMessageCenterView.setOnClickListener(null);
    tvMessageCenterView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    llIntegralView.setOnClickListener(null);
    llIntegralView = null;
    llCardView.setOnClickListener(null);
    llCardView = null;
    tvExchangeView.setOnClickListener(null);
    tvExchangeView = null;
    llCustomerServiceView.setOnClickListener(null);
    llCustomerServiceView = null;
    tvGameView.setOnClickListener(null);
    tvGameView = null;
    tvExitView.setOnClickListener(null);
    tvExitView = null;
    ivIconView.setOnClickListener(null);
    ivIconView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    btnHeroView.setOnClickListener(null);
    btnHeroView = null;
  }
}
