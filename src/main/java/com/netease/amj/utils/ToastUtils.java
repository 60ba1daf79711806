/*
 * Shows toasts through one shared Toast built from the application context. initToast creates it
 * on first use and afterwards only updates its text and duration, so every show call reuses the
 * same object.
 */
package com.netease.amj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * <p>Description: Toast工具栏</p>
 */
public class ToastUtils {
    /**
     * Created lazily by initToast and never reset; it holds AppUtils.getContext() rather than any
     * caller's context.
     */
    private static Toast toast = null;

    /**
     * 初始化 Toast
     */
    private static Toast initToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    /**
     * 显示短时间的 Toast
     */
    public static void showShort(CharSequence message) {
        // Only this overload skips null or empty text; the others pass it through unchecked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        initToast(message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短时间的 Toast
     */
    public static void showShort(int resId) {
        initToast(AppUtils.getContext().getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长时间的 Toast
     */
    public static void showLong(CharSequence message) {
        initToast(message, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示长时间的 Toast
     */
    public static void showLong(int resId) {
        initToast(AppUtils.getContext().getResources().getText(resId), Toast.LENGTH_LONG).show();
    }


    /**
     * 自定义显示 Toast 时间
     */
    public static void show(CharSequence message, int duration) {
        initToast(message, duration).show();
    }


    /**
     * 自定义显示 Toast 时间
     */
    public static void show(Context context, int resId, int duration) {
        // The context is used only to look up the string; the toast still comes from the shared
        // instance.
        initToast(context.getResources().getText(resId), duration).show();
    }
}
