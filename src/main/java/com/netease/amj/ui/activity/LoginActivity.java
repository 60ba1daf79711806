package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.urs.android.sfl.OnePassSdk;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.urs.android.sfl.callback.Callback;

/**
 * 描述：其他手机号码登录
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtPhone;
    private OnePassSdk onePassSdk = OnePassSdkFactory.getInstance("fly");
    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEtPhone = findViewById(R.id.et_phone);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                mobile = phone;
                ticketLogin(phone);
            }
        });
    }

    private void ticketLogin(String ticket) {
        onePassSdk.doTicketLogin(ticket, new LoginOptions(), new Callback<URSAccount>() {
            @Override
            public void onSuccess(URSAccount data) {
                login(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort("登录失败" + message);
            }
        });
    }

    private void login(URSAccount account) {
        String id = URSdk.getConfig("fly").getId();
        String ip = SPUtils.getSharedStringData(mContext, "sp_ip");

        ApiManager.getInstance().mApiServer.loginOne(
                account.getToken(), id, ip, account.getSSN(), mobile
        )
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean result) {
                        UserInfoUtils.saveUserInfo(result);
                        RxBus.get().send(1);
                        RxBus.get().send(3);
                        finish();
                    }

                    @Override
                    protected void onFailed(ErrorBean e) {
                        ToastUtils.showShort(e.getMsg());
                    }
                });
    }
}
