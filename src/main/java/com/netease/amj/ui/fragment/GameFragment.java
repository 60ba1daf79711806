/*
 * Builds the game home screen, a swipe-refreshable page with an ad banner and three game lists,
 * each fed by its own server request. initView sets up the title bar and the three list adapters,
 * shows a loading dialog and requests ad data. The ad callbacks close the dialog, stop the refresh
 * spinner, save the open-page image settings to shared preferences and fill the banner. On each
 * resume and each pull to refresh, config flags are fetched into shared preferences first, and the
 * three lists are requested only afterwards, whether the config request succeeded or failed.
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
import com.netease.amj.ui.activity.GameDetailsActivity;
import com.netease.amj.ui.adapter.GameListAdapter;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

/**
 * @description 游戏首页
 */
public class GameFragment extends BaseFragment {

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.tv_banner_title)
    TextView mTvBannerTitle;
    @BindView(R.id.tv_slogan)
    TextView mTvSlogan;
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
     * Three adapters of the same class and item layout, one per list; getData fills them from list
     * types 0, 1 and 2 respectively.
     */
    private GameListAdapter newGameAdapter;
    private GameListAdapter comingGameAdapter;
    private GameListAdapter hotGameAdapter;
    /**
     * Created and shown once in initView; only the ad-data callbacks close it, so it stays up
     * until that request ends.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置标题
        mNtb.setTitleText("游戏中心");
        mNtb.setBackVisibility(false);

        // Top padding equal to the status bar height keeps the title text from sitting under the
        // status bar.
        int statusHeight = AppUtils.getStatusHeight(mContext);
        mNtb.setPadding(0, statusHeight, 0, 0);

        //初始化
        mRvNew.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComing.setLayoutManager(new LinearLayoutManager(mContext));
        mRvHot.setLayoutManager(new LinearLayoutManager(mContext));

        newGameAdapter = new GameListAdapter(mContext, R.layout.item_game);
        comingGameAdapter = new GameListAdapter(mContext, R.layout.item_game);
        hotGameAdapter = new GameListAdapter(mContext, R.layout.item_game);

        mRvNew.setAdapter(newGameAdapter);
        mRvComing.setAdapter(comingGameAdapter);
        mRvHot.setAdapter(hotGameAdapter);

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // Only the ad request starts here; the lists load from onResume, which runs after initView
        // when the fragment is shown.
        getAdData();

        // A pull refresh repeats both chains; the spinner is stopped only by the ad callbacks, not
        // by the config or list requests.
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

        // Runs on every resume, so returning from another screen reloads the config and all three
        // lists.
        getInstallStatus();

    }

    /**
     * Saves each config entry as a boolean preference keyed by its conf key, then calls getData
     * from both the success and the failure callback, so the lists load either way.
     */
    private void getInstallStatus() {

        ApiManager.getInstance().mApiServer.getConfig()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<ConfigBean>>() {
                    @Override
                    protected void onSuccess(List<ConfigBean> configBeans) {

                        // Each entry is written: true for the value "1", false for any other.
                        for (int i = 0; i < configBeans.size(); i++) {
                            ConfigBean bean = configBeans.get(i);
                            SPUtils.setSharedBooleanData(mContext, bean.getConfKey(), TextUtils.equals(bean.getValue(), "1"));
                        }

                        // Called after the loop, so every flag is stored before any list request
                        // starts.
                        getData();

                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        getData();
                    }
                });

    }

    private void getData() {

        // Type 0 feeds the first list.
        ApiManager.getInstance().mApiServer.getGameList(0)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            // isFirst is true only when the row count changes: an adapter holding
                            // 5 games that receives 5 gets false, and one that receives 6 gets
                            // true. It must be set before replaceAll, while getSize still reports
                            // the old count.
                            newGameAdapter.isFirst = newGameAdapter.getSize() != data.size();
                            newGameAdapter.replaceAll(data);
                        } else {
                            // A null or empty result hides this section's title and divider line,
                            // and the adapter's existing rows are kept.
                            mTvNew.setVisibility(View.GONE);
                            mLineNew.setVisibility(View.GONE);
                        }
                    }

                    // A failed request leaves the section as it was and shows no message.
                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {

                    }
                });

        // Type 1 feeds the second list, handled the same way as type 0.
        ApiManager.getInstance().mApiServer.getGameList(1)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            comingGameAdapter.isFirst = comingGameAdapter.getSize() != data.size();
                            comingGameAdapter.replaceAll(data);
                        } else {
                            mTvComing.setVisibility(View.GONE);
                            mLineComing.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {

                    }
                });

        // Type 2 feeds the third list. The three requests are independent and may complete in any
        // order.
        ApiManager.getInstance().mApiServer.getGameList(2)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> data) {
                        if (data != null && data.size() > 0) {
                            hotGameAdapter.isFirst = hotGameAdapter.getSize() != data.size();
                            hotGameAdapter.replaceAll(data);
                        } else {
                            mTvHot.setVisibility(View.GONE);
                            mLineHot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {

                    }
                });

    }

    /**
     * On either outcome, clears the refresh spinner and closes the loading dialog if it is still
     * open; the failure path also shows the server message in a toast.
     */
    private void getAdData() {

        ApiManager.getInstance().mApiServer.getAdData()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<AdBean>() {
                    @Override
                    protected void onSuccess(AdBean adBean) {
                        mSwipe.setRefreshing(false);
                        OpenBean openBean = adBean.appOpenPage;
                        if (openBean != null) {
                            // Status "0" stores the image, display seconds and link under the
                            // sp_open_img keys. Any other status blanks only the image and leaves
                            // the old time and link in place. A null open page leaves all three
                            // untouched.
                            if (TextUtils.equals(openBean.getStatus(), "0")) {
                                SPUtils.setSharedStringData(mContext, "sp_open_img", openBean.getImg());
                                SPUtils.setSharedStringData(mContext, "sp_open_img_time", openBean.getShowSecond());
                                SPUtils.setSharedStringData(mContext, "sp_open_img_link", openBean.getLink());
                            } else {
                                SPUtils.setSharedStringData(mContext, "sp_open_img", "");
                            }
                        }

                        List<OpenBean> list = adBean.gameBanners;
                        // A null or empty banner list skips initBanner, so the banner keeps what
                        // it last showed.
                        if (list != null && list.size() > 0) {
                            initBanner(list);
                        }

                        // isClose prevents a second close, since later refreshes reach this line
                        // after the dialog is already shut.
                        if (!loadingDialog.isClose()) loadingDialog.close();
                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        mSwipe.setRefreshing(false);
                        if (!loadingDialog.isClose()) loadingDialog.close();
                        ToastUtils.showShort(mErrorBean.getMsg());
                    }
                });

    }

    private void initBanner(List<OpenBean> data) {

        // The slogan starts with the first banner's name, so data needs at least one entry; the
        // caller checks this.
        mTvSlogan.setText(data.get(0).getName());

        mBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position indexes the same list that was passed to initBanner, so the slogan
                // follows the page on screen.
                mTvSlogan.setText(data.get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // addBannerLifecycleObserver ties the banner to this fragment's lifecycle, and a
        // CircleIndicator draws the page dots.
        mBanner.setAdapter(new BannerImageAdapter<OpenBean>(data) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenBean data, int position, int size) {
                // FIT_XY stretches each image to fill the view without keeping its aspect ratio;
                // Glide then rounds its corners with a radius of 30 pixels.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.getImg())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(mContext));

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Bundle bundle = new Bundle();
                // The clicked banner's link goes to GameDetailsActivity as "key_id". The cast
                // holds because the adapter above is built only from OpenBean items.
                bundle.putString("key_id", ((OpenBean) data).getLink());
                startNewActivity(GameDetailsActivity.class, bundle);
            }
        });
    }

}
