/*
 * Shows one tab of the user's card entries as a paged list and lets each row copy a redeem code or
 * redeem its goods. The tab position given to newInstance becomes the type filter sent to
 * getCardList. onResume reloads the shipping address and restarts paging at page 1, and
 * loadDataSuccess advances page after each result. Redeeming picks a path by the goods' gift type:
 * address confirmation, role binding or account binding. exchange then posts the order id, removes
 * the row and sends RxBus code 2, which makes the position 2 tab reload from its first page.
 */
package com.netease.amj.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.widget.LoadMoreFoot;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.AddressBean;
import com.netease.amj.bean.CardBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GoodsBean;
import com.netease.amj.bean.ListBean;
import com.netease.amj.bean.MineBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.AddressAddActivity;
import com.netease.amj.ui.activity.GameListActivity;
import com.netease.amj.ui.activity.HeroBindActivity;
import com.netease.amj.ui.adapter.CardListAdapter;
import com.netease.amj.ui.view.AddressDialog;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CardListFragment extends BaseFragment implements OnLoadMoreListener {
    @BindView(R.id.tv_desc_title)
    TextView mTvDescTitle;
    @BindView(R.id.iv_desc)
    ImageView mIvDesc;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ll_desc)
    LinearLayout mLlDesc;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.irc)
    IRecyclerView mIrc;
    /**
     * Filter sent to getCardList, set from the tab position in initView; a position outside 0 to 3
     * leaves it at 0, the same as position 1.
     */
    private int type;
    /**
     * Next page to request, counted from 1; onResume and rxBusEvent reset it and each successful
     * load increments it, so it is 2 once the first page has loaded.
     */
    private int page = 1;
    /**
     * Page size, and also the threshold in loadDataSuccess: a page shorter than this means the
     * list has ended.
     */
    private int limit = 10;
    private CardListAdapter mAdapter;
    /**
     * Filled by getAddressInfo on each resume; it stays null until that call succeeds, and
     * onExchange treats null as no saved address.
     */
    private AddressBean addressBean;
    /**
     * Replaced with a new dialog on each exchange call; the callbacks close whichever instance the
     * field holds when they run.
     */
    private LoadingDialog loadingDialog;

    /**
     * Stores the tab index in the arguments bundle under key_position, which initView reads back.
     */
    public static Fragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_position", pos);
        CardListFragment fragment = new CardListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int position = bundle.getInt("key_position");
            // Position 0 gives type 1, position 1 gives type 0, position 2 gives type 2 and
            // position 3 gives type -1.
            if (position == 0) {
                type = 1;
            }else if (position == 1) {
                type = 0;
            }else if (position == 3) {
                type = -1;
            }else if (position == 2){
                type = 2;
            }
            // Only the position 2 tab listens on RxBus; onDestroy unregisters when type is 2,
            // which only position 2 produces, so register and unregister stay paired.
            if (position == 2) {
                RxBus.get().register(this);
            }
        }

        mIrc.setPadding(0, AppUtils.getDimension2Int(R.dimen.dp_16), 0, 0);
        mIrc.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CardListAdapter(mContext, R.layout.item_card, new CardListAdapter.onExchangeListener() {
            @Override
            public void onCopy(int pos) {
                if (isFastClick()) return;
                CardBean bean = mAdapter.get(pos);
                // The redeem code goes to the clipboard before the toast; only lists of type 1
                // (position 0) also post the order id through copy, whose result is ignored.
                AppUtils.copy2clipboard(mContext, bean.getFudaiExcode());
                ToastUtils.showShort("已复制兑换码，请进入游戏粘贴兑换");
                if (type == 1)
                    copy(bean.getId());
            }

            @Override
            public void onExchange(int pos) {
                if (isFastClick()) return;
                CardBean bean = mAdapter.get(pos);
                String id = bean.getId();
                String giftType = bean.getGoods().getGiftType();
                // Gift type "0" needs a shipping address: the dialog shows the address loaded on
                // resume and redeems only when its button is pressed.
                if (TextUtils.equals("0", giftType)) {
                    if (addressBean != null) {
                        new AddressDialog.Builder(mContext)
                                .addressBean(addressBean)
                                .btnCallback(new AddressDialog.OnBtnCallback() {
                                    @Override
                                    public void onClick(AddressDialog dialog) {
                                        exchange(id, pos);
                                    }
                                })
                                .build()
                                .show();
                    }else {
                        // With no address loaded the user is sent to add one; coming back runs
                        // onResume, which fetches the address again.
                        ToastUtils.showShort("请先添加收货地址");
                        startNewActivity(AddressAddActivity.class);
                    }
                }else if(TextUtils.equals("1", giftType)){
                    if (bean.isBindRole()) {
                        exchange(bean.getId(), pos);
                    } else {
                        String gameid = bean.getGameid();
                        Bundle bundle = new Bundle();
                        bundle.putString("key_id", gameid);
                        startNewActivity(HeroBindActivity.class, bundle);
                    }
                }else {
                    if (bean.isAccountBindRole()) {
                        exchange(bean.getId(), pos);
                    } else {
                        startNewActivity(GameListActivity.class);
                    }
                }
            }
        });
        mIrc.setAdapter(mAdapter);
        mIrc.setLoadMoreEnabled(true);
        mIrc.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests repeat on every resume, which covers returning from the screens this
        // fragment opens; page is reset first because getData requests whatever page holds.
        getAddressInfo();
        page = 1;
        getData();
    }

    /**
     * Redeems one order by posting {"orderId": orderId} as JSON behind a loading dialog. pos must
     * still index the same row when the response arrives, since both the success message and the
     * removal read the adapter by position.
     */
    private void exchange(String orderId, int pos) {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.exchangeGift(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        loadingDialog.close();
                        // The goods are read before removeAt below, because after removal pos
                        // points to the next row or past the end.
                        GoodsBean bean = mAdapter.get(pos).getGoods();
                        String giftType = bean.getGiftType();

                        // This local type shadows the field and only picks the message; an
                        // unrecognised gift type gives -1 and leaves content empty.
                        int type;
                        switch (giftType){
                            case "0":
                                type = 0;
                                break;
                            case "1":
                                type = 1;
                                break;
                            case "2":
                                type = 2;
                                break;
                            default:
                                type = -1;
                        }
                        String content = "";
                        switch (type) {
                            case 1:
                                content = "恭喜你成功兑换" + bean.getName() + "，请留意游戏内邮件通知。";
                                break;
                            case 2:
                                content = "恭喜你成功白嫖" + bean.getName() + "，预计24小时内到账。";
                                break;
                            case 0:
                                content = "恭喜你成功兑换" + bean.getName() + "，七个工作日内发货。";
                                break;
                        }
                        new MsgDialog.Builder(mContext)
                                .tipsMode()
                                .title("兑换成功!")
                                .content(content)
                                .btn2Text("知道啦")
                                .build()
                                .show();
                        // When the last row is removed, the empty label replaces the scroll view.
                        mAdapter.removeAt(pos);
                        if (mAdapter.getSize() == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                        }

                        // Code 2 reaches rxBusEvent in the registered instance, the position 2
                        // tab, which reloads from page 1.
                        RxBus.get().send(2);
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {
                        loadingDialog.close();
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    /**
     * Posts the order id to the same exchangeGift endpoint as exchange, with no dialog, and
     * ignores both outcomes.
     */
    private void copy(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.exchangeGift(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {

                    }

                    @Override
                    protected void onFailed(ErrorBean data) {

                    }
                });
    }

    /**
     * Requests page number page with limit items for this tab's type; a failure on a later page
     * sets the footer to ERROR, while a failure on page 1 only shows the message.
     */
    private void getData() {
        ApiManager.getInstance().mApiServer.getCardList(type, page, limit)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<ListBean<CardBean>>() {
                    @Override
                    protected void onSuccess(ListBean<CardBean> data) {
                        loadDataSuccess(data);
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {
                        if (page > 1) {
                            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.ERROR);
                        }
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // page stays 1 until the first page has loaded, so load-more before then does nothing.
        if (page > 1) {
            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.LOADING);
            getData();
        }

    }

    /**
     * Worked example with limit 10: a first page of 10 replaces the list, sets the footer GONE and
     * makes page 2; a second page of 4 is appended, 4 < 10 sets THE_END and page becomes 3.
     */
    public void loadDataSuccess(ListBean<CardBean> data) {
        List<CardBean> cardBeanList = data.getData();
        // When the bound list view is null the whole update is skipped, the page increment
        // included.
        if (mIrc != null) {
            if (page == 1) {
                mIrc.setRefreshing(false);
                mAdapter.replaceAll(cardBeanList);
                // Only the first page toggles the empty label and the list, since later pages only
                // add rows.
                mTvEmpty.setVisibility(mAdapter.getSize() == 0 ? View.VISIBLE : View.GONE);
                mIrc.setVisibility(mAdapter.getSize() == 0 ? View.GONE : View.VISIBLE);

            } else {
                mAdapter.addAll(cardBeanList);
            }

            // An empty or short page ends the list; a full page hides the footer so the next
            // scroll can load again, and if exactly limit items were left, that next request
            // returns fewer and ends it.
            if (cardBeanList.size() < limit) {
                mIrc.setLoadMoreStatus(LoadMoreFoot.Status.THE_END);
            } else {
                mIrc.setLoadMoreStatus(LoadMoreFoot.Status.GONE);
            }

            ++page;
        }
    }

    /**
     * The result is only cached in addressBean for onExchange; a failure leaves the previous value
     * in place.
     */
    private void getAddressInfo() {
        ApiManager.getInstance().mApiServer.getAddressInfo()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<AddressBean>() {
                    @Override
                    protected void onSuccess(AddressBean data) {
                        addressBean = data;
                    }

                    @Override
                    protected void onFailed(ErrorBean data) {
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    /**
     * Fetches the user's info; success is ignored and only a failure message is shown.
     */
    public void getHeroInfo() {
        ApiManager.getInstance().mApiServer.getMineInfo()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<MineBean>() {
                    @Override
                    protected void onSuccess(MineBean data) {

                    }

                    @Override
                    protected void onFailed(ErrorBean data) {
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (type == 2) {
            RxBus.get().unRegister(this);
        }
    }

    /**
     * Handler for RxBus code 2, sent by exchange; resets paging and reloads this tab's list from
     * page 1.
     */
    @Subscribe(code = 2)
    public void rxBusEvent() {
        page = 1;
        getData();
    }


}
