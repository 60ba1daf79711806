/*
 * Binds a game role to the user. initView reads the game id passed under "key_id" and loads that
 * game's guide HTML into the WebView. The bind button posts the typed uid together with that id.
 * On success the code sends 2 on RxBus, shows the loading dialog's success state, and when the
 * dialog finishes it opens HeroBindCompleteActivity and closes itself.
 */
package com.netease.amj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.RoleGameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class HeroBindActivity extends BaseActivity {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.et_uid)
    EditText mEtUid;
    @BindView(R.id.web_view)
    WebView mWebView;


    /**
     * Set once in initView and read later by bind(); it is null if the Intent carried no "key_id".
     */
    private String gameId;
    /**
     * A new dialog is created on each bind attempt, and both result callbacks use the one from
     * that attempt.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hero_bind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("绑定游戏角色");

        Intent intent = getIntent();
        gameId = intent.getStringExtra("key_id");

        getData(gameId);


    }

    private void getData(String gameId) {
        ApiManager.getInstance().mApiServer.getGameGuide(gameId)
                .compose(RxHelper.<RoleGameBean>rxSchedulerHelper())
                .subscribe(new RxSubscribe<RoleGameBean>() {
                    @Override
                    protected void onSuccess(RoleGameBean roleGameBean) {
                        // An empty or null guide leaves the WebView blank.
                        if (!TextUtils.isEmpty(roleGameBean.getGuide())) {
                            // The HTML string is loaded directly with no base URL, so relative
                            // links inside it have nothing to resolve against.
                            mWebView.loadDataWithBaseURL(null,
                                    roleGameBean.getGuide(), "text/html", "utf-8", null);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    private void bind() {
        // Trimming makes a uid of only spaces count as empty, so no request is sent.
        String uid = mEtUid.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.showShort("uid不能为空");
            return;
        }

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        // The typed uid is sent under "roleId" and the game id under "gameid".
        map.put("roleId", uid);
        map.put("gameid", gameId);
        RequestBody body = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.bindHero(body)
                .compose(RxHelper.<Object>rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        // The value 2 is sent before the dialog's success state starts, not after
                        // the user sees it.
                        RxBus.get().send(2);

                        loadingDialog.loadSuccess();
                        // Navigation waits for the dialog's finish callback, so the success state
                        // is shown before the screen changes.
                        loadingDialog.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                            @Override
                            public void onFinish() {
                                startNewActivity(HeroBindCompleteActivity.class);
                                finish();
                            }
                        });
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        // On failure the dialog closes and the server's message is shown, leaving
                        // the typed uid in place so the user can try again.
                        loadingDialog.close();
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    @OnClick(R.id.btn_bind)
    public void onViewClicked() {
        bind();
    }
}
