/*
 * Bottom sheet that shares either a web link or a local poster image to WeChat chat, WeChat
 * timeline, QQ chat or Qzone. initData fills the link fields and loads a thumbnail in the
 * background, while shareBitmap stores a poster file path and shows the sheet. A non-empty
 * bitmapUrl switches the WeChat-friend, QQ-friend and Qzone buttons from link sharing to image
 * sharing. Poster shares to QQ go through loginQQ first, which reports the returned token to the
 * server before sharing, and each poster share also posts an analytics event tagged with gameId.
 * The share helpers cast mContext to Activity, so the sheet must be built with an Activity
 * context.
 */
package com.netease.amj.ui.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.FileProvider;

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
import com.netease.amj.utils.UserInfoUtils;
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
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends BottomSheetDialog {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    Context mContext;
    private View view;
    /**
     * Thumbnail for WeChat link shares; it starts as the launcher icon in init and is replaced by
     * a half-scaled copy when the initData load finishes, so a share made before then uses the
     * icon.
     */
    private Bitmap img;
    /**
     * title, desc and wxContent default to empty strings, while url and imgUrl stay null until
     * initData receives non-empty values.
     */
    private String title = "";
    private String desc = "";
    private String url;
    private String imgUrl;
    private String wxContent = "";
    /**
     * Local file path of the poster; set only by shareBitmap and used as the switch between link
     * and image sharing.
     */
    private String bitmapUrl;
    /**
     * Sent as ext1 in every analytics event; null until shareBitmap is called.
     */
    private String gameId;

    public ShareDialog(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        setContentView(this.view);
        // Outside touch and back both cancel this sheet.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check runs here and again inside doWeiXinShare; the image branch
                // relies on this one alone.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
                if (!wxapi.isWXAppInstalled()) {
                    ToastUtils.showShort("你还没有安装微信");
                    return;
                }
                // Without a poster path the link is shared as a web page to a chat (scene 0);
                // otherwise the poster file goes to WeChat's own image-share screen.
                if (TextUtils.isEmpty(bitmapUrl)) {
                    doWeiXinShare(0);
                } else {
                    shareWXImage();
                }
                // Reached only when WeChat is installed; the not-installed branch returns early
                // and leaves the sheet open.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("暂未开放");
                // This button always shares the link to the timeline, even when a poster path is
                // set, and shows its toast before doing so.
                doWeiXinShare(1);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bitmapUrl)) {
                    doQQFriendShare();
                } else {
                    // Poster shares to QQ need a login first; in loginQQ's callback, type 1 picks
                    // QQ chat and any other value picks Qzone.
                    loginQQ(1);
                }
                // The sheet is dismissed at once, before the login result arrives, and loginQQ's
                // callback calls dismiss again once sharing starts.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bitmapUrl)) {
                    doQQZoneShare();
                } else {
                    loginQQ(2);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Default thumbnail until the image load started by initData completes.
        img = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);
    }

    private void shareWXText() {
        Intent intent = new Intent();
        ComponentName cp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setAction(Intent.ACTION_SEND);
        String type = Uri.parse(url).getQueryParameter("type");
        String text = "";

        if (type != null) {
            switch (type) {
                case "1":
                    text = String.format(wxContent, url, UserInfoUtils.getInvitationCode());
                    break;
                case "2":
                case "3":
                    text = String.format(wxContent, url);
                    break;
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        intent.setComponent(cp);
        mContext.startActivity(intent);
    }

    /**
     * Builds a WeChat web-page message from url, title, desc and the current img thumbnail;
     * shareType 0 sends it to a chat and any other value to the timeline.
     */
    private void doWeiXinShare(int shareType) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showShort("你还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // img is read at click time, so it can still be the launcher icon if the initData load has
        // not finished.
        msg.thumbData = bitmap2Bytes(img, 32);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxapi.sendReq(req);
    }

    /**
     * Only non-empty arguments overwrite fields, so a second call with some empty values keeps the
     * earlier ones. The Glide request uses the imgUrl argument rather than the field and is
     * submitted without a view target, so it runs in the background and only its listener has any
     * effect.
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
        Glide.with(mContext)
                .asBitmap()
                .load(imgUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false from both listener methods lets Glide continue its
                        // normal handling; on failure img stays as it was.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        img = compressSampling(resource);
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Shares the link as a default-type QQ message with title, summary, target URL and image URL;
     * only errors are logged.
     */
    private void doQQFriendShare() {
        // The third argument is the FileProvider authority, the same one shareWXImage uses.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mContext, "com.netease.hcy.fileProvider");
        if (!tencent.isQQInstalled(mContext)) {
            ToastUtils.showShort("你还没有安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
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

    /**
     * Sends the same link data to Qzone using plain string keys; the image URL goes in a
     * one-element list, which holds null if initData never received an imgUrl.
     */
    private void doQQZoneShare() {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mContext, "com.netease.hcy.fileProvider");
        if (!tencent.isQQInstalled(mContext)) {
            ToastUtils.showShort("你还没有安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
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
     * Encodes bm as PNG at quality 100 first; while the bytes exceed maxLength, it re-encodes as
     * JPEG at quality 100, 90 and so on, returning as soon as one fits. Because options is
     * decremented after each encode, it is 10 after the quality-20 pass, and if those bytes are
     * still too large, that quality-20 JPEG is returned and quality 10 is never tried. A PNG
     * already within maxLength is returned as is, and bm must be non-null.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int maxLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > maxLength) {
            if (options == 10) {
                return baos.toByteArray();
            }
            // reset empties the buffer so only the newest encoding is measured and returned.
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * Scales width and height by 0.5 with filtering, so a 400x300 bitmap becomes 200x150, a
     * quarter of the pixels.
     */
    private Bitmap compressSampling(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
    }

    /**
     * url here is a local file path, stored in bitmapUrl rather than in the link field; once it is
     * set, later button clicks take the image branches.
     */
    public void shareBitmap(String url, String gameId) {
        bitmapUrl = url;
        this.gameId = gameId;
        show();
    }

    /**
     * Holds the callback created by the latest loginQQ call; it is public and replaced on each
     * login.
     */
    public IUiListener listener;

    /**
     * Logs in with scope all, then in onComplete reads access_token from the response JSON,
     * reports it through setOpenId with platform qq and starts the image share chosen by type. A
     * response without access_token throws JSONException, which is printed, and no share or
     * dismiss happens.
     */
    private void loginQQ(int type) {
        // Uses the application context from AppUtils and no FileProvider authority, unlike the
        // share helpers.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, AppUtils.getContext());
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String accessToken = jsonObject.getString("access_token");
                    setOpenId(accessToken, "qq");
                    if (type == 1) {
                        shareQQImage();
                    } else {
                        shareQQZoneImage();
                    }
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
                ToastUtils.showShort("onCancel");
            }
        };
        tencent.login((Activity) mContext, "all", listener);
    }

    /**
     * Logs an analytics event, then sends the poster file straight to WeChat's image-share
     * activity by explicit class name.
     */
    private void shareWXImage() {
        event("分享海报给微信好友");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setAction(Intent.ACTION_SEND);
        File f = new File(bitmapUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.netease.hcy.fileProvider", f);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.setType("image/*");
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        mContext.startActivity(intent);
    }

    /**
     * Logs an event, then shares the local poster path to QQ chat with req_type 5; all results are
     * ignored.
     */
    private void shareQQImage() {
        event("分享海报给QQ好友");
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mContext, "com.netease.hcy.fileProvider");
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", bitmapUrl);
        params.putInt("req_type", 5);
        tencent.shareToQQ((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Logs an event, then publishes the poster to Qzone as a one-item picture list with req_type
     * 3; only errors are logged.
     */
    private void shareQQZoneImage() {
        event("分享海报到QQ空间");
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, mContext, "com.netease.hcy.fileProvider");
        Bundle params = new Bundle();
        ArrayList<String> picList = new ArrayList<>();
        picList.add(bitmapUrl);
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", picList);
        tencent.publishToQzone((Activity) mContext, params, new IUiListener() {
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
     * Posts the token and platform name to the sharebind endpoint through RxHelper's scheduler
     * transformer; both callbacks are empty, and loginQQ goes on to share whatever the result.
     */
    public void setOpenId(String openId, String platForm) {
        ApiManager.getInstance().mApiServer.sharebind(openId, platForm)
                .compose(RxHelper.<Object>rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object bean) {

                    }

                    @Override
                    protected void onFailed(ErrorBean bean) {

                    }
                });
    }

    /**
     * Builds a flat JSON object with the event name, gameId as ext1, the stored sp_flavor_tag
     * value as ext3 and the device id, then posts it to save and ignores the response. ext2 is
     * added only when a time value is given, and only the first one is used: event("x", 1500L)
     * yields ext2 "1500", while event("x") has no ext2 key.
     */
    public void event(String event, long... time) {
        Map<String, String> map = new HashMap();
        map.put("event", event);
        map.put("ext1", gameId);
        if (time.length > 0) {
            map.put("ext2", time[0] + "");
        }
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String data = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        ApiManager.getInstance().mApiServer.save(requestBody)
                .compose(RxHelper.<Object>rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object bean) {

                    }

                    @Override
                    protected void onFailed(ErrorBean bean) {

                    }
                });
    }
}
