/*
 * Edits or creates a delivery address. When launched with an AddressBean under "key_bean", it
 * fills in the three fields and keeps that bean's id. Tapping the button checks name, phone and
 * address for emptiness, then checks the phone format. It then shows a loading dialog and posts
 * the four values as one JSON object. On success, the dialog shows its success state and the
 * screen closes when the dialog reports that it has finished. On failure, the dialog closes and
 * the server's message is toasted.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.AddressBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class AddressAddActivity extends BaseActivity {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_tel)
    EditText mEtTel;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.btn_add)
    Button mBtnAdd;
    /**
     * Sent as the "id" field of the save request; it stays "0" unless a passed bean supplies its
     * id.
     */
    private String id = "0";

    @Override
    protected void initView(Bundle bundle) {
        Bundle extras = getIntent().getExtras();
        // Any extras select the edit title, even when "key_bean" is absent or null; in that case
        // the fields stay empty and id stays "0".
        if (extras != null) {
            AddressBean bean = (AddressBean) extras.getSerializable("key_bean");
            if (bean != null) {
                mEtName.setText(bean.getName());
                mEtTel.setText(bean.getPhone());
                mEtAddress.setText(bean.getAddress());
                id = bean.getId();
            }
            mNtb.setTitleText("修改收货地址");
        } else mNtb.setTitleText("添加收货地址");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_add;
    }

    private void saveAddress() {
        String address = mEtAddress.getText().toString();
        String name = mEtName.getText().toString();
        String tel = mEtTel.getText().toString();
        // Checks stop at the first failure, so only one toast shows; for example, an empty name
        // with a malformed phone reports only the name.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("名字不能为空");
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("地址不能为空");
            return;
        }
        // The format check runs only after the emptiness checks, so an empty phone gets the
        // empty-field message, not the format one.
        if (!checkTel(tel)) {
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        // Gson turns this map into a flat JSON object with four string fields, for example
        // "id":"0" when creating a new address.
        Map<String, String> map = new HashMap<>();
        map.put("address", address);
        map.put("id", id);
        map.put("name", name);
        map.put("phone", tel);
        RequestBody body = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.saveAddress(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        loadingDialog.loadSuccess();
                        // The activity finishes only when the dialog calls this listener after
                        // loadSuccess(), not as soon as the request succeeds.
                        loadingDialog.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                            @Override
                            public void onFinish() {
                                AddressAddActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        // Only the dialog closes, so the form stays open with its input for
                        // another try.
                        loadingDialog.close();
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    /**
     * Shows its own toast on failure, so the caller only needs to return when this gives false.
     */
    private boolean checkTel(CharSequence mobile) {
        if (!RegexUtils.isMobileExact(mobile)) {
            ToastUtils.showShort("你的手机格式不正确");
            return false;
        }
        return true;
    }

    @OnClick(R.id.btn_add)
    public void onViewClicked() {
        saveAddress();
    }
}
