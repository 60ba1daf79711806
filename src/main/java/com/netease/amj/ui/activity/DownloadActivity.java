/*
 * Shows a server-styled download page for one game, downloads its APK with FileDownloader, drives
 * install or launch, and tracks a reward-bag task. Startup is a chain: initView requests the UI
 * config through getUI, whose success runs initUI, which ends by calling getData. The game info
 * reply then sets gameBean and downloadPath, refreshes the reward state and calls down(). Download
 * state lives in downId, the progress bar and mRlDown's click listener, which is swapped between
 * download, install and launch as the status changes. Nearly every step also posts an analytics
 * event through event(), and onResume and onRestart re-check reward and file status when the user
 * returns.
 */
package com.netease.amj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.netease.amj.R;
import com.netease.amj.base.App;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.FuDaiBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.receiver.WifiReceiver;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.ui.adapter.GameTipsAdapter;
import com.netease.amj.ui.view.CardDialog;
import com.netease.amj.ui.view.DescDialog;
import com.netease.amj.ui.view.InstallDialog;
import com.netease.amj.ui.view.InstallTipsDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AccessibilityUtils;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.NotificationItem;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Fields after the bound views stay null or zero until the chained network calls fill them, so
 * lifecycle callbacks guard on UIBean or gameBean before touching them.
 */
