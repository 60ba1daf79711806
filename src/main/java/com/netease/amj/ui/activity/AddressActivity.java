/*
 * Shows the user's delivery address fetched from the server. It fetches again on every resume, so
 * changes saved on the add/edit screen appear on return. A null result shows the add button. A
 * present one hides the button and fills in name, phone and address. Both the add button and the
 * edit link open AddressAddActivity, and the edit link also passes the current bean under
 * "key_bean".
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.AddressBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.utils.ToastUtils;

public class AddressActivity extends BaseActivity {

    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.ll_address)
    LinearLayout mLlAddress;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.btn_add)
    Button mBtnAdd;
    /**
     * Last address the server returned; null until a fetch succeeds, or when the server sends
     * none.
     */
    private AddressBean addressBean;

    @Override
    protected void initView(Bundle bundle) {
        mNtb.setTitleText("收货地址");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initView means that returning from AddressAddActivity
        // reloads the address that was just saved.
        getInfo();
    }

    private void getInfo() {
        ApiManager.getInstance()
                .mApiServer
                .getAddressInfo()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<AddressBean>() {
                    @Override
                    protected void onSuccess(AddressBean addressBean) {
                        AddressActivity.this.addressBean = addressBean;
                        initInfo();
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    private void initInfo() {
        // With no address, only the add button is made visible; mLlAddress keeps whatever
        // visibility it already had.
        if (addressBean == null) {
            mBtnAdd.setVisibility(View.VISIBLE);
            return;
        }
        mBtnAdd.setVisibility(View.GONE);
        mTvName.setText(addressBean.getName());
        mTvTel.setText(addressBean.getPhone());
        mTvAddress.setText(addressBean.getAddress());
        mLlAddress.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @OnClick({R.id.btn_add, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                startNewActivity(AddressAddActivity.class);
                break;
            case R.id.tv_edit:
                Bundle bundle = new Bundle();
                // If no address has loaded yet, this passes null, so the next screen leaves its
                // fields empty and keeps id "0".
                bundle.putSerializable("key_bean", addressBean);
                startNewActivity(AddressAddActivity.class, bundle);
                break;
        }
    }
}
