/*
 * Shared test helpers built around three facts of Robolectric hosting. Network answers come from
 * OkHttp's threads but are handled on the main looper, which runs only when a test idles it. State
 * such as the StubServer, preferences and ButterKnife's click guard outlives a single test. And
 * there is no calendar provider. freshServer resets the shared state, open and closeAll track
 * activity lifecycles, waitFor and settle pump the looper, CalendarStore supplies a minimal
 * calendar, and signIn logs a user in through the real API.
 */
package com.netease.amj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.netease.amj.bean.LoginBean;
import com.netease.amj.bean.ResultBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.UserInfoUtils;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Helpers the tests share: the stand-in server, signing in, and waiting for network answers on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in server, started once and reset to its seed data for each test. */
    public static StubServer freshServer() {
        // Answers that pages of an earlier test were still waiting for land now, unheard, not in this test.
        RxJavaPlugins.setErrorHandler(e -> { });
        settle();
        // Clearing the handler afterwards means errors raised in the test itself are reported
        // normally again.
        RxJavaPlugins.setErrorHandler(null);
        StubServer server = StubServer.start();
        // reset puts back the seed data, so one test's writes never leak into the next.
        server.reset();
        // Every test starts with sp_first stored as false, whatever an earlier test left there.
        SPUtils.setSharedBooleanData(RuntimeEnvironment.getApplication(), "sp_first", false);
        // ButterKnife turns clicks on again by a post to the main looper; a test that ended before it ran left them off.
        try {
            // enabled is a static field shared by every DebouncingOnClickListener, so setting it
            // on null re-enables clicks everywhere. If the field is missing, the test fails at
            // once.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Builds and shows an activity, kept in opened for closeAll. */
    public static <T extends Activity> T open(List<ActivityController<?>> opened, Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible,
        // which is the state a user would see.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Ends the activities a test opened, newest first. */
    public static void closeAll(List<ActivityController<?>> opened) {
        // Walking backwards tears down the activity opened last first, as the back stack would.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads); fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The 10 000 ms deadline is checked only after each attempt, so a condition met on the
        // final pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Each pass first runs everything queued on the main looper, so answers posted by
                // network threads are handled before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // Sleeping 20 ms between passes gives background threads time to post their
                // answers.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // AssertionErrors, whether from the timeout or thrown inside the condition, pass
            // through untouched; any other exception from the condition is wrapped in one.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending main-looper work and answers already on their way run for a moment. */
    public static void settle() {
        // 25 rounds of idle plus a 20 ms sleep give in-flight answers roughly half a second. The
        // final idle handles anything posted during the last sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than lost, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's calendar store as far as reminders use it: it lists the calendars added, and a new row gets the next id. */
    public static class CalendarStore extends ContentProvider {
        /**
         * Ids of the calendars inserted so far, in insert order; query lists exactly these.
         */
        private final List<Long> calendars = new ArrayList<>();
        /**
         * The last row id handed out across all tables, so the first insert returns id 1.
         */
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query, whatever its URI, projection or selection, answers with one _ID column
            // of the added calendars. An empty store therefore gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (long id : calendars) {
                cursor.addRow(new Object[]{id});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts on the Calendars path add a calendar; other inserts just use up the
            // next row id. rows + 1 matches the ++rows on the return line, so a first calendar is
            // listed as 1 and its returned URI also ends in 1.
            if (CalendarContract.Calendars.CONTENT_URI.getPath().equals(uri.getPath())) {
                calendars.add(rows + 1);
            }
            // Any query parameters are cleared before the id is appended, so the returned URI is
            // the plain path plus the new id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ++rows);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Gives the device an empty calendar store (no calendar account yet). */
    public static void calendarStore() {
        // Registers CalendarStore under CalendarContract.AUTHORITY, so the app's calendar
        // ContentResolver calls in this test reach it.
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
    }

    /** Signs in through the server's sign-in path as the app does (the SDK's token is "urs-" + phone) and saves the user. */
    public static LoginBean signIn(String phone) {
        // blockingFirst waits on the test thread for the server's answer, so the user is known
        // before the method returns.
        ResultBean<LoginBean> result = ApiManager.getInstance().mApiServer
                .loginOne("urs-" + phone, "fly", "127.0.0.1", phone, phone).blockingFirst();
        // Saving through UserInfoUtils gives later requests and screens this user, as the app
        // would have after signing in.
        UserInfoUtils.saveUserInfo(result.getData());
        return result.getData();
    }
}