public class DownloadActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_game_name)
    TextView mTvGameName;
    @BindView(R.id.tv_game_num)
    TextView mTvGameNum;
    @BindView(R.id.tv_game_size)
    TextView mTvGameSize;
    @BindView(R.id.rl_down)
    RelativeLayout mRlDown;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_down_tips)
    TextView mTvDownTips;
    @BindView(R.id.iv_fudai_title)
    ImageView mIvFudaiTitle;
    @BindView(R.id.tv_task_tips)
    TextView mTvTaskTips;
    @BindView(R.id.iv_gift)
    ImageView mIvGift;
    @BindView(R.id.btn_task)
    TextView mBtnTask;
    @BindView(R.id.ll_fudai)
    LinearLayout mLlFudai;
    @BindView(R.id.dot1)
    ImageView mDot1;
    @BindView(R.id.dot2)
    ImageView mDot2;
    @BindView(R.id.dot3)
    ImageView mDot3;
    @BindView(R.id.dot4)
    ImageView mDot4;
    @BindView(R.id.dot5)
    ImageView mDot5;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.line4)
    View mLine4;
    @BindView(R.id.ll_fudai_text)
    LinearLayout mLlFudaiText;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.iv_introduce_title)
    ImageView mIvIntroduceTitle;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.iv_bottom)
    ImageView mIvBottom;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.banner_tips)
    Banner mBannerTips;
    @BindView(R.id.iv_tips_left)
    ImageView mIvTipsLeft;
    @BindView(R.id.iv_tips_right)
    ImageView mIvTipsRight;
    @BindView(R.id.iv_tips_title)
    ImageView mIvTipsTitle;
    @BindView(R.id.ll_tips)
    LinearLayout mLlTips;
    @BindView(R.id.tv3)
    TextView mTv3;
    @BindView(R.id.tv4)
    TextView mTv4;
    private String gameId;
    private GameBean gameBean;
    private DownloadUIBean UIBean;
    private FileDownloadLargeFileListener downloadListener;
    /**
     * -1 means no task has been started or attached by this page; startDownLoad and download() set
     * it to the FileDownloader task id, and both the Wi-Fi warning and the retry check act only
     * once it is set.
     */
    private int downId = -1;
    private WifiReceiver wifiReceiver;
    /**
     * Prefix for analytics event names, either "wifi_" or "mobile_network_"; set by down() and
     * refreshed by the Wi-Fi receiver.
     */
    String netStatus = "";
    /**
     * Displayed estimate in percent, advanced by startFakeDown once a second and capped at 90;
     * progress() adds a tenth of the real percentage to it.
     */
    private int fakeProgress = 0;
    /**
     * Zero until the first progress callback; used to time page-ready-to-start and
     * start-to-complete.
     */
    private long startDownTime = 0;
    private InstallDialog installDialog;
    private String downloadPath;
    /**
     * Running counter that startFakeDown grows by 4 to 8 each second; divided by totalSize in MB
     * it gives fakeProgress.
     */
    private int currentFakeSize = 0;
    private DescDialog descDialog;
    private long pageLoadCompleteTime;
    /**
     * Holds one notification per download task id; on completion the item is replaced by one that
     * carries the APK path.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    private LoadingDialog loadingDialog;
    private CountDownTimer mTimer;
    private List<String> tipsImg;
    /**
     * File size in whole MB as a decimal string; empty until the first callback with a known
     * total, which is what lets setFakeProgress run only once.
     */
    private String totalSize;
    /**
     * Counts automatic restarts after download errors; reset to 0 when the limit of 3 is reached.
     */
    private int retryTimes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_yxw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        event("打开下载器");
        fullPage();
        // The game id comes from the "key_id" extra, or from the stored "sp_game_id" only when the
        // activity starts with no extras at all; a bundle without that key leaves gameId null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId = bundle.getString("key_id");
        } else {
            gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
        }
        // Requested early so tipsImg is ready for the completion dialog; a failure leaves it null.
        getInstallImage();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event("游戏列表");
                onBackPressed();
            }
        });
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the details page is directly below this one, finishing returns to it instead
                // of stacking a second copy.
                if (AppManager.getAppManager().preActivity() instanceof GameDetailsActivityNew) {
                    finish();
                } else {
                    Intent intent = new Intent(mContext, GameDetailsActivityNew.class);
                    intent.putExtra("key_id", gameId);
                    mContext.startActivity(intent);
                }
            }
        });

        // Listens for Wi-Fi and connectivity broadcasts; the receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, intentFilter);
        wifiReceiver.setWifiStatusChangeListener(new WifiReceiver.WifiStatusChangeListener() {
            @Override
            public void onChange(boolean isWifi) {
                if (!isWifi) {
                    netStatus = "mobile_network_";
                    // Warns about mobile data only while a task exists and the bar is not yet
                    // full.
                    if (downId != -1 && 100 != mProgressBar.getProgress())
                        showCenterToast("正在使用非wifi网络下载,请注意流量消耗");
                } else {
                    netStatus = "wifi_";
                }
            }
        });
        // FileDownloader runs its tasks in a bound service; binding is requested here only when it
        // is not already connected.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // Stays up until the first reward-info reply or failure closes it; a getUI failure or an
        // exception in initUI closes it too.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        pageLoadCompleteTime = System.currentTimeMillis();
        getUI();
        // Elapsed milliseconds since App.startTime, logged and also sent as ext2 of the event.
        Log.e("time++++: ", "" + (pageLoadCompleteTime - App.startTime));
        event("点击app图标-->页面加载完成的耗时", pageLoadCompleteTime - App.startTime);

        // A stored value of 1 shows the install-tips dialog once; writing 2 keeps it from showing
        // again.
        if (SPUtils.getSharedIntData(mContext, "sp_auto_close_dialog") == 1) {
            InstallTipsDialog installTipsDialog = new InstallTipsDialog(mContext);
            installTipsDialog.show();
            SPUtils.setSharedIntData(mContext, "sp_auto_close_dialog", 2);
        }
    }

    /**
     * Applies server colours and images; Color.parseColor throws IllegalArgumentException on a
     * malformed value, which getUI catches. Because getData is the last call here, a failure
     * anywhere above means game info is never loaded.
     */
    private void initUI() {
        mTvGameName.setTextColor(Color.parseColor(UIBean.getColor1()));
        mTvGameNum.setTextColor(Color.parseColor(UIBean.getColor2()));
        mTvGameSize.setTextColor(Color.parseColor(UIBean.getColor2()));
        mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor3()));
        mTvGameNum.setText("已超过" + UIBean.getInstallNum() + "万人安装");
        mTvGameSize.setText(UIBean.getFileSize());
        // 进度条
        LayerDrawable bgDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(UIBean.getColor4()));
        // The progress layer is replaced by a horizontal ClipDrawable anchored at the start, since
        // ProgressBar shows progress by setting the level on that layer and a ClipDrawable turns
        // the level into a partial fill.
        bgDrawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL));
        mTvProgress.setTextColor(Color.parseColor(UIBean.getColor6()));
        mBtnTask.setTextColor(Color.parseColor(UIBean.getColor7()));
        mLine2.setBackgroundColor(Color.parseColor(UIBean.getColor13()));
        mLine3.setBackgroundColor(Color.parseColor(UIBean.getColor13()));
        mLine4.setBackgroundColor(Color.parseColor(UIBean.getColor13()));
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(Color.parseColor(UIBean.getColor13()));
        mDot3.setBackground(circleDrawable);
        mDot4.setBackground(circleDrawable);
        int childCount = mLlFudaiText.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) mLlFudaiText.getChildAt(i);
            textView.setTextColor(Color.parseColor(UIBean.getColor14()));
        }

        mTvDownTips.setTextColor(Color.parseColor(UIBean.getColor17()));
        // 判断1:横版 0:竖版
        if (TextUtils.equals(UIBean.getBannerDirection(), "1")) {
            ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
            layoutParams.height = AppUtils.getDimension2Int(R.dimen.dp_160);
            mBanner.setLayoutParams(layoutParams);
            mBanner.setBannerGalleryMZ(50);
        } else {
            mBanner.setBannerGalleryMZ(68);
        }
        // 首次登录
        if (TextUtils.equals(UIBean.getLoginGameRewardFlag(), "1")) {
            mTv3.setPadding(0, 0, AppUtils.getDimension2Int(R.dimen.dp_40), 0);
            mTv4.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            mDot4.setVisibility(View.GONE);
        }
        // 图片加载
        ImageLoadUtils.displayBg(mContext, mLlRoot, UIBean.getBgimg());
        ImageLoadUtils.displayBg(mContext, mIvBottom, UIBean.getCopyrightImg());
        ImageLoadUtils.display(mContext, mIvFudaiTitle, UIBean.getRewardTitleImg());
        ImageLoadUtils.display(mContext, mIvIntroduceTitle, UIBean.getGameDescTitleImg());
        ImageLoadUtils.display(mContext, mIvGift, UIBean.getRewardGoodsImg());
        ImageLoadUtils.displayBg(mContext, mBtnTask, UIBean.getGetRewardBut1());
        ImageLoadUtils.displayBg(mContext, mLlFudai, UIBean.getRewardBgImg());
        ImageLoadUtils.display(mContext, mDot1, UIBean.getProcessimg0());
        ImageLoadUtils.display(mContext, mDot2, UIBean.getProcessimg2());
        ImageLoadUtils.display(mContext, mDot5, UIBean.getProcessGetImg0());
        // 福利tips
        ImageLoadUtils.displayBg(mContext, mLlTips, UIBean.getTipsBgImg1());
        ImageLoadUtils.display(mContext, mIvTipsTitle, UIBean.getTipsBgImg2());
        ImageLoadUtils.display(mContext, mIvTipsLeft, UIBean.getTipsBgImg3());
        ImageLoadUtils.display(mContext, mIvTipsRight, UIBean.getTipsBgImg4());
        initTipsBanner(UIBean.getTipsList());
        // Game info is requested only after the UI config is applied, so gameBean is always set
        // later than UIBean.
        getData();
    }

    /**
     * Builds a sentence with two highlighted parts. first starts at index 4, after the
     * four-character lead, while second is fixed at index 17, which equals 4 + first.length() + 5
     * only when first has 8 characters, such as "01:02:03" from formatDuring.
     */
    private void setTaskTips(String first) {
        String second = "3932";
        int color2 = 0xff6affff;
        // The defaults above are used only while UIBean is null.
        if (UIBean != null) {
            second = UIBean.getNum();
            color2 = Color.parseColor(UIBean.getColor15());
        }
        String str = "福袋还有" + first + "失效，剩余" + second + "件";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color2), 4, 4 + first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 4, 4 + first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(color2), 17, 17 + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 17, 17 + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTaskTips.setText(spannableStringBuilder);

    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity, GameActivity or the details page when one of them is directly
        // below; otherwise opens MainActivity instead of simply finishing.
        if (AppManager.getAppManager().preActivity() instanceof MainActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameDetailsActivityNew) {
            finish();
        } else {
            startNewActivity(MainActivity.class);
        }
    }

    // 请求福袋状态
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh until getUI has succeeded, since checkTaskStatus reads UIBean colours.
        if (UIBean == null) return;
        getFudaiInfo();
        // The install dialog closes once the user comes back with the auto-install accessibility
        // service enabled.
        if (installDialog != null && installDialog.isShowing()) {
            if (AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class))
                installDialog.dismiss();
        }
    }

    private void getFudaiInfo() {
        // Android id, IMEI and the stored OAID identify the device to the reward service.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String IMEI = AppUtils.getIMEI(mContext);
        String OAID = SPUtils.getSharedStringData(mContext, "sp_oaid");

        ApiManager.getInstance().mApiServer.fuDaiInfo(gameId, androidId, IMEI, OAID).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<FuDaiBean>() {
            @Override
            protected void onSuccess(FuDaiBean fuDaiBean) {
                loadingDialog.close();
                // checkTaskStatus resets the button first and the claimed check then overrides it,
                // so this order must stay.
                checkTaskStatus(fuDaiBean);
                if (TextUtils.equals(fuDaiBean.getStatus(), "1")) { // 判断是否已经领取过
                    mBtnTask.setText("已领取");
                    mBtnTask.setTextColor(Color.parseColor(UIBean.getColor9()));
                    ImageLoadUtils.displayBg(mContext, mBtnTask, UIBean.getGetRewardBut3());
                    // Removing the listener leaves the claimed button inert.
                    mBtnTask.setOnClickListener(null);
                }
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                loadingDialog.close();
            }
        });
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds; 3723000 gives 1, 2 and 3,
     * returned as 01:02:03. 100 hours or more yields three hour digits.
     */
    public String formatDuring(long mss) {
        String hours = mss / (1000 * 60 * 60) + "";
        String minutes = (mss % (1000 * 60 * 60)) / (1000 * 60) + "";
        String seconds = (mss % (1000 * 60)) / (1000) + "";
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        if (hours.length() == 0) {
            hours = "00";
        }

        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (minutes.length() == 0) {
            minutes = "00";
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        if (seconds.length() == 0) {
            seconds = "00";
        }
        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Picks one of three progress states, most advanced first: reward earned in game, game
     * installed, or APK fully downloaded. With none of them the default step images from initUI
     * stay.
     */
    private void checkTaskStatus(FuDaiBean fuDaiBean) {
        mBtnTask.setText("完成任务后领取");
        mBtnTask.setTextColor(Color.parseColor(UIBean.getColor7()));
        ImageLoadUtils.displayBg(mContext, mBtnTask, UIBean.getGetRewardBut1());
        // 记录接口返回，是否完成任务
        String gameLoginStatus = fuDaiBean.getGameLoginStatus(); // 游戏内完成任务
        String loginGameRewardFlag = UIBean.getLoginGameRewardFlag();// 判断首次登陆改游戏完成任务
        // The first state applies only in non-first-login mode when the server reports the in-game
        // task done; all four lines and the later dots are lit.
        if (TextUtils.equals(loginGameRewardFlag, "0") && TextUtils.equals(gameLoginStatus, "1")) {//0:非首次登陆  1:首次登陆
            ImageLoadUtils.display(mContext, mDot5, UIBean.getProcessGetImg1());
            ImageLoadUtils.display(mContext, mDot4, UIBean.getProcessimg0());
            ImageLoadUtils.display(mContext, mDot2, UIBean.getProcessimg0());
            ImageLoadUtils.display(mContext, mDot3, UIBean.getProcessimg0());
            mLine4.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mLine3.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mLine2.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mLine1.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mBtnTask.setText("开心收下");
            mBtnTask.setTextColor(Color.parseColor(UIBean.getColor8()));
            ImageLoadUtils.displayBg(mContext, mBtnTask, UIBean.getGetRewardBut2());
            mBtnTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event("点击领取福袋");
                    if (UserInfoUtils.isLogin()) {
                        sendReward();
                    } else {
                        // A user who is not logged in gets CardDialog with type 0 instead of the
                        // reward.
                        new CardDialog(mContext, 0, UIBean).show();
                    }
                }
            });
        } else if (gameBean != null && ApkUtils.checkAppInstalled(mContext, gameBean.getXzqPg())) {
            if (TextUtils.equals(loginGameRewardFlag, "1")) {
                ImageLoadUtils.display(mContext, mDot5, UIBean.getProcessGetImg1());
            }
            ImageLoadUtils.display(mContext, mDot4, UIBean.getProcessimg2());
            ImageLoadUtils.display(mContext, mDot2, UIBean.getProcessimg0());
            ImageLoadUtils.display(mContext, mDot3, UIBean.getProcessimg0());
            mLine3.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mLine2.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mLine1.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            mBtnTask.setText("开心收下");
            mBtnTask.setTextColor(Color.parseColor(UIBean.getColor8()));
            ImageLoadUtils.displayBg(mContext, mBtnTask, UIBean.getGetRewardBut2());
            mBtnTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event("点击领取福袋");
                    if (UserInfoUtils.isLogin()) {
                        // 首登不需要进入游戏领取
                        if (TextUtils.equals(loginGameRewardFlag, "1")) {
                            sendReward();
                        } else {
                            // In non-first-login mode an installed, logged-in user is shown
                            // CardDialog type 1 rather than receiving the reward.
                            new CardDialog(mContext, 1, UIBean).show();
                        }
                    } else {
                        new CardDialog(mContext, 0, UIBean).show();
                    }
                }
            });
        } else {

            // The downloaded-file state needs gameBean for the URL and path; before getData
            // returns nothing more is drawn.
            if (gameBean == null) {
                return;
            }
            String downLoadUrl = getDownLoadUrl();
            // FileDownloader identifies a task by URL and path, so the same getDownLoadUrl result
            // must be used here as when the download started.
            byte status = FileDownloader.getImpl().getStatus(downLoadUrl, downloadPath);
            if (status == FileDownloadStatus.completed) {
                ImageLoadUtils.display(mContext, mDot3, UIBean.getProcessimg2());
                ImageLoadUtils.display(mContext, mDot2, UIBean.getProcessimg0());
                mLine2.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
                mLine1.setBackgroundColor(Color.parseColor(UIBean.getColor14()));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The install runnable is posted on mRlDown, while startFakeDown and the delayed install
        // dialog go through mHandler; removing both keeps them from touching views after destroy.
        unregisterReceiver(wifiReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mRlDown.removeCallbacks(install);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Sends one analytics event as JSON: event name, game id as ext1, the first optional time
     * value as ext2 (any further values are ignored), a stored flavor tag as ext3, and a device
     * id. Replies and errors are ignored.
     */
    public void event(String content, long... time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event", content);
        map.put("ext1", gameId);
        if (time.length > 0) map.put("ext2", time[0] + "");
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String jsonString = gson.toJson(map); // 转换成json的字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);// 把json字符串变成请求实体
        ApiManager.getInstance().mApiServer.save(body).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object obj) {
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
            }
        });
    }

    /**
     * Requests game info and banner images in parallel; only the game info reply moves the
     * download flow forward.
     */
    private void getData() {
        ApiManager.getInstance().mApiServer.getInfo(gameId).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<GameBean>() {
            @Override
            protected void onSuccess(GameBean gameBean) {
                DownloadActivity.this.gameBean = gameBean;
                getFudaiInfo();
                // The APK path is the app's private files directory plus the game name and ".apk";
                // every status check, install and delete uses this exact string.
                downloadPath = mContext.getFilesDir().getAbsolutePath() + File.separator + gameBean.getName() + ".apk";
                descDialog = new DescDialog(mContext, downloadPath, UIBean);
                ImageLoadUtils.display(mContext, mIvIcon, DownloadActivity.this.gameBean.getIcon());
                mTvGameName.setText(DownloadActivity.this.gameBean.getName());
                // 判断有没有资格下载
                if (TextUtils.equals(gameBean.getDlStatus(), "1")) {
                    down();
                }
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                ToastUtils.showShort(errorBean.getMsg());
            }
        });
        ApiManager.getInstance().mApiServer.getBanner(gameId).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<List<OpenBean>>() {
            @Override
            protected void onSuccess(List<OpenBean> list) {
                initBanner(list);
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                ToastUtils.showShort(errorBean.getMsg());
            }
        });
    }

    /**
     * On return from another app, re-checks the file: launch mode if the game is now installed,
     * install mode if it is only downloaded, otherwise down() attaches to or restarts the
     * download.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (gameBean == null) {
            return;
        }
        String downLoadUrl = getDownLoadUrl();
        byte status = FileDownloader.getImpl().getStatus(downLoadUrl, downloadPath);
        if (status == FileDownloadStatus.completed) {
            if (ApkUtils.checkAppInstalled(mContext, gameBean.getXzqPg())) {
                event("is_install");
                mProgressBar.setVisibility(View.GONE);
                mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor16()));
                mTvProgress.setText("启动游戏");
                mRlDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.openApp(mContext, gameBean.getXzqPg());
                        event("启动游戏");
                    }
                });
                // Once the game is installed the APK is deleted and the bar reset to 0.
                new File(downloadPath).delete();
                mProgressBar.setProgress(0);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor5()));
                mTvProgress.setText("安装游戏");
                mRlDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.install(mContext, new File(downloadPath));
                        event("安装游戏");
                    }
                });
            }
        } else {
            mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor3()));
            down();
        }
    }

    /**
     * The stored "sp_down_load_url" override is used only when the game has no package name and
     * the override is non-empty; in every other case the game's own link is used.
     */
    private String getDownLoadUrl() {
        String url;
        if (!TextUtils.isEmpty(gameBean.getXzqPg())) {
            url = gameBean.getXzqDllink();
        } else if (TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
            url = gameBean.getXzqDllink();
        } else {
            url = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
        }
        return url;
    }


    /**
     * Marks a key true both locally and on the server with value "1"; download() reads a local
     * flag keyed by the game's package name to choose between auto-start and waiting for a tap.
     * The server reply is ignored.
     */
    private void saveInstallStatus(String key) {
        SPUtils.setSharedBooleanData(mContext, key, true);
        HashMap<String, String> map = new HashMap<>();
        map.put("confKey", key);
        map.put("value", "1");
        Gson gson = new Gson();
        String json = gson.toJson(map); // 转换成json的字符串
        RequestBody body = PostJsonBody.create(json);// 把json字符串变成请求实体
        ApiManager.getInstance().mApiServer.saveStatus(body).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object obj) {
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
            }
        });
    }


    /**
     * Needs gameBean and downloadPath from getData. An installed game goes straight to launch mode
     * and any leftover APK is deleted; otherwise the listener is built, the network prefix chosen,
     * and download() decides whether to attach, install or start.
     */
    private void down() {

        if (ApkUtils.checkAppInstalled(mContext, gameBean.getXzqPg())) {
            // 已安装
            event("is_install");

            mProgressBar.setVisibility(View.GONE);
            mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor16()));
            mTvProgress.setText("启动游戏");
            mRlDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, gameBean.getXzqPg());
                    event("启动游戏");
                }
            });
            new File(downloadPath).delete();
            return;
        }
        // One listener serves the whole page and is reused by retries and by replaceListener.
        downloadListener = new FileDownloadLargeFileListener() {

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // The first callback with a known size starts the timed estimate and schedules the
                // install dialog; totalSize then becomes non-empty, so this does not repeat.
                if (totalBytes != 0 && TextUtils.isEmpty(totalSize)) {
                    setFakeProgress(totalBytes);
                    if (installDialog == null) setInstallDialog();
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if (totalBytes != 0 && TextUtils.isEmpty(totalSize)) {
                    setFakeProgress(totalBytes);
                    if (installDialog == null) setInstallDialog();
                }
                if (startDownTime == 0) {
                    startDownTime = System.currentTimeMillis();
                    Log.e("time++++: ", "" + (startDownTime - pageLoadCompleteTime));
                    event("页面加载完成-->开启下载的耗时", startDownTime - pageLoadCompleteTime);
                }

                // Appending "00" multiplies soFarBytes by 100 in string form, so div is the real
                // percentage with no decimals; 1234 of 5000 bytes gives 123400 / 5000, about 25.
                String div = CalcUtils.div(soFarBytes + "00", "" + totalBytes, 0);
                // A milestone event is sent on every callback whose percentage is a multiple of
                // 10, including 0.
                if (Integer.parseInt(div) % 10 == 0) {
                    Log.e("progress: ", netStatus + "download_" + div);
                    event(netStatus + "download_" + div);
                }
                String progress = "";
                // Past the 80 threshold, as CalcUtils.compare judges it, the bar is shown full and
                // the text switches to the stage labels from setProgressText.
                if (CalcUtils.compare(div, "80")) {
                    setProgressText(Integer.parseInt(div));
                    progress = "100";
                } else {
                    Log.e("fakeProgress: ", fakeProgress + "");
                    // Appending "0" gives a tenth of the real percentage, which is added to the
                    // timed estimate; with fakeProgress 40 and 30% downloaded this shows 3 + 40 =
                    // 43%.
                    progress = CalcUtils.div(soFarBytes + "0", "" + totalBytes, 0);
                    progress = CalcUtils.add(fakeProgress + "", progress, 0);
                    mTvProgress.setText(progress + "%");
                }
                if (CalcUtils.compare(progress, "50")) {
                    CalcUtils.mul(progress, "20", 0);
                }
                mProgressBar.setProgress(Integer.parseInt(progress));
                // A notification item is added on the first progress callback for the task, then
                // updated with the same value as the bar.
                if (notificationHelper.get(task.getId()) == null){
                    notificationHelper.add(new NotificationItem(task.getId(), gameBean.getName(), gameBean.getId()));
                }
                notificationHelper.showProgress(task.getId(),  Integer.parseInt(progress), 100);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.e("down: ", "paused");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Only timed when a progress callback was seen on this page.
                if (startDownTime != 0) {
                    Log.e("time++++: ", "" + (System.currentTimeMillis() - startDownTime));
                    event("开启下载-->完成下载的耗时", System.currentTimeMillis() - startDownTime);
                }
                Log.e("progress: ", netStatus + "download_" + "completed");
                event(netStatus + "download_" + "completed");
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
                mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor5()));
                mTvProgress.setText("安装游戏");
                // With the auto-install service enabled, installation starts at once; otherwise
                // the instruction dialog is shown only the first time, tracked by
                // "sp_show_dialog".
                if (AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class)) {
                    ApkUtils.install(mContext, new File(downloadPath));
                } else {
                    Boolean isShow = SPUtils.getSharedBooleanData(mContext, "sp_show_dialog", false);
                    if (!isFinishing() && !isShow) {
                        descDialog.show();
                        descDialog.setComplete(tipsImg);
                        SPUtils.setSharedBooleanData(mContext, "sp_show_dialog", true);
                    }
                }
                mRlDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A manual tap cancels the 15-second automatic install so it does not run
                        // twice.
                        mRlDown.removeCallbacks(install);
                        ApkUtils.install(mContext, new File(downloadPath));
                        event("安装游戏");
                    }
                });
                // Installs automatically 15 seconds after completion unless a tap or installGame
                // cancels it first.
                mRlDown.postDelayed(install, 15 * 1000);
                notificationHelper.cancel(task.getId());
                // The progress notification is replaced by one that carries the APK path.
                notificationHelper.add(new NotificationItem(task.getId(), gameBean.getName(), gameBean.getId(), downloadPath));
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);
                getFudaiInfo();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("down: ", String.valueOf(e.getMessage()));
                // 重试机制：最多重试3次，仍失败则提示，点击可重新下载
                if (downId != -1 && mProgressBar.getProgress() != 100 && retryTimes < 3) {
                    // Retries happen only for a task this page started whose bar is not full, up
                    // to 3 times; each goes through download(), which re-checks the stored status
                    // first.
                    retryTimes++;
                    download();
                    return;
                }
                // After the third retry fails, the counter resets so a later manual start gets
                // three fresh retries.
                retryTimes = 0;
                notificationHelper.cancel(task.getId());
                ToastUtils.showShort("下载失败,请重试");
                setDownloadClick();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.e("down: ", "warn");
            }
        };

        // The network type is checked once here; later changes come from wifiReceiver.
        if (!isWiFi(mContext)) {
            netStatus = "mobile_network_";
            showCenterToast("正在使用非wifi网络下载,请注意流量消耗");
        } else {
            netStatus = "wifi_";
        }
        download();
    }

    /**
     * Waits 5 seconds, then creates the dialog and shows it only when the auto-install service is
     * off and the page is still open; the dialog object is kept either way so download() and
     * onResume can use it.
     */
    private void setInstallDialog() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                installDialog = new InstallDialog(mContext, gameBean.getName());
                if (!(AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class)) && !isFinishing())
                    installDialog.show();
            }
        }, 5000);
    }

    /**
     * Decides by the stored status: a running task gets this page's listener attached once, a
     * finished file switches to install mode, and anything else starts at once unless the
     * per-package flag is set, in which case it waits for a tap.
     */
    private void download() {
        String downLoadUrl = getDownLoadUrl();
        byte status = FileDownloader.getImpl().getStatus(downLoadUrl, downloadPath);
        if (status == FileDownloadStatus.progress) {
            if (downId == -1) {
                // replaceListener hands this page's listener to a task that is already running,
                // for example after the page was recreated, and returns its id.
                downId = FileDownloader.getImpl().replaceListener(downLoadUrl, downloadPath, downloadListener);
            }
        } else if (status == FileDownloadStatus.completed) {
            mProgressBar.setVisibility(View.GONE);
            mRlDown.setBackgroundColor(Color.parseColor(UIBean.getColor5()));
            mTvProgress.setText("安装游戏");
            // The install dialog is shown automatically at most once, tracked by
            // "sp_auto_install_dialog", and only if it was already created on this page.
            Boolean isShow = SPUtils.getSharedBooleanData(mContext, "sp_auto_install_dialog", false);
            if (!isFinishing() && !isShow) {
                if (installDialog != null && !installDialog.isShowing() && !(AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class))) {
                    installDialog.show();
                    SPUtils.setSharedBooleanData(mContext, "sp_auto_install_dialog", true);
                }
            }

            mRlDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.install(mContext, new File(downloadPath));
                    event("安装游戏");
                }
            });
        } else if (!SPUtils.getSharedBooleanData(mContext, gameBean.getXzqPg())) {
            startDownLoad();

        } else {
            setDownloadClick();

        }
    }

    /**
     * Shows "下载"; the next tap starts the download once.
     */
    private void setDownloadClick() {
        mTvProgress.setText("下载");
        mRlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownLoad();
                // Clearing the listener on the tapped view keeps repeated taps from creating
                // duplicate tasks; completion or error sets a new one.
                v.setOnClickListener(null);
            }
        });
    }

    private void startDownLoad() {
        String downLoadUrl = getDownLoadUrl();
        mProgressBar.setVisibility(View.VISIBLE);
        // The returned id marks the task as belonging to this page.
        downId = FileDownloader.getImpl().create(downLoadUrl)
                .setPath(downloadPath)
                .setListener(downloadListener).start();
    }

    // 确认是否是WIFI
    public boolean isWiFi(Context context) {
        // No active network, or one that is not available, counts as not Wi-Fi, so being offline
        // is labelled as mobile.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 自定义土司
     */
    public void showCenterToast(String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Starts at position 1; the arrow buttons move the banner by one page, and the indicator set
     * in the builder chain is removed right after.
     */
    private void initBanner(final List<OpenBean> datas) {
        mBanner.setStartPosition(1);
        mBanner.setAdapter(new BannerImageAdapter<OpenBean>(datas) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenBean data, int position, int size) {
                //图片加载自己实现
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Leaves 10dp on each side of every banner image.
                final int padding = AppUtils.getDimension2Int(R.dimen.dp_10);
                holder.imageView.setPadding(padding, 0, padding, 0);
                Glide.with(holder.itemView)
                        .load(data.getImg())
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext));
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBanner.setCurrentItem(mBanner.getCurrentItem() - 1);
            }
        });
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBanner.setCurrentItem(mBanner.getCurrentItem() + 1);
            }
        });
        mBanner.removeIndicator();
    }

    /**
     * Runs the progress ticks and the delayed install dialog on the thread that created the
     * activity; cleared in onDestroy.
     */
    Handler mHandler = new Handler();

    /**
     * Claims the reward only for a logged-in user; success shows a toast and refreshes the reward
     * info so the button turns to its claimed state.
     */
    public void sendReward() {
        if (UserInfoUtils.isLogin()) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String IMEI = AppUtils.getIMEI(mContext);
            String OAID = SPUtils.getSharedStringData(mContext, "sp_oaid");
            ApiManager.getInstance().mApiServer.fuDaiGet(gameId, androidId, IMEI, OAID).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
                @Override
                protected void onSuccess(Object o) {
                    ToastUtils.showShort("福袋奖励已发放，请前往【我的卡包】查看");
                    getFudaiInfo();
                }

                @Override
                protected void onFailed(ErrorBean errorBean) {
                    ToastUtils.showShort(errorBean.getMsg());
                }
            });
        }
    }

    /**
     * Each run adds a speed to currentFakeSize (8 under 50%, then 7, 6, 5 and 4 past 50, 60, 70
     * and 80) and recomputes fakeProgress as currentFakeSize * 100 / totalSize; for a 200 MB file
     * the first tick gives 8 * 100 / 200 = 4%. It reposts itself every second and stops at 90.
     */
    Runnable startFakeDown = new Runnable() {
        @Override
        public void run() {
            int fakeSpeed = 0;
            if (fakeProgress < 50) {
                fakeSpeed = 8;
            } else if (fakeProgress < 60) {
                fakeSpeed = 7;
            } else if (fakeProgress < 70) {
                fakeSpeed = 6;
            } else if (fakeProgress < 80) {
                fakeSpeed = 5;
            } else if (fakeProgress >= 90) {
                fakeProgress = 90;
                return;
            } else {
                fakeSpeed = 4;
            }
            currentFakeSize = currentFakeSize + fakeSpeed;
            fakeProgress = Integer.parseInt(CalcUtils.div(currentFakeSize + "00", totalSize, 0));
            // Clamping here ends the loop as soon as a tick overshoots 90.
            if (fakeProgress > 90) {
                fakeProgress = 90;
                return;
            }
            mHandler.postDelayed(startFakeDown, 1000);
        }
    };

    /**
     * The page requires status "0"; a null reply or any other status closes it. The config is
     * stored before initUI, so later callbacks see it even if initUI throws.
     */
    public void getUI() {
        ApiManager.getInstance().mApiServer.getDownloadUI(gameId).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<DownloadUIBean>() {
            @Override
            protected void onSuccess(DownloadUIBean downloadUIBean) {
                if (downloadUIBean == null || !TextUtils.equals(downloadUIBean.getStatus(), "0")) {
                    finish();
                    return;
                }
                UIBean = downloadUIBean;
                try {
                    initUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.close();
                }

            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                loadingDialog.close();
                ToastUtils.showShort(errorBean.getMsg());
            }
        });
    }

    /**
     * Loads install tip images for the device brand, passed to the completion dialog; a failure is
     * ignored.
     */
    public void getInstallImage() {
        String brand = Build.BRAND;
        ApiManager.getInstance().mApiServer.getInstallTips(brand).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<List<String>>() {
            @Override
            protected void onSuccess(List<String> strings) {
                tipsImg = strings;
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {

            }
        });
    }


    // 设置0到90假的进度
    private void setFakeProgress(long size) {
        // Bytes become whole MB by dividing by 1000000, so 200000000 bytes gives "200"; then the
        // tick loop starts.
        totalSize = CalcUtils.div("" + size, "1000000", 0);
        mHandler.post(startFakeDown);
    }

    /**
     * Text only, used for the last stretch past 80%: values under 85, 85 to 89, 90 to 94, and 95
     * or more each get their own stage label.
     */
    private void setProgressText(int progress) {
        if (progress < 85) {
            mTvProgress.setText("正在解析游戏包体...");
        } else if (progress < 90) {
            mTvProgress.setText("正在安全扫描...");
        } else if (progress < 95) {
            mTvProgress.setText("正在检查文件完整...");
        } else {
            mTvProgress.setText("正在校验即将完成...");
        }
    }

    /**
     * Posted 15 seconds after completion; closes the instruction dialog before installing.
     */
    Runnable install = new Runnable() {
        @Override
        public void run() {
            if (descDialog.isShowing()) descDialog.dismiss();
            ApkUtils.install(mContext, new File(downloadPath));
            event("安装游戏");
        }
    };

    /**
     * Public install entry that also cancels the pending automatic install.
     */
    public void installGame() {
        mRlDown.removeCallbacks(install);
        ApkUtils.install(mContext, new File(downloadPath));
        event("安装游戏");
    }

    /**
     * Does nothing for an empty list; the tip text colour comes from the UI config, and the arrows
     * page the tips banner the same way initBanner's arrows page the main one.
     */
    private void initTipsBanner(final List<String> datas) {
        if (datas.size() == 0) return;
        mBannerTips.setAdapter(new GameTipsAdapter(mContext, datas, UIBean.getTipsFontColor()))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext));
        mIvTipsLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBannerTips.setCurrentItem(mBannerTips.getCurrentItem() - 1);
            }
        });
        mIvTipsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBannerTips.setCurrentItem(mBannerTips.getCurrentItem() + 1);
            }
        });
        mBannerTips.removeIndicator();
    }
}
