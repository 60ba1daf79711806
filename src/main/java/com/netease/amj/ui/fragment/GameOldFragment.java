/*
 * Builds the game center screen: a title bar, an image banner and three game lists filled from
 * getGameList with ids 0, 1 and 2. initView shows a loading dialog and starts two request chains.
 * getInstallStatus saves server config flags to shared preferences and only then calls getData to
 * load the lists, while getAdData stores open-page image settings, fills the banner and closes the
 * dialog. Pull to refresh runs both chains again, and each clears the refresh spinner when it
 * returns. onDown and onDownChange implement GameListAdapter.onStartDown.
 */
package com.netease.amj.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.AdBean;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.adapter.GameListAdapter;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

public class GameOldFragment extends BaseFragment implements GameListAdapter.onStartDown {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.tv_slogan)
    TextView mTvSlogan;
    @BindView(R.id.tv_banner_title)
    TextView mTvBannerTitle;
    @BindView(R.id.tv_new)
    TextView mTvNew;
    @BindView(R.id.line_new)
    View mLineNew;
    @BindView(R.id.rv_new)
    RecyclerView mRvNew;
    @BindView(R.id.tv_coming)
    TextView mTvComing;
    @BindView(R.id.line_coming)
    View mLineComing;
    @BindView(R.id.rv_coming)
    RecyclerView mRvComing;
    @BindView(R.id.tv_hot)
    TextView mTvHot;
    @BindView(R.id.line_hot)
    View mLineHot;
    @BindView(R.id.rv_hot)
    RecyclerView mRvHot;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;
    /**
     * One adapter per section, all built from the same item layout; they differ only in which
     * getGameList id fills them.
     */
    private GameListAdapter newGameAdapter, comingGameAdapter, hotGameAdapter;
    private LoadingDialog loadingDialog;
    private boolean isShowDialog = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_old;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("游戏中心");
        mNtb.setBackVisibility(false);
        // The title bar is padded by the status bar height so its content starts below the status
        // bar.
        int statusHeight = AppUtils.getStatusHeight(mContext);
        mNtb.setPadding(0, statusHeight, 0, 0);

        mRvNew.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComing.setLayoutManager(new LinearLayoutManager(mContext));
        mRvHot.setLayoutManager(new LinearLayoutManager(mContext));

        newGameAdapter = new GameListAdapter(mContext, R.layout.item_game);
        comingGameAdapter = new GameListAdapter(mContext, R.layout.item_game);
        hotGameAdapter = new GameListAdapter(mContext, R.layout.item_game);

        mRvNew.setAdapter(newGameAdapter);
        mRvComing.setAdapter(comingGameAdapter);
        mRvHot.setAdapter(hotGameAdapter);

        // Shown once here and closed by getAdData on success or failure; getInstallStatus and
        // getData never close it.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // Both requests run independently, so their order here does not decide which response
        // arrives first.
        getInstallStatus();
        getAdData();
        // Refresh repeats both requests; the first to return stops the spinner, and a failed
        // config call leaves that to getAdData.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdData();
                getInstallStatus();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all three lists 50 ms after each resume, posted through the title bar, but only
        // once the hot list has items; the first resume, before data arrives, does nothing, and an
        // empty hot list skips the rebind even if the other lists have rows.
        if (hotGameAdapter.getSize() > 0) {
            mNtb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newGameAdapter.notifyDataSetChanged();
                    comingGameAdapter.notifyDataSetChanged();
                    hotGameAdapter.notifyDataSetChanged();
                }
            }, 50);

        }
    }

    /**
     * A failure is ignored, so in that round the lists are not requested at all.
     */
    private void getInstallStatus() {
        ApiManager.getInstance().mApiServer.getConfig()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<ConfigBean>>() {
                    @Override
                    protected void onSuccess(List<ConfigBean> data) {
                        mSwipe.setRefreshing(false);
                        // Each flag is written: true for the value "1", false for any other.
                        for (int i = 0; i < data.size(); i++) {
                            ConfigBean bean = data.get(i);
                            SPUtils.setSharedBooleanData(mContext, bean.getConfKey(), TextUtils.equals(bean.getValue(), "1"));
                        }
                        // Called only after the loop, so the flags from this response are already
                        // stored when the lists are refilled.
                        getData();
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {

                    }
                });
    }

    /**
     * Three independent requests; each section is filled or hidden by its own response, and a
     * failure leaves that section as it was.
     */
    private void getData() {
        ApiManager.getInstance().mApiServer.getGameList(0)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            // isFirst is true when the row count changes: 0 held and 5 returned
                            // gives true, 5 held and 5 returned gives false; it is set before
                            // replaceAll swaps the data.
                            newGameAdapter.isFirst = newGameAdapter.getSize() != data.size();
                            newGameAdapter.replaceAll(data);
                        }else {
                            // A null or empty result hides the header and its divider; no path
                            // here makes them visible again.
                            mTvNew.setVisibility(View.GONE);
                            mLineNew.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {

                    }
                });
        ApiManager.getInstance().mApiServer.getGameList(1)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            comingGameAdapter.isFirst = comingGameAdapter.getSize() != data.size();
                            comingGameAdapter.replaceAll(data);
                        }else {
                            mTvComing.setVisibility(View.GONE);
                            mLineComing.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {

                    }
                });
        ApiManager.getInstance().mApiServer.getGameList(2)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            hotGameAdapter.isFirst = hotGameAdapter.getSize() != data.size();
                            hotGameAdapter.replaceAll(data);
                        }else {
                            mTvHot.setVisibility(View.GONE);
                            mLineHot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {

                    }
                });
    }

    /**
     * Handles the ad payload: open-page settings go to shared preferences and banners go to
     * initBanner; both outcomes stop the refresh spinner and close the loading dialog if it is
     * still open.
     */
    private void getAdData() {
        ApiManager.getInstance().mApiServer.getAdData()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<AdBean>() {
                    @Override
                    protected void onSuccess(AdBean data) {
                        mSwipe.setRefreshing(false);
                        OpenBean openBean = data.appOpenPage;
                        if (openBean != null) {
                            // Status "0" stores image, display seconds and link; any other status
                            // blanks only sp_open_img, leaving the old time and link stored, and a
                            // null appOpenPage leaves all three keys untouched.
                            if (TextUtils.equals(openBean.getStatus(), "0")) {
                                SPUtils.setSharedStringData(mContext, "sp_open_img", openBean.getImg());
                                SPUtils.setSharedStringData(mContext, "sp_open_img_time", openBean.getShowSecond());
                                SPUtils.setSharedStringData(mContext, "sp_open_img_link", openBean.getLink());
                            } else {
                                SPUtils.setSharedStringData(mContext, "sp_open_img", "");
                            }
                        }

                        List<OpenBean> bannerList = data.gameBanners;
                        // initBanner is skipped for a null or empty list because it reads element
                        // 0.
                        if (bannerList != null && bannerList.size() > 0) {
                            initBanner(bannerList);
                        }

                        // isClose prevents a second close, since refreshes also reach this
                        // callback after the dialog is gone.
                        if (!loadingDialog.isClose()) {
                            loadingDialog.close();
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {
                        mSwipe.setRefreshing(false);
                        if (!loadingDialog.isClose()) {
                            loadingDialog.close();
                        }
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    /**
     * Sets the slogan to the first banner's name and keeps it in step with the selected page; the
     * page listener and the click handler both read from the banners list passed in.
     */
    private void initBanner(List<OpenBean> banners) {
        mTvSlogan.setText(banners.get(0).getName());
        mBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvSlogan.setText(banners.get(position).getName());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBanner.setAdapter(new BannerImageAdapter<OpenBean>(banners) {
                    @Override
                    public void onBindView(BannerImageHolder holder, OpenBean data, int position, int size) {
                        // FIT_XY stretches each image to the holder, and RoundedCorners(30) rounds
                        // its corners with a 30-pixel radius.
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(holder.itemView)
                                .load(data.getImg())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);
                    }
                })
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext));
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The link is used as a game id: when logged in it opens GameDetailsActivityNew
                // with key_id, otherwise it shows the login tip and opens the login policy screen;
                // an empty link makes the click do nothing.
                OpenBean openBean = (OpenBean) data;
                String link = openBean.getLink();
                if (!TextUtils.isEmpty(link)) {
                    if (UserInfoUtils.isLogin()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_id", link);
                        startNewActivity(GameDetailsActivityNew.class, bundle);
                    }else {
                        ToastUtils.showShort(R.string.login_tips);
                        startNewActivity(OnePassLoginPolicyActivity.class);
                    }
                }
            }
        });
    }

    @Override
    public void onDownChange(int num) {

    }

    @Override
    public void onDown() {
        if (isShowDialog) {
            isShowDialog = false;
        }
    }
}
