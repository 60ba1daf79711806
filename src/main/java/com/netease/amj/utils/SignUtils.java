/*
 * Builds the common request parameters and signs them. setSignMap and getJsonParams add the shared
 * fields (token, client info, device id, random nonce, timestamp) to a caller's map or to a new
 * JSON object. getSignText then joins the non-empty entries in key order, appends the stored sign
 * key and hashes the text with md5. The sign is computed after every other field is in place and
 * is added last, so it is never part of its own input. setBaseMap adds the same fields without
 * signing.
 */
package com.netease.amj.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {

    //获取签名
    public static String getSignText(TreeMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        //按照ASCII码排序
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            builder.append(entry.getKey())
                    .append("=")
                    .append(value)
                    .append("&");
        }

        // Strips the trailing "&" before the key part is added.
        String signText = builder.substring(0, builder.length() - 1) + "&key=" + UserInfoUtils.getSignKey();
        return md5(signText);
    }

    //MD5 签名
    public static String md5(String sign) {
        if (TextUtils.isEmpty(sign)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
            byte[] bytes = messageDigest.digest(sign.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, and single-digit values are
                // padded. Byte 0x0A therefore becomes "0a", and the result is always 32 lowercase
                // hex characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                builder.append(s);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //放入公共必须的参数
    public static void setSignMap(Context context, TreeMap<String, String> map) {
        map.put("accountSecToken", UserInfoUtils.getToken());
        map.put("clientId", "android");
        map.put("clientVersion", AppUtils.getAppVersionName(context));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(context));
        map.put("model", Build.MODEL);
        // nonceStr and timeStamp change on every call, so the sign differs each time even for
        // identical requests.
        map.put("nonceStr", UUID.randomUUID() + "");
        map.put("os", "android");
        map.put("timeStamp", System.currentTimeMillis() + "");
        // Must stay the last put, because the sign covers everything already in the map, including
        // fields the caller added beforehand.
        map.put("sign", getSignText(map));
    }

    //放入公共必须的参数
    public static void setBaseMap(Context context, TreeMap<String, String> map) {
        map.put("accountSecToken", UserInfoUtils.getToken());
        map.put("clientId", "android");
        map.put("clientVersion", AppUtils.getAppVersionName(context));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(context));
        map.put("model", Build.MODEL);
        map.put("nonceStr", UUID.randomUUID() + "");
        map.put("os", "android");
        map.put("timeStamp", System.currentTimeMillis() + "");
    }

    //  公共必须的参数用json方式发送
    public static String getJsonParams(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("accountSecToken", UserInfoUtils.getToken());
            object.put("clientId", "android");
            object.put("clientVersion", AppUtils.getAppVersionName(context));
            object.put("deviceId", DeviceConfig.getDeviceIdForGeneral(context));
            object.put("model", Build.MODEL);
            object.put("nonceStr", UUID.randomUUID() + "");
            object.put("os", "android");
            object.put("timeStamp", System.currentTimeMillis() + "");
            // The fields are copied into a TreeMap so that getSignText receives them sorted by
            // key, the same way the map-based callers supply them.
            TreeMap<String, String> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            object.put("sign", getSignText(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException is thrown, it is logged and the partly filled object is still
        // returned.
        return object.toString();
    }

}
