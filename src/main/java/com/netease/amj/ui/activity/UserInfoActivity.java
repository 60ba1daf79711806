/*
 * Shows a user-info screen with a name field and a title bar whose right-hand text action is
 * shown, with both views bound through ButterKnife.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.ui.view.NormalTitleBar;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.et_name)
    EditText mEtName;

    @Override
    protected int getLayoutId() {
        // This layout must hold views with ids ntb and et_name, or binding throws when the
        // activity's views are bound.
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("个人信息");
        mNtb.setRightTitle("完成");
        mNtb.setRightTitleVisibility(true);
        mNtb.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
