/*
 * Hosts a gift web page inside a WebView and bridges it to native features. initView configures
 * the WebView, loads the sounds and then loads the page. The WebViewClient keeps same-host links
 * in place, sends other web links to an external app, and after each load runs one-off actions
 * requested through the fragment arguments. The page calls back through the "javaFunction" object
 * for request parameters, navigation, sharing, sound and analytics, while native code drives the
 * page by loading javascript: URLs. The RxBus registration made in initView is undone in
 * onDestroy, together with the sound pool.
 */
package com.netease.amj.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.ShareDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.NotificationUtil;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.SignUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GiftFragment extends BaseFragment {

    /**
     * Start page; its host also decides which links stay inside the WebView.
     */
    private static final String GIFT_URL = "http://gift.example/#/";

    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    private SoundPool mSoundPool;
    /**
     * Maps the page's sound keys 1 to 3 to the SoundPool ids returned by load; it is filled once
     * in initSound.
     */
    private HashMap<Integer, Integer> soundIds;
    private ShareDialog mShareDialog;
    /**
     * Time of the last touchMounted call in milliseconds; it starts at 0, so the first refreshPage
     * always passes the 2000 ms check.
     */
    private long lastRefreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The WebView must have its settings, client and JS bridge before the loadUrl below, so
        // the first page load already uses them.
        initWebView();
        initSound();
        mShareDialog = new ShareDialog(mContext);
        // Clearing the cache, disk files included, before the first load makes the page fetch
        // fresh content each time the view is created.
        mWebView.clearCache(true);
        mWebView.loadUrl(GIFT_URL);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload ends in onPageFinished, which stops the refresh spinner.
                mWebView.reload();
            }
        });
        RxBus.get().register(this);
        checkNotice();
    }

    /**
     * 引导开启通知
     */
    public void checkNotice() {
        //判断用户是否已经弹过提示（开启/取消）
        boolean check = SPUtils.getSharedBooleanData(mContext, "sp_check_notice", false);
        if (!check) {
            //判断通知是否开启
            boolean isOpen = NotificationUtil.isNotificationEnabled(mContext);
            if (!isOpen) {
                //弹出提示
                new MsgDialog.Builder(mContext)
                        .title("提示")
                        .content("是否开启消息通知？（开启后即送500羊毛）")
                        .btn1Text("取消")
                        .btn2Text("确定")
                        .btn2Callback(new MsgDialog.OnBtn2Callback() {
                            @Override
                            public void onClick(MsgDialog msgDialog) {
                                //跳转系统设置页面
                                NotificationUtil.openPush(getActivity());
                                //上报完成任务
                                taskComplete();
                            }
                        })
                        .build()
                        .show();
            }
            // The flag is stored whether or not the dialog was shown or accepted, so the prompt is
            // offered at most once while the preference is kept.
            SPUtils.setSharedBooleanData(mContext, "sp_check_notice", true);
        }
    }

    //完成任务
    private void taskComplete() {
        // Both result callbacks are empty; the call only reports the task code to the server.
        ApiManager.getInstance().mApiServer.taskComplete("KQXXTZ")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                    }
                });
    }

    private void initSound() {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Up to 100 streams may play at once, so a sound started while others play overlaps them
        // instead of cutting them off.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(100)
                .setAudioAttributes(attrs)
                .build();
        soundIds = new HashMap<>();
        // Keys 1, 2 and 3 match the strings "1", "2" and "3" that soundPlay accepts.
        soundIds.put(1, mSoundPool.load(mContext, R.raw.call, 1));
        soundIds.put(2, mSoundPool.load(mContext, R.raw.wool, 1));
        soundIds.put(3, mSoundPool.load(mContext, R.raw.box, 1));
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);//字体不随系统大小变化
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缩放操作
        webSettings.setBuiltInZoomControls(false); //支持缩放，默认为true。false禁掉WebView的缩放功能
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        webSettings.supportMultipleWindows();  //多窗口
        //其他细节操作
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        //长按监听
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text-selection
                // or context menu.
                return true;
            }
        });
        //WebViewClient主要帮助WebView处理各种通知、请求事件的
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are handled; because the method always returns true,
                // any other scheme is neither loaded nor handed to another app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // For example, a link on the gift host loads in this WebView, while a link to
                    // any other host opens through an ACTION_VIEW intent.
                    if (isGiftPage(url)) {
                        view.loadUrl(url);
                    } else {
                        openInBrowser(url);
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the first load, reloads and pull-to-refresh alike, so the spinner
                // always stops here.
                mSwipe.setRefreshing(false);
                // Pull-to-refresh is turned off while the loaded page's title is
                // "vue-black-stream" and turned on for any other title.
                if (TextUtils.equals(view.getTitle(), "vue-black-stream")) {
                    mSwipe.setEnabled(false);
                } else {
                    mSwipe.setEnabled(true);
                }
                // Arguments carry a one-shot request from whoever opened the fragment; clearing
                // the bundle keeps later page loads from repeating it.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String keyId = bundle.getString("key_id");
                    if (!TextUtils.isEmpty(keyId)) {
                        friendSupport(keyId);
                        // Because the bundle is emptied here, key_type then reads as 0, so no sign
                        // or tab action follows in the same pass.
                        bundle.clear();
                    }
                    int type = bundle.getInt("key_type", 0);
                    // key_type 1 opens the sign dialog in the page, and 4 switches the page to tab
                    // 1; any other value does nothing.
                    if (type == 1) {
                        showSignModel();
                    } else if (type == 4) {
                        showGgl();
                    }
                    bundle.clear();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed load turns pull-to-refresh back on, even on the "vue-black-stream"
                // page, so the user can retry.
                mSwipe.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mSwipe.setEnabled(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                mSwipe.setEnabled(true);
            }
        });
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // javaFunction.
        mWebView.addJavascriptInterface(this, "javaFunction");
    }

    private boolean isGiftPage(String url) {
        String host = Uri.parse(url).getHost();
        // Compares hosts case-insensitively; a URL without a host never counts as the gift page.
        return host != null && host.equalsIgnoreCase(Uri.parse(GIFT_URL).getHost());
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("openInBrowser: ", url);
        }
    }

    //好友通知
    public void friendSupport(String keyId) {
        // escape so the id stays inside the JS string literal
        String safeId = keyId == null ? null : keyId.replace("\\", "\\\\").replace("'", "\\'");
        // Calls the page's global friendSupport function with the id as a single-quoted string
        // argument.
        mWebView.loadUrl("javascript:friendSupport('" + safeId + "')");
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            int page = ((MainActivity) activity).getPage();
            // Refreshes only when MainActivity reports page 1 and a user is logged in.
            if (page == 1) {
                if (UserInfoUtils.isLogin()) {
                    refreshPage();
                }
            }
        }
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        long currentTime = System.currentTimeMillis();
        // Allows at most one call per 2000 ms: with calls at 5000, 6500 and 7100 ms, the second is
        // skipped (gap 1500) and the third runs (gap 2100).
        if (currentTime - lastRefreshTime > 2000) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:touchMounted()");
                // Updated only when the call was made, so a null WebView does not start the wait.
                lastRefreshTime = currentTime;
            }
        }
    }

    public void showSignModel() {
        mWebView.loadUrl("javascript:showSignModel()");
    }

    public void showGgl() {
        mWebView.loadUrl("javascript:switchTab(1)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView, so RxBus stops delivering events to this
        // fragment.
        RxBus.get().unRegister(this);
        mSoundPool.release();
    }

    /**
     * Only the strings "1", "2" and "3" play a sound; any other value returns before play is
     * called.
     */
    private void soundPlay(String type) {
        int soundId = 0;
        switch (type) {
            case "1":
                soundId = soundIds.get(1);
                break;
            case "2":
                soundId = soundIds.get(2);
                break;
            case "3":
                soundId = soundIds.get(3);
                break;
            default:
                return;
        }
        // Plays at full volume on both channels, with priority 0, no loop and normal rate.
        mSoundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Any RxBus event with code 3 reloads the page.
     */
    @Subscribe(code = 3)
    public void rxBusEvent() {
        mWebView.reload();
    }

    @JavascriptInterface
    public String getJsonParams() {
        Log.e("getJsonParams: ", SignUtils.getJsonParams(mContext));
        return SignUtils.getJsonParams(mContext);
    }

    @JavascriptInterface
    public void goGamePage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            // JavaScript interface methods run off the UI thread, so the page switch is posted to
            // it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).setPage(0);
                }
            });
        }
    }

    @JavascriptInterface
    public void goCardPage() {
        if (isFastClick()) {
            return;
        }
        startNewActivity(CardActivity.class);
    }

    @JavascriptInterface
    public void goNewPage(String url, String title) {
        if (isFastClick()) {
            return;
        }
        Log.e("goNewPage: ", url);
        WebActivity.startAction(mContext, url, title);
    }

    @JavascriptInterface
    public void share(final String title, final String desc, final String url, final String imgUrl, final String wxContent) {
        // The dialog must be shown on the UI thread, but this call arrives on the WebView's bridge
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDialog.initData(title, desc, url, imgUrl, wxContent);
                mShareDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void playSound(String type) {
        soundPlay(type);
    }

    @JavascriptInterface
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    @JavascriptInterface
    public void loginTimeout() {
        // Clears stored user data, sends RxBus code 1, then opens the login screen; NEW_TASK is
        // needed because the application context, not an Activity, starts it.
        ToastUtils.showShort("登录超时,请重新登录");
        UserInfoUtils.clearUserInfo();
        RxBus.get().send(1);
        Intent intent = new Intent(AppUtils.getContext(), OnePassLoginPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }
}
