/*
 * Shows one game fetched by id: its name, tags, description, images, a button that downloads,
 * installs, launches or reserves the game, up to six group links, and an embedded web page that
 * gets the same id. initView reads the intent extras, sets the apk directory and the WebView, then
 * requests the game; the response goes to initInfo, which picks the button mode and hands
 * downloadable games to initDown. Downloads run through FileDownloader with one shared listener
 * that drives both the button and a progress notification. The page calls back into this activity
 * through methods exposed as javaFunction.
 */
package com.netease.amj.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.NotificationItem;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.SignUtils;
import com.netease.amj.utils.StatusbarColorUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Activity whose button state is rebuilt from the game bean after every fetch or reservation, and
 * which also serves as the JavaScript bridge object for its own WebView.
 */
public class GameDetailsActivity extends BaseActivity {

    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.download_btn)
    DownloadProgressButton mDownloadBtn;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.rv_group)
    RecyclerView mRvGroup;
    /**
     * Game id from the key_id extra; it is sent to the info request and passed to the page's
     * setParams once the page has loaded.
     */
    private String id;
    /**
     * Set to false after the first onPageFinished, so setParams is injected only once even when
     * later pages finish loading in the same view.
     */
    private boolean isFirst = true;

    /**
     * Created by initDownListener; it is attached to new tasks in startDownLoad and to an already
     * running task through replaceListener.
     */
    private FileDownloadLargeFileListener downloadListener;
    /**
     * Last game received; the download listener and reserve read it, so it has to be set before
     * any download or reservation callback runs.
     */
    private GameBean bean;
    /**
     * Private files directory ending in a separator; getPath appends the apk file name to it.
     */
    private String dir;
    /**
     * Tracks one notification per download task id, so progress updates reuse an existing item.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    private CommonRecycleViewAdapter<GroupBean> groupAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_details;
    }

    /**
     * Extras are read before getData because the request needs id. A non-empty key_path extra
     * installs that apk straight away, and a non-empty key_tag extra logs a notification-click
     * event.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("福利详情");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String tag = bundle.getString("key_tag");
            if (null != tag && !TextUtils.isEmpty(tag)) {
                event("通知栏点击");
            }
            id = bundle.getString("key_id");
            String path = bundle.getString("key_path");
            if (null != path && !TextUtils.isEmpty(path)) {
                ApkUtils.install(mContext, new File(path));
            }
        }

        // Must be set before getData, because initDown and getPath build file paths from it.
        dir = mContext.getFilesDir().getAbsolutePath() + File.separator;
        initWebView();
        getData();
        mDownloadBtn.setTextCoverColor(AppUtils.getColor(R.color.text_black));
        mDownloadBtn.setTextColor(AppUtils.getColor(R.color.text_black));
        mDownloadBtn.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_15));
        mDownloadBtn.setShowBorder(false);
        // Starts in state 0 (not downloaded) until initInfo or initDown replace it from the game
        // data.
        mDownloadBtn.setState(0);
    }

    /**
     * Fills a three-column grid whose items open WebActivity with the group's key. At most six
     * groups are shown, so a list of 8 shows only its first 6, which is two full rows.
     */
    private void initGroupRV(List<GroupBean> list) {
        mRvGroup.setLayoutManager(new GridLayoutManager(mContext, 3));
        groupAdapter = new CommonRecycleViewAdapter<GroupBean>(mContext, R.layout.item_group2) {
            @Override
            public void convert(ViewHolderHelper helper, GroupBean bean, int position) {
                helper.setText(R.id.tv_text, bean.getName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.startAction(mContext, bean.getKey());
                    }
                });
            }
        };

        mRvGroup.setAdapter(groupAdapter);
        List<GroupBean> groupList = list;
        if (list.size() > 6) {
            groupList = list.subList(0, 6);
        }
        groupAdapter.addAll(groupList);
    }

    /**
     * Asynchronous request. On success the bean drives the whole screen through initInfo; on
     * failure only the error message is shown as a toast and the button stays as initView left it.
     */
    private void getData() {
        ApiManager.getInstance().mApiServer.getGameInfo(id)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<GameBean>() {
                    @Override
                    protected void onSuccess(GameBean bean) {
                        initInfo(bean);
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    /**
     * Maps the game's type to a button mode: "0" gives 0 and "2" gives 1, and both lead to
     * download handling; "1" gives 2, reservation. Any other type leaves state at -1, so the
     * button gets no text or click handler. The yellow background is set first and is replaced by
     * grey only in the already-reserved case. Reserve calls this method again after success, so it
     * must stay repeatable.
     */
    private void initInfo(final GameBean bean) {
        this.bean = bean;
        mTvName.setText(bean.getName());
        mTvTag.setText(bean.getTags());
        mTvDesc.setText(bean.getGameDesc());
        ImageLoadUtils.displayRound(mContext, mIvIcon, bean.getIcon());
        ImageLoadUtils.display(mContext, mIvBg, bean.getBgImg());

        String type = bean.getType();
        int state = -1;
        mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cFEC12E));
        switch (type) {
            case "0":
                state = 0;
                break;
            case "1":
                state = 2;
                break;
            case "2":
                state = 1;
                break;
        }
        switch (state) {
            case 0:
            case 1:
                mDownloadBtn.setCurrentText("下载");
                initDown(bean);
                break;
            case 2:
                // A reserve status of "0" means not yet reserved and makes the button clickable.
                // Any other value shows the reserved label on grey and adds no new listener here.
                if (TextUtils.equals(bean.getReserveStatus(), "0")) {
                    mDownloadBtn.setCurrentText("预约");
                    mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first attempt sends no phone number; the server can reject it,
                            // and onFailed then asks for a number.
                            reserve(null);
                        }
                    });
                } else {
                    mDownloadBtn.setCurrentText("已预约");
                    mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.c999));
                }
                break;
        }

        initGroupRV(bean.getQqList());
    }

    /**
     * Posts the game id, plus the phone number only when it is non-empty, as JSON. On success it
     * marks the bean as reserved ("1") and redraws through initInfo.
     */
    private void reserve(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("gameid", bean.getId());
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        RequestBody body = PostJsonBody.create(new Gson().toJson(params));
        ApiManager.getInstance().mApiServer.reserve(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // One specific game id gets a long, centred toast about a gift; every
                        // other game gets the standard short confirmation.
                        if (TextUtils.equals(bean.getId(), "35")) {
                            Toast toast = Toast.makeText(mContext, "恭喜你，10连抽已发到【我的礼包】\n" +
                                    "公测当天在福利羊下载《王牌竞速》即可兑换", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            ToastUtils.showShort("预约成功,游戏上线会第一时间发短信通知你哦");
                        }
                        bean.setReserveStatus("1");
                        initInfo(bean);
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        // Only this error code opens the phone-number dialog. Every other failure
                        // just shows the server message.
                        if (TextUtils.equals("90208", errorBean.getCode())) {
                            // autoDismiss(false) keeps the dialog open after an invalid number, so
                            // the user can correct it. The dialog closes only once the number
                            // matches the mobile pattern and a second reserve call has been made.
                            new MsgDialog.Builder(mContext)
                                    .inputMode()
                                    .autoDismiss(false)
                                    .tipsMode("仅用于接收游戏上线通知")
                                    .title("手机号预约")
                                    .content("游戏上线第一时间通知你")
                                    .hintText("请输入手机号")
                                    .btn2Text("预约")
                                    .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                        @Override
                                        public void onClick(MsgDialog msgDialog) {
                                            String inputString = msgDialog.getInputString();
                                            if (RegexUtils.isMobileExact(inputString)) {
                                                reserve(inputString);
                                                msgDialog.dismiss();
                                            } else {
                                                ToastUtils.showShort("请输入正确的手机号");
                                            }
                                        }
                                    }).build().show();
                        } else {
                            ToastUtils.showShort(errorBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Decides between launch, install, resume and fresh download for the game's package. isOpen is
     * true while no install status has been saved for this package; later it also gates the
     * automatic resume of a paused download.
     */
    private void initDown(final GameBean bean) {
        this.bean = bean;
        boolean isOpen = !SPUtils.getSharedBooleanData(mContext, bean.getPg());

        boolean isInstall = ApkUtils.checkAppInstalled(mContext, bean.getPg());

        // An installed package makes the downloaded apk unnecessary, so the file is deleted. The
        // install is reported to local storage and the server only the first time it is detected.
        // The early return skips all download wiring.
        if (isInstall) {
            mDownloadBtn.setCurrentText("启动");
            new File(getPath(bean.getName())).delete();
            if (isOpen) {
                saveInstallStatus(bean.getPg());
            }
            mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, bean.getPg());
                }
            });
            return;
        }

        // 未安装
        String downloadUrl = bean.getDlLink();
        // A stored URL replaces the bean's link only when the stored game id matches this game and
        // the stored URL is not empty. The same rule is repeated in the pause handler and in
        // startDownLoad. FileDownloader derives task ids from URL and path, so all three places
        // must resolve the same URL or pause and status lookups miss the running task.
        if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
            if (!TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
            }
        }
        // Existing download state is looked up only when the download status is "1". A game with
        // an empty reserve value never resumes automatically.
        if (TextUtils.equals(bean.getDlStatus(), "1")) {
            if (TextUtils.isEmpty(bean.getReserve())) {
                isOpen = false;
            }
            // The listener is created before any lookup, because a running task is re-attached to
            // it through replaceListener.
            initDownListener();
            byte status = FileDownloader.getImpl().getStatus(downloadUrl, getPath(bean.getName()));
            // A completed file switches the button to state 3, whose click installs the apk
            // instead of downloading it again.
            if (status == FileDownloadStatus.completed) {
                mDownloadBtn.setCurrentText("安装");
                mDownloadBtn.setState(3);
            } else if (status == FileDownloadStatus.progress) {
                mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                FileDownloader.getImpl().replaceListener(downloadUrl, getPath(bean.getName()), downloadListener);
            } else if (status == FileDownloadStatus.paused) {
                // A paused task shows its saved progress from the downloader's byte counts. It
                // resumes by itself only when isOpen is still true and the device is on Wi-Fi.
                mDownloadBtn.setCurrentText("继续");
                int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                long soFarBytes = FileDownloader.getImpl().getSoFar(id);
                long totalBytes = FileDownloader.getImpl().getTotal(id);
                mDownloadBtn.setMaxProgress((int) totalBytes);
                mDownloadBtn.setProgress((int) soFarBytes);
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                if (isOpen && NetworkUtil.isWiFi(mContext)) {
                    startDownLoad(bean);
                }
            }
        }

        // 状态: 0 未下载, 1 下载中, 2 暂停, 3 下载完成
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pause, the task id is rebuilt from the same URL and path as when it started.
                // FileDownloadUtils.generateId then returns that task's id.
                if (mDownloadBtn.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                    mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                    String downloadUrl = bean.getDlLink();
                    if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
                        if (!TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                            downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                        }
                    }
                    int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                    FileDownloader.getImpl().pause(id);
                } else if (mDownloadBtn.getState() == DownloadProgressButton.STATE_PAUSE || mDownloadBtn.getState() == 0) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        startDownLoad(bean);
                    } else {
                        new MsgDialog.Builder(mContext)
                                .title("提示")
                                .content("目前正使用移动数据,是否继续下载？")
                                .btn1Text("否")
                                .btn2Text("是")
                                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                    @Override
                                    public void onClick(MsgDialog msgDialog) {
                                        startDownLoad(bean);
                                    }
                                }).build().show();
                    }
                } else if (mDownloadBtn.getState() == 3) {
                    ApkUtils.install(mContext, new File(getPath(bean.getName())));
                }
            }
        });
    }

    /**
     * Callbacks update the button and the notification for the task. pending and warn are left
     * empty, so those phases leave both unchanged.
     */
    private void initDownListener() {
        downloadListener = new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                mDownloadBtn.setMaxProgress(totalBytes);
                mDownloadBtn.setProgress(soFarBytes);
                // Appending "00" to the byte count multiplies it by 100 before dividing with zero
                // decimal places. For example, 512 of 2048 bytes gives 51200 / 2048 = 25, shown as
                // 25% and passed to the notification as an integer.
                String progress = CalcUtils.div(soFarBytes + "00", "" + totalBytes, 0);
                mDownloadBtn.setCurrentText(progress + "%");
                // The helper may already hold an item from startDownLoad. A new one is made only
                // when none exists for this task id, for example after replaceListener re-attached
                // a task started earlier.
                NotificationItem item = notificationHelper.get(task.getId());
                if (item == null) {
                    item = new NotificationItem(
                            task.getId(),
                            mTvName.getText().toString(),
                            bean.getId());
                    notificationHelper.add(item);
                }
                notificationHelper.showProgress(task.getId(), Integer.parseInt(progress), 100);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                mDownloadBtn.setCurrentText("继续");
                // The notification stays visible, without a progress bar, in the paused status.
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.paused);
            }

            // Installation starts as soon as the file is complete. The path comes from the
            // displayed name, which initInfo set from the bean name, so it matches the path the
            // task wrote to. The progress notification is replaced by a new item that also carries
            // the apk path.
            @Override
            protected void completed(BaseDownloadTask task) {
                mDownloadBtn.setState(3);
                CharSequence name = mTvName.getText();
                mDownloadBtn.setCurrentText("安装");
                ApkUtils.install(mContext, new File(getPath(name)));

                notificationHelper.cancel(task.getId());
                NotificationItem item = new NotificationItem(
                        task.getId(),
                        name.toString(),
                        bean.getId(),
                        getPath(name));
                notificationHelper.add(item);
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);
            }

            // An error is shown the same way as a pause, so the next click tries again. Its
            // notification is removed, not updated.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                mDownloadBtn.setCurrentText("继续");
                notificationHelper.cancel(task.getId());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }


    /**
     * Starts a task for the resolved URL, saving to the apk path with the shared listener. It
     * registers a notification item under the id that start() returns, so progress callbacks can
     * find it.
     */
    private void startDownLoad(GameBean bean) {
        String downloadUrl = bean.getDlLink();
        if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
            if (!TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
            }
        }
        int id = FileDownloader.getImpl().create(downloadUrl)
                .setPath(getPath(bean.getName()))
                .setListener(downloadListener).start();
        NotificationItem item = new NotificationItem(
                id,
                bean.getName(),
                bean.getId());
        notificationHelper.add(item);
    }

    /**
     * For example, a game named "Foo" gives the files directory followed by "Foo.apk". Games with
     * the same name share one file.
     */
    private String getPath(CharSequence name) {
        return dir + name + ".apk";
    }

    /**
     * Sends an analytics record with the stored game id and flavor tag and the device id. Only the
     * first optional value is used, as ext2. Success and failure are both ignored.
     */
    public void event(String eventName, long... ext2) {
        Map<String, String> json = new HashMap<>();
        json.put("event", eventName);
        json.put("ext1", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));
        if (ext2.length > 0) {
            json.put("ext2", ext2[0] + "");
        }
        json.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        json.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        String params = new Gson().toJson(json);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), params);
        ApiManager.getInstance().mApiServer.save(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {

                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {

                    }
                });
    }

    /**
     * Stores a true flag under the package name, which makes isOpen false on later visits, and
     * reports the package to the server with value "1". The server response is ignored.
     */
    private void saveInstallStatus(String pkg) {
        SPUtils.setSharedBooleanData(mContext, pkg, true);

        Map<String, String> params = new HashMap<>();
        params.put("confKey", pkg);
        params.put("value", "1");
        RequestBody body = PostJsonBody.create(new Gson().toJson(params));
        ApiManager.getInstance().mApiServer.saveStatus(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {

                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {

                    }
                });
    }

    /**
     * JavaScript and DOM storage must be on, because the page calls the javaFunction bridge and
     * receives setParams. Fixed text zoom and disabled zoom controls keep the page layout
     * independent of the system font scale.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        //禁用长按
        mWebView.setOnLongClickListener(view -> true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置字体大小
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 只在当前WebView中打开本页所在主机的http/https链接, 其他链接交给浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every URL is consumed, because this method always returns true. http and https
                // links to the page's own host load in this view, other web links go to an
                // external app, and all other schemes are dropped. When no app can open a link, it
                // is only logged.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (TextUtils.equals(Uri.parse(url).getHost(), "app.example")) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.e("shouldOverrideUrlLoading: ", url);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFirst) {
                    // JSONObject.quote turns the id into a quoted and escaped JS string; for
                    // example id abc becomes javascript:setParams("abc"). A null id becomes the
                    // string "null".
                    String jsFunc = "javascript:setParams(" + JSONObject.quote(String.valueOf(id)) + ")";
                    mWebView.loadUrl(jsFunc);
                    isFirst = false;
                }
            }
        });
        // Exposes the public @JavascriptInterface methods below to the page as
        // window.javaFunction. Those methods run on a WebView thread, not the UI thread, which is
        // why the UI work below is posted with runOnUiThread.
        mWebView.addJavascriptInterface(this, "javaFunction");
        mWebView.loadUrl("http://app.example/#/welfareDetail");
    }

    /**
     * 获取网页需要的参数
     */
    @JavascriptInterface
    public String getJsonParams() {
        // Returns whatever SignUtils builds for the context, for the page to use in its requests.
        return SignUtils.getJsonParams(mContext);
    }

    /**
     * 后退
     */
    @JavascriptInterface
    public void back() {
        // The back action is posted to the UI thread, because the bridge call arrives on a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameDetailsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * 打开新页面
     */
    @JavascriptInterface
    public void goNewPage(String url, String title) {
        // Returns early when isFastClick reports true, so repeated taps in the page do not open
        // several pages.
        if (isFastClick()) return;
        WebActivity.startAction(mContext, url, title);
    }

    /**
     * 退出应用
     */
    @JavascriptInterface
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exit request is posted to the UI thread; false is passed through to AppExit
                // unchanged.
                AppManager.getAppManager().AppExit(mContext, false);
            }
        });
    }

    /**
     * 登录超时,清除用户信息并跳转登录页
     */
    @JavascriptInterface
    public void loginTimeout() {
        // Clears the stored user, sends 1 on the RxBus for listeners, then opens the login screen.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context,
        // not this activity.
        ToastUtils.showShort("登录超时,请重新登录");
        UserInfoUtils.clearUserInfo();
        RxBus.get().send(1);
        Intent intent = new Intent(AppUtils.getContext(), OnePassLoginPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    /**
     * 跳转到卡片
     */
    @JavascriptInterface
    public void goCardPage() {
        if (isFastClick()) return;
        startNewActivity(CardActivity.class);
    }

    /**
     * 跳转到英雄页
     */
    @JavascriptInterface
    public void goHeroPage() {
        if (isFastClick()) return;
        startNewActivity(HeroActivity.class);
    }

    /**
     * 跳转到礼包
     */
    @JavascriptInterface
    public void goGiftPage() {
        // Opens the main screen at position 1 and finishes this activity, so back does not return
        // here.
        Bundle bundle = new Bundle();
        bundle.putInt("key_position", 1);
        startNewActivity(MainActivity.class, bundle);
        finish();
    }

    /**
     * 获取userId
     */
    @JavascriptInterface
    public String getUserId_2() {
        // Returns the stored user id as-is for the page.
        return UserInfoUtils.getUserId();
    }

    /**
     * type :1 显示状态栏,其他 全屏
     */
    @JavascriptInterface
    public void statusType(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type "1" clears the translucent flag, resets system UI visibility and shows a
                // white status bar with dark icons; any other value, null included, switches to
                // full screen through fullPage.
                if (TextUtils.equals(type, "1")) {
                    Window window = GameDetailsActivity.this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(0);
                    window.setStatusBarColor(Color.WHITE);
                    StatusbarColorUtils.setStatusBarDarkIcon(GameDetailsActivity.this.getWindow(), true);
                } else {
                    GameDetailsActivity.this.fullPage();
                }
            }
        });
    }

    /**
     * type :1 跳转登录页,其他 跳转首页,并关闭当前页
     */
    @JavascriptInterface
    public void finishFirst(String type) {
        // Either target also clears the sp_first flag, and this activity is then finished.
        if (isFastClick()) return;
        if (TextUtils.equals(type, "1")) {
            startNewActivity(OnePassLoginPolicyActivity.class);
        } else {
            startNewActivity(MainActivity.class);
        }
        SPUtils.setSharedBooleanData(mContext,"sp_first", false);
        finish();
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String title, String describe, String imgUrl, String type, String url) {
        // Logs only the image URL; the other arguments are not used.
        Log.e("share: ", imgUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 记录事件
     */
    @JavascriptInterface
    public void onEvent(String eventName) {
        // Forwards the page's event name to the analytics SDK, with no extra attributes.
        MobclickAgent.onEvent(mContext, eventName);
    }
}
