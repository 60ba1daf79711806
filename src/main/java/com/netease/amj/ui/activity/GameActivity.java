/*
 * Shows a game hub screen with a banner of games open for reservation, a banner of the user's own
 * reservations that are not yet installed, a horizontal row of listed games already installed, and
 * a paged list of downloadable games. Loading is chained: the config request answers first, then
 * the game list is requested, and the reservation banners are requested alongside it. The whole
 * game list is kept in memory and handed to the list adapter ten items at a time as the user
 * scrolls. Reserving, calendar reminders and downloads start from banner callbacks, and a
 * successful reservation or reminder task reloads the banners. The `list` and `page` fields and
 * the list adapter's download set are shared by refresh, paging and resume.
 */
package com.netease.amj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.jzvd.Jzvd;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.aspsine.irecyclerview.widget.LoadMoreFoot;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.ui.adapter.GameListAdapter;
import com.netease.amj.ui.adapter.MineReserveAdapter;
import com.netease.amj.ui.adapter.ReserveAdapter;
import com.netease.amj.ui.view.InstallDialog;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.WXDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AccessibilityUtils;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalendarProviderUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.TimeUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the game list adapter's download callback (onDown, onDownChange) and as the list's
 * load-more listener.
 */
public class GameActivity extends BaseActivity implements GameListAdapter.onStartDown, OnLoadMoreListener {

