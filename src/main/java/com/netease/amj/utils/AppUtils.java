/*
 * Static helpers, most of which read resources or system services. They cover resources read
 * through the application context from App, version info, the status bar height, a device id, a
 * manufacturer check and clipboard text.
 */
package com.netease.amj.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.amj.base.App;

public class AppUtils {

    /**
     * Application-wide context used by the resource helpers below, so those helpers work without
     * an Activity.
     */
    public static Context getContext() {
        return App.getContext();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getDimension2Int(int dimenRes) {
        // Truncates the pixel value, so 10.7 px becomes 10.
        return (int) getContext().getResources().getDimension(dimenRes);
    }

    public static float getDimension2Float(int dimenRes) {
        return getContext().getResources().getDimension(dimenRes);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's own status bar dimension by name, and returns 0 if that resource
        // id is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Returns null only when this app's own package is not found. The two callers map that to 0 or
     * to an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isMIUI() {
        // Compares the manufacturer string of the device build with a fixed name, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 取不到（无权限或系统不再提供）时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // The catch turns a SecurityException into an empty string; getDeviceId throws it when
            // the phone-state permission is missing.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 读取剪贴板文字
     */
    public static String paste(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Three cases return an empty string: no clipboard service, no clip, or a clip with no
        // items.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item's text is read. An item holding just a URI or an intent gives null
        // text, and so an empty string.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return TextUtils.isEmpty(text) ? "" : text.toString();
    }

    public static void copy2clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The label "text" only describes the clip, and the new clip replaces whatever was on
            // the clipboard.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
