/*
 * Binds the activity's views to its fields and routes taps on the back, login and other-login
 * views to onViewClicked. The two-argument constructor does all lookups against the given root
 * view, and the one-argument form uses the window's decor view. unbind must run only once, to drop
 * the references and listeners.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.amj.R;

public class OnePassLoginPolicyActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which uses its null state to reject a second call.
     */
    private OnePassLoginPolicyActivity target;
    /**
     * Kept only so unbind can remove its click listener; the back view has no field on the
     * activity.
     */
    private View ivBackView;
    private View tvLoginView;
    private View tvOtherLoginView;

    public OnePassLoginPolicyActivity_ViewBinding(OnePassLoginPolicyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is missing or has the wrong type, naming the field or
     * method in the message. DebouncingOnClickListener drops rapid repeat clicks, so a double tap
     * reaches onViewClicked once.
     */
    public OnePassLoginPolicyActivity_ViewBinding(final OnePassLoginPolicyActivity target, View source) {
        this.target = target;
        View view;
        target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
        target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClicked'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_other_login, "field 'mTvOtherLogin' and method 'onViewClicked'");
        target.mTvOtherLogin = Utils.castView(view, R.id.tv_other_login, "field 'mTvOtherLogin'", TextView.class);
        tvOtherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mCb'", CheckBox.class);
        target.mTvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'mTvUserAgreement'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OnePassLoginPolicyActivity target = this.target;
        // A second unbind throws here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTel = null;
        target.mTvOperator = null;
        target.mTvLogin = null;
        target.mTvOtherLogin = null;
        target.mCb = null;
        target.mTvUserAgreement = null;

        // Listeners are removed so the views no longer hold the anonymous listeners that reference
        // the activity.
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        tvOtherLoginView.setOnClickListener(null);
        tvOtherLoginView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