    @BindView(R.id.banner_reserve)
    Banner mBannerReserve;
    @BindView(R.id.tv_reserve)
    TextView mTvReserve;
    @BindView(R.id.tv_game)
    TextView mTvGame;
    @BindView(R.id.irc)
    IRecyclerView mRvGame;
    private ReserveAdapter reserveAdapter;
    private MineReserveAdapter mineReserveAdapter;
    @BindView(R.id.banner_mine_reserve)
    Banner mBannerMineReserve;
    @BindView(R.id.tv_mine_reserve)
    TextView mTvMineReserve;
    @BindView(R.id.tv_back)
    ImageView mTvBack;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;
    @BindView(R.id.tv_down_total_num)
    TextView mTvDownNum;
    @BindView(R.id.tv_install)
    TextView mTvInstall;
    @BindView(R.id.rv_install)
    RecyclerView mRvInstall;
    @BindView(R.id.tv_bottom)
    TextView mTvBottom;
    @BindView(R.id.fl_title)
    FrameLayout mFlTitle;
    @BindView(R.id.line_hot)
    View mLineHot;
    private GameListAdapter gameAdapter;
    private CommonRecycleViewAdapter<GameBean> installAdapter;
    /**
     * One-shot flag that limits the auto-install prompt to at most one showing per activity
     * instance, on the first download start.
     */
    private boolean isShowDialog = true;
    private InstallDialog installDialog;
    /**
     * Zero-based page index into `list`. It is reset to 0 on each successful game list fetch and
     * incremented by load-more.
     */
    private int page = 0;
    private int limit = 10;
    /**
     * The game whose reminder is being set up, kept so the permission result callback adds the
     * calendar event for that same game.
     */
    private GameBean calendarBean;
    private LoadingDialog loadingDialog;
    /**
     * The full game list from the last successful fetch. The adapter holds only the pages sliced
     * out of it so far.
     */
    private List<GameBean> list;
    /**
     * Both permissions must be granted for the calendar path, but only the first one is used to
     * decide whether a rationale applies.
     */
    String[] mPerms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private WXDialog calendarDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The install row's adapter must exist before any fetch answers, because filterGameStatus
        // writes into it.
        initInstallList();
        mRvGame.setLayoutManager(new LinearLayoutManager(mContext));
        gameAdapter = new GameListAdapter(mContext, R.layout.item_game);
        gameAdapter.setOnStartDown(this);
        mRvGame.setAdapter(gameAdapter);
        mRvGame.setOnLoadMoreListener(this);
        mRvGame.setLoadMoreEnabled(true);
        loadingDialog = new LoadingDialog(mContext);
        // Closed in both callbacks of the game list request, which getInstallStatus issues whether
        // config succeeds or fails, so the dialog ends in every case that gets an answer.
        loadingDialog.show();
        getInstallStatus();
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the whole chain, config first. The spinner is stopped in
                // getData's callbacks.
                getInstallStatus();
            }
        });
        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(DownloadManagerActivity.class);
            }
        });
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initInstallList() {
        mRvInstall.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Each install-row item shows the game's icon and name, and a tap launches the installed
        // app by its package name.
        installAdapter = new CommonRecycleViewAdapter<GameBean>(mContext, R.layout.item_game_install) {
            @Override
            public void convert(ViewHolderHelper holder, GameBean gameBean, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                holder.setText(R.id.tv_name, gameBean.getName());
                ImageLoadUtils.displayRound(mContext, ivIcon, gameBean.getIcon());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.openApp(mContext, gameBean.getPg());
                    }
                });
            }
        };
        mRvInstall.setAdapter(installAdapter);
    }

    /**
     * Called only from getReserve, on the first non-empty result. The adapter is created with no
     * data, and setDatas fills it afterwards.
     */
    private void initReserveBanner() {
        mTvReserve.setVisibility(View.VISIBLE);
        mBannerReserve.setVisibility(View.VISIBLE);
        reserveAdapter = new ReserveAdapter(mContext, null);
        mBannerReserve.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops every player before starting the selected page's video, so at most one
                // banner video plays.
                Jzvd.releaseAllVideos();
                reserveAdapter.startVideo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBannerReserve.setAdapter(reserveAdapter);
        mBannerReserve.setBannerGalleryMZ(24, 0);
        mBannerReserve.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the game's id under "key_id".
                bundle.putString("key_id", reserveAdapter.getData(position).getId());
                startNewActivity(ReserveDetailsActivity.class, bundle);
            }
        });
        reserveAdapter.setOnClickListener(new ReserveAdapter.OnClickListener() {
            @Override
            public void onReserve(int position) {
                // Both reserving and reminders require login; otherwise the user is sent to the
                // login screen with a toast.
                if (UserInfoUtils.isLogin()) {
                    GameBean gameBean = reserveAdapter.getData(position);
                    // An empty mobile means the request carries no phone field; see reserve.
                    reserve(gameBean, "");
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }

            }

            @Override
            public void onTips(int position) {
                if (UserInfoUtils.isLogin()) {
                    GameBean gameBean = reserveAdapter.getData(position);
                    openCalendar(gameBean);
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing banner video when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Builds the banner for the user's own reservations in the same way as initReserveBanner, and
     * adds download and item-tap handlers. Changing page here pauses playback instead of starting
     * a new video.
     */
    private void initMineReserveBanner() {
        mTvMineReserve.setVisibility(View.VISIBLE);
        mBannerMineReserve.setVisibility(View.VISIBLE);
        mineReserveAdapter = new MineReserveAdapter(mContext, null);
        mBannerMineReserve.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Jzvd.goOnPlayOnPause();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBannerMineReserve.setAdapter(mineReserveAdapter);
        mBannerMineReserve.setBannerGalleryMZ(24, 0);
        mBannerMineReserve.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("key_id", mineReserveAdapter.getData(position).getId());
                startNewActivity(ReserveDetailsActivity.class, bundle);
            }
        });
        mineReserveAdapter.setOnClickListener(new MineReserveAdapter.OnClickListener() {
            @Override
            public void onReserve(int position) {
                if (UserInfoUtils.isLogin()) {
                    GameBean gameBean = mineReserveAdapter.getData(position);
                    reserve(gameBean, "");
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }

            @Override
            public void onTips(int position) {
                if (UserInfoUtils.isLogin()) {
                    GameBean gameBean = mineReserveAdapter.getData(position);
                    openCalendar(gameBean);
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }

            @Override
            public void onDown(int position) {
                GameBean bean = mineReserveAdapter.getData(position);
                // The game's own link wins whenever it is non-empty. The stored "sp_down_load_url"
                // is used only when the link is empty and the game id equals the stored
                // "sp_game_id". In every other case the link value stays as it came.
                String url = bean.getDlLink();
                if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                    url = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                }
                if (!TextUtils.isEmpty(bean.getDlLink())) {
                    url = bean.getDlLink();
                }
                // The path is derived from the game name through the list adapter, so the same
                // name in the list and in the banner maps to one file and one downloader status.
                String path = gameAdapter.getPath(bean.getName());
                // A completed file is installed at once, and a running download is left alone. Any
                // other status, including no task at all, starts a download to that path.
                int status = FileDownloader.getImpl().getStatus(url, path);
                if (status == FileDownloadStatus.completed) {
                    ApkUtils.install(mContext, new File(path));
                } else if (status != FileDownloadStatus.progress) {
                    FileDownloader.getImpl().create(url)
                            .setPath(path)
                            .start();
                    // Looks for the same game among the rows loaded so far and redraws that row
                    // and the banner item after 500 ms, so both show the new state. If the game is
                    // not loaded yet, no row is redrawn, but the toast still shows.
                    for (int i = 0; i < gameAdapter.getSize(); i++) {
                        GameBean gameBean = gameAdapter.get(i);
                        if (TextUtils.equals(bean.getId(), gameBean.getId())) {
                            int finalI = i;
                            mFlTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gameAdapter.notifyItemChanged(finalI);
                                    mineReserveAdapter.notifyItemChanged(position);
                                }
                            }, 500);
                            break;
                        }
                    }
                    ToastUtils.showShort("开始下载");
                }
            }

            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                GameBean gameBean = mineReserveAdapter.getData(position);
                // Type "1" opens the reservation details. Any other type goes to the adapter's
                // download-page handler when the id matches the stored "sp_game_id", and to the
                // game details screen otherwise.
                if (TextUtils.equals(gameBean.getType(), "1")) {
                    bundle.putString("key_id", mineReserveAdapter.getData(position).getId());
                    startNewActivity(ReserveDetailsActivity.class, bundle);
                } else {
                    if (TextUtils.equals(gameBean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
                        gameAdapter.getDownloadPageStatus();
                    } else {
                        Intent intent = new Intent(mContext, GameDetailsActivityNew.class);
                        intent.putExtra("key_id", gameBean.getId());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Shows the loading footer, then after a fixed one-second delay advances the page and
        // appends the next slice from memory. No request is made.
        mRvGame.setLoadMoreStatus(LoadMoreFoot.Status.LOADING);
        mRvGame.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadDataSuccess();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A size above zero means a first load has finished. Only then are the banners, the
        // install row and the download count worked out again, so that installs or downloads made
        // while the screen was away show up.
        if (gameAdapter.getSize() > 0) {
            Jzvd.releaseAllVideos();
            getReserve();
            // Uses the full stored list, not only the rows loaded so far.
            filterGameStatus(list);
            mFlTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameAdapter.notifyDataSetChanged();
                }
            }, 50);
        }
        // If the auto-install accessibility service was turned on while the screen was away, the
        // prompt that asked for it is dismissed.
        if (installDialog != null && installDialog.isShowing()) {
            if (AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class)) {
                installDialog.dismiss();
            }
        }
    }

    /**
     * Each config key is stored: true for the value "1", false for any other. The game list is
     * requested once this call answers, whether or not it succeeds.
     */
    private void getInstallStatus() {
        ApiManager.getInstance().mApiServer.getConfig().compose(RxHelper.<List<ConfigBean>>rxSchedulerHelper()).subscribe(new RxSubscribe<List<ConfigBean>>() {
            @Override
            protected void onSuccess(List<ConfigBean> data) {
                for (int i = 0; i < data.size(); i++) {
                    ConfigBean bean = data.get(i);
                    SPUtils.setSharedBooleanData(mContext, bean.getConfKey(), TextUtils.equals(bean.getValue(), "1"));
                }
                getData();
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                getData();
            }
        });
    }

    private void getData() {
        ApiManager.getInstance().mApiServer.getGameList(2).compose(RxHelper.<List<GameBean>>rxSchedulerHelper()).subscribe(new RxSubscribe<List<GameBean>>() {
            @Override
            protected void onSuccess(List<GameBean> data) {
                loadingDialog.close();
                mSwipe.setRefreshing(false);
                if (data != null && data.size() > 0) {
                    // Compares the adapter's loaded count with the fetched count. For example, 10
                    // rows shown against 25 fetched sets the flag to true and schedules a full
                    // redraw 500 ms later.
                    gameAdapter.isFirst = gameAdapter.getSize() != data.size();
                    if (gameAdapter.isFirst) {
                        mFlTitle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                    list = data;
                    // A refetch restarts paging: page 0 replaces the adapter contents, and
                    // load-more is turned back on until the new list runs out.
                    page = 0;
                    mTvBottom.setVisibility(View.GONE);
                    mRvGame.setLoadMoreEnabled(true);
                    loadDataSuccess();
                    filterGameStatus(data);
                } else {
                    // An empty response leaves the adapter and `list` unchanged and only hides the
                    // divider line.
                    mLineHot.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                mSwipe.setRefreshing(false);
                loadingDialog.close();
            }
        });
        // Runs right after the game list request is issued, not after it answers, so the banners
        // load in parallel with the list.
        getReserve();
    }

    /**
     * Both banners are built lazily on the first non-empty result and reused afterwards. An empty
     * result hides the matching header and banner, and a later non-empty one shows them again.
     */
    private void getReserve() {
        ApiManager.getInstance().mApiServer.getGameList(1).compose(RxHelper.<List<GameBean>>rxSchedulerHelper()).subscribe(new RxSubscribe<List<GameBean>>() {
            @Override
            protected void onSuccess(List<GameBean> data) {
                if (data.size() == 0) {
                    mTvReserve.setVisibility(View.GONE);
                    mBannerReserve.setVisibility(View.GONE);
                } else {
                    if (reserveAdapter == null) initReserveBanner();
                    mTvReserve.setVisibility(View.VISIBLE);
                    mBannerReserve.setVisibility(View.VISIBLE);
                    reserveAdapter.setDatas(data);
                }

            }

            @Override
            protected void onFailed(ErrorBean errorBean) {

            }
        });
        // The user's own reservations are fetched only when logged in. When logged out, that
        // header and banner are hidden.
        if (UserInfoUtils.isLogin()) {
            ApiManager.getInstance().mApiServer.getMineReserve().compose(RxHelper.<List<GameBean>>rxSchedulerHelper()).subscribe(new RxSubscribe<List<GameBean>>() {
                @Override
                protected void onSuccess(List<GameBean> data) {
                    // Drops reservations whose package is already installed. For example, three
                    // reserved games with one installed leave two in the banner. If none remain,
                    // the banner is hidden.
                    List<GameBean> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        GameBean bean = data.get(i);
                        String pg = bean.getPg();
                        boolean installed = ApkUtils.checkAppInstalled(mContext, pg);
                        if (!installed) {
                            list.add(bean);
                        }
                    }
                    if (list.size() == 0) {
                        mTvMineReserve.setVisibility(View.GONE);
                        mBannerMineReserve.setVisibility(View.GONE);
                    } else {
                        if (mineReserveAdapter == null) initMineReserveBanner();
                        mTvMineReserve.setVisibility(View.VISIBLE);
                        mBannerMineReserve.setVisibility(View.VISIBLE);
                        mineReserveAdapter.setDatas(list);
                        mineReserveAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onFailed(ErrorBean errorBean) {
                }
            });
        } else {
            mTvMineReserve.setVisibility(View.GONE);
            mBannerMineReserve.setVisibility(View.GONE);
        }
    }

    public void loadDataSuccess() {
        // Slices `list` by page. With limit 10 and 25 games, page 0 gives 0..10, page 1 gives
        // 10..20, and page 2 gives 20..30, clamped to 25.
        int start = page * limit;
        int end = (page + 1) * limit;
        mRvGame.setLoadMoreStatus(LoadMoreFoot.Status.GONE);
        // A start at or past the end means no page is left. Load-more is turned off and the bottom
        // note is shown, and the adapter is not touched.
        if (start >= list.size()) {
            mRvGame.setLoadMoreEnabled(false);
            mTvBottom.setVisibility(View.VISIBLE);
        } else {
            // The last partial or exact page is clamped to the list size and also ends paging.
            // With 20 games, page 1's end of 20 turns load-more off at once.
            if (end >= list.size()) {
                end = list.size();
                mRvGame.setLoadMoreEnabled(false);
                mTvBottom.setVisibility(View.VISIBLE);
            }
            // Page 0 replaces the adapter contents, so a refresh does not stack onto the old rows.
            // Later pages append.
            if (page == 0) {
                gameAdapter.replaceAll(list.subList(start, end));
            } else {
                gameAdapter.addAll(list.subList(start, end));
            }
        }
    }

    /**
     * Rebuilds two things from the installed packages: the adapter's set of download ids whose
     * task is completed, running or paused, and the installed-games row. If the package list is
     * empty, it returns early and neither is updated.
     */
    public void filterGameStatus(List<GameBean> list) {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages.isEmpty())
            return;
        List<GameBean> tempList = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            String packageName = packages.get(i).packageName;
            for (int j = 0; j < list.size(); j++) {
                GameBean bean = list.get(j);
                if (TextUtils.equals(packageName, bean.getPg())) {
                    tempList.add(bean);
                }
                // The i == 0 guard runs the download status check once per game, during the pass
                // for the first package, rather than once per package.
                if (i == 0) {
                    // Chooses the URL by the same rule as the banner's download handler: a
                    // non-empty link wins over the stored URL.
                    String url = bean.getDlLink();
                    if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                        url = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                    }
                    if (!TextUtils.isEmpty(bean.getDlLink())) {
                        url = bean.getDlLink();
                    }
                    int status = FileDownloader.getImpl().getStatus(url, gameAdapter.getPath(bean.getName()));
                    if (status == FileDownloadStatus.completed || status == FileDownloadStatus.progress || status == FileDownloadStatus.paused) {
                        // The id is generated from the same URL and path that the downloader uses,
                        // so it matches the id of that download task.
                        int downloadId = FileDownloadUtils.generateId(url, gameAdapter.getPath(bean.getName()));
                        gameAdapter.downSet.add(downloadId);
                    }
                }
            }
        }
        // The download badge shows the size of the adapter's download set after this scan.
        onDownChange(gameAdapter.downSet.size());
        // Orders the installed games by the stored "sp_install" package list, walked from its last
        // entry to its first. For example, a stored [a, b, c] with b and c installed gives c then
        // b.
        List<String> pks = SPUtils.getStringList(mContext, "sp_install");
        List<GameBean> result = new ArrayList<>();
        for (int i = pks.size() - 1; i >= 0; i--) {
            Log.e("filterInstallGame: ", pks.get(i));
            for (int j = 0; j < tempList.size(); j++) {
                GameBean gameBean = tempList.get(j);
                if (TextUtils.equals(gameBean.getPg(), pks.get(i))) {
                    result.add(gameBean);
                    break;
                }
            }
        }
        // The scan is skipped when every installed game already matched a stored package.
        // Otherwise, the games missing from the stored list follow in list order.
        if (result.size() < tempList.size()) {
            for (int i = 0; i < tempList.size(); i++) {
                GameBean gameBean = tempList.get(i);
                if (!pks.contains(gameBean.getPg())) {
                    result.add(gameBean);
                }
            }
        }
        installAdapter.replaceAll(result);
        // An empty result hides both the row and its title.
        if (result.size() == 0) {
            mTvInstall.setVisibility(View.GONE);
            mRvInstall.setVisibility(View.GONE);
        } else {
            mTvInstall.setVisibility(View.VISIBLE);
            mRvInstall.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDown() {
        // The flag is cleared before the service check, so the prompt is not offered later in this
        // activity even if the service was already on this time.
        if (isShowDialog) {
            isShowDialog = false;
            if (!AccessibilityUtils.isSettingOpen(mContext, AutoInstallService.class)) {
                installDialog = new InstallDialog(mContext, "");
                installDialog.show();
            }
        }
    }

    @Override
    public void onDownChange(int num) {
        // Zero or fewer hides the badge but keeps its layout space, because INVISIBLE is used
        // rather than GONE.
        if (num > 0) {
            mTvDownNum.setVisibility(View.VISIBLE);
            mTvDownNum.setText("" + num);
        } else {
            mTvDownNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the reminder dialog. Each tap on its button runs the permission flow and records an
     * analytics event.
     */
    private void openCalendar(GameBean bean) {
        calendarBean = bean;
        // The pattern puts a two-character prefix before the 17-character date and time
        // ("yyyy年MM月dd日 HH:mm"). The span therefore colors characters 2 to 19, which covers
        // exactly the date and time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("预计yyyy年MM月dd日 HH:mm开启预下载");
        String opDate = TimeUtils.formatTimeStamp(calendarBean.getOpenServerTime(), simpleDateFormat);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(opDate);
        spannableString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.cE82F1C)), 2, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog does not close on button tap. It is dismissed only after the calendar event
        // is added successfully.
        calendarDialog = new WXDialog.Builder(mContext).autoDismiss(false).title(calendarBean.getName())
                .content(spannableString).tipsMode().tipsBottom("需要允许日历权限").btn2Text("帮我设置日历提醒")
                .btn2Callback(new WXDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(WXDialog dlg) {
                        checkPermission();
                        event("点击开启日历提醒的人数", calendarBean.getId());
                    }
                }).build();
        calendarDialog.show();
    }

    /**
     * Sends an analytics event as JSON, with the game id, the stored flavor tag and the device id.
     * Success and failure are both ignored.
     */
    public void event(String event, String gameId) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("ext1", gameId);
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiManager.getInstance().mApiServer.save(requestBody)
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {

            }
        });
    }

    private void checkPermission() {
        //判断设备是否已经被授权，如果没有授权，则向用户申请授权
        if (EasyPermissions.hasPermissions(mContext, mPerms)) {
            // When permission is already held, the event is added directly. The dialog stays open
            // if adding fails.
            boolean isAddEvent = CalendarProviderUtils.addEvent(mContext, calendarBean);
            if (isAddEvent) {
                taskComplete(calendarBean.getId());
                calendarDialog.dismiss();
            }
        } else {
            // A request is made when the system reports that a rationale applies, on the very
            // first attempt (the stored flag defaults to true), or always on MIUI. Otherwise only
            // a denial toast appears, for example after a permanent denial on other systems.
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPerms[0]);
            boolean isFirst = SPUtils.getSharedBooleanData(mContext, "sp_calendar_permission", true);
            if (isFirst) {
                shouldShowRequestPermissionRationale = true;
            }
            boolean isMIUI = AppUtils.isMIUI();
            if (isMIUI) {
                shouldShowRequestPermissionRationale = true;
            }
            if (shouldShowRequestPermissionRationale) {
                // Clearing the flag makes the first-attempt override apply only once per install.
                SPUtils.setSharedBooleanData(mContext, "sp_calendar_permission", false);
                // Request code 1000 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, mPerms, 1000);
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用日历提醒功能");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Checks the full permission grant again rather than reading grantResults, so both
            // permissions must have been granted.
            if (EasyPermissions.hasPermissions(mContext, mPerms)) {
                boolean isAddEvent = CalendarProviderUtils.addEvent(mContext, calendarBean);
                if (isAddEvent) {
                    taskComplete(calendarBean.getId());
                    // The success analytics event is recorded only on this path, after a fresh
                    // grant, and not when permission was already held.
                    event("成功开启日历提醒的人数", calendarBean.getId());
                    calendarDialog.dismiss();
                }
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用日历提醒功能");
            }
        }
    }

    /**
     * Reports completion of task "3" for the game, and on success reloads the banners so the
     * reservation state refreshes. Failure is ignored.
     */
    private void taskComplete(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", id);
        map.put("eventId", "3");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = PostJsonBody.create(json);
        ApiManager.getInstance().mApiServer.taskComplete(requestBody)
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object data) {
                getReserve();
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {

            }
        });
    }

    /**
     * The first call passes an empty mobile and sends only "gameid". The phone number is added
     * only on the retry from the phone dialog.
     */
    private void reserve(GameBean bean, String mobile) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", bean.getId());
        if (!TextUtils.isEmpty(mobile)) {
            map.put("phone", mobile);
        }
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = PostJsonBody.create(json);
        ApiManager.getInstance().mApiServer.reserve(requestBody)
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object data) {
                // Games "35" and "37" get a long toast centered on screen with their own text.
                // Every other game gets the standard short toast.
                if (TextUtils.equals(bean.getId(), "35")) {
                    Toast toast = Toast.makeText(mContext, "恭喜你，10连抽已发到【我的礼包】\n公测当天在福利羊下载《王牌竞速》即可兑换", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (TextUtils.equals(bean.getId(), "37")) {
                    Toast toast = Toast.makeText(mContext, "恭喜你，童话大礼包已发到【我的礼包】\n公测当天在福利羊下载《有杀气童话2》即可兑换哦", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    ToastUtils.showShort("预约成功,游戏上线会第一时间发短信通知你哦");
                }
                getReserve();
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                // Error "90208" asks for a phone number. The dialog stays open until the input is
                // a valid mobile number, which retries reserve with that number and then closes
                // the dialog.
                if (TextUtils.equals("90208", errorBean.getCode())) {
                    MsgDialog.Builder builder = new MsgDialog.Builder(mContext);
                    builder.inputMode().autoDismiss(false).tipsMode("仅用于接收游戏上线通知")
                            .title("手机号预约").content("游戏上线第一时间通知你").hintText("请输入手机号")
                            .btn2Text("预约").btn2Callback(new MsgDialog.OnBtn2Callback() {
                        @Override
                        public void onClick(MsgDialog dlg) {
                            String phone = dlg.getInputString();
                            boolean isPhone = RegexUtils.isMobileExact(phone);
                            if (isPhone) {
                                reserve(bean, phone);
                                dlg.dismiss();
                            } else {
                                ToastUtils.showShort("请输入正确的手机号");
                            }
                        }
                    }).build().show();
                } else {
                    // Any other failure shows the server's message as a short toast.
                    ToastUtils.showShort(errorBean.getMsg());
                }

            }
        });
    }
}
