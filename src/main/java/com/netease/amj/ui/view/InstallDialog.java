/*
 * Shows a fixed-width dialog that walks the user through turning on the accessibility-based
 * auto-install service, with a looping two-image banner of setup steps. onCreate builds the view
 * and starts a five-second countdown on the open button. Only when the countdown finishes does the
 * button get a click handler, which reports an analytics event and then calls
 * AccessibilityUtils.checkSetting for AutoInstallService. The countdown timer is shared between
 * setButton and onDetachedFromWindow, which cancels it. Back presses and outside touches are
 * ignored while canBack is false, and this class never changes it, so the close icon is the way
 * out.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.utils.AccessibilityUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InstallDialog extends Dialog {

    /**
     * Created by setButton and cancelled on detach, so ticks stop updating a button whose dialog
     * has gone.
     */
    private CountDownTimer countDownTimer;
    private TextView btn;
    private Context mContext;
    private boolean canBack = false;
    private String name;

    public InstallDialog(Context context, String name) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(mContext, R.layout.install_dialog, null);
        // Width comes from a fixed dimension resource; height wraps the content.
        setContentView(rootView, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvContent = rootView.findViewById(R.id.tv_content);

        btn = rootView.findViewById(R.id.tv_open);
        // Must run after btn is found, because the timer callbacks write to it.
        setButton();
        setCanceledOnTouchOutside(canBack);

        Banner banner = rootView.findViewById(R.id.banner);
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.popup_img_step2);
        list.add(R.mipmap.popup_img_step3);
        banner.setAdapter(new BannerImageAdapter<Integer>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                holder.imageView.setImageResource(data);
            }
        }).setIndicator(new CircleIndicator(mContext));
        banner.setIndicatorSelectedColor(Color.parseColor("#66000000"));
        banner.setIndicatorNormalColor(Color.parseColor("#1A111111"));
        // Banner pages advance every 1500 ms.
        banner.setLoopTime(1500);
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setButton() {
        // Runs 5000 ms in total with a tick every 1000 ms. This code attaches no click listener
        // until onFinish, so the button has no action during the countdown.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; for example, 4200 ms left shows "4s".
                long second = millisUntilFinished / 1000;
                btn.setText("马上开启(" + second + "s)");
                // Dimmed to 60% while counting down; onFinish restores full opacity.
                btn.setAlpha(0.6f);
            }

            @Override
            public void onFinish() {
                btn.setAlpha(1f);
                btn.setText("马上开启");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        event("【马上开启】按钮");
                        AccessibilityUtils.checkSetting(mContext, AutoInstallService.class);
                    }
                });
            }
        };

        countDownTimer.start();
    }

    /**
     * Posts one analytics event as a JSON body. "event" holds the label, "ext2" holds the first
     * cost value if one is given (later values are ignored), "ext3" holds the stored
     * "sp_flavor_tag" string, and "deviceId" holds the device id. The request runs through
     * RxHelper's schedulers, and both success and failure are ignored, so callers get no result.
     */
    public void event(String event, long... cost) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        if (cost.length > 0)
            map.put("ext2", cost[0] + "");
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        String data = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        ApiManager.getInstance().mApiServer.save(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                    }

                    @Override
                    protected void onFailed(ErrorBean err) {
                    }
                });
    }
}
