/*
 * Hosts the app for tests by running App's own setup first and then adjusting static and shadow
 * state. The adjustments make each test's process behave like a fresh device process.
 */
package com.netease.amj.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as Robolectric hosts it (it takes Test + the Application's name in its package): App itself, plus the
 * two things a device gives that Robolectric does not: binding FileDownloader's service hands back the service's
 * own binder, as it does in a real process, and the app's files folder has free space. FileProvider's paths, kept
 * in a static cache across tests, are read again for this test's folders, as in a new process.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // sCache is private and static, so reflection is the only way to empty it. A missing
            // field stops the app with IllegalStateException rather than keeping a previous test's
            // paths.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The service is created once here, and its onBind result is registered for that
        // ComponentName, so every bindService to it in this app receives the same binder.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Registers the files folder with 100000 blocks in total, free and available, so
        // free-space checks see room for downloads.
        ShadowStatFs.registerStats(getFilesDir(), 100000, 100000, 100000);
    }
}
