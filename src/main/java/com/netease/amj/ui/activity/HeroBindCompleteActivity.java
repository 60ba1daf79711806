/*
 * Confirmation screen shown after a successful role bind. Both buttons simply finish it, returning
 * to whatever screen lies below. Because GameListActivity and HeroBindActivity finish themselves,
 * that is the screen that started the binding flow, such as HeroActivity.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.ui.view.NormalTitleBar;

public class HeroBindCompleteActivity extends BaseActivity {

    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.btn_again)
    TextView mBtnAgain;
    @BindView(R.id.btn_finish)
    TextView mBtnFinish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hero_bind_complete;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("绑定角色");
    }

    @OnClick({R.id.btn_again, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_again:
                finish();
                break;
            case R.id.btn_finish:
                finish();
                break;
        }
    }
}
