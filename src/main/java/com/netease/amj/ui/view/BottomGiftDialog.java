/*
 * Bottom-anchored, full-width dialog that lists GameGiftBean items in a RecyclerView, each row
 * with an icon, a name and an exchange button. Tapping the button posts that item's id as JSON to
 * the exchange endpoint, with threading supplied by RxHelper, and reports the outcome in a short
 * toast. The dialog stays open after an exchange, so several items can be exchanged one after
 * another.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameGiftBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet listing a game's gift goods. Exchanging one creates an order (api/porder/create);
 * the card then shows up in the user's gift list.
 */
public class BottomGiftDialog extends Dialog {
    private Context mContext;
    /**
     * Passed straight to the adapter, so the dialog and the adapter share the same list object.
     */
    private List<GameGiftBean> list;

    public BottomGiftDialog(Context context, List<GameGiftBean> list) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.bottom_gift_dialog, null);
        setContentView(view);
        // These window settings place the sheet at the bottom edge and let it span the full width,
        // with its height following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(new CommonRecycleViewAdapter<GameGiftBean>(mContext, R.layout.view_item_bottom_gift, list) {
            @Override
            public void convert(ViewHolderHelper helper, final GameGiftBean item, int position) {
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                ImageLoadUtils.display(mContext, ivIcon, item.getImg());
                helper.setText(R.id.tv_name, item.getName());
                helper.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchange(item.getId());
                    }
                });
            }
        });
    }

    /**
     * Builds a map of goodsId to id, serialises it with Gson into a JSON request body and
     * subscribes. Each call is independent, so two taps send two requests.
     */
    private void exchange(String goodsId) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        ApiManager.getInstance().mApiServer.exchangeGameGift(PostJsonBody.create(new Gson().toJson(map)))
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The result object is ignored; success only shows the toast.
                        ToastUtils.showShort("兑换成功，可在我的礼包中查看");
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        // The server's message from ErrorBean is shown unchanged.
                        ToastUtils.showShort(errorBean.getMsg());
                    }
                });
    }
}
