/*
 * Sign-in dialog that shows reward days in a five-column grid, a button whose taps go to the
 * caller's listener, and a help icon that opens the sign-in rules. The layout and adapter are
 * built in onCreate, which runs on the first show, so setData must come after show. setData stores
 * the SignBean that the cell binder reads and refills the grid. Each cell is drawn as signed, as
 * the next day to sign, or as pending. event posts tracking data in the same form as the share
 * sheet, but takes the game id from shared preferences.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.SignBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SignDialog extends Dialog {
    private Context mContext;
    private TextView btn;
    /**
     * Receives taps on the main button; the dialog itself neither signs in nor changes its state
     * on a tap.
     */
    private onClickListener listener;
    /**
     * Read by every cell bind, so it must be set before the adapter receives items.
     */
    private SignBean signBean;
    private CommonRecycleViewAdapter<SignBean.SignListBean> adapter;

    public SignDialog(Context context, onClickListener listener) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.sign_dialog, null);
        // Fixes the content width to dp_330 and lets the height follow the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_330), LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);

        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing in is left to the caller, which can then pass fresh data to setData.
                listener.onBtnClick();
            }
        });

        view.findViewById(R.id.iv_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a tips-mode message dialog with one button; the rules text is only
                // displayed and is not used to compute rewards here.
                new MsgDialog.Builder(mContext)
                        .title("签到规则")
                        .content("（1）单次签到：若为不连续的签到，则每次登录签到可获得5羊毛；\n" +
                                "（2）连续签到：第一天5羊毛，第二天6羊毛，每天加1羊毛，最多到第六天10羊毛，若之后再继续签到则固定上限10羊毛。")
                        .tipsMode()
                        .btn2Text("知道啦")
                        .build().show();
            }
        });
        RecyclerView rv = view.findViewById(R.id.rv);
        // Five columns, so days 1 to 5 fill the first row and later days wrap.
        rv.setLayoutManager(new GridLayoutManager(mContext, 5));
        adapter = new CommonRecycleViewAdapter<SignBean.SignListBean>(mContext, R.layout.item_sign) {
            @Override
            public void convert(ViewHolderHelper holderHelper, SignBean.SignListBean signListBean, int idx) {
                LinearLayout llRoot = holderHelper.getView(R.id.ll_root);
                ImageView ivRight = holderHelper.getView(R.id.iv_right);
                TextView tvDay = holderHelper.getView(R.id.tv_day);
                TextView tvNum = holderHelper.getView(R.id.tv_num);
                tvDay.setText(signListBean.getDay() + "天");
                tvNum.setText("+" + signListBean.getReward());
                // Three cases per cell. A signed day (signFlag 1) is highlighted with the check
                // mark. Otherwise, if today is unsigned, the day right after the signed count is
                // highlighted without the check; all others are gray. Example: signDays 3 with
                // today unsigned highlights the day-4 cell.
                if (signListBean.getSignFlag() == 1) {//已签到
                    llRoot.setBackgroundResource(R.drawable.shape_reb_gradient);
                    tvDay.setBackgroundResource(R.mipmap.signin_bg_label_h);
                    tvNum.setTextColor(AppUtils.getColor(R.color.text_black));
                    ivRight.setVisibility(View.VISIBLE);
                } else if (!signBean.isTodayIsSign() && signListBean.getDay() - 1 == signBean.getSignDays()) {//未签到
                    llRoot.setBackgroundResource(R.drawable.shape_reb_gradient);
                    tvDay.setBackgroundResource(R.mipmap.signin_bg_label_h);
                    tvNum.setTextColor(AppUtils.getColor(R.color.text_black));
                    ivRight.setVisibility(View.INVISIBLE);
                } else {
                    llRoot.setBackgroundResource(R.drawable.shape_gray_bg);
                    tvDay.setBackgroundResource(R.mipmap.signin_bg_label_n);
                    tvNum.setTextColor(Color.parseColor("#CAB8B9"));
                    ivRight.setVisibility(View.INVISIBLE);
                }
            }

        };
        rv.setAdapter(adapter);

    }

    /**
     * 点击返回事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface onClickListener {
        void onBtnClick();
    }

    /**
     * 打点
     * ext1 为游戏ID
     */
    public void event(String event, long... id) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        // The game id is read from shared preferences on every call rather than held in a field.
        map.put("ext1", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));
        if (id.length > 0) {
            // Only the first id is sent, as ext2; further ids are ignored, and with none there is
            // no ext2 key.
            map.put("ext2", "" + id[0]);
        }
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String stringMap = gson.toJson(map);
        // Posted to save as a UTF-8 JSON body; the success and failure callbacks do nothing.
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), stringMap);

        ApiManager.getInstance().mApiServer
                .save(params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(@NonNull Object o) {

                    }

                    @Override
                    protected void onFailed(@NonNull ErrorBean errorBean) {

                    }
                });
    }

    public void setData(SignBean data) {
        // The adapter exists only after onCreate, which runs on the first show(). Data passed
        // before show() or after dismissal is dropped, not queued, and so is null data (the sign
        // request has not returned yet; its answer fills the dialog).
        if (adapter == null || !isShowing() || data == null)
            return;
        // Must precede replaceAll, because binding the new items reads signBean.
        this.signBean = data;
        adapter.replaceAll(data.getSignList());
        // When today is already signed, the button is faded to 40% opacity and relabeled.
        if (data.isTodayIsSign() && btn != null){
            btn.setAlpha(0.4f);
            btn.setText("已签到");
        }
    }
}
