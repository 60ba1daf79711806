/*
 * Bottom sheet that lets the user share a link to a WeChat chat, QQ friends or QQ Zone, or open a
 * poster dialog, and logs each choice. Callers supply the share content through initData. That
 * call also starts a Glide download whose result, halved in size, replaces the launcher-icon
 * thumbnail set in init. setPoster must be called before the poster option is tapped. WeChat
 * shares go straight out through the WeChat SDK, while QQ shares first run a QQ login, bind its
 * token on the server through setOpenId, and only then send the share; every option also posts a
 * tracking event built by event.
 */
package com.netease.amj.ui.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog2 extends BottomSheetDialog {
    private View view;
    /**
     * Must be an Activity, because the QQ login and share calls cast it to one.
     */
    Context mContext;
    /**
     * Stays null when the one-argument constructor is used; event sends it as ext1.
     */
    private String gameId;
    /**
     * Set only by setPoster, which must run before the poster button is tapped.
     */
    private PosterDialog posterDialog;
    /**
     * Holds the listener of the most recent QQ login; each loginQQ call replaces it.
     */
    public IUiListener listener;

    public ShareDialog2(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public ShareDialog2(Context context, String gameId) {
        super(context);
        this.mContext = context;
        init(context);
        // Assigning gameId after init is harmless, because it is read only when a click fires
        // event.
        this.gameId = gameId;
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.share_dialog2, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                // The same check runs again inside doWeiXinShare; here it decides between logging,
                // sharing and closing, or only showing a toast and keeping the sheet open.
                if (api.isWXAppInstalled()) {
                    event("分享助力到微信");
                    doWeiXinShare(0);
                    dismiss();
                } else {
                    ToastUtils.showShort("你还没有安装微信");
                }
            }
        });

        view.findViewById(R.id.tv_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event("生成海报");
                // Shows the dialog passed to setPoster, then closes this sheet.
                posterDialog.show();
                dismiss();
            }
        });

        view.findViewById(R.id.tv_qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event("分享助力到QQ");
                // The sheet stays open during the QQ login; it is dismissed only after the login
                // completes and the share has been started.
                loginQQ(1);
            }
        });

        view.findViewById(R.id.tv_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event("分享助力到QQ空间");
                loginQQ(2);
            }
        });

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Default thumbnail for WeChat shares, used until the Glide load in initData delivers a
        // bitmap.
        img = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    private void shareWXText() {
        Intent shareWechat = new Intent();
        shareWechat.setAction(Intent.ACTION_SEND);
        shareWechat.putExtra(Intent.EXTRA_TEXT, wxContent);
        shareWechat.setType("text/plain");
        ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareWechat.setComponent(component);
        mContext.startActivity(shareWechat);
    }

    private void doWeiXinShare(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("你还没有安装微信");
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        // url is null unless initData received a non-empty url.
        webPage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webPage);
        message.title = title;
        message.description = desc;
        // bitmap2Bytes treats maxLength as a byte count, so the limit here is 32 bytes.
        message.thumbData = bitmap2Bytes(img, 32);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction用于唯一标识一个请求
        req.transaction = "webpage";
        req.message = message;
        // 发送到聊天界面 — WXSceneSession
        // 发送到朋友圈 — WXSceneTimeline
        if (scene == 0)
            req.scene = SendMessageToWX.Req.WXSceneSession;
        else
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Hands the request to the WeChat app; the outcome is not observed here.
        api.sendReq(req);
    }

    /**
     * title and desc default to empty strings. url and imgUrl stay null, and img holds the
     * launcher icon, until initData or the image load replaces them.
     */
    private String title = "";
    private String desc = "";
    private String url;
    private String imgUrl;
    private Bitmap img;
    private String wxContent = "";

    /**
     * Empty or null arguments leave the previous value in place, so a later call can update single
     * fields. Example: initData("A", null, ...) after initData("B", "D", ...) gives title A and
     * keeps desc D.
     */
    public void initData(String title, String desc, String url, String imgUrl, String wxContent) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (!TextUtils.isEmpty(desc)) {
            this.desc = desc;
        }
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            this.imgUrl = imgUrl;
        }
        if (!TextUtils.isEmpty(wxContent)) {
            this.wxContent = wxContent;
        }
        // Loads the imgUrl argument as passed, not the stored field, so an empty argument still
        // starts a load even though the field is kept. submit() runs the load without a view
        // target; only the listener uses the result.
        Glide.with(mContext)
                .asBitmap()
                .load(imgUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure img keeps its current value; returning false leaves Glide's
                        // own failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Halves both sides, e.g. 400x300 becomes 200x150, before the bitmap is
                        // used as the WeChat thumbnail.
                        img = compressSampling(resource);
                        return false;
                    }
                }).submit();
    }

    private void doQQFriendShare() {
        // The third argument is the file provider authority handed to the QQ SDK.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext, "com.netease.hcy.fileProvider");
        if (!tencent.isQQInstalled(mContext)) {
            ToastUtils.showShort("你还没有安装QQ");
            return;
        }
        Bundle params = new Bundle();
        // Default share type, filled with the same title, desc, url and imgUrl as the WeChat
        // share.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);

        // Only errors are logged; completion and cancel do nothing.
        tencent.shareToQQ((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {
                Log.e("onError: ", uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void loginQQ(int type) {
        // The instance for login is created with the application context, while the share methods
        // use mContext.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppUtils.getContext());
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // The access_token field of the login result is what gets bound, with type
                    // "qq", through setOpenId.
                    String openId = new JSONObject(o.toString()).getString("access_token");
                    setOpenId(openId, "qq");
                    // type 1 shares to QQ friends; any other value shares to QQ Zone.
                    if (type == 1)
                        doQQFriendShare();
                    else
                        doQQZoneShare();
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort(uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        };
        //all表示获取所有权限
        tencent.login((Activity) mContext, "all", listener);

    }

    private void doQQZoneShare() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext, "com.netease.hcy.fileProvider");
        if (!tencent.isQQInstalled(mContext)) {
            ToastUtils.showShort("你还没有安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // Qzone takes its image as a list, which here holds only imgUrl.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(imgUrl);
        params.putStringArrayList("imageUrl", imgs);//图片链接ArrayList

        tencent.shareToQzone((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("onError: ", uiError.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Encodes as PNG first. While the result is longer than maxLength, it re-encodes as JPEG at
     * quality 100, 90 and so on down to 20, at most nine tries. Once quality reaches 10 the loop
     * stops without encoding at 10, so the returned bytes can still exceed maxLength. Example: if
     * no JPEG fits in 32 bytes, the quality-20 JPEG is returned.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int maxLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;

        while (baos.toByteArray().length > maxLength) {
            if (quality == 10)
                break;
            baos.reset(); // Reset the byte array output stream to have 0 bytes.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }

    private Bitmap compressSampling(Bitmap bmp) {
        // Scales by 0.5 on both axes with filtering, returning a new, smaller bitmap.
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    public void setPoster(PosterDialog posterDialog) {
        this.posterDialog = posterDialog;
        // The link is copied at this call, so url must already be set by initData; a later
        // initData does not update the poster.
        posterDialog.setLink(url);
    }

    /**
     * Posts the token and its type to sharebind; success and failure are both ignored.
     */
    public void setOpenId(String openId, String type) {
        ApiManager.getInstance().mApiServer
                .sharebind(openId, type)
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

    /**
     * 打点
     * ext1 为游戏ID
     */
    public void event(String event, long... id) {
        // Fields sent are the event name, the gameId field as ext1, the first id if any as ext2
        // (further ids are ignored), the flavor tag from shared preferences as ext3, and the
        // device id. Example: event("生成海报") sends no ext2 key.
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("ext1", gameId);
        if (id.length > 0) {
            map.put("ext2", "" + id[0]);
        }
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String stringMap = gson.toJson(map);
        // The map is serialized with Gson and posted to save as a UTF-8 JSON body; the reply is
        // ignored.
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
}
