/*
 * Full-screen dialog showing a poster with a QR code for the link given to setLink. Save and share
 * both check storage permission, capture the ll_poster layout from its drawing cache and write it
 * as a JPEG under "fly" on external storage. Sharing then passes the file to ShareDialog; saving
 * broadcasts a media scan. setLink must run before the first show, because onCreate encodes the
 * link once. Each successful write also posts an analytics event.
 */
package com.netease.amj.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.QRCodeUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

public class PosterDialog extends Dialog {

    private Context mContext;
    private LinearLayout linearLayout;
    /**
     * Set by the clicked button and read later in saveImage to pick between the share and save
     * branches.
     */
    private boolean isShare;
    private String url;
    private String gameId;
    /**
     * Created in onCreate, so it is null until the dialog has been shown once.
     */
    public ShareDialog shareDialog;

    public PosterDialog(Context context, String gameId) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.gameId = gameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.poster_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent window background plus a full-screen window layout let the poster layout
        // cover the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout = view.findViewById(R.id.ll_poster);
        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
        TextView tvSave = view.findViewById(R.id.tv_save);
        // setFlags replaces all paint flags, so anti-aliasing is switched back on in the next
        // line.
        tvSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSave.getPaint().setAntiAlias(true);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                checkPermission();
            }
        });
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setDrawingCacheEnabled(true);
                isShare = true;
                checkPermission();
            }
        });
        // The QR image is built from url only here; a later setLink does not change it.
        ivQrCode.setImageBitmap(QRCodeUtils.createImage(url, AppUtils.getDimension2Int(R.dimen.dp_120), AppUtils.getDimension2Int(R.dimen.dp_128), null));
        shareDialog = new ShareDialog(mContext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same analytics post as in the other dialogs, except that ext1 is the game id given to the
     * constructor. Results are ignored.
     */
    public void event(String tag, long... times) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", tag);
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
     * With permission granted it saves at once. Otherwise it asks the system again or shows a
     * toast, and it never saves in this call. The permission result goes to the Activity with
     * request code 1001, and saveImage is public so it can be called after a grant.
     */
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage();
        } else {
            // The rationale check is false both before the first request and after a permanent
            // denial, so the stored flag below tells those cases apart.
            boolean askAgain = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // always ask on the first attempt
            boolean firstSave = SPUtils.getSharedBooleanData(mContext, "sp_save_permission", true);
            // Example: first tap without permission gives rationale false and flag true, so it
            // asks and stores false. A later permanent denial gives false and false, so the toast
            // shows, except on MIUI, where the request is always made.
            if (firstSave) {
                askAgain = true;
            }

            if (AppUtils.isMIUI()) {
                askAgain = true;
            }
            if (askAgain) {
                SPUtils.setSharedBooleanData(mContext, "sp_save_permission", false);
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1001);
            } else {
                ToastUtils.showShort("权限被拒绝,无法使用该功能");
            }
        }
    }

    public void saveImage() {
        linearLayout.setDrawingCacheEnabled(true);
        Bitmap bmp = linearLayout.getDrawingCache();

        // mkdir creates only the last directory level.
        File dir = new File(Environment.getExternalStorageDirectory(), "fly");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The name comes from the current millisecond. If such a file already exists, nothing is
        // written and the dialog stays open.
        String imageName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(dir, imageName);
        if (!imageFile.exists()) {
            try {
                // try-with-resources closes the stream before the file is shared or scanned. JPEG
                // quality 100 is the highest.
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                if (isShare) {
                    event("【分享海报给好友】按钮");
                    shareDialog.shareBitmap(imageFile.getPath(), gameId);

                } else {
                    event("【保存海报到手机】按钮");
                    ToastUtils.showShort("保存成功");
                    // The media-scanner broadcast makes the saved image show up in the device
                    // gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imageFile);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                }
                // Only reached after a successful write. On an exception the dialog stays open
                // with a message.
                dismiss();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort("保存失败");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showShort("保存失败");
            }
        }
    }

    public void setLink(String url) {
        this.url = url;
    }

}
