/*
 * Shows a lottery-wheel dialog for one game. onCreate inflates the layout and swaps in alternative
 * art when the game id is "37". The draw button spins the wheel while no spin is running.
 * show(LuckPanBean) shows the dialog, then initLuckpan has Glide load all twelve prize icons; once
 * every load has reported back on the UI thread, the blocks are handed to the wheel. When a spin
 * ends, a FakerGiftDialog for the same game replaces this one. The class also holds helpers that
 * post a draw request, an analytics event and a device log through ApiManager with JSON bodies
 * built by Gson.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.BlockBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.LuckPanBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UploadLogUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pl.droidsonroids.gif.GifImageView;

public class NineLuckPanDialog extends Dialog {


    private Context mContext;
    private NineLuckPan mLuckpan;
    /**
     * Counts icon loads that have finished, whether they succeeded or failed. It is reset by each
     * initLuckpan call and only touched on the UI thread.
     */
    private int loadImageNumber;
    private GameBean gameBean;

    public NineLuckPanDialog(@NonNull Context context, GameBean gameBean) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.gameBean = gameBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.nine_luck_pan_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Dims the activity behind the dialog to 80%.
        getWindow().setDimAmount(0.8f);
        ImageView mTitle = view.findViewById(R.id.iv_title);
        GifImageView mDraw = view.findViewById(R.id.gif_draw);
        // TextUtils.equals tolerates a null id, which simply keeps the default art.
        if (TextUtils.equals(gameBean.getId(), "37")) {
            view.findViewById(R.id.fl_bg).setBackgroundResource(R.mipmap.ysq_lottery_dialog_bg);
            mTitle.setImageResource(R.mipmap.ysq_title_dialog);
            mDraw.setImageDrawable(mContext.getDrawable(R.mipmap.ysq_btn_cj_n_dialog));
        }
        mLuckpan = view.findViewById(R.id.luckpan);
        mDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a spin runs. This button always targets index 0, while
                // onDrawBlock passes the index of a server-chosen block.
                if (!mLuckpan.mAnimStartFlag) {
                    mLuckpan.startAnim(0);
                }
            }
        });
        // Together with the empty onBackPressed, this leaves the dialog closable only from code.
        setCanceledOnTouchOutside(false);
    }

    public void setData(LuckPanBean luckPanBean) {
        initLuckpan(luckPanBean);
    }

    /**
     * Precondition: the dialog must already be showing, or the loop returns before any load starts
     * and before the animation listener is set.
     */
    private void initLuckpan(LuckPanBean luckPanBean) {

        final List<BlockBean> blocks = luckPanBean.getBlocks();
        // the pan needs exactly 12 prizes
        if (blocks == null || blocks.size() != 12) {
            ToastUtils.showShort("转盘奖品数量错误");
            return;
        }
        // Starts the count afresh so that a later call again waits for twelve callbacks.
        loadImageNumber = 0;
        // Glide calls the listeners below on its worker threads; counting and setting the data
        // run on the UI thread.
        final Runnable loaded = new Runnable() {
            @Override
            public void run() {
                // Failures are counted as well, so the wheel is filled even if some icons fail. A
                // failed block just gets no bitmap from this call.
                loadImageNumber++;
                // Example: eleven successes and one failure produce twelve posts, and the twelfth
                // makes the count 12, so setData runs exactly once.
                if (loadImageNumber == 12) {
                    mLuckpan.setData(blocks);
                }
            }
        };
        for (int i = 0; i < blocks.size(); i++) {
            final BlockBean block = blocks.get(i);

            // show(LuckPanBean) calls show() before initLuckpan, so this check passes on that
            // path. A call through setData while hidden returns here and loads nothing.
            if (!isShowing()) return;
            // submit() has no view target, so the listener is where each bitmap is stored on its
            // block. Returning false lets Glide finish its normal handling.
            Glide.with(mContext).asBitmap().load(block.getIcon()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Posting through the wheel view moves the counter update onto the UI thread,
                    // so the callbacks never race on it.
                    mLuckpan.post(loaded);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    block.setBitmap(resource);
                    mLuckpan.post(loaded);
                    return false;
                }
            }).submit();
        }
        // The selected position and name are ignored. Reaching the end of a spin always opens
        // FakerGiftDialog first and then dismisses this dialog.
        mLuckpan.setOnLuckPanAnimListener(new NineLuckPan.OnLuckPanAnimListener() {
            @Override
            public void onAnimStart() {
                setCanceledOnTouchOutside(false);
            }

            @Override
            public void onAnimEnd(int selectPosition, String name) {
                FakerGiftDialog giftDialog = new FakerGiftDialog(mContext, gameBean);
                giftDialog.show();
                dismiss();
            }
        });


    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Sends the game id with helpDraw=true. On success it uploads the device log when the server's
     * draw count is exactly 3, then finds the wheel block whose id matches the returned one and
     * spins to its index. If no block matches, it shows a toast instead. Server errors show their
     * message.
     */
    private void onDrawBlock() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", gameBean.getId());
        params.put("helpDraw", "true");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = PostJsonBody.create(json);
        ApiManager.getInstance().mApiServer.drawBlock(requestBody).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<BlockBean>() {
            @Override
            protected void onSuccess(BlockBean blockBean) {
                if (blockBean.getDrawTimes() == 3) {
                    uploadLog();
                }
                List<BlockBean> blocks = mLuckpan.getData();
                int index = -1;
                for (int i = 0; i < blocks.size(); i++) {
                    BlockBean block = blocks.get(i);
                    if (block.getId() == blockBean.getId()) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    mLuckpan.startAnim(index);
                } else {
                    ToastUtils.showShort("该奖品不存在转盘中");
                }


            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                ToastUtils.showShort(errorBean.getMsg());
            }
        });
    }

    /**
     * Posts an analytics event; both success and failure are ignored. ext1 is the game id from
     * shared preferences, ext3 the flavor tag. ext2 is sent only when a time is given, and only
     * the first: event("x", 1500L, 9L) sends ext2 "1500".
     */
    public void event(String tag, long... times) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", tag);
        String gameId = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id");
        params.put("ext1", gameId);
        if (times.length > 0) {
            params.put("ext2", times[0] + "");
        }
        params.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        params.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);
        ApiManager.getInstance().mApiServer.save(requestBody).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object o) {

            }

            @Override
            protected void onFailed(ErrorBean errorBean) {

            }
        });
    }

    /**
     * Sends the log built by UploadLogUtils, tagged with operation "lottery"; the result is
     * ignored.
     */
    private void uploadLog() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("jsonString", UploadLogUtils.createLog(mContext));
        params.put("operation", "lottery");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody requestBody = PostJsonBody.create(json);
        ApiManager.getInstance().mApiServer.loghubupload(requestBody).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
            }
        });
    }

    /**
     * Shows the dialog before loading so that the isShowing check in initLuckpan passes.
     */
    public void show(LuckPanBean luckPanBean) {
        show();
        initLuckpan(luckPanBean);
    }

}
