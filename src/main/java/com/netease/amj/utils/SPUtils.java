/*
 * Reads and writes typed values in one private SharedPreferences file named "config", opening it
 * through the given Context on every call. Writes use apply(), so the value is visible to reads at
 * once and reaches disk later. A missing key reads as "", false or 0. Lists are stored as a JSON
 * array string and parsed back with Gson, while string sets use the platform's own set storage and
 * come back as copies.
 */
package com.netease.amj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SharedPreferences 读写
 */
public class SPUtils {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getSharedStringData(Context context, String key) {
        // A missing key reads as the empty string, never null, and getStringList treats that as
        // "nothing saved".
        return getSp(context).getString(key, "");
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        return getSharedBooleanData(context, key, false);
    }

    public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setSharedIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getSharedIntData(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    /**
     * 以 JSON 数组字符串保存的列表，没有时返回空列表
     */
    public static List<String> getStringList(Context context, String key) {
        String json = getSharedStringData(context, key);
        List<String> list = null;
        // An empty string never reaches Gson. If the stored text is the JSON literal null, Gson
        // returns null, and the next line turns that into an empty list as well.
        if (!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        // Callers always get a non-null list: a new, empty ArrayList when nothing usable was
        // stored.
        return list == null ? new ArrayList<String>() : list;
    }

    public static void setStringSet(Context context, String key, Set<String> set) {
        getSp(context).edit().putStringSet(key, set).apply();
    }

    /**
     * 返回副本，修改后需用 setStringSet 保存
     */
    public static Set<String> getStringSet(Context context, String key) {
        // Copying keeps callers from changing the set instance SharedPreferences holds in memory.
        // A missing key yields a new empty set.
        return new HashSet<>(getSp(context).getStringSet(key, new HashSet<String>()));
    }
}
