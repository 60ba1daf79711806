/*
 * Runs a game reservation campaign page: each resume fetches the reservation info, and every
 * successful fetch redraws the help records, reservation buttons, task list, news ticker and a
 * twelve-slot prize wheel. The header image or video is built only on the first fetch. User
 * actions such as reserving, finishing a task, drawing a prize or submitting wishes post to the
 * API, and most of them call getData again on success, so the screen is redrawn from fresh server
 * data rather than patched by hand. The fields infoBean and luckPanBean hold the latest responses;
 * several click handlers return early or show a toast until they are loaded. gameId comes from the
 * launching intent in getLayoutId and selects the layout, colours, texts and request parameters
 * throughout. Many user actions also send an analytics event through event.
 */
package com.netease.amj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.BlockBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.GiftNewsBean;
import com.netease.amj.bean.LuckPanBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.bean.ReserveInfoBean;
import com.netease.amj.bean.ReserveLogBean;
import com.netease.amj.bean.TaskBean;
import com.netease.amj.bean.WishBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.adapter.ReserveTaskAdapter;
import com.netease.amj.ui.adapter.VpWishAdapter;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NineLuckPan;
import com.netease.amj.ui.view.NineLuckPanDialog;
import com.netease.amj.ui.view.PosterDialog;
import com.netease.amj.ui.view.ReserveGiftDialog;
import com.netease.amj.ui.view.ShareDialog2;
import com.netease.amj.ui.view.VerticalTextView;
import com.netease.amj.ui.view.WXDialog;
import com.netease.amj.ui.view.WebDialog;
import com.netease.amj.ui.view.WishDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalendarProviderUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.SignUtils;
import com.netease.amj.utils.TimeUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UploadLogUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class ReserveDetailsActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife from whichever layout getLayoutId picked; because none of these
     * bindings is marked optional, both layouts have to contain every id listed here.
     */
    @BindView(R.id.rv_task)
    RecyclerView mRvTask;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.vp_wish)
    ViewPager2 mVpWish;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    @BindView(R.id.jz_video)
    JzvdStd mJzVideo;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_reserve)
    TextView mTvReserve;
    @BindView(R.id.iv_clock)
    GifImageView mIvClock;
    @BindView(R.id.iv_share1)
    CircleImageView mIvShare1;
    @BindView(R.id.tv_share1)
    TextView mTvShare1;
    @BindView(R.id.iv_share2)
    CircleImageView mIvShare2;
    @BindView(R.id.tv_share2)
    TextView mTvShare2;
    @BindView(R.id.iv_share3)
    CircleImageView mIvShare3;
    @BindView(R.id.tv_share3)
    TextView mTvShare3;
    @BindView(R.id.tv_wish)
    TextView mTvWish;
    @BindView(R.id.iv_wish_left)
    ImageView mIvWishLeft;
    @BindView(R.id.iv_wish_right)
    ImageView mIvWishRight;
    @BindView(R.id.luckpan)
    NineLuckPan mLuckpan;
    @BindView(R.id.tv_news)
    VerticalTextView mTvNews;
    @BindView(R.id.tv_lottery_num)
    TextView mTvLotteryNum;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_game_num)
    TextView mTvGameNum;
    @BindView(R.id.tv_reserve_bottom)
    TextView mTvReserveBottom;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_icon_bottom)
    ImageView mIvIconBottom;

    //日历权限
    String[] mPerms = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    /**
     * Built lazily by initWish; its wishSet holds the wishes the user has currently selected.
     */
    private VpWishAdapter vpWishAdapter;  //心愿单列表

    private WXDialog wxDialog; //微信引导关注弹框
    /**
     * Rebuilt by each openCalendar call and dismissed only after a calendar event has been added,
     * in checkPermission or onRequestPermissionsResult.
     */
    private WXDialog calendarDialog; //日历引导提醒弹框
    /**
     * Stays null until the first getData success; getData uses that null to run the one-time
     * header setup, and click handlers test it before reading game data.
     */
    private ReserveInfoBean infoBean;
    /**
     * Replaced by initLuckpan on every refresh; onDrawBlock lowers its counters locally between
     * refreshes.
     */
    private LuckPanBean luckPanBean;
    /**
     * Created on the first initLuckpanDialog success and then reused; later responses only update
     * it while it is showing.
     */
    private NineLuckPanDialog nineLuckPanDialog;   //多次抽奖，弹窗

    /**
     * Recreated by each shareHelp call; onActivityResult routes share results to its listener when
     * the poster dialog is not showing.
     */
    private ShareDialog2 shareDialog2;
    /**
     * Shown in initView and closed by the first getData result; submitWish replaces it with a
     * fresh instance for its own request.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created once in initView; shareHelp attaches it to the share dialog, and the storage
     * permission result and share result both check whether it is showing.
     */
    private PosterDialog posterDialog;
    private IWXAPI api;

    /**
     * Empty until getLayoutId reads the intent extra; every request and every per-game branch
     * reads it afterwards.
     */
    private String gameId = "";

    @Override
    protected int getLayoutId() {
        // The extra is read here because the layout choice already depends on it. A missing extra
        // leaves null, which equals neither "37" nor "35", so the default layout and texts are
        // used.
        gameId = getIntent().getStringExtra("key_id");
        if (TextUtils.equals(gameId, "37")) {
            return R.layout.activity_reserve_details2;
        } else {
            return R.layout.activity_reserve_details;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (TextUtils.equals(gameId, "37")) {
            // The status bar colour follows the same gameId split as the layout, so each layout
            // gets its own matching colour.
            getWindow().setStatusBarColor(Color.parseColor("#6084d0"));
        } else {
            getWindow().setStatusBarColor(Color.parseColor("#3B2571"));
        }
        // Ticker setup: 3000 for the still time and 200 for the animation time. getLuckpan
        // supplies the lines, and onResume and onStop start and stop the scrolling.
        mTvNews.setText(11, 0, Color.WHITE);
        mTvNews.setTextStillTime(3000);
        mTvNews.setAnimTime(200);

        loadingDialog = new LoadingDialog(mContext);
        // The loading dialog covers the page until getData's first response, success or failure,
        // closes it.
        loadingDialog.show();
        // The banner loads once per activity; unlike getData it is not repeated on resume.
        getBanner();
        posterDialog = new PosterDialog(mContext, gameId);
        event("进入下载活动页");
    }

    /**
     * Builds a two-stage dialog: cancelling the first one opens a second confirmation on top of
     * it.
     */
    private void initWxDialog() {
        wxDialog = new WXDialog.Builder(mContext)
                .autoDismiss(false)
                .content("请到微信关注“星辰助手”服务号")
                .tipsMode()
                .title("还差一步，即可开启成功")
                .contColor(AppUtils.getColor(R.color.cE82F1C))
                .tipsBottom("游戏上线接收提醒")
                .btn2Callback(new WXDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(WXDialog dialog) {
                    }
                })
                .cancelCallback(new WXDialog.OnCancelCallback() {
                    @Override
                    public void onClick(WXDialog dialog) {
                        // Both dialogs use autoDismiss(false), so the refuse button has to dismiss
                        // the inner dialog and the outer wxDialog explicitly.
                        new WXDialog.Builder(mContext)
                                .content("98%的玩家都关注了，你也关注嘛～")
                                .autoDismiss(false)
                                .hideCancel(true)
                                .btn1Text("狠心拒绝")
                                .btn1Callback(new WXDialog.OnBtn1Callback() {
                                    @Override
                                    public void onClick(WXDialog dialog) {
                                        dialog.dismiss();
                                        wxDialog.dismiss();
                                    }
                                })
                                .btn2Text("去关注公众号")
                                .btn2Callback(new WXDialog.OnBtn2Callback() {
                                    @Override
                                    public void onClick(WXDialog dialog) {
                                    }
                                })
                                .tipsTop("抽奖机会+1")
                                .build().show();
                    }
                })
                .build();
    }

    /**
     * Sends two independent requests whose replies may arrive in either order. The wheel info goes
     * to initLuckpan and the gift news becomes the ticker text. Failures are ignored and leave the
     * previous wheel and ticker in place.
     */
    private void getLuckpan() {
        ApiManager.getInstance().mApiServer.getDrawBlockInfo(gameId, false)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<LuckPanBean>() {
                    @Override
                    protected void onSuccess(LuckPanBean luckPanBean) {
                        initLuckpan(luckPanBean);
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });

        ApiManager.getInstance().mApiServer.getGiftNews(gameId, "20")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GiftNewsBean>>() {
                    @Override
                    protected void onSuccess(List<GiftNewsBean> giftNewsBeans) {
                        // One sentence is built per news entry, in response order. An empty
                        // response gives the ticker an empty list.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < giftNewsBeans.size(); i++) {
                            GiftNewsBean bean = giftNewsBeans.get(i);
                            list.add("恭喜" + bean.getNickname() + "获得" + bean.getInfo() + "，好运爆棚");
                        }
                        mTvNews.setTextList(list);
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means coming back from login, the calendar dialog or another
        // page redraws the whole page from the server.
        getData();
        // Restarts the ticker that onStop paused.
        mTvNews.startAutoScroll();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mTvNews.stopAutoScroll();
    }

    /**
     * 获取页面数据
     */
    public void getData() {
        // The success path fans out into the per-section init methods, all of which read the
        // infoBean field rather than the callback argument.
        ApiManager.getInstance().mApiServer.getReserveInfo(gameId)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<ReserveInfoBean>() {
                    @Override
                    protected void onSuccess(ReserveInfoBean reserveInfoBean) {
                        // infoBean is null only for the first successful response, so the header
                        // is set up once; later refreshes skip it so that a playing video is not
                        // reset.
                        if (infoBean == null) {
                            // With no reserveCg the static background image fills the header;
                            // otherwise the video player replaces it and the same image becomes
                            // the video poster.
                            if (TextUtils.isEmpty(reserveInfoBean.getReserveCg())) {
                                ImageLoadUtils.display(mContext, mIvTop, reserveInfoBean.getReserveBgimg());
                            } else {
                                mIvTop.setVisibility(View.GONE);
                                mJzVideo.setVisibility(View.VISIBLE);
                                mJzVideo.setUp(reserveInfoBean.getReserveCg(), "");
                                //设置封面图片
                                ImageLoadUtils.display(mContext, mJzVideo.posterImageView, reserveInfoBean.getReserveBgimg());
                                //去除全屏按钮
                                mJzVideo.fullscreenButton.setVisibility(View.GONE);
                                //更改中心播放按钮的位置
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mJzVideo.startButton.getLayoutParams();
                                // The cast requires the start button's parent to use LinearLayout
                                // params, otherwise it throws ClassCastException; the bottom
                                // margin moves the button up by dp_50.
                                layoutParams.setMargins(0, 0, 0, AppUtils.getDimension2Int(R.dimen.dp_50));
                                mJzVideo.startButton.setLayoutParams(layoutParams);
                                //点击事件
                                mJzVideo.startButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Without a data source, an empty URL map or a null
                                        // current URL, only the no_url toast is shown.
                                        if (mJzVideo.jzDataSource != null
                                                && !mJzVideo.jzDataSource.urlsMap.isEmpty()
                                                && mJzVideo.jzDataSource.getCurrentUrl() != null) {
                                            if (mJzVideo.state == Jzvd.STATE_NORMAL) {
                                                // The network prompt is skipped for local sources
                                                // whose URL starts with "file" or "/", when Wi‑Fi is
                                                // connected, or once the player's global flag says
                                                // the prompt was already shown. Otherwise the prompt
                                                // is shown and playback does not start.
                                                if (!mJzVideo.jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                                                        !mJzVideo.jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                                                        !JZUtils.isWifiConnected(mContext) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                                                    mJzVideo.showWifiDialog();
                                                    return;
                                                }
                                                event("视频播放按钮");
                                                mJzVideo.startVideo();
                                            } else if (mJzVideo.state == Jzvd.STATE_PLAYING) {
                                                // Pausing calls the media interface first and then
                                                // updates the player state; resuming does the same
                                                // in reverse.
                                                mJzVideo.mediaInterface.pause();
                                                mJzVideo.onStatePause();
                                            } else if (mJzVideo.state == Jzvd.STATE_PAUSE) {
                                                mJzVideo.mediaInterface.start();
                                                mJzVideo.onStatePlaying();
                                            } else if (mJzVideo.state == Jzvd.STATE_AUTO_COMPLETE) {
                                                mJzVideo.startVideo();
                                                event("视频播放按钮");
                                            }
                                        } else {
                                            Toast.makeText(mContext, getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                        // Stored before the init helpers below run, because they read this field.
                        infoBean = reserveInfoBean;
                        ImageLoadUtils.displayRound(mContext, mIvIcon, infoBean.getGameConfig().getIcon());
                        ImageLoadUtils.displayRound(mContext, mIvIconBottom, infoBean.getGameConfig().getIcon());
                        mTvName.setText(reserveInfoBean.getGameConfig().getName());
                        mTvTitle.setText(reserveInfoBean.getGameConfig().getName());

                        // Called on every refresh, so the wheel and the ticker are rebuilt
                        // together with the rest of the page.
                        getLuckpan();

                        //助力记录
                        initZLRecords();

                        //预约
                        initReserve();

                        //任务
                        initTask(reserveInfoBean.getTasks());

                        //加载完成
                        loadingDialog.close();
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        // Closing here too keeps a failed first load from leaving the loading
                        // dialog up forever.
                        loadingDialog.close();
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }


    /**
     * Fetches demo wheel data for the prize dialog. The first success creates and shows the
     * dialog. Later successes only refresh it if it is still showing; once it is dismissed they do
     * nothing.
     */
    private void initLuckpanDialog() {
        ApiManager.getInstance().mApiServer.getFakerDrawBlockInfo(gameId)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<LuckPanBean>() {
                    @Override
                    protected void onSuccess(LuckPanBean luckPanBean) {
                        if (nineLuckPanDialog == null) {
                            nineLuckPanDialog = new NineLuckPanDialog(mContext, infoBean.getGameConfig());
                            nineLuckPanDialog.show(luckPanBean);
                            // The popup event is sent only when a share tag has been saved in
                            // preferences.
                            if (!TextUtils.isEmpty(SPUtils.getSharedStringData(mContext, "sp_share_tag"))) {
                                //存在分享标记时上报弹窗事件
                                event("好友抽奖弹窗");
                            }
                        } else if (nineLuckPanDialog.isShowing()) {
                            nineLuckPanDialog.setData(luckPanBean);
                        }

                        // Set on every success; initReserve reads it so that logged-in users get
                        // the automatic popup only once.
                        SPUtils.setSharedBooleanData(mContext, "sp_auto_install_dialog", true);
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });
    }

    private void initZLRecords() {
        // Fills up to three avatar slots in record order; records past the third are ignored. A
        // null list returns early and leaves the slots as they were.
        List<ReserveLogBean> records = infoBean.getZlRecords();
        if (records == null) return;

        for (int i = 0; i < records.size(); i++) {
            ReserveLogBean bean = records.get(i);
            if (i == 0) {
                // The tag marks a slot as filled, and onViewClicked opens sharing only for
                // untagged slots. Tags are never cleared here, so a filled slot stays inactive for
                // the life of the activity.
                mIvShare1.setTag("isShare");
                ImageLoadUtils.display(mContext, mIvShare1, bean.getAvatar());
                mTvShare1.setTextColor(Color.parseColor("#FF57B6"));
            } else if (i == 1) {
                mIvShare2.setTag("isShare");
                ImageLoadUtils.display(mContext, mIvShare2, bean.getAvatar());
                mTvShare2.setTextColor(Color.parseColor("#FF57B6"));
            } else if (i == 2) {
                mIvShare3.setTag("isShare");
                ImageLoadUtils.display(mContext, mIvShare3, bean.getAvatar());
                mTvShare3.setTextColor(Color.parseColor("#FF57B6"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the press, the page stays open.
        if (Jzvd.backPress()) return;
        //关闭视频播放，退出到主页
        if (AppManager.getAppManager().preActivity() instanceof MainActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameActivity) {
            finish();
        } else if (AppManager.getAppManager().preActivity() instanceof GameDetailsActivity) {
            finish();
        } else {
            startNewActivity(MainActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players in onPause stops playback whenever the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * 预约
     */
    private void initReserve() {
        // "已超过" is three characters, so the span from 3 to 3 + length covers exactly the count.
        // For example, a reserve of "1200" is coloured from index 3 to 7.
        String reserve = infoBean.getReserveNum();
        if (TextUtils.equals(gameId, "37")) {
            int color = Color.parseColor("#E83E30");
            String text = "已超过" + reserve + "冒险者加入有杀气童话2";
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(color), 3, reserve.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvGameNum.setText(style);
        } else {
            int color = Color.parseColor("#FFD758");
            String text = "已超过" + reserve + "个车手加入王牌车队";
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(color), 3, reserve.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvGameNum.setText(style);
        }

        // The clock icon only appears when an open-server time exists, because openCalendar
        // formats that time.
        if (TextUtils.isEmpty(infoBean.getGameConfig().getOpenServerTime())) {
            mIvClock.setVisibility(View.GONE);
        } else {
            mIvClock.setVisibility(View.VISIBLE);
        }

        // A status other than 0, 1 or 2 matches no case, so the buttons and the clock keep
        // whatever listeners and texts they had before.
        switch (infoBean.getStatus()) {
            case 0: //可预约
                setReserveBtn(mTvReserve);
                setReserveBtn(mTvReserveBottom);
                mTvReserveBottom.setText("火速开启");
                if (!TextUtils.equals(gameId, "37")) {
                    mTvReserveBottom.setBackgroundResource(R.mipmap.wpjs_wish_btn_n);
                }
                //显示日历设置
                mIvClock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoUtils.isLogin()) {
                            ToastUtils.showShort("预约游戏后才能设置日历提醒哦~");
                        } else {
                            ToastUtils.showShort(R.string.login_tips);
                            startNewActivity(OnePassLoginPolicyActivity.class);
                        }
                    }
                });
                // For gameId "37" the prize popup opens on its own. Logged-in users see it until
                // initLuckpanDialog sets sp_auto_install_dialog. Logged-out users see it on every
                // refresh, and getData runs on every resume.
                if (TextUtils.equals(gameId, "37")) {
                    if (UserInfoUtils.isLogin()) {
                        if (!SPUtils.getSharedBooleanData(mContext, "sp_auto_install_dialog")) {
                            initLuckpanDialog();
                        }
                    } else {
                        //绘制一个假数据
                        initLuckpanDialog();
                    }
                }
                break;
            case 1: //已预约但未设置日历
                // Both buttons now open the calendar flow instead of reserving.
                setRemindBtn(mTvReserve);
                setRemindBtn(mTvReserveBottom);
                mTvReserveBottom.setText("已开启");
                mTvTips.setText("童话大礼包将在游戏公测后以兑换码的形式发放");
                if (!TextUtils.equals(gameId, "37")) {
                    mTvReserveBottom.setBackgroundResource(R.mipmap.wpjs_wish_btn_n);
                }
                mIvClock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoUtils.isLogin()) {
                            openCalendar();
                        } else {
                            ToastUtils.showShort(R.string.login_tips);
                            startNewActivity(OnePassLoginPolicyActivity.class);
                        }
                    }
                });
                break;
            case 2: //已预约而且设置了日历

                // Status 2 only changes texts and backgrounds. The top button's listener is
                // cleared so that tapping it does nothing.
                mTvReserve.setText("已开启提醒");
                mTvReserveBottom.setText("已开启");
                mTvTips.setText("童话大礼包将在游戏公测后以兑换码的形式发放");
                mTvReserve.setOnClickListener(null);
                if (!TextUtils.equals(gameId, "37")) {
                    mTvReserve.setBackgroundResource(R.mipmap.wpjs_btn_remind_n);
                }
                // The clock GIF stops animating only when its drawable really is a GifDrawable;
                // other drawables are left alone.
                if (mIvClock.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) mIvClock.getDrawable()).stop();
                }
                mIvClock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("你已设置日历提醒，无需重复操作");
                    }
                });
                break;
        }
    }

    /**
     * 设置预约按钮
     */
    private void setReserveBtn(TextView textView) {
        // The same setup serves the top and bottom buttons; a comparison by identity picks which
        // event label to log before reserving without a phone number.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.isLogin()) {
                    if (textView == mTvReserve) {
                        event("【开启下载提醒】按钮");
                    } else {
                        event("【火速开启】按钮");
                    }
                    reserve("");
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }
        });
        if (!TextUtils.equals(gameId, "37")) {
            textView.setBackgroundResource(R.mipmap.wpjs_btn_booking_n);
        }

        // Only gameId "35" gets the draw-bundle label; every other game shows the plain reserve
        // text.
        if (TextUtils.equals(gameId, "35")) {
            textView.setText("领取10连抽");
        } else {
            textView.setText("立即预约");
        }
    }

    /**
     * Same login gate as setReserveBtn, but a tap logs the reminder event and opens the calendar
     * dialog.
     */
    private void setRemindBtn(TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.isLogin()) {
                    event("【设置更多提醒】按钮");
                    openCalendar();
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }
        });
        if (!TextUtils.equals(gameId, "37")) {
            textView.setBackgroundResource(R.mipmap.wpjs_btn_remind_n);
        }
        textView.setText("设置更多下载提醒");
    }

    /**
     * 开启日历引导弹框
     */
    private void openCalendar() {
        // The quoted Chinese text is literal in the pattern, so the formatted string keeps fixed
        // positions: two leading characters, then the date and time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("预计yyyy年MM月dd日 HH:mm开启预下载");
        String time = TimeUtils.formatTimeStamp(infoBean.getGameConfig().getOpenServerTime(), simpleDateFormat);

        SpannableStringBuilder style = new SpannableStringBuilder(time);
        // With two-digit month, day, hour and minute and a four-digit year, indices 2 to 19 cover
        // exactly "yyyy年MM月dd日 HH:mm". For example, "预计2024年01月05日 10:00开启预下载" is coloured from
        // the year up to the minutes.
        style.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.cE82F1C)), 2, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        calendarDialog = new WXDialog.Builder(mContext)
                .autoDismiss(false)
                .title(infoBean.getGameConfig().getName())
                .content(style)
                .tipsMode()
                .tipsBottom("需要允许日历权限")
                .btn2Text("帮我设置日历提醒")
                .btn2Callback(new WXDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(WXDialog dialog) {
                        // The button either adds the event at once or starts a permission request;
                        // the dialog is dismissed only after an event has been added.
                        checkPermission();
                        event("点击开启日历提醒的人数");
                    }
                })
                .build();
        calendarDialog.show();
    }

    private void checkPermission() {
        if (!EasyPermissions.hasPermissions(mContext, mPerms)) {
            //没有日历权限时申请
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPerms[0]);
            // The flag defaults to true, so the first attempt always requests the permission and
            // then stores false. Later attempts request again only when the system says a
            // rationale should be shown. If the user denied with "don't ask again", both are false
            // and only the toast appears.
            boolean calendarPermission = SPUtils.getSharedBooleanData(mContext, "sp_calendar_permission", true);
            if (calendarPermission || rationale) {
                SPUtils.setSharedBooleanData(mContext, "sp_calendar_permission", false);
                ActivityCompat.requestPermissions(this, mPerms, 1000);
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用日历提醒功能");
            }
        } else {
            // Completes task 3, the calendar task in initTask, whose success refreshes the page.
            // If addEvent returns false, the dialog stays open with no message.
            if (CalendarProviderUtils.addEvent(mContext, infoBean.getGameConfig())) {
                taskComplete(3);
                event("成功开启日历提醒的人数");
                calendarDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 is the one checkPermission uses. This path repeats its granted branch,
        // minus the success event.
        if (requestCode == 1000) {
            if (EasyPermissions.hasPermissions(mContext, mPerms)) {
                if (CalendarProviderUtils.addEvent(mContext, infoBean.getGameConfig())) {
                    taskComplete(3);
                    calendarDialog.dismiss();
                }
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用日历提醒功能");
            }
        }

        if (requestCode == 1001) {
            // Code 1001 belongs to storage access; the poster is saved only if its dialog is still
            // showing when the result arrives.
            if (EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (posterDialog.isShowing()) {
                    posterDialog.saveImage();
                }
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用该功能");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ分享回调
        if (requestCode == 11101) {
            // The result goes to the poster dialog's share listener while the poster is showing,
            // otherwise to the listener of the last share dialog.
            if (posterDialog.isShowing()) {
                Tencent.onActivityResultData(requestCode, resultCode, data, posterDialog.shareDialog.listener);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog2.listener);
            }
        }
    }

    /**
     * //任务
     */
    private ReserveTaskAdapter taskAdapter;

    /**
     * The adapter and layout manager are built once, with the item layout chosen by gameId; later
     * refreshes only replace the data.
     */
    private void initTask(List<TaskBean> tasks) {
        if (taskAdapter == null) {
            mRvTask.setLayoutManager(new LinearLayoutManager(mContext));
            int resId = R.layout.item_task;
            if (TextUtils.equals(gameId, "37")) {
                resId = R.layout.item_task2;
            }
            taskAdapter = new ReserveTaskAdapter(mContext, resId, gameId, new ReserveTaskAdapter.onTaskClickListener() {
                @Override
                public void onTaskClick(TaskBean task) {
                    if (UserInfoUtils.isLogin()) {
                        // Tasks need a reservation first; in status 0 every task tap just toasts.
                        if (infoBean.getStatus() == 0) {
                            ToastUtils.showShort("预约游戏后才能做任务哦~");
                            return;
                        }
                        // Task 1 completes at once, 2 reserves, 3 opens the calendar dialog, 4
                        // only toasts, and 5 opens the group page. Any other id does nothing.
                        switch (task.getId()) {
                            case 1://签到
                                taskComplete(task.getId());
                                event("【立即签到】按钮");
                                break;
                            case 2://预约
                                reserve("");
                                event("【立即开启】按钮1");
                                break;
                            case 3:// 日历提醒
                                openCalendar();
                                event("【立即开启】按钮3");
                                break;
                            case 4:
                                ToastUtils.showShort("暂未开放");
                                break;
                            case 5://游戏社群（qq群）
                                try {
                                    // The task is reported complete right after the page opens,
                                    // without waiting for anything the user does there. Any
                                    // exception while opening it shows the no-group toast and
                                    // skips completion.
                                    WebActivity.startAction(mContext, "https://jq.qq.com/?_wv=1027&k=GROUP_KEY");
                                    taskComplete(task.getId());
                                    event("【立即加入】按钮");
                                } catch (Exception e) {
                                    ToastUtils.showShort("暂无社群");
                                }
                                break;
                        }
                    } else {
                        ToastUtils.showShort(R.string.login_tips);
                        startNewActivity(OnePassLoginPolicyActivity.class);
                    }
                }
            });
            mRvTask.setAdapter(taskAdapter);
        }

        // The list is replaced in full on every refresh, so task states follow the latest
        // response.
        taskAdapter.replaceAll(tasks);
    }

    //点击预约
    public void reserve(String phone) {
        // The phone key is added only when non-empty, so the first attempt sends just gameid and
        // the retry from the phone dialog adds it.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("gameid", gameId);
        if(!TextUtils.isEmpty(phone)){
            dataMap.put("phone",phone);
        }
        RequestBody body = PostJsonBody.create(new Gson().toJson(dataMap));
        ApiManager.getInstance().mApiServer.reserve(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        // Games "35" and "37" get a long centred toast with their own text; any
                        // other game gets the short default message.
                        if (TextUtils.equals(gameId, "35")) {
                            Toast toast = Toast.makeText(mContext, "恭喜你，10连抽已发到【我的礼包】\n公测当天在福利羊下载《王牌竞速》即可兑换", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (TextUtils.equals(gameId, "37")) {
                            Toast toast = Toast.makeText(mContext, "恭喜你，童话大礼包已发到【我的礼包】\n公测当天在福利羊下载《有杀气童话2》即可兑换哦", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            ToastUtils.showShort("预约成功,游戏上线会第一时间发短信通知你哦");
                        }
                        // Refreshing moves the status from 0 to the reserved state, which rebuilds
                        // the buttons through initReserve.
                        getData();
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        // Error code "90208" is compared as a string and opens a phone-number
                        // dialog; any other failure just toasts the server message.
                        if (TextUtils.equals("90208", error.getCode())){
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
                                        public void onClick(MsgDialog dialog) {
                                            String inputString = dialog.getInputString();
                                            // An invalid number leaves the dialog open, because
                                            // autoDismiss is off and only the valid path dismisses
                                            // it. A valid number sends a second reserve, and if
                                            // that also returns 90208 another dialog opens.
                                            if (RegexUtils.isMobileExact(inputString)){
                                                reserve(inputString);
                                                dialog.dismiss();
                                            }else {
                                                ToastUtils.showShort("请输入正确的手机号");
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        }else {
                            ToastUtils.showShort(error.getMsg());
                        }

                    }
                });
    }

    //点击抽奖
    private void onDrawBlock() {
        // helpDraw is always "false" here; a draw from this page counts as the user's own draw.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("gameid", gameId);
        dataMap.put("helpDraw", "false");
        RequestBody body = PostJsonBody.create(new Gson().toJson(dataMap));
        ApiManager.getInstance().mApiServer.drawBlock(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<BlockBean>() {
                    @Override
                    protected void onSuccess(BlockBean bean) {
                        //提交打点Log
                        if (bean.getDrawTimes() == 3) {
                            uploadLog();
                        }
                        int position = -1;
                        List<BlockBean> list = mLuckpan.getData();

                        //扣减剩余抽奖次数
                        luckPanBean.setDayTimes(luckPanBean.getDayTimes() - 1);
                        luckPanBean.setReserveDrawTimes(luckPanBean.getReserveDrawTimes() - 1);

                        mTvLotteryNum.setText("我的抽奖次数：" + luckPanBean.getReserveDrawTimes());
                        // A linear search maps the prize id to a wheel slot. Without a match the
                        // position stays -1, no animation runs and onAnimEnd never triggers the
                        // refresh.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId() == bean.getId()) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            mLuckpan.startAnim(position);
                        } else {
                            ToastUtils.showShort("该奖品不存在转盘中");
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    //完成任务
    private void taskComplete(int id) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("gameid", gameId);
        // The id is sent as a string; for example, the calendar task sends "3".
        dataMap.put("eventId", id + "");
        RequestBody body = PostJsonBody.create(new Gson().toJson(dataMap));
        ApiManager.getInstance().mApiServer.taskComplete(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {

                    @Override
                    protected void onSuccess(Object o) {
                        // Only sign-in gets a toast; every success refreshes the page, and
                        // failures are silent.
                        if (id == 1) {
                            ToastUtils.showShort("签到成功");
                        }
                        getData();
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });
    }

    //初始化心愿单视图
    private void initWish(List<WishBean> wishes) {

        if (vpWishAdapter == null) {
            // The selection callback keeps the button's "size/3" counter in step with taps inside
            // the pager.
            vpWishAdapter = new VpWishAdapter(mContext, R.layout.layout_irecyclerview, new VpWishAdapter.OnSelectListener() {
                @Override
                public void onSelect(int size) {
                    mTvWish.setText("+加入心愿单（" + size + "/3）");
                }
            });
            // ViewPager2's first child is its internal RecyclerView, which is where the overscroll
            // glow is drawn.
            View vp = mVpWish.getChildAt(0);
            if (vp instanceof RecyclerView) {
                // 去除ViewPager2滑动到边缘时的蓝色或黄色圆圈
                vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            mVpWish.setAdapter(vpWishAdapter);
        }

        // Wish status 0 makes the wish pages selectable with an active button; any other value
        // makes them read-only with a greyed-out button and no listener.
        if (infoBean.getWishStatus() == 0) {
            mTvWish.setTextColor(Color.parseColor("#FFFFFF"));
            vpWishAdapter.setSelect(true);
            mTvWish.setBackgroundResource(R.mipmap.wpjs_wish_btn_n);
            mTvWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing selected, a tap does nothing.
                    if (vpWishAdapter.wishSet.size() > 0) {
                        event("【加入心愿单】按钮");
                        List<WishBean> list = new ArrayList<>(vpWishAdapter.wishSet);

                        //构建心愿单
                        Set<String> set = new HashSet<>();
                        for (int i = 0; i < list.size(); i++) {
                            set.add(list.get(i).getId());
                        }
                        // The selected ids are saved under "sp_wish" + gameId before the login and
                        // reservation checks, so a later initWish can restore them after the user
                        // leaves and comes back.
                        SPUtils.setStringSet(mContext, "sp_wish" + gameId, set);

                        new WishDialog(mContext, list, new WishDialog.onClickListener() {
                            @Override
                            public void onBtn2Click(WishDialog wishDialog) {
                                if (UserInfoUtils.isLogin()) {
                                    // Without a reservation the wish dialog stays open and only
                                    // toasts.
                                    if (infoBean.getStatus() == 0) {
                                        ToastUtils.showShort("预约游戏后才能提交哦~");
                                    } else {
                                        wishDialog.dismiss();
                                        submitWish();
                                    }
                                } else {
                                    // Logged-out users leave the dialog before going to login; the
                                    // saved ids keep the selection for later.
                                    wishDialog.dismiss();
                                    ToastUtils.showShort(R.string.login_tips);
                                    startNewActivity(OnePassLoginPolicyActivity.class);
                                }
                            }
                        }).show();
                    }
                }
            });
        } else {
            mTvWish.setTextColor(Color.parseColor("#A599C3"));
            mTvWish.setBackgroundResource(R.mipmap.wpjs_wish_btn_d);
            mTvWish.setOnClickListener(null);
            vpWishAdapter.setSelect(false);
        }

        // Saved ids are read on every call; SPUtils.getStringSet's result is used without a null
        // check.
        Set<String> stringSet = SPUtils.getStringSet(mContext, "sp_wish" + gameId);

        List<List<WishBean>> array = new ArrayList<>();
        List<WishBean> wish = new ArrayList<>();
        for (int i = 0; i < wishes.size(); i++) {
            WishBean wishBean = wishes.get(i);
            wish.add(wishBean);
            // Saved selections go back into wishSet only while the adapter's getSize() returns 0.
            if (vpWishAdapter.getSize() == 0 && stringSet.contains(wishBean.getId())) {
                vpWishAdapter.wishSet.add(wishBean);
            }
            // Pages close at index 5 and every fifth index after that, and at the last index. For
            // example, 12 wishes give pages of 6, 5 and 1. A single wish takes the else-if branch,
            // since index 0 never closes a page; two wishes form one page at index 1.
            if (i != 0 && (i % 5 == 0 || i == wishes.size() - 1)) {
                // A copy is added because the same list is cleared right after and reused for the
                // next page.
                array.add(new ArrayList<>(wish));
                wish.clear();
            } else if (wishes.size() == 1) {
                array.add(new ArrayList<>(wish));
            }
        }

        vpWishAdapter.replaceAll(array);

        if (infoBean.getWishStatus() == 0) {
            // The selectable state counts the current selection; the submitted state shows the
            // total wish count against three.
            mTvWish.setText("+加入心愿单（" + vpWishAdapter.wishSet.size() + "/3）");
        } else {
            mTvWish.setText("已加入心愿单（" + wishes.size() + "/3）");
        }
    }

    private void submitWish() {
        // The selected wishes are copied before any request starts, so the submitted ids are fixed
        // at this point.
        List<WishBean> list = new ArrayList<>(vpWishAdapter.wishSet);

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // A TreeMap keeps the keys in sorted order for signing. The map is passed to SignUtils
        // before the sign is computed and added as "sign".
        TreeMap<String, String> baseMap = new TreeMap<>();
        baseMap.put("gameid", gameId);
        SignUtils.setBaseMap(mContext, baseMap);

        String sign = SignUtils.getSignText(baseMap);
        baseMap.put("sign", sign);

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i).getId());
            }

            // The signed map is turned into JSON through Gson and the ids array is then attached
            // under "ids", so the sign is computed over baseMap alone.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(baseMap));
            jsonObject.put("ids", jsonArray);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8")
                    , jsonObject.toString());
            ApiManager.getInstance().mApiServer.submitWish(body)
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(new RxSubscribe<Object>() {
                        @Override
                        protected void onSuccess(Object o) {
                            //提交心愿单成功
                            getData();
                            // The saved selection is cleared after success so that the next
                            // initWish does not restore wishes that were already submitted.
                            SPUtils.setStringSet(mContext, "sp_wish" + gameId, new HashSet<>());
                            loadingDialog.loadSuccess();
                        }

                        @Override
                        protected void onFailed(ErrorBean error) {
                            loadingDialog.close();
                            ToastUtils.showShort(error.getMsg());
                        }
                    });
        } catch (JSONException e) {
            // A JSON failure closes the loading dialog without sending anything.
            e.printStackTrace();
            loadingDialog.close();
        }
    }


    /**
     * Counts finished icon loads in the current wheel round; the twelfth one hands the blocks to
     * the wheel view.
     */
    private int loadImageNumber;

    private void initLuckpan(LuckPanBean bean) {
        // The bean is stored before validation, so draw clicks read its counters even when the
        // block list is rejected below.
        this.luckPanBean = bean;

        List<BlockBean> blocks = bean.getBlocks();

        // The wheel needs exactly twelve prizes; any other count, or null, toasts and leaves the
        // wheel view unchanged.
        if (blocks == null || blocks.size() != 12) {
            ToastUtils.showShort("转盘奖品数量错误");
            return;
        }

        mTvLotteryNum.setText("我的抽奖次数：" + luckPanBean.getReserveDrawTimes());

        // The counter is reset on every call. getLuckpan runs after each getData success, so each
        // refresh starts a new round of 12 icon loads. Loads finish on Glide's threads, so each one
        // is counted on the main thread, and only while its round is still the current one.
        loadImageNumber = 0;
        Runnable countLoad = new Runnable() {
            @Override
            public void run() {
                if (blocks == luckPanBean.getBlocks() && ++loadImageNumber == 12) {
                    mLuckpan.setData(blocks);
                }
            }
        };
        for (int i = 0; i < blocks.size(); i++) {
            // Stopping here once the activity is finishing means the count cannot reach twelve, so
            // setData is not called for that round.
            BlockBean blockBean = blocks.get(i);
            //判断页面是否销毁，否，则继续加载
            if (isFinishing()) return;

            // submit() loads each icon into a bitmap without a target view; the listeners return
            // false so Glide carries on with its normal result handling.
            Glide.with(mContext).asBitmap().load(blockBean.getIcon())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load still counts toward twelve, so one missing icon does
                            // not block the wheel; setBitmap is simply never called for that
                            // block.
                            runOnUiThread(countLoad);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            blockBean.setBitmap(resource);
                            runOnUiThread(countLoad);
                            return false;
                        }
                    }).submit();

        }

        // The listener is set again on every refresh. At the end of a spin it refreshes the page
        // and shows the prize key in the toast.
        mLuckpan.setOnLuckPanAnimListener(new NineLuckPan.OnLuckPanAnimListener() {
            @Override
            public void onAnimStart() {

            }

            @Override
            public void onAnimEnd(int position, String key) {
                //刷新页面
                getData();
                ToastUtils.showShort("恭喜你获得" + key + ",请前往【我的礼包】兑换");
            }
        });
    }

    @OnClick({R.id.gif_draw, R.id.gif_share, R.id.iv_banner_left, R.id.iv_banner_right, R.id.tv_back,
            R.id.iv_share1, R.id.iv_share2, R.id.iv_share3,
            R.id.iv_wish_left, R.id.iv_wish_right, R.id.tv_rule, R.id.tv_more, R.id.tv_mine_gift})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gif_draw://点击抽奖
                if (UserInfoUtils.isLogin()) {
                    //数据未加载完成时不处理
                    if (infoBean == null || luckPanBean == null) {
                        return;
                    }
                    if (infoBean.getStatus() == 0) {
                        ToastUtils.showShort("预约游戏后才能抽奖哦~");
                        return;
                    }
                    if (luckPanBean.getDayTimes() == 0) {
                        ToastUtils.showShort("今日抽奖机会已用完");
                        return;
                    }
                    if (luckPanBean.getReserveDrawTimes() == 0) {
                        ToastUtils.showShort("完成下方活动任务,还可以获得更多抽奖机会");
                        return;
                    }
                    // The animation flag blocks a second draw request while the wheel is still
                    // spinning.
                    if (!mLuckpan.mAnimStartFlag) {
                        // The event label depends on whether the info reports any help draws.
                        if (infoBean.getHelpDrawCount() > 0) {
                            event("好友点击【立即抽奖】");
                        } else {
                            event("【立即抽奖】按钮");
                        }
                        onDrawBlock();
                    }
                } else {
                    ToastUtils.showShort("请先登录福利羊,方可参与抽奖活动哦~");
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
                break;
            case R.id.gif_share://直接分享
                shareHelp();
                break;
            case R.id.tv_back://返回页面
                onBackPressed();
                break;
            case R.id.iv_share1://点一下助力
            case R.id.iv_share2:
            case R.id.iv_share3:
                // Only empty help slots, which have no tag from initZLRecords, open the share
                // flow.
                if (view.getTag() == null) {
                    shareHelp();
                }
                break;
            case R.id.iv_banner_left:
                // The banner and wish pagers both move one index per arrow tap; the wish pager
                // animates the change.
                mBanner.setCurrentItem(mBanner.getCurrentItem() - 1);
                break;
            case R.id.iv_banner_right:
                mBanner.setCurrentItem(mBanner.getCurrentItem() + 1);
                break;
            case R.id.iv_wish_left:
                mVpWish.setCurrentItem(mVpWish.getCurrentItem() - 1, true);
                break;
            case R.id.iv_wish_right:
                mVpWish.setCurrentItem(mVpWish.getCurrentItem() + 1, true);
                break;
            case R.id.tv_mine_gift://我的礼包
                if (UserInfoUtils.isLogin()) {
                    if (infoBean != null) {
                        new ReserveGiftDialog(mContext, infoBean.getRewardOrders()).show();
                    }
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
                break;
            case R.id.tv_rule://游戏公测规则
                if (infoBean != null) {
                    new WebDialog(mContext, infoBean.getReserveDesc()).show();
                }
                break;
            case R.id.tv_more://游戏更多
                // When the previous activity is already GameDetailsActivityNew, finishing returns
                // to it instead of stacking a second copy.
                if (AppManager.getAppManager().preActivity() instanceof GameDetailsActivityNew) {
                    finish();
                } else {
                    Intent intent = new Intent(mContext, GameDetailsActivityNew.class);
                    intent.putExtra("key_id", gameId);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * 帮助助力
     */
    private void shareHelp() {
        //判断是否登录
        if (UserInfoUtils.isLogin()) {
            // Sharing needs login, loaded info and a reservation, and is refused once three help
            // records exist.
            if (infoBean == null) return;

            if (infoBean.getStatus() == 0) {
                ToastUtils.showShort("预约游戏后才能助力哦~");
                return;
            }
            if (infoBean.getZlRecords() != null && infoBean.getZlRecords().size() >= 3) {
                ToastUtils.showShort("助力次数已满~");
                return;
            }
            event("【喊好友点一下】按钮");
            shareDialog2 = new ShareDialog2(mContext, gameId);
            GameBean game = infoBean.getGameConfig();

            String name;
            String link;
            String[] shareList;

            // Game "37" uses its own share lines, title and link path; every other game uses the
            // default lines with its configured name.
            if (TextUtils.equals(gameId, "37")) {
                shareList = getResources().getStringArray(R.array.share_list2);
                link = "http://app.example//ysq/assistance.html?aid=" + UserInfoUtils.getAId()
                        + "&gameId=" + infoBean.getGameConfig().getId() + "&flavor=" + SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag");
                name = "有杀气童话2手游7月29日公测，一起开启冒险！";
            } else {
                name = game.getName() + "手游7月23日公测，我们赛场上见";
                shareList = getResources().getStringArray(R.array.share_list);
                link = "http://app.example//share/assistance.html?aid=" + UserInfoUtils.getAId()
                        + "&gameId=" + infoBean.getGameConfig().getId() + "&flavor=" + SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag");
            }

            // The random index always falls within the array, for example 0 to 4 for five lines.
            int random = new Random().nextInt(shareList.length);

            // The same random line opens both the short share text and the combined text, which
            // joins the line, the title and the help link with newlines.
            shareDialog2.initData(shareList[random], name, link, "http://app.example//logo.png"
                    , shareList[random] + "\n" + name + "\n助力链接：" + link);
            // The poster dialog is attached so the share flow can use it; onActivityResult checks
            // whether it is showing when deciding where to send the result.
            shareDialog2.setPoster(posterDialog);

            shareDialog2.show();

        } else {
            //去登录
            ToastUtils.showShort(R.string.login_tips);
            startNewActivity(OnePassLoginPolicyActivity.class);
        }

    }

    private void getBanner() {
        // Failures are ignored, leaving the banner empty.
        ApiManager.getInstance().mApiServer.getBanner(gameId)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<OpenBean>>() {
                    @Override
                    protected void onSuccess(List<OpenBean> list) {
                        initBanner(list);
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                    }
                });
    }


    private void initBanner(List<OpenBean> dataList) {

        // Gallery mode with 50 and a start position of 1 are set before the adapter so they apply
        // to the first layout.
        mBanner.setBannerGalleryMZ(50);
        mBanner.setStartPosition(1);
        mBanner.setAdapter(new BannerImageAdapter<OpenBean>(dataList) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenBean data, int position, int size) {
                //图片加载自己实现
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int dimen = AppUtils.getDimension2Int(R.dimen.dp_10);
                holder.imageView.setPadding(dimen, 0, dimen, 0);

                // Each item loads its image with Glide against the holder's view, after the
                // padding above has inset it by dp_10 on each side.
                Glide.with(holder.itemView)
                        .load(data.getImg())
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(mContext));
        // The circle indicator is set and then removed at once, so the banner shows no indicator.
        mBanner.removeIndicator();
    }

    /**
     * 埋点事件
     *
     * @param event 事件名
     */
    public void event(String event, long... targetId) {
        // Only the first targetId, if any, is sent as ext2; ext1 is always gameId and ext3 is the
        // stored flavor tag.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("event", event);
        dataMap.put("ext1", gameId);
        if (targetId.length > 0) {
            dataMap.put("ext2", targetId[0] + "");
        }
        dataMap.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        dataMap.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));

        String text = new Gson().toJson(dataMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text);

        // Fire and forget: neither callback does anything, so a failed event is dropped.
        ApiManager.getInstance().mApiServer.save(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                    }
                });
    }


    private void uploadLog() {
        HashMap<String, String> dataMap = new HashMap<>();
        // Called only from onDrawBlock, tagged with the "lottery" operation.
        dataMap.put("jsonString", UploadLogUtils.createLog(mContext));
        dataMap.put("operation", "lottery");

        RequestBody body = PostJsonBody.create(new Gson().toJson(dataMap));
        ApiManager.getInstance().mApiServer.loghubupload(body)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object object) {
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });
    }
}
