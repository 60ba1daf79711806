/*
 * Runs the one-tap login screen for the device's own phone number. Setup checks the phone-state
 * permission, then detects the operator to fill in the agreement text and fetch the number. A
 * later tap on the login button repeats the number lookup, which then chains ticket fetch, ticket
 * login and server login in that order. The loading dialog held in a field stays open across that
 * chain and is closed on any error, or marked successful after the log upload, which finishes the
 * activity. The cached public IP and the mobile returned with the ticket are shared state read by
 * the final login request.
 */
package com.netease.amj.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.view.PermissionDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UploadLogUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.sfl.OnePassSdk;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.urs.android.sfl.SdkHelper;
import com.netease.urs.android.sfl.callback.Callback;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：手机本机号码登录
 */
public class OnePassLoginPolicyActivity extends BaseActivity {
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.tv_operator)
    TextView mTvOperator;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_other_login)
    TextView mTvOtherLogin;
    @BindView(R.id.cb)
    CheckBox mCb;
    @BindView(R.id.tv_user_agreement)
    TextView mTvUserAgreement;
    /**
     * Only the first entry is used for the rationale check; the same array is passed to the
     * permission request and checked again in the result handler.
     */
    String[] mPerms = {Manifest.permission.READ_PHONE_STATE};
    /**
     * One SDK instance is shared by the number lookup, the ticket fetch and the ticket login.
     */
    private OnePassSdk onePassSdk = OnePassSdkFactory.getInstance("fly");
    /**
     * Set from the ticket in getTicket and read by login, so it stays null until a ticket has been
     * fetched.
     */
    private String mobile;
    /**
     * Recreated on each getPhoneNumber call; the later callbacks close or finish whichever
     * instance is current.
     */
    private LoadingDialog loadingDialog;

    /**
     * Layout resource for this screen; it must contain every id that the view binding looks up as
     * required.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_pass_login_policy;
    }

    /**
     * Order matters here: the first initSpan call links only the terms and privacy words already
     * in the layout text, before checkPermission may rewrite that text with an operator title. The
     * public IP is fetched only when none is cached, and the checkbox listener reports only the
     * change to checked, not unchecking.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initSpan("", "");
        checkPermission();
        if (TextUtils.isEmpty(SPUtils.getSharedStringData(mContext, "sp_ip"))) {
            getIP();
        }
        event("登录页浏览量");
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    event("勾选同意服务协议");
                }
            }
        });
    }

    /**
     * Fire-and-forget analytics call; success and failure are both ignored. Only the first
     * ext2 value is sent.
     */
    public void event(String event, long... ext2) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        if (ext2.length > 0) {
            map.put("ext2", ext2[0] + "");
        }
        // ext3 and deviceId are added to every event, whatever the caller passes.
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        String jsonStr = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        ApiManager.getInstance().mApiServer.save(requestBody).compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object s) {
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                    }
                });
    }

    /**
     * Goes straight to getOperator when READ_PHONE_STATE is already granted. Otherwise it shows
     * the explanation dialog when the system says a rationale is due, on the very first request
     * (the stored flag defaults to true), or on MIUI. If none of these holds, no request is made
     * and only a toast is shown.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(mContext, mPerms)) {
            getOperator();
        } else {
            boolean showDialog = ActivityCompat.shouldShowRequestPermissionRationale(this, mPerms[0]);
            boolean firstRequest = SPUtils.getSharedBooleanData(mContext, "sp_phone_permission", true);
            if (firstRequest) {
                showDialog = true;
            }
            if (AppUtils.isMIUI()) {
                showDialog = true;
            }
            if (showDialog) {
                PermissionDialog dialog = new PermissionDialog(mContext, new PermissionDialog.OnBtnCallback() {
                    @Override
                    public void onClick() {
                        // Clearing the flag before requesting means later denials show the dialog
                        // again only through the system rationale or the MIUI check.
                        SPUtils.setSharedBooleanData(mContext, "sp_phone_permission", false);
                        // Request code 1000 must match the case handled in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(OnePassLoginPolicyActivity.this, mPerms, 1000);
                    }
                });
                dialog.show();
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用一键登录功能");
            }
        }
    }

    /**
     * Rechecks the permission instead of reading grantResults, then continues to getOperator just
     * as checkPermission does when access is already granted; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                if (EasyPermissions.hasPermissions(mContext, mPerms)) {
                    getOperator();
                } else {
                    ToastUtils.showShort("权限被拒绝,无法使用一键登录功能");
                }
                break;
        }
    }

    //判断运营商信息
    private void getOperator() {

        // For each of the three listed operator types this picks an agreement title, a caption and
        // an agreement link. UNKNOWN stops with a toast, and a type not listed here leaves opType
        // empty so nothing below runs.
        String opType = "";
        String opText = "";
        String protocol = "";
        SdkHelper.OperatorType type = SdkHelper.getOperatorType(mContext);
        Trace.p(getClass(), "OpType:%s", type);
        switch (type) {
            case UNKNOWN:
                ToastUtils.showShort("未知运营商或内部异常");
                return;
            case CT:
                opType = "《天翼账号服务协议》";
                opText = "认证服务由中国电信提供";
                protocol = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
                break;
            case CU:
                opType = "《中国联通认证服务协议》";
                opText = "认证服务由中国联通提供";
                protocol = "https://ms.zzx9.cn/html/oauth/protocol2.html";
                break;
            case CM:
                opType = "《中国移动认证服务协议》";
                opText = "认证服务由中国移动提供";
                protocol = "https://wap.cmpassport.com/resources/html/contract.html";
                break;
        }
        // The text must be set before initSpan, which copies the view's current text.
        // getPhoneNumber then runs at once, so the number appears without a tap.
        if (!TextUtils.isEmpty(opType)) {
            mTvOperator.setText(opText);
            mTvUserAgreement.setText("同意" + opType + "和服务协议、隐私政策");
            initSpan(opType, protocol);
            getPhoneNumber();
        }
    }

    /**
     * Rebuilds the agreement text with clickable spans and puts it back into the view. With a
     * non-empty title, the title span starts at offset 2, after the two-character prefix written
     * by getOperator; a 10-character title covers offsets 2 to 12. The terms and privacy spans
     * each cover the four characters of their keyword, so both keywords must be present in the
     * view's current text.
     */
    private void initSpan(String text, final String link) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(mTvUserAgreement.getText());
        if (!TextUtils.isEmpty(text)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.startAction(mContext, link, "1");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(AppUtils.getColor(R.color.c527DB0));
                }
            }, 2, text.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextActivity.startAction(mContext, "http://portal.example/app/terms", "服务协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(AppUtils.getColor(R.color.c527DB0));
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextActivity.startAction(mContext, "http://legal.example/legal.html", "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(AppUtils.getColor(R.color.c527DB0));
            }
        };
        // the operator agreement title may itself contain "服务协议", so take the last occurrence
        int termsStart = mTvUserAgreement.getText().toString().lastIndexOf("服务协议");
        int privacyStart = mTvUserAgreement.getText().toString().indexOf("隐私政策");
        spannableString.setSpan(termsSpan, termsStart, termsStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mTvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvUserAgreement.setText(spannableString);
    }

    /**
     * The login button works in two stages. With no number shown it restarts the permission and
     * operator flow. With a number shown it needs the agreement checkbox ticked before starting
     * login; otherwise it toasts the agreement text as a prompt.
     */
    @OnClick({R.id.iv_back, R.id.tv_login, R.id.tv_other_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_login:
                if (TextUtils.isEmpty(mTvTel.getText())) {
                    checkPermission();
                } else {
                    if (mCb.isChecked()) {
                        getPhoneNumber();
                    } else {
                        ToastUtils.showShort("请阅读并" + mTvUserAgreement.getText());
                    }
                }
                break;
            case R.id.tv_other_login:
                event("点击其他手机号码登录");
                startNewActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * Only closes when the previous activity is one of the four listed screens, so the user
     * returns there; from any other origin it opens the main screen instead.
     */
    @Override
    public void onBackPressed() {
        if (AppManager.getAppManager().preActivity() instanceof DownloadActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof ReserveDetailsActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameDetailsActivityNew) {
            finish();
        } else {
            startNewActivity(MainActivity.class);
        }
    }

    /**
     * The same SDK lookup serves both stages, chosen by whether a number is already displayed. In
     * the first stage it closes the dialog, shows the number and relabels the button. In the
     * second it leaves the dialog open and goes on to getTicket, whose chain closes it.
     */
    private void getPhoneNumber() {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        onePassSdk.tryGetPhoneNumber(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(mTvTel.getText())) {
                    loadingDialog.close();
                    mTvTel.setText(data);
                    event("点击获取本机号码");
                    mTvLogin.setText("本机号码一键登录");
                } else {
                    getTicket();
                    event("点击本机号码一键登录");
                }

            }

            @Override
            public void onError(int code, String message) {
                // Each failure callback in the chain closes the dialog, so the screen is not left
                // blocked.
                loadingDialog.close();
                ToastUtils.showShort("获取手机号码失败," + message);
                Log.e("onError: ", code + ":" + message);
            }
        });
    }

    /**
     * Keeps the ticket's mobile in a field for login, then passes the ticket itself to
     * ticketLogin.
     */
    private void getTicket() {
        onePassSdk.getOnePassLoginTicket(new Callback<OnePassLoginTicket>() {
            @Override
            public void onSuccess(OnePassLoginTicket data) {
                mobile = data.getMobile();
                ticketLogin(data.getTicket());
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.close();
                ToastUtils.showShort("登录失败" + message);
                Log.e("onError: ", code + ":" + message);
            }
        });
    }

    /**
     * Exchanges the ticket for an account through the SDK with default options; on success the
     * account's token and SSN go on to login.
     */
    private void ticketLogin(String ticket) {
        //本机登录，可选项
        LoginOptions options = new LoginOptions();
        onePassSdk.doTicketLogin(ticket, options, new Callback<URSAccount>() {
            @Override
            public void onSuccess(URSAccount data) {
                login(data);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("onError: ", code + ":" + message);
                loadingDialog.close();
                ToastUtils.showShort("登录失败" + message);
            }
        });
    }

    /**
     * Sends the account token, the SDK config id, the cached IP (empty if getIP has not stored one
     * yet), the SSN and the mobile from getTicket. On success the user info is saved before
     * sendReward, which checks the login state, and before the two bus events; uploadLog then ends
     * the flow.
     */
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
                        sendReward();
                        RxBus.get().send(1);
                        RxBus.get().send(3);
                        uploadLog();
                    }

                    @Override
                    protected void onFailed(ErrorBean e) {
                        loadingDialog.close();
                        ToastUtils.showShort(e.getMsg());
                    }
                });
    }

    /**
     * Runs on OkHttp's background thread through enqueue. Failures and empty or unsuccessful
     * responses are dropped without notice, so the cached IP stays unset and the next initView
     * tries again.
     */
    private void getIP() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(getString(R.string.ip_check_url))
                .build();
        Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null || !response.isSuccessful()) {
                    return;
                }
                String ip = body.string();
                if (TextUtils.isEmpty(ip)) {
                    return;
                }
                ip = ip.replaceAll("\\n", "");
                SPUtils.setSharedStringData(mContext, "sp_ip", ip);
            }
        });
    }

    /**
     * Does nothing unless a user is logged in and a game id is stored. Otherwise it sends the game
     * id with the device's Android ID, IMEI and stored OAID, and ignores the result.
     */
    public void sendReward() {
        if (!UserInfoUtils.isLogin() || TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
            return;
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = AppUtils.getIMEI(mContext);
        String oaid = SPUtils.getSharedStringData(mContext, "sp_oaid");
        ApiManager.getInstance().mApiServer
                .fuDaiGet(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"), androidId, imei, oaid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object obj) {
                        //领取成功
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                    }
                });
    }

    /**
     * Both outcomes run the same code, so a failed log upload still shows success and finishes the
     * activity once the dialog reports that it has finished.
     */
    private void uploadLog() {
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonString", UploadLogUtils.createLog(mContext));
        map.put("operation", "LoginRole");
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.loghubupload(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        loadingDialog.loadSuccess();
                        loadingDialog.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                            @Override
                            public void onFinish() {
                                finish();
                            }
                        });
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        loadingDialog.loadSuccess();
                        loadingDialog.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                            @Override
                            public void onFinish() {
                                finish();
                            }
                        });
                    }
                });
    }
}
