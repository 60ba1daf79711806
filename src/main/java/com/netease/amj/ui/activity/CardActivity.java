/*
 * Shows a titled screen made of a tabbed ViewPager filled by VpCardAdapter and a notice bar that
 * the user can close. initView sets the title, connects the pager and the tabs, then opens the tab
 * whose index the launching intent supplies. Clicks on the close icon hide the notice bar.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.ui.adapter.VpCardAdapter;
import com.netease.amj.ui.view.NormalTitleBar;

public class CardActivity extends BaseActivity {

    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ll_notice)
    LinearLayout mLlNotice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("我的礼包");
        // The adapter uses the support fragment manager, so its pages are fragments owned by this
        // activity.
        mVp.setAdapter(new VpCardAdapter(getSupportFragmentManager()));
        // setupWithViewPager comes after setAdapter, so the tabs are built from the adapter's page
        // titles.
        mTab.setupWithViewPager(mVp);

        // Optional initial tab passed by the caller
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to tab 0; ViewPager clamps an index past the last page to
            // the last page.
            int position = bundle.getInt("key_position", 0);
            mVp.setCurrentItem(position);
        }

    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // GONE removes the bar from layout, so the other views take its space; nothing here shows
        // it again.
        mLlNotice.setVisibility(View.GONE);
    }
}
