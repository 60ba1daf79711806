/*
 * Connects HomeFragment to its inflated layout: the constructor looks up each required view in
 * source by id, casts it and assigns it to the fragment's field. The avatar, game-center and
 * sign-in icons also get a debouncing click listener that forwards to onViewClicked. unbind
 * reverses this exactly once, nulling the fields and detaching those listeners; a second call
 * throws.
 */
package com.netease.amj.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.netease.amj.R;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the bindings as already
     * cleared.
     */
    private HomeFragment target;

    /**
     * The three clickable views are kept so unbind can detach their listeners after the fragment's
     * fields are nulled.
     */
    private View ivIconView;
    private View ivGameView;
    private View ivSignView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this field and method description if the id is absent from
        // the layout.
        view = Utils.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon' and method 'onViewClicked'");
        target.mIvIcon = Utils.castView(view, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
        ivIconView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_game, "field 'mIvGame' and method 'onViewClicked'");
        target.mIvGame = Utils.castView(view, R.id.iv_game, "field 'mIvGame'", ImageView.class);
        ivGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sign, "field 'mIvSign' and method 'onViewClicked'");
        target.mIvSign = Utils.castView(view, R.id.iv_sign, "field 'mIvSign'", ImageView.class);
        ivSignView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mFlTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'mFlTitle'", FrameLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mTvGameTips = Utils.findRequiredViewAsType(source, R.id.tv_game_tips, "field 'mTvGameTips'", TextView.class);
        target.mIvGame1 = Utils.findRequiredViewAsType(source, R.id.iv_game1, "field 'mIvGame1'", ImageView.class);
        target.mIvGame2 = Utils.findRequiredViewAsType(source, R.id.iv_game2, "field 'mIvGame2'", ImageView.class);
        target.mIvGame3 = Utils.findRequiredViewAsType(source, R.id.iv_game3, "field 'mIvGame3'", ImageView.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
        // mLineHot is declared as a plain View, so no cast is needed.
        target.mLineHot = Utils.findRequiredView(source, R.id.line_hot, "field 'mLineHot'");
        target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
        target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipe'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        // With mIrc nulled, loadDataSuccess in HomeFragment skips any news response that arrives
        // after unbinding.
        target.mIvIcon = null;
        target.mIvGame = null;
        target.mIvSign = null;
        target.mFlTitle = null;
        target.mBanner = null;
        target.mTvGameTips = null;
        target.mIvGame1 = null;
        target.mIvGame2 = null;
        target.mIvGame3 = null;
        target.mIvMore = null;
        target.mIrc = null;
        target.mLineHot = null;
        target.mTvBottom = null;
        target.mSwipe = null;

        // Detaching the listeners stops the views from referencing the fragment through the
        // forwarding callbacks.
        ivIconView.setOnClickListener(null);
        ivIconView = null;
        ivGameView.setOnClickListener(null);
        ivGameView = null;
        ivSignView.setOnClickListener(null);
        ivSignView = null;
    }
}
