/*
 * Drives the home tab: a title bar with avatar, sign-in and game-center icons, a rotating ad
 * banner, up to three game icons, and a paged news list with pull-to-refresh and load-more.
 * initView builds the sign-in dialog and the list adapter, then getData fires the sign-in, news
 * and ad requests independently, and each response updates only its own widgets. The page counter
 * is shared by refresh, load-more and the news success handler, which is the only place it
 * advances. filterGameStatus is public and fills the three game icons from a game list supplied by
 * its caller.
 */
package com.netease.amj.ui.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFoot;
import com.bumptech.glide.Glide;
import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.AdBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.NewsGameBean;
import com.netease.amj.bean.NewsListBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.bean.SignBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.NewsApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.activity.DownloadActivity;
import com.netease.amj.ui.activity.GameActivity;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.NewsDetailsActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.ReserveDetailsActivity;
import com.netease.amj.ui.view.SignDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself with mIrc as the load-more listener, so the list footer calls onLoadMore when
 * scrolled to the end.
 */
public class HomeFragment extends BaseFragment implements OnLoadMoreListener {

    @BindView(R.id.iv_icon)
    CircleImageView mIvIcon;
    @BindView(R.id.iv_game)
    ImageView mIvGame;
    @BindView(R.id.iv_sign)
    ImageView mIvSign;
    @BindView(R.id.fl_title)
    FrameLayout mFlTitle;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.tv_game_tips)
    TextView mTvGameTips;
    @BindView(R.id.iv_game1)
    ImageView mIvGame1;
    @BindView(R.id.iv_game2)
    ImageView mIvGame2;
    @BindView(R.id.iv_game3)
    ImageView mIvGame3;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.line_hot)
    View mLineHot;
    @BindView(R.id.tv_bottom)
    TextView mTvBottom;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;
    /**
     * Shown once in initView and closed by the first news response, whether it succeeds or fails.
     */
    private LoadingDialog loadingDialog;
    private SignDialog signDialog;
    /**
     * Latest sign-in status from the server; stays null until a logged-in fetch succeeds, and
     * onResume refetches while it is null.
     */
    private SignBean signBean;
    /**
     * page is the next page to request, reset to 1 on refresh and incremented after each loaded
     * page; limit is both the page size sent and the threshold for detecting the last page.
     */
    private int page = 1, limit = 10;
    private CommonRecycleViewAdapter<NewsListBean.NewsResultBean> mAdapter;
    private int type;
    /**
     * Filled once by initRv; used both to build the request filter and to map each news URL back
     * to a game name.
     */
    private List<NewsGameBean> newsGameBeans = new ArrayList<>();
    /**
     * Comma-joined ids of newsGameBeans, built in initRv and sent with every news request.
     */
    private String contentKind = "";//自定义分类id


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        int statusHeight = AppUtils.getStatusHeight(mContext);
        // Pads the title bar's top by the status bar height from AppUtils.
        mFlTitle.setPadding(0, statusHeight, 0, 0);

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // The dialog button signs in only when the status is known and today is not yet signed;
        // otherwise the click does nothing.
        signDialog = new SignDialog(mContext, new SignDialog.onClickListener() {
            @Override
            public void onBtnClick() {
                //签到
                if (signBean != null && !signBean.isTodayIsSign()) {
                    sign();
                }
            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes loadDataSuccess replace the list instead of appending;
                // getData also refetches sign-in and ad data.
                page = 1;
                getData();
            }
        });

        // Both literals are the same, so the condition holds and the game-center icon is set to
        // GONE.
        mIvGame.setVisibility(TextUtils.equals("Umeng", "Umeng") ? View.GONE : View.VISIBLE);

        initRv();
        // initRv must run first, because getNewsData sends contentKind, which initRv builds.
        getData();
    }

    private void initRv() {
        newsGameBeans.add(new NewsGameBean("有杀气童话2", "30658"));
        newsGameBeans.add(new NewsGameBean("哈利波特", "31397"));
        newsGameBeans.add(new NewsGameBean("王牌竞速", "35140"));
        newsGameBeans.add(new NewsGameBean("大话西游", "15205"));
        newsGameBeans.add(new NewsGameBean("阴阳师", "23024"));
        newsGameBeans.add(new NewsGameBean("第五人格", "26476"));
        newsGameBeans.add(new NewsGameBean("黑潮之上", "29762"));
        newsGameBeans.add(new NewsGameBean("游戏王：决斗链接", "29689"));
        newsGameBeans.add(new NewsGameBean("荒野行动", "26846"));
        newsGameBeans.add(new NewsGameBean("猫和老鼠", "28637"));
        newsGameBeans.add(new NewsGameBean("光遇", "26690"));
        // Joins ids with commas and no trailing comma, e.g. the first two entries give
        // "30658,31397".
        for (int i = 0; i < newsGameBeans.size(); i++) {
            if (i != 0) {
                contentKind = contentKind.concat(",");
            }
            contentKind = contentKind.concat(newsGameBeans.get(i).getId());
        }
        mAdapter = new CommonRecycleViewAdapter<NewsListBean.NewsResultBean>(mContext, R.layout.item_news) {
            @Override
            public void convert(ViewHolderHelper helper, NewsListBean.NewsResultBean item, int position) {
                // The game label is derived from the item URL via getGameName and is empty when no
                // listed id matches.
                helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_name, getGameName(item.getUrl()));
                ImageView imageView = helper.getView(R.id.iv_image);
                // A resId of 0 is replaced with the first default image and stored on the item, so
                // displayRound always gets a nonzero fallback and later binds reuse it.
                if (item.getResId() == 0) {
                    item.setResId(R.mipmap.game_img_default);
                }
                ImageLoadUtils.displayRound(mContext, imageView, item.getImageUrl(), item.getResId());
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Passes the clicked item's code and its show time, turned into a string, to the
                // details screen.
                bundle.putString("key_code", mAdapter.get(position).getCode());
                bundle.putString("key_time", mAdapter.get(position).getShowtime() + "");
                startNewActivity(NewsDetailsActivity.class, bundle);
            }
        });
        mIrc.setAdapter(mAdapter);
        mIrc.setLayoutManager(new LinearLayoutManager(mContext));
        // Load-more is enabled, but onLoadMore only fetches after the first page has loaded.
        mIrc.setLoadMoreEnabled(true);
        mIrc.setOnLoadMoreListener(this);
    }

    /**
     * Takes the text between the last '/' and the first '_' as the game id, e.g. "a/b/123_4" gives
     * "123"; the URL must have a '_' after its last '/' or substring throws.
     */
    private String getGameName(String url) {
        String gameId = url.substring(url.lastIndexOf("/") + 1, url.indexOf("_"));
        for (NewsGameBean bean : newsGameBeans) {
            if (TextUtils.equals(bean.getId(), gameId)) {
                return bean.getName();
            }
        }
        return "";
    }

    /**
     * The three requests run independently with no ordering between their responses; getSignData
     * does nothing when logged out.
     */
    private void getData() {
        getSignData();
        getNewsData();
        getAdData();
    }

    private void getNewsData() {
        // Requests the page currently in page, filtered by contentKind, with limit items per page.
        NewsApiManager.getInstance().mApiServer.newslist(contentKind, page, limit)
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new Observer<NewsListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NewsListBean result) {
                // Only a successful result advances page; a failed first page leaves the footer
                // unchanged, while a failed later page shows the ERROR footer.
                if (result.isSucc()) {
                    loadDataSuccess(result);
                } else if (page > 1) {
                    mIrc.setLoadMoreStatus(LoadMoreFoot.Status.ERROR);
                }
                // The loading dialog and the refresh spinner are stopped on every response, so
                // neither stays up after a failure.
                loadingDialog.close();
                mSwipe.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (page > 1) {
                    mIrc.setLoadMoreStatus(LoadMoreFoot.Status.ERROR);
                }
                loadingDialog.close();
                mSwipe.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onLoadMore(View view) {
        // page is above 1 only after a page has loaded, so a load-more before the initial load
        // finishes is ignored.
        if (page > 1) {
            //加载更多数据
            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.LOADING);
            getNewsData();
        }
    }

    public void loadDataSuccess(NewsListBean data) {
        List<NewsListBean.NewsResultBean> list = data.getResult();
        // Gives each imageless item one of three defaults at random; items with an image URL keep
        // resId untouched until convert.
        for (int i = 0; i < list.size(); i++) {
            NewsListBean.NewsResultBean bean = list.get(i);
            //没有图片时随机使用一张默认图
            if (TextUtils.isEmpty(bean.getImageUrl())) {
                // nextInt(3) returns 0, 1 or 2, selecting the first, second or third default
                // image.
                int index = new Random().nextInt(3);
                bean.setResId(index == 0 ? R.mipmap.game_img_default : index == 1 ? R.mipmap.game_img_default2 : R.mipmap.game_img_default3);
            }
        }
        // mIrc is null once the view binding is cleared, so a response arriving after that changes
        // nothing and page does not advance.
        if (mIrc != null) {
            // Page 1 replaces the whole list, as after a refresh; later pages are appended.
            if (page == 1) {
                mIrc.setRefreshing(false);
                mAdapter.replaceAll(list);
            } else {
                mAdapter.addAll(list);
            }
            //判断下返回的数组 是否小于 每页的数目
            if (list.size() < limit) {
                mIrc.setLoadMoreStatus(LoadMoreFoot.Status.THE_END);
            } else {
                mIrc.setLoadMoreStatus(LoadMoreFoot.Status.GONE);
            }
            page++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the sign-in status only if it is still missing, for example when an earlier
        // fetch was skipped while logged out.
        if (signBean == null) {
            getSignData();
        }
        ImageLoadUtils.displayHead(mContext, mIvIcon, UserInfoUtils.getAvatar());
    }

    /**
     * Public so other screens can refresh the avatar without waiting for onResume.
     */
    public void changIcon() {
        ImageLoadUtils.displayHead(mContext, mIvIcon, UserInfoUtils.getAvatar());
    }

    private void getSignData() {
        // Runs only for a logged-in user; success stores the status and pushes it into the dialog,
        // and failure shows the server's message.
        if (UserInfoUtils.isLogin()) {
            ApiManager.getInstance().mApiServer.getSignList()
                    .compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<SignBean>() {
                @Override
                protected void onSuccess(SignBean data) {
                    signBean = data;
                    signDialog.setData(signBean);
                }

                @Override
                protected void onFailed(ErrorBean errorBean) {
                    ToastUtils.showShort(errorBean.getMsg());
                }
            });
        }

    }

    //过滤显示推荐图标
    public void filterGameStatus(List<GameBean> data) {
        // Orders installed games by install history, then shows up to three of them; if none are
        // installed it shows three random games, or all games when there are three or fewer.
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        // With no installed packages the method returns without touching the icons, leaving
        // whatever they showed before.
        if (packInfos.isEmpty()) {
            return;
        }
        List<GameBean> installGames = new ArrayList<>();
        // A game counts as installed when its pg equals an installed package name; installGames
        // follows the package list's order.
        for (int i = 0; i < packInfos.size(); i++) {
            String packageName = packInfos.get(i).packageName;
            for (int z = 0; z < data.size(); z++) {
                GameBean gameBean = data.get(z);
                if (TextUtils.equals(packageName, gameBean.getPg())) {//说明已安装
                    installGames.add(gameBean);
                }
            }
        }
        //判断 当前icon是否在缓存中
        List<String> installHistory = SPUtils.getStringList(mContext, "sp_install");
        List<GameBean> newInstall = new ArrayList<>();
        // Walks the stored history from its last entry to its first, adding at most one matching
        // installed game per entry because of the break.
        for (int y = installHistory.size() - 1; y >= 0; y--) {
            Log.e("filterInstallGame: ", installHistory.get(y));
            for (int i = 0; i < installGames.size(); i++) {
                GameBean game = installGames.get(i);
                if (TextUtils.equals(game.getPg(), installHistory.get(y))) {
                    newInstall.add(game);
                    break;
                }
            }
        }
        // Fewer matches than installed games means some installed games are absent from the
        // history; they are appended after the ordered ones.
        if (newInstall.size() < installGames.size()) {
            //说明有新安装的
            for (int y = 0; y < installGames.size(); y++) {
                GameBean game = installGames.get(y);
                if (!installHistory.contains(game.getPg())) {
                    newInstall.add(game);
                }
            }
        }
        // All three icons are hidden first, so only the slots filled below become visible again.
        mIvGame1.setVisibility(View.GONE);
        mIvGame2.setVisibility(View.GONE);
        mIvGame3.setVisibility(View.GONE);
        if (newInstall.size() == 0) {
            // More than three games picks three distinct ones at random; otherwise every game is
            // shown, which fits because there are at most three.
            if (data.size() > 3) {
                List<GameBean> random = getRandom(data);
                for (int i = 0; i < random.size(); i++) {
                    if (i == 0) {
                        setGameInfo(mIvGame1, random.get(i));
                    } else if (i == 1) {
                        setGameInfo(mIvGame2, random.get(i));
                    } else {
                        setGameInfo(mIvGame3, random.get(i));
                    }
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    if (i == 0) {
                        setGameInfo(mIvGame1, data.get(i));
                    } else if (i == 1) {
                        setGameInfo(mIvGame2, data.get(i));
                    } else {
                        setGameInfo(mIvGame3, data.get(i));
                    }
                }
            }
        } else {
            // Only the first three entries are shown; the loop stops at the fourth.
            for (int i = 0; i < newInstall.size(); i++) {
                if (i == 0) {
                    setGameInfo(mIvGame1, newInstall.get(i));
                } else if (i == 1) {
                    setGameInfo(mIvGame2, newInstall.get(i));
                } else if (i == 2) {
                    setGameInfo(mIvGame3, newInstall.get(i));
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Draws random indices until three distinct games (by equals) are collected, so data must hold
     * at least three distinct games or the loop never ends; the caller only calls it when data has
     * more than three.
     */
    private List<GameBean> getRandom(List<GameBean> data) {
        List<GameBean> list = new ArrayList<>();
        while (list.size() < 3) {
            int index = new Random().nextInt(data.size());
            GameBean bean = data.get(index);
            if (list.contains(bean)) {
                continue;
            }
            list.add(bean);
        }
        return list;
    }

    private void setGameInfo(ImageView view, GameBean gameBean) {
        // Makes the icon visible, loads the game's icon image, and opens the game's details on
        // click.
        view.setVisibility(View.VISIBLE);
        ImageLoadUtils.display(mContext, view, gameBean.getIcon());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click on any game icon hides the tip and records the
                // "sp_click_mine_game" flag in preferences.
                if (mTvGameTips.getVisibility() == View.VISIBLE) {
                    mTvGameTips.setVisibility(View.GONE);
                    SPUtils.setSharedBooleanData(mContext, "sp_click_mine_game", true);
                }
                //点击icon 跳转到详情
                Bundle bundle = new Bundle();
                bundle.putString("key_id", gameBean.getId());
                startNewActivity(GameDetailsActivityNew.class, bundle);
            }
        });
    }

    private void sign() {
        // On success, refetches the status so signBean reflects today's sign-in before the dialog
        // is dismissed.
        ApiManager.getInstance().mApiServer.completeTask("MRQD", null).compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("签到成功");
                        getSignData();
                        signDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }

    /**
     * Invoked through the debouncing listeners set up in HomeFragment_ViewBinding.
     */
    @OnClick({R.id.iv_icon, R.id.iv_game, R.id.iv_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                // Logged-out users go to the login screen; logged-in users are sent to
                // MainActivity page 2.
                if (!UserInfoUtils.isLogin()) {
                    startNewActivity(OnePassLoginPolicyActivity.class);
                } else {
                    ((MainActivity) getActivity()).setPage(2);
                }
                break;
            case R.id.iv_sign:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                } else {
                    // Passes the current signBean, which can still be null if the status fetch has
                    // not returned.
                    signDialog.show();
                    signDialog.setData(signBean);
                }
                break;
            case R.id.iv_game:
                //跳到游戏中心
                startNewActivity(GameActivity.class);
                break;
        }
    }

    /**
     * Builds the banner from the filtered ad list, starting at position 1 and advancing every 8000
     * ms, with its lifecycle tied to this fragment.
     */
    private void initBanner(List<OpenBean> list) {
        mBanner.setStartPosition(1);
        mBanner.setAdapter(new BannerImageAdapter<OpenBean>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.getImg())
                        .into(holder.imageView);
            }
        }).setLoopTime(8 * 1000L)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext));
        // Offsets the circle indicator 10dp from the right and bottom edges.
        mBanner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, AppUtils.getDimension2Int(R.dimen.dp_10), AppUtils.getDimension2Int(R.dimen.dp_10)));
        mBanner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        mBanner.setIndicatorNormalColor(Color.parseColor("#66FFFFFF"));
        mBanner.setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                OpenBean openBean = (OpenBean) data;
                String link = openBean.getLink();
                String type = openBean.getType();
                // Ads with an empty link are not clickable; otherwise the type picks the screen,
                // and the link is passed as key_id. Types other than "0", "1" and "2" do nothing.
                if (!TextUtils.isEmpty(link)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", link);
                    switch (type) {
                        case "0":
                            startNewActivity(GameDetailsActivityNew.class, bundle);
                            break;
                        case "1":
                            startNewActivity(ReserveDetailsActivity.class, bundle);
                            break;
                        case "2":
                            startNewActivity(DownloadActivity.class, bundle);
                            break;
                    }
                }
            }
        });
    }

    /**
     * A failed ad request is ignored, leaving the banner as it was.
     */
    private void getAdData() {
        ApiManager.getInstance().mApiServer.getAdData().compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<AdBean>() {
                    @Override
                    protected void onSuccess(AdBean data) {
                        List<OpenBean> banners = data.gameBanners;
                        if (banners == null || banners.size() == 0) {
                            return;
                        }
                        // The literals match, so ads of type "0" and "2" are always removed; e.g.
                        // types [0, 1, 2] leave only [1].
                        if (TextUtils.equals("Umeng", "Umeng")) {
                            for (int i = 0; i < banners.size(); i++) {
                                if ("0".equals(banners.get(i).getType()) || "2".equals(banners.get(i).getType())) {
                                    banners.remove(i);
                                    // Stepping back after a removal keeps the next element from
                                    // being skipped: removing index 0 from [0, 1, 2] makes "1" the
                                    // new index 0, which is then checked.
                                    i--;
                                }
                            }
                        }
                        // Filtering can empty the list, so the banner is built only if any ads
                        // remain.
                        if (banners != null && banners.size() > 0) {
                            initBanner(banners);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {

                    }
                });

    }
}
