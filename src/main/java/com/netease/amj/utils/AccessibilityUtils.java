/*
 * Helpers that send the user to the system accessibility settings and test whether a given service
 * is turned on there.
 */
package com.netease.amj.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 无障碍服务（省心装）开关
 */
public class AccessibilityUtils {

    /**
     * 打开系统无障碍设置，由用户开启服务
     */
    public static void checkSetting(Context context, Class<?> service) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 服务是否已在系统设置中开启
     */
    public static boolean isSettingOpen(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName target = new ComponentName(context, service);
        // The setting lists enabled services as flattened component names joined by colons. Each
        // name is parsed and compared with the service's component in this context's package.
        for (String name : enabled.split(":")) {
            if (target.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
