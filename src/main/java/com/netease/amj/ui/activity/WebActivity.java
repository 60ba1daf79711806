/*
 * Hosts a web page whose script drives native features through a bridge named javaFunction. The
 * start URL and optional status bar flags arrive as intent extras set by the startAction
 * overloads, and links either stay in the view or are handed to other apps. Bridge methods run on
 * a WebView background thread, so those that touch views or dialogs post their work with
 * runOnUiThread. The page can play short sounds from a SoundPool and a three-track music loop that
 * onPause stops and onResume restarts while bgmIsPlay stays true. A separate path asks the server
 * whether a package should be fetched and, on Wi-Fi, downloads its APK into app storage.
 */
package com.netease.amj.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.amj.R;
import com.netease.amj.base.App;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.FeaturesBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.ShareDialog;
import com.netease.amj.ui.view.WebDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.NotificationUtil;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.SignUtils;
import com.netease.amj.utils.StatusbarColorUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UpdateUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class WebActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Only the storage write permission is asked for; request code 1000 ties the answer back to
     * this activity through EasyPermissions.
     */
    String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SoundPool mSoundPool;
    /**
     * Maps the bridge's sound numbers 1 to 3 to the sample ids SoundPool.load returned; it is
     * filled once in initSound and read by soundPlay.
     */
    private HashMap<Integer, Integer> soundIds;
    private ShareDialog mShareDialog;
    /**
     * Records whether the page asked for music, not whether it is sounding now: onPause stops the
     * players but leaves this true, so onResume can start them again.
     */
    private boolean bgmIsPlay = false;
    /**
     * Three tracks played in a ring. All three stay null until the first bgmPlay, and bgmStop and
     * onDestroy test only mPlayer because initPlayer creates the three together.
     */
    private MediaPlayer mPlayer, mPlayer2, mPlayer3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean hideStatusBg() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !TextUtils.equals(bundle.getString("key_type"), "1")) {
            return true;
        }
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Built once here and reused by every share call, which only refills its data.
        mShareDialog = new ShareDialog(mContext);
        initWebView();
        initSound();
    }

    /**
     * Shows the dialog only while the stored version differs from the current version code, so it
     * appears once per install or upgrade. The first button exits the app. The second stores the
     * version and goes on to getInfo, so the download check runs only after acceptance.
     */
    private void showPrivacyDialog() {
        if (SPUtils.getSharedIntData(mContext, "sp_old_version") != AppUtils.getAppVersionCode(mContext)) {
            new WebDialog(mContext, new WebDialog.onButtonCallBack() {
                @Override
                public void onBtn1() {
                    AppManager.getAppManager().AppExit(mContext, true);
                }

                @Override
                public void onBtn2() {
                    SPUtils.setSharedIntData(mContext, "sp_old_version", AppUtils.getAppVersionCode(mContext));
                    getInfo();
                }
            }).show();
        }
    }

    /**
     * Fetches the features list through rxSchedulerHelper and passes it to
     * UpdateUtils.updateNormal; a failure shows the server's message as a toast.
     */
    private void checkUpdate() {
        ApiManager.getInstance().mApiServer.getFeaturesList()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<FeaturesBean>>() {
                    @Override
                    protected void onSuccess(List<FeaturesBean> featuresBeans) {
                        UpdateUtils.updateNormal(mContext, featuresBeans, null);
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    public void checkNotice() {
        // Does nothing when notifications are already enabled; otherwise the dialog's second
        // button opens the push settings through NotificationUtil.openPush.
        boolean enabled = NotificationUtil.isNotificationEnabled(mContext);
        if (!enabled) {
            MsgDialog dialog = new MsgDialog.Builder(mContext)
                    .title("提示")
                    .content("是否开启消息通知？（开启后即送500羊毛）")
                    .btn1Text("取消")
                    .btn2Text("确定")
                    .btn2Callback(new MsgDialog.OnBtn2Callback() {
                        @Override
                        public void onClick(MsgDialog dialog) {
                            NotificationUtil.openPush(WebActivity.this);
                        }
                    })
                    .build();
            dialog.show();
        }
    }

    private void initWebView() {
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存
        // Fixed at 100 so the system font size setting does not rescale page text.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(false); // 设置内置的缩放控件
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应内容大小
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true in every case means the WebView never follows a link by itself. A
            // link on the start host with a scheme other than http or https still goes to
            // toIntent, because both the scheme test and the host test must pass.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages on the start page's host load here, under the bridge; any other goes to an app.
                if ((url.startsWith("http:") || url.startsWith("https:")) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("web_view_url")).getHost())) {
                    view.loadUrl(url);
                } else {
                    toIntent(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // With no extras at all, nothing is loaded and the javaFunction bridge is never added.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("web_view_url");
            mWebView.loadUrl(url);
            mWebView.addJavascriptInterface(this, "javaFunction");

            // Only the four-argument startAction sets key_type2; a value of "1" switches the
            // status bar icons to dark.
            if (TextUtils.equals(bundle.getString("key_type2") , "1")) {
                StatusbarColorUtils.setStatusBarDarkIcon(getWindow(), true);
            }
        }
    }

    private void toIntent(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; when none does, startActivity
        // throws and a toast appears instead. Either way the WebView then steps back, or the
        // activity finishes when there is no history.
        try {//查找可以处理这个url的app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "您还未安装客户端", Toast.LENGTH_SHORT).show();
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void initSound() {
        // Samples use media usage with up to 100 simultaneous streams. The three sounds load
        // asynchronously at priority 1 and are keyed 1, 2 and 3 for soundPlay.
        AudioAttributes audioAttributes = new AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(100)
                .setAudioAttributes(audioAttributes)
                .build();
        soundIds = new HashMap<>();
        soundIds.put(1, mSoundPool.load(mContext, R.raw.call, 1));
        soundIds.put(2, mSoundPool.load(mContext, R.raw.wool, 1));
        soundIds.put(3, mSoundPool.load(mContext, R.raw.box, 1));
    }

    /**
     * Passes only the URL, so hideStatusBg returns true and the icon colour is left unchanged.
     */
    public static void startAction(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_url", url);
        context.startActivity(intent);
    }

    /**
     * Adds key_type, which hideStatusBg compares with "1"; goNewPage opens pages through this
     * form.
     */
    public static void startAction(Context context, String url, String type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_url", url);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    /**
     * Also adds key_type2, which initWebView compares with "1" to darken the status bar icons.
     */
    public static void startAction(Context context, String url, String type1, String type2) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_url", url);
        intent.putExtra("key_type", type1);
        intent.putExtra("key_type2", type2);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the activity only when there is
        // none; the bridge's back call also lands here.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void checkPermission() {
        // If storage permission is already granted, the page's nextStep(4) runs at once. Otherwise
        // the request goes through EasyPermissions, and the answer arrives at
        // onPermissionsGranted, which makes the same call, or at onPermissionsDenied.
        if (EasyPermissions.hasPermissions(mContext, mPerms)) {
            String str = "javascript:nextStep(4)";
            mWebView.loadUrl(str);
        } else { //申请权限
            EasyPermissions.requestPermissions(new PermissionRequest
                    .Builder(this, 1000, mPerms)
                    .setRationale(R.string.get_file_state)
                    .setTheme(R.style.MyDialogStyle)
                    .build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what turns the raw grant arrays into the
        // onPermissionsGranted or onPermissionsDenied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        String str = "javascript:nextStep(4)";
        mWebView.loadUrl(str);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        ToastUtils.showShort(R.string.permissions_fail);
    }

    private void soundPlay(String id) {
        int soundId;
        // Only "1", "2" and "3" map to a sample; any other id returns without sound.
        switch (id) {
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
        mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    // 通过手Q加群
    public void joinQQGroup(String key) {
        // The key is appended unencoded to an already percent-encoded link. When no installed app
        // takes the link, startActivity throws and a toast is shown instead.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("未安装手机QQ或安装的版本不支持");
        }
    }

    private void getInfo() {
        // For the record fetched with "2", nothing happens when dlStatus is "0". If the package
        // named by getPg is installed, true is stored under that package name. If it is not
        // installed and no true is stored, getInstallStatus runs. A stored true therefore skips
        // the config query for good, while a stored false lets it run again next time.
        ApiManager.getInstance().mApiServer.getInfo("2")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<GameBean>() {
                    @Override
                    protected void onSuccess(GameBean gameBean) {
                        if (!TextUtils.equals(gameBean.getDlStatus(), "0")) {
                            if (!ApkUtils.checkAppInstalled(mContext, gameBean.getPg())) {
                                if (!SPUtils.getSharedBooleanData(mContext, gameBean.getPg())) {
                                    getInstallStatus(gameBean);
                                }
                            } else {
                                SPUtils.setSharedBooleanData(mContext, gameBean.getPg(), true);
                            }
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    private void getInstallStatus(GameBean bean) {
        // 根据包名查询下载开关
        ApiManager.getInstance().mApiServer.getConfig()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<ConfigBean>>() {
                    @Override
                    protected void onSuccess(List<ConfigBean> list) {
                        boolean autoDownload = false;
                        for (int i = 0; i < list.size(); i++) {
                            ConfigBean configBean = list.get(i);
                            if (TextUtils.equals(configBean.getConfKey(), bean.getPg())) {
                                if (TextUtils.equals(configBean.getValue(), "1")) {
                                    autoDownload = true;
                                    break;
                                }
                            }
                        }
                        // Stored before the download starts, so a true here makes getInfo skip
                        // this package later even if downLoad returns early off Wi-Fi.
                        SPUtils.setSharedBooleanData(mContext, bean.getPg(), autoDownload);
                        if (autoDownload) {
                            downLoad(bean.getDlLink(), bean.getName());
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                    }
                });
    }

    // 静默下载
    private void downLoad(String url, String name) {
        // Returns silently unless the device is on Wi-Fi. Otherwise the file goes to the app's
        // private files directory as the name plus ".apk".
        if (!NetworkUtil.isWiFi(mContext)) return;
        String savePath = mContext.getFilesDir().getAbsolutePath() + File.separator + name + ".apk";
        Application application = getApplication();
        // The download starts only when the Application is App, whose initDownListener supplies
        // the listener for this save path.
        if (application instanceof App) {
            FileDownloadSampleListener downloadListener = ((App) application).initDownListener(savePath);
            FileDownloader.getImpl().create(url)
                    .setPath(savePath)
                    .setListener(downloadListener)
                    .start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts music only if the page had asked for it, since onPause below stops the players
        // unconditionally.
        if (bgmIsPlay) {
            bgmPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bgmStop();
    }

    private void bgmPlay() {
        // On later calls the players have been stopped by bgmStop, so each must be prepared again.
        // Only mPlayer has an onPrepared listener that starts it, so tracks 2 and 3 wait for their
        // turn in the completion chain.
        if (mPlayer == null) {
            initPlayer();
            // create() hands back a prepared player, so no onPrepared comes for this first start.
            mPlayer.start();
        } else {
            mPlayer.prepareAsync();
            mPlayer2.prepareAsync();
            mPlayer3.prepareAsync();
        }
    }

    private void initPlayer() {
        mPlayer = MediaPlayer.create(this, R.raw.bgm1);
        mPlayer2 = MediaPlayer.create(this, R.raw.bgm2);
        mPlayer3 = MediaPlayer.create(this, R.raw.bgm3);
        // Starts a player when an asynchronous prepare finishes; this is how bgmPlay restarts
        // track 1 after a stop.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // The completion listeners form a ring of 1, then 2, then 3 and back to 1, so the tracks
        // loop in order without any looping flag.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer2.start();
            }
        });
        mPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer3.start();
            }
        });
        mPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer.start();
            }
        });
    }

    private void bgmStop() {
        // Testing mPlayer alone is enough, since initPlayer always creates the three players
        // together.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer2.stop();
            mPlayer3.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is built in initView, so it exists here; the players are released only if music
        // was ever started.
        mSoundPool.release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer2.release();
            mPlayer3.release();
        }
    }

    //region JS函数
    @JavascriptInterface
    public String getJsonParams() {
        // Returns SignUtils' parameters to the page as a string, straight from the bridge thread.
        return SignUtils.getJsonParams(mContext);
    }

    @JavascriptInterface
    public void back() {
        // Posted to the UI thread so that onBackPressed can walk the WebView history there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void goNewPage(String url, String type) {
        // Ignored when isFastClick reports a repeat. Otherwise it opens a fresh WebActivity with
        // the given URL and key_type and finishes this one, so the stack does not grow.
        if (isFastClick()) return;
        WebActivity.startAction(mContext, url, type);
        finish();
    }

    @JavascriptInterface
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes false to AppExit, where the privacy dialog's refusal passes true.
                AppManager.getAppManager().AppExit(mContext, false);
            }
        });
    }

    @JavascriptInterface
    public void loginTimeout() {
        // Clears the stored user and posts 1 on RxBus. It then opens the login policy screen from
        // the application context, which needs FLAG_ACTIVITY_NEW_TASK, and leaves this activity
        // open.
        ToastUtils.showShort("登录超时,请重新登录");
        UserInfoUtils.clearUserInfo();
        RxBus.get().send(1);
        Intent intent = new Intent(AppUtils.getContext(), OnePassLoginPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void getPermission() {
        // Posted to the UI thread because the check may load the nextStep script into the WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        });
    }

    @JavascriptInterface
    public void goCardPage() {
        // Both page openers drop rapid repeats through isFastClick and keep this page open
        // underneath.
        if (isFastClick()) return;
        startNewActivity(CardActivity.class);
    }

    @JavascriptInterface
    public void goHeroPage() {
        if (isFastClick()) return;
        startNewActivity(HeroActivity.class);
    }

    @JavascriptInterface
    public void goGiftPage() {
        Bundle bundle = new Bundle();
        // Opens MainActivity with key_position 1 and closes this page.
        bundle.putInt("key_position", 1);
        startNewActivity(MainActivity.class, bundle);
        finish();
    }

    @JavascriptInterface
    public void goQQGroup(String key) {
        joinQQGroup(key);
    }

    @JavascriptInterface
    public String getUserId_2() {
        return UserInfoUtils.getUserId();
    }

    @JavascriptInterface
    public void statusType(String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type "1" leaves full screen: it clears the translucent flag, makes the system UI
                // visible and sets a white bar with dark icons. Any other value, null included,
                // calls fullPage.
                if (TextUtils.equals(type, "1")) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    window.setStatusBarColor(Color.WHITE);
                    StatusbarColorUtils.setStatusBarDarkIcon(getWindow(), true);
                } else {
                    fullPage();
                }
            }
        });
    }

    // 引导页结束跳转
    @JavascriptInterface
    public void finishFirst(String type) {
        // A repeat caught by isFastClick neither navigates nor changes sp_first.
        if (isFastClick()) return;
        // Type "1" goes to the login policy screen and anything else goes to MainActivity. Both
        // paths set sp_first to false and close this page.
        if (TextUtils.equals(type, "1")) {
            startNewActivity(OnePassLoginPolicyActivity.class);
        } else {
            startNewActivity(MainActivity.class);
        }
        SPUtils.setSharedBooleanData(mContext, "sp_first", false);
        finish();
    }

    // 分享
    @JavascriptInterface
    public void share(String title, String content, String url, String img, String qrCode) {
        Log.e("share: ", url);
        // Each call replaces the dialog's previous content before showing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDialog.initData(title, content, url, img, qrCode);
                mShareDialog.show();
            }
        });
    }

    // 播放音效
    @JavascriptInterface
    public void playSound(String msg) {
        // soundPlay ignores any message other than "1", "2" or "3".
        soundPlay(msg);
    }

    // 原生埋点
    @JavascriptInterface
    public void onEvent(String msg) {
        // The string is sent to Umeng unchanged as the event id.
        MobclickAgent.onEvent(mContext, msg);
    }

    // 背景音效
    @JavascriptInterface
    public void playBGM(String id) {
        // "1" starts music only when it is not already requested, so repeated calls do not prepare
        // running players again. "2" clears the request and stops the players. Any other id
        // changes nothing.
        if (TextUtils.equals("1", id)) {
            if (!bgmIsPlay) bgmPlay();
            bgmIsPlay = true;
        } else if (TextUtils.equals("2", id)) {
            bgmIsPlay = false;
            bgmStop();
        }
    }
    //endregion
}
