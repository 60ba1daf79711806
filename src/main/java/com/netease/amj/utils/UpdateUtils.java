/*
 * Decides whether an app update prompt is needed and shows it. updateNormal compares the installed
 * version code with the first entry of the feature list. If that entry is newer, it shows a
 * MsgDialog whose update button starts an AppUpdater download and whose cancel button notifies the
 * caller's OnCancelListener. The return value is true when no prompt was shown and false when one
 * is on screen.
 */
package com.netease.amj.utils;

import android.content.Context;

import com.king.app.updater.AppUpdater;
import com.netease.amj.bean.FeaturesBean;
import com.netease.amj.ui.view.MsgDialog;

import java.util.List;

public class UpdateUtils {
    public static boolean updateNormal(Context context, List<FeaturesBean> data, OnCancelListener listener) {
        if (data == null || data.size() == 0) {
            return true;
        }
        boolean forceUpdate = false;
        //当前版本号
        int versionCode = AppUtils.getAppVersionCode(context);
        // The first entry is treated as the newest release; its id is compared as a version code,
        // and its info and URL fill the dialog.
        FeaturesBean lastBean = data.get(0);
        //获取到最大的版本号
        int lastVersion = lastBean.getId();
        if (lastVersion > versionCode) {
            // Any newer entry with update type 1 makes the update mandatory. With installed
            // version 5 and ids 7, 6, 4 where 6 has type 1, the update is forced; 4 is ignored
            // because it is not newer.
            for (FeaturesBean bean : data) {
                int id = bean.getId();
                //判断不能拒绝的版本
                if (id > versionCode && bean.getUpdateType() == 1) {
                    forceUpdate = true;
                    break;
                }
            }
            //弹出最新版的信息
            MsgDialog dialog = new MsgDialog.Builder(context)
                    .title("发现新版本")
                    .canBack(!forceUpdate)
                    .tipsMode()
                    .autoDismiss(!forceUpdate)
                    .hideCancel(forceUpdate)
                    .content(lastBean.getUpdateInfo())
                    .btn1Text("下次再说")
                    .btn2Text("立即更新")
                    .btn2Callback(new MsgDialog.OnBtn2Callback() {
                        @Override
                        public void onClick(MsgDialog dialog) {
                            // Downloads from the newest entry's URL with a notification shown, and
                            // setInstallApk asks AppUpdater to install the file afterwards.
                            new AppUpdater.Builder()
                                    .setInstallApk(true)
                                    .setShowNotification(true)
                                    .setUrl(lastBean.getUrl())
                                    .setAuthority("com.netease.hcy.fileProvider")
                                    .build(context).start();
                            ToastUtils.showShort("后台更新中...");
                        }
                    })
                    .cancelCallback(new MsgDialog.OnCancelCallback() {
                        @Override
                        public void onClick(MsgDialog dialog) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .build();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Callback run when the user taps cancel in the update dialog.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
