/*
 * Shows one game's detail page: its tags, description, images and banner, plus either a download
 * button flow or a reservation flow, chosen by the game's type. Every onResume refetches the game
 * by the id taken from the launching Intent and rebuilds the page through initInfo.
 * Download-capable games then go through initDown, which turns FileDownloader's status for the
 * game's url and local apk path into a button state. The listener from initDownListener keeps both
 * progress buttons, the text button and a notification in step while a task runs. All of these
 * share the bean, dir and downloadListener fields, so initView must run first to set dir, and
 * initDownListener must run before any download starts.
 */
package com.netease.amj.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.GameGiftBean;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.bean.ListBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.view.BottomGiftDialog;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.FlowLayout;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.NotificationItem;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GameDetailsActivityNew extends BaseActivity {

    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.tv_back)
    ImageView mTvBack;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.tv_down_total_num)
    TextView mTvGiftNum;
    @BindView(R.id.tv_gift)
    TextView mTvGift;

    @BindView(R.id.tv_group)
    TextView mTvGroup;

    @BindView(R.id.download_btn)
    DownloadProgressButton mDownloadBtn;
    @BindView(R.id.download_btn2)//下载中的状态
            DownloadProgressButton mDownloadBtn2;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_reserve)
    TextView mTvReserve;
    @BindView(R.id.iv_top_img)
    ImageView mIvTopImg;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_down)
    TextView mTvDown;

    @BindView(R.id.flow)
    FlowLayout mFlow;

    /**
     * Game id read from the "key_id" extra; every game, gift, banner and reservation request uses
     * it.
     */
    private String id;
    /**
     * Most recent game data, replaced on every initInfo call; click listeners read it when they
     * fire, so they see the newest data and not the data current when they were bound.
     */
    private GameBean bean;

    private boolean isFirst = true;

    /**
     * Holds one notification item per download task id, so progress, pause and completion for a
     * task all update the same notification.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();

    /**
     * Gift list shown by the gift dialog; assigned only when the server returns at least one gift
     * and it stays null until then.
     */
    private List<GameGiftBean> giftList;
    private CommonRecycleViewAdapter<GroupBean> groupAdapter;
    /**
     * App-private files directory with a trailing separator, set in initView; getPath builds every
     * apk path from it.
     */
    private String dir;
    /**
     * Listener attached to new and resumed download tasks; initDownListener replaces it with a
     * fresh instance each time the download branch of initDown runs.
     */
    private FileDownloadLargeFileListener downloadListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_details_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //沉浸
        fullPage();
        // Extras can be missing when the activity starts without a bundle; in that case id stays
        // null until set elsewhere.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tagStr = bundle.getString("key_tag");
            // A non-empty "key_tag" extra marks a launch from the notification bar, and only that
            // case sends the analytics event.
            if (tagStr != null && !TextUtils.isEmpty(tagStr)) {
                event("通知栏点击");
            }
            id = bundle.getString("key_id");
            String path = bundle.getString("key_path");
            // A "key_path" extra holds a finished apk's path, so the installer opens right away,
            // before any game data loads.
            if (path != null && !TextUtils.isEmpty(path)) {
                ApkUtils.install(mContext, new File(path));
            }
        }
        // The trailing separator matters: getPath appends the file name directly to this string.
        dir = mContext.getFilesDir().getAbsolutePath() + File.separator;
        mDownloadBtn.setTextCoverColor(AppUtils.getColor(R.color.white));
        mDownloadBtn.setTextColor(AppUtils.getColor(R.color.white));
        mDownloadBtn.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_15));
        mDownloadBtn.setShowBorder(false);
        // State 0 is the idle state; the mDownloadBtn click handler treats it like STATE_PAUSE and
        // starts a download.
        mDownloadBtn.setState(0);
        //下载中显示
        mDownloadBtn2.setShowBorder(false);
        mDownloadBtn2.setTextCoverColor(AppUtils.getColor(R.color.white));
        mDownloadBtn2.setTextColor(AppUtils.getColor(R.color.white));
        mDownloadBtn2.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_12));
        mDownloadBtn2.setState(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means returning from the installer or another screen runs
        // initInfo again, so initDown can find that the package is now installed and switch the
        // button to launch.
        getData();
    }

    private void getData() {
        // Failures are ignored here, so the page keeps showing whatever it last displayed.
        ApiManager.getInstance().mApiServer.getGameInfo(id).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<GameBean>() {
            @Override
            protected void onSuccess(GameBean bean) {
                initInfo(bean);
            }

            @Override
            protected void onFailed(ErrorBean bean) {

            }
        });
        // Gifts are requested only for a logged-in user, page 1 with up to 100 items, so
        // mTvGiftNum shows at most 100.
        if (UserInfoUtils.isLogin()) {
            ApiManager.getInstance().mApiServer.getGameGiftList(id, 1, 100).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<ListBean<GameGiftBean>>() {
                @Override
                protected void onSuccess(ListBean<GameGiftBean> bean) {
                    int size = bean.getData().size();
                    if (size == 0) {
                        mTvGiftNum.setVisibility(View.GONE);
                    } else {
                        mTvGiftNum.setVisibility(View.VISIBLE);
                        // Shows the count as text, for example 3 gifts give "3".
                        mTvGiftNum.setText(size + "");
                        giftList = bean.getData();
                    }
                }

                @Override
                protected void onFailed(ErrorBean bean) {

                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void initInfo(GameBean bean) {
        // Stored first so reserve, the click handlers and the download listener all work on this
        // data.
        this.bean = bean;
        mTvName.setText(bean.getName());
        // Clearing first stops tags from piling up, because this method runs again on every resume
        // and after a successful reservation.
        mFlow.removeAllViews();
        String tags = bean.getTags();
        // Tags are separated by single spaces; "RPG Card" gives two tag views, and an empty string
        // gives one empty tag.
        for (String tag : tags.split(" ")
        ) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.text_tag, mFlow, false);
            textView.setText(tag);
            mFlow.addView(textView);
        }
        mTvDesc.setText(bean.getGameDesc());
        mTvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageLoadUtils.displayRound(mContext, mIvIcon, bean.getIcon());
        ImageLoadUtils.displayBg(mContext, mIvBg, bean.getBgImg());
        String type = bean.getType();
        int t;
        // Red is the default background; the reserve branch and the installed state in initDown
        // overwrite it.
        mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cE82F1C));

        // Maps the server type to a local mode: "0" and "2" both download (t 0 and 1), "1"
        // reserves (t 2), and any other value gives -1, which skips both branches and binds no
        // button actions.
        switch (type) {
            case "0":
                t = 0;
                break;
            case "1":
                t = 2;
                break;
            case "2":
                t = 1;
                break;
            default:
                t = -1;
        }
        // Download mode: initDown decides the real button state, and the top image uses the
        // dlStatus1 image.
        if (t == 0 || t == 1) {//下载
            mDownloadBtn.setCurrentText("下载");
            mTvDown.setBackgroundResource(R.drawable.btn_download_bg);
            mTvDown.setText("下载");
            initDown(bean);
            if (TextUtils.isEmpty(bean.getDlStatus1Img())) {
                mIvTopImg.setVisibility(View.GONE);
            } else {
                mIvTopImg.setVisibility(View.VISIBLE);
                ImageLoadUtils.display(mContext, mIvTopImg, bean.getDlStatus1Img());
            }
            // Runs after the top image is set up, because only this request may attach a click
            // listener to that image in download mode.
            getDownloadPageStatus();
            mTvReserve.setVisibility(View.GONE);
        } else if (t == 2) {//预约显示不同的样式
            mTvReserve.setVisibility(View.VISIBLE);
            // In reserve mode the top image always opens the reservation details screen for this
            // game id.
            mIvTopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReserveDetailsActivity.class);
                    intent.putExtra("key_id", id);
                    startActivity(intent);
                }
            });

            if (TextUtils.isEmpty(bean.getDlStatus0Img())) {
                mIvTopImg.setVisibility(View.GONE);
            } else {
                mIvTopImg.setVisibility(View.VISIBLE);
                ImageLoadUtils.display(mContext, mIvTopImg, bean.getDlStatus0Img());
            }
            // Reserve status "0" means not yet reserved; any other value shows the reserved label
            // and removes the click listeners so the user cannot reserve twice.
            if (TextUtils.equals(bean.getReserveStatus(), "0")) {
                mDownloadBtn.setCurrentText("预约");
                mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cFEC12E));
                mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reserve("");
                    }
                });
                mTvDown.setBackgroundResource(R.drawable.btn_download_bg2);
                mTvDown.setText("预约");
                mTvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reserve("");
                    }
                });
            } else {
                mDownloadBtn.setCurrentText("已预约");
                mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cFEC12E));
                mDownloadBtn.setOnClickListener(null);
                mTvDown.setBackgroundResource(R.drawable.btn_download_bg2);
                mTvDown.setText("已预约");
                mTvDown.setOnClickListener(null);
            }
        }

        // An empty banner list from the game data triggers a separate banner request; otherwise
        // the game's own images are used.
        if (bean.getBannerImgs().size() == 0) {
            ApiManager.getInstance().mApiServer.getBanner(bean.getId()).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<List<OpenBean>>() {
                @Override
                protected void onSuccess(List<OpenBean> datas) {
                    // Keeps only each entry's image url, in server order, because initBanner takes
                    // plain url strings.
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        stringList.add(datas.get(i).getImg());
                    }
                    initBanner(stringList);
                }

                @Override
                protected void onFailed(ErrorBean bean) {
                    ToastUtils.showShort(bean.getMsg());
                }
            });
        } else {
            initBanner(bean.getBannerImgs());
        }
    }

    private void reserve(String phone) {
        // A guest is sent to the login screen instead of reserving.
        if (!UserInfoUtils.isLogin()) {
            ToastUtils.showShort(R.string.login_tips);
            startNewActivity(OnePassLoginPolicyActivity.class);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", bean.getId());
        // The phone number goes into the request only when the phone dialog supplied one; the
        // first attempt always passes "".
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(params));
        ApiManager.getInstance().mApiServer.reserve(requestBody).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object datas) {
                // Game ids "35" and "37" get their own long, centred toast; every other id gets
                // the standard short success message.
                if (TextUtils.equals(bean.getId(), "35")) {
                    Toast toast = Toast.makeText(mContext, "恭喜你，10连抽已发到【我的礼包】\n" +
                            "公测当天在福利羊下载《王牌竞速》即可兑换", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (TextUtils.equals(bean.getId(), "37")) {
                    Toast toast = Toast.makeText(mContext, "恭喜你，童话大礼包已发到【我的礼包】\n" +
                            "公测当天在福利羊下载《有杀气童话2》即可兑换哦", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    ToastUtils.showShort("预约成功,游戏上线会第一时间发短信通知你哦");
                }
                // Marks the game as reserved locally and rebuilds the page, so the buttons show
                // "已预约" without another request.
                bean.setReserveStatus("1");
                initInfo(bean);
            }

            @Override
            protected void onFailed(ErrorBean bean) {
                // Server code "90208" means a phone number is required, so a phone-input dialog
                // opens; any other failure shows the server's message.
                if (TextUtils.equals("90208", bean.getCode())) {
                    //强制填写手机号预约
                    MsgDialog.Builder builder = new MsgDialog.Builder(mContext).inputMode().autoDismiss(false).tipsMode("仅用于接收游戏上线通知").title("手机号预约").content("游戏上线第一时间通知你").hintText("请输入手机号").btn2Text("预约").btn2Callback(new MsgDialog.OnBtn2Callback() {
                        @Override
                        public void onClick(MsgDialog dialog) {
                            String phone = dialog.getInputString();
                            // autoDismiss(false) keeps the dialog open on invalid input, so the
                            // user can correct the number without reopening it.
                            if (!RegexUtils.isMobileExact(phone)) {
                                ToastUtils.showShort("请输入正确的手机号");
                                return;
                            }
                            // Retries the whole reservation with the phone number; a success from
                            // this call goes through the same onSuccess path.
                            reserve(phone);
                            dialog.dismiss();
                        }
                    });
                    builder.build().show();
                } else {
                    ToastUtils.showShort(bean.getMsg());
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initDown(GameBean bean) {
        this.bean = bean;
        // The stored flag, keyed by package name, is true once the install has been recorded;
        // notYetInstalled later decides whether a paused download resumes on its own.
        boolean notYetInstalled = !SPUtils.getSharedBooleanData(mContext, bean.getPg());
        mTvDown.setVisibility(View.VISIBLE);
        // An installed package overrides every download state: both buttons launch the app and the
        // method returns before any download listener is bound.
        if (ApkUtils.checkAppInstalled(mContext, bean.getPg())) {
            mTvDown.setBackgroundResource(R.drawable.btn_download_bg5);
            mDownloadBtn.setBackgroundColor(Color.parseColor("#3AC781"));
            mDownloadBtn2.setVisibility(View.GONE);
            mTvDown.setText("启动");
            mDownloadBtn.setCurrentText("启动");
            //删除本地文件
            new File(getPath(bean.getName())).delete();

            // Records the install only once per package: the local flag and the server report are
            // written the first time the package is seen installed.
            if (notYetInstalled) {
                saveInstallStatus(bean.getPg());
            }
            mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, bean.getPg());
                }
            });
            mTvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, bean.getPg());
                }
            });
            return;
        }
        // Url choice: the stored "sp_down_load_url" is used only for the stored game id, and only
        // while dlLink is empty, because a non-empty dlLink always wins in the next check.
        String downUrl = bean.getDlLink();
        String gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
        if (TextUtils.equals(bean.getId(), gameId) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
            downUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
        }
        if (!TextUtils.isEmpty(bean.getDlLink())) {
            downUrl = bean.getDlLink();
        }
        // Only dlStatus "1" sets up the download flow; with any other value the buttons get only
        // the click handlers bound below.
        if (TextUtils.equals(bean.getDlStatus(), "1")) {
            // An empty reserve field turns off the automatic resume of a paused download further
            // down.
            if (TextUtils.isEmpty(bean.getReserve())) {
                notYetInstalled = false;
            }
            /*------文件下载------*/
            initDownListener();
            String path = getPath(bean.getName());
            // FileDownloader tracks tasks by url and path, so the same pair used by startDownLoad
            // must be passed here to find the task's status.
            final int status = FileDownloader.getImpl().getStatus(downUrl, path);

            // A finished file switches both controls to install; state 3 is the state the
            // mDownloadBtn handler treats as install.
            if (status == FileDownloadStatus.completed) {
                mDownloadBtn.setCurrentText("安装");
                mDownloadBtn.setState(3);
                mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cFEC12E));
                mDownloadBtn2.setVisibility(View.GONE);
                mTvDown.setText("安装");
                mTvDown.setBackgroundResource(R.drawable.btn_download_bg4);
                mTvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.install(mContext, new File(path));
                    }
                });
            } else if (status == FileDownloadStatus.progress) {//下载中 显示
                mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                // A task can still be running from an earlier page instance whose listener updates
                // views that are gone; replacing it with the fresh listener sends progress to this
                // page.
                FileDownloader.getImpl().replaceListener(downUrl, getPath(bean.getName()), downloadListener);
                mDownloadBtn2.setVisibility(View.VISIBLE);
                mTvDown.setVisibility(View.GONE);
                mDownloadBtn2.setState(DownloadProgressButton.STATE_DOWNLOADING);
            } else if (status == FileDownloadStatus.paused) {
                mDownloadBtn2.setVisibility(View.VISIBLE);
                mTvDown.setVisibility(View.GONE);
                mDownloadBtn.setCurrentText("继续");
                // Recomputes the task id from url and path, because the id returned by start is
                // not kept across page instances.
                int downloadId = FileDownloadUtils.generateId(downUrl, getPath(bean.getName()));
                long soFarBytes = FileDownloader.getImpl().getSoFar(downloadId);
                long totalBytes = FileDownloader.getImpl().getTotal(downloadId);
                // Both progress values are cast to int, so the bar is scaled in bytes; 40 MB of
                // 100 MB shows a bar 40% full.
                mDownloadBtn.setMaxProgress((int) totalBytes);
                mDownloadBtn.setProgress((int) soFarBytes);
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                // Auto-resume happens only when the install flag is not yet stored, the reserve
                // field is non-empty, and the device is on Wi-Fi; otherwise the user taps "继续".
                if (notYetInstalled) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        startDownLoad(bean);
                    }
                }

                mDownloadBtn2.setMaxProgress((int) totalBytes);
                mDownloadBtn2.setProgress((int) soFarBytes);
                mDownloadBtn2.setCurrentText("继续");
                mDownloadBtn2.setState(DownloadProgressButton.STATE_PAUSE);
            } else {
                // No task yet: the text button starts the download straight away on Wi-Fi, and
                // asks for confirmation first on mobile data.
                mTvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isWiFi(mContext)) {
                            mDownloadBtn2.setVisibility(View.VISIBLE);
                            mTvDown.setVisibility(View.GONE);
                            startDownLoad(bean);
                        } else {
                            new MsgDialog.Builder(mContext).title("提示").content("目前正使用移动数据,是否继续下载？").btn1Text("否").btn2Text("是").btn2Callback(new MsgDialog.OnBtn2Callback() {
                                @Override
                                public void onClick(MsgDialog dialog) {
                                    mDownloadBtn2.setVisibility(View.VISIBLE);
                                    mTvDown.setVisibility(View.GONE);
                                    startDownLoad(bean);
                                }
                            }).build().show();
                        }
                    }
                });
            }
        }

        // Bound in every download case: the button's current state picks the action, so the same
        // listener pauses, resumes or installs as the state changes.
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the pause state before asking the downloader, so a quick second tap takes
                // the resume branch and does not send another pause.
                if (mDownloadBtn.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                    mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                    String downUrl = bean.getDlLink();
                    String gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
                    if (TextUtils.equals(bean.getId(), gameId) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                        downUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                    }
                    // The id must match the running task, which needs the same url rule as
                    // startDownLoad and the same path.
                    int downloadId = FileDownloadUtils.generateId(TextUtils.isEmpty(bean.getDlLink()) ? downUrl : bean.getDlLink(), getPath(bean.getName()));
                    FileDownloader.getImpl().pause(downloadId);
                } else if (mDownloadBtn.getState() == DownloadProgressButton.STATE_PAUSE || mDownloadBtn.getState() == 0) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        startDownLoad(bean);
                    } else {
                        new MsgDialog.Builder(mContext).title("提示").content("目前正使用移动数据,是否继续下载？").btn1Text("否").btn2Text("是").btn2Callback(new MsgDialog.OnBtn2Callback() {
                            @Override
                            public void onClick(MsgDialog dialog) {
                                startDownLoad(bean);
                            }
                        }).build().show();
                    }
                } else if (mDownloadBtn.getState() == 3) {
                    ApkUtils.install(mContext, new File(getPath(bean.getName())));
                }
            }
        });
        // The small progress button only pauses and resumes; it is hidden once a download
        // completes or fails, so it has no install branch.
        mDownloadBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadBtn2.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                    mDownloadBtn2.setState(DownloadProgressButton.STATE_PAUSE);
                    String downUrl = bean.getDlLink();
                    String gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
                    if (TextUtils.equals(bean.getId(), gameId) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                        downUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                    }
                    int downloadId = FileDownloadUtils.generateId(TextUtils.isEmpty(bean.getDlLink()) ? downUrl : bean.getDlLink(), getPath(bean.getName()));
                    FileDownloader.getImpl().pause(downloadId);
                } else if (mDownloadBtn2.getState() == DownloadProgressButton.STATE_PAUSE) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        mDownloadBtn2.setVisibility(View.VISIBLE);
                        mTvDown.setVisibility(View.GONE);
                        startDownLoad(bean);
                    } else {
                        new MsgDialog.Builder(mContext).title("提示").content("目前正使用移动数据,是否继续下载？").btn1Text("否").btn2Text("是").btn2Callback(new MsgDialog.OnBtn2Callback() {
                            @Override
                            public void onClick(MsgDialog dialog) {
                                mDownloadBtn2.setVisibility(View.VISIBLE);
                                mTvDown.setVisibility(View.GONE);
                                startDownLoad(bean);
                            }
                        }).build().show();
                    }
                }
            }
        });
    }

    private void initDownListener() {
        // All callbacks update both buttons because either one can be visible, depending on
        // whether a download has started on this page.
        downloadListener = new FileDownloadLargeFileListener() {

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                mDownloadBtn.setMaxProgress(totalBytes);
                mDownloadBtn.setProgress(soFarBytes);
                // Appending "00" multiplies by 100 before dividing with scale 0, so 512 of 2048
                // bytes becomes "51200" / "2048" = "25" and the text shows "25%".
                String percent = CalcUtils.div(soFarBytes + "00", totalBytes + "", 0);
                mDownloadBtn.setCurrentText(percent + "%");
                // A task reattached by replaceListener has no notification item yet, so one is
                // added the first time progress arrives.
                if (notificationHelper.get(task.getId()) == null) {
                    notificationHelper.add(new NotificationItem(task.getId(), mTvName.getText().toString(), bean.getId()));
                }
                // Parsing the percent string needs the integer result that scale 0 gives.
                notificationHelper.showProgress(task.getId(), Integer.parseInt(percent), 100);
                mTvDown.setVisibility(View.GONE);
                mDownloadBtn2.setVisibility(View.VISIBLE);
                mDownloadBtn2.setState(DownloadProgressButton.STATE_DOWNLOADING);
                mDownloadBtn2.setMaxProgress(totalBytes);
                mDownloadBtn2.setProgress(soFarBytes);
                mDownloadBtn2.setCurrentText(percent + "%");
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                //暂停
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                mDownloadBtn.setCurrentText("继续");
                mDownloadBtn2.setCurrentText("继续");
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.paused);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // State 3 makes the next tap on mDownloadBtn run the install branch.
                mDownloadBtn.setState(3);
                CharSequence gameName = mTvName.getText();
                mDownloadBtn.setCurrentText("安装");
                notificationHelper.cancel(task.getId());
                // The old notification item is replaced with one that also holds the apk path, so
                // the completed notification can point at the file to install.
                notificationHelper.add(new NotificationItem(task.getId(), gameName.toString(), bean.getId(), getPath(gameName)));
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);

                mDownloadBtn2.setVisibility(View.GONE);
                mTvDown.setVisibility(View.VISIBLE);
                mTvDown.setText("安装");
                mTvDown.setBackgroundResource(R.drawable.btn_download_bg4);
                // The installer opens as soon as the file is done, and the text button keeps the
                // same action for later taps.
                ApkUtils.install(mContext, new File(getPath(gameName)));
                mTvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.install(mContext, new File(getPath(gameName)));
                    }
                });
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // 下载失败：恢复为未下载的按钮，点击可重新下载
                notificationHelper.cancel(task.getId());
                // Back to idle state 0, so a tap on mDownloadBtn starts the download again.
                mDownloadBtn.setState(0);
                mDownloadBtn.setCurrentText("下载");
                mDownloadBtn2.setVisibility(View.GONE);
                // Rebuilds the buttons from the downloader's status for this task and creates a
                // new listener before the error toast shows.
                initDown(bean);
                ToastUtils.showShort("下载失败,请重试");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Uses the same url rule as initDown, so the task id here matches the one the pause handlers
     * compute.
     */
    private void startDownLoad(GameBean bean) {
        String downUrl = bean.getDlLink();
        String gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
        if (TextUtils.equals(bean.getId(), gameId) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
            downUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
        }
        // A non-empty dlLink replaces the stored url, even when the stored game id matches.
        if (!TextUtils.isEmpty(bean.getDlLink())) {
            downUrl = bean.getDlLink();
        }
        // The path ties the task to this game, and start returns the id FileDownloader assigns to
        // the url and path pair.
        int downloadId = FileDownloader.getImpl().create(downUrl).setPath(getPath(bean.getName())).setListener(downloadListener).start();
        // Adds the notification item before any progress arrives; the progress callback adds one
        // only when none exists.
        notificationHelper.add(new NotificationItem(downloadId, bean.getName(), bean.getId()));
    }

    private String getPath(CharSequence name) {
        // Builds "<dir><name>.apk", for example a game named "Foo" gives dir + "Foo.apk".
        String path = dir + name + ".apk";
        File file = new File(path);
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            // The full path is returned only when its canonical form stays inside dir; a name such
            // as "../x" resolves outside it and falls through.
            if (file.getCanonicalPath().startsWith(base)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fallback for a path outside dir or an IOException: only the last name component is kept,
        // so "../x" gives dir + "x.apk".
        return dir + file.getName();
    }

    @OnClick({R.id.tv_back, R.id.tv_gift, R.id.tv_group, R.id.tv_reserve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_gift:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                // An empty list and a list that has not loaded yet show the same "no gifts yet"
                // toast.
                if (giftList == null || giftList.size() <= 0) {
                    ToastUtils.showShort("暂无游戏礼包,敬请期待");
                    return;
                }
                new BottomGiftDialog(mContext, giftList).show();
                break;
            case R.id.tv_group:
                // The group lists come from the game data, so the tap does nothing until the first
                // game response has arrived.
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The casts need the bean's lists to be ArrayList instances, because the bundle
                // stores them as Serializable.
                ArrayList<GroupBean> qqGroups = (ArrayList<GroupBean>) bean.getQqList();
                ArrayList<GroupBean> wxGroups = (ArrayList<GroupBean>) bean.getWxList();
                bundle.putSerializable("key_list", qqGroups);
                bundle.putSerializable("key_list2", wxGroups);
                bundle.putSerializable("key_image", bean.getBgImg());
                startNewActivity(GroupActivity.class, bundle);
                break;
            case R.id.tv_reserve:
                Intent intent = new Intent(mContext, ReserveDetailsActivity.class);
                intent.putExtra("key_id", id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void initBanner(List<String> imgUrls) {
        // Each page loads its url with Glide into the holder's image view, and the lifecycle
        // observer ties the banner to this activity's lifecycle.
        mBanner.setAdapter(new BannerImageAdapter<String>(imgUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
        // Unselected dots are white with 0x66 alpha, and the selected dot is opaque white.
        mBanner.setIndicatorNormalColor(Color.parseColor("#66FFFFFF"));
        mBanner.setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));
    }


    /**
     * Sends an analytics event; the optional value fills ext2 only when at least one value is
     * passed, and any values after the first are ignored.
     */
    public void event(String event, long... value) {
        HashMap<String, String> param = new HashMap<>();

        param.put("event", event);//事件名称
        param.put("ext1", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));//游戏id
        if (value.length > 0) {
            param.put("ext2", value[0] + "");
        }
        param.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));//标记是哪个包
        param.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));//手机deviceId

        String json = new Gson().toJson(param);

        // The body is posted as UTF-8 JSON, and both success and failure are ignored, so analytics
        // never changes the page.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        ApiManager.getInstance().mApiServer.save(body).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object datas) {
            }

            @Override
            protected void onFailed(ErrorBean bean) {
            }
        });
    }

    private void saveInstallStatus(String pg) {
        // The local flag is written before the request and is never undone, so a failed report is
        // not retried the next time the page sees the package.
        SPUtils.setSharedBooleanData(mContext, pg, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("confKey", pg);
        params.put("value", "1");
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(params));
        // The server receives the package name as confKey with value "1"; the response is not
        // used.
        ApiManager.getInstance().mApiServer.saveStatus(requestBody).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onFailed(ErrorBean bean) {
            }

            @Override
            protected void onSuccess(Object datas) {
            }
        });
    }

    private void getDownloadPageStatus() {
        ApiManager.getInstance().mApiServer.getDownloadUI(id).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<DownloadUIBean>() {
            @Override
            protected void onSuccess(DownloadUIBean datas) {
                // Only status "0" gives the top image a click that opens the download screen for
                // this game; any other status or a failed request leaves the image as initInfo set
                // it.
                if (datas != null && TextUtils.equals(datas.getStatus(), "0")) {
                    mIvTopImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_id", id);
                            startNewActivity(DownloadActivity.class, bundle);
                        }
                    });
                }
            }

            @Override
            protected void onFailed(ErrorBean bean) {
            }
        });
    }

}
