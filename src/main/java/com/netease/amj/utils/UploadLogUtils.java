/*
 * Builds a one-line JSON string describing the device and the app for a log report. It holds the
 * phone model, the OS release, the app's version name from AppUtils and the current time in epoch
 * milliseconds.
 */
package com.netease.amj.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志内容：设备与应用信息
 */
public class UploadLogUtils {

    public static String createLog(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("model", Build.MODEL);
            object.put("osVersion", Build.VERSION.RELEASE);
            object.put("appVersion", AppUtils.getAppVersionName(context));
            object.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
