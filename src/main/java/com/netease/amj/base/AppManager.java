/*
 * Keeps live activities in a stack. BaseActivity pushes each screen on create and removes it on
 * destroy, and preActivity reads the entry just below the top. AppExit finishes them all and also
 * ends the process unless isBackground is true.
 */
package com.netease.amj.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前栈顶下面的那个 Activity，没有则返回 null
     */
    public Activity preActivity() {
        int size = activityStack.size();
        // Example: size 3 returns index 1, while size 0 or 1 has no entry below the top.
        if (size < 2) {
            return null;
        }
        return activityStack.get(size - 2);
    }

    private void finishAllActivity() {
        // Loops over a copy because a finished activity's onDestroy may call removeActivity during
        // the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Emptied at once rather than waiting for each onDestroy to remove its own entry.
        activityStack.clear();
    }

    /**
     * 退出应用
     *
     * @param isBackground true 只关闭页面，false 同时结束进程
     */
    public void AppExit(Context context, boolean isBackground) {
        finishAllActivity();
        if (!isBackground) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
