/*
 * Switches the status bar's icons and text between dark and light by setting or clearing one
 * system UI flag on the window's decor view. Every other flag is left as it was, and below Android
 * 6.0 the method does nothing.
 */
package com.netease.amj.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusbarColorUtils {

    /**
     * 状态栏文字/图标深色（浅色背景时用）
     */
    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR arrives in API 23, so earlier systems keep their default
        // icon colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        // The current flags are read first, so only this bit is ORed in or masked out and layout
        // or fullscreen flags set elsewhere survive.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
