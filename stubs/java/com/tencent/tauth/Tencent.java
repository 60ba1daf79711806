// Stand-in for the QQ open SDK, which no registry serves: only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Nothing here can reach QQ: every login or share ends in onError, telling whether QQ is missing.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Every argument is ignored and each call returns a new instance, while the QQ SDK's instance
     * carries the app id into its logins and shares.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    /**
     * No QQ activity is ever started, so no result comes back to deliver.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        fail(activity, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    private void fail(Activity activity, IUiListener listener) {
        listener.onError(isQQInstalled(activity) ? new UiError(-6, "QQ互联服务不可用") : new UiError(-4, "未安装QQ"));
    }
}
