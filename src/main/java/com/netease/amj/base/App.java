/*
 * Stores the launch time and the application itself as a static Context on start, then sets up
 * FileDownloader. It also builds download listeners that pass a finished file to ApkUtils.install.
 */
package com.netease.amj.base;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.amj.utils.ApkUtils;

import java.io.File;

public class App extends Application {
    private static Context sContext;
    // 应用启动时间，用于统计页面加载耗时
    public static long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // Assigned here, so getContext returns null for any caller that runs before onCreate.
        sContext = this;
        FileDownloader.setupOnApplicationOnCreate(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 静默下载的监听：下载完成后拉起安装
     */
    public FileDownloadSampleListener initDownListener(final String path) {
        return new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // Installs from the path given to initDownListener, not from the task, so that
                // path must match the task's target file.
                ApkUtils.install(getContext(), new File(path));
            }
        };
    }
}
