/*
 * Writes a game's server-opening time into the device calendar as an event with a reminder.
 * addEvent stores the content resolver in a static field that getCalendarId and addCalendar read,
 * so it has to be set before either helper runs. The first calendar found is used; when there is
 * none, a local calendar is created and the calendars are queried again. The code then inserts a
 * zero-length event at the parsed timestamp and attaches a 10-minute alert reminder to the new
 * event id, reporting the outcome with toasts.
 */
package com.netease.amj.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.netease.amj.bean.GameBean;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarProviderUtils {
    private static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
    private static Uri eventUri = CalendarContract.Events.CONTENT_URI;
    private static Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

    /**
     * Set at the start of each addEvent call; the private helpers dereference it and would throw a
     * NullPointerException if it were still null.
     */
    private static ContentResolver contentResolver;

    /**
     * 检查是否有日历帐户,如果有返回第一个日历帐户的id，否则返回-1
     */
    private static int getCalendarId() {
        // Queries every calendar with no selection and returns the first row's _ID, so with
        // several accounts the choice follows the provider's row order.
        Cursor cursor = contentResolver.query(calendarUri, null, null,
                null, null);
        // A non-empty cursor is closed by the finally block, and an empty one is closed below
        // before -1 is returned.
        if (cursor != null && cursor.getCount() != 0) {
            try {
                cursor.moveToFirst();
                return cursor.getInt(cursor
                        .getColumnIndex(CalendarContract.Calendars._ID));
            } finally {
                cursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return -1;
    }

    /**
     * 添加一个日历帐户
     *
     * @return 返回日历帐户的id，失败返回-1
     */
    private static long addCalendar() {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, "我的日历表");

        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, "myAccount");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "myType");
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                "myDisplayName");

        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE,
                timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "myAccount");
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider reads the sync adapter marker and its account from the URI, not from the values.
        Uri contentUri = contentResolver.insert(calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "myAccount")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "myType")
                .build(), contentValues);
        // A null URI is reported as -1; otherwise the id is parsed from the URI's last path
        // segment.
        if (contentUri == null) {
            return -1;
        } else {
            return ContentUris.parseId(contentUri);
        }
    }

    public static boolean addEvent(Context context, GameBean gameBean) {
        contentResolver = context.getContentResolver();
        int calId = getCalendarId();
        if (calId == -1) {
            // The id that addCalendar returns is not used; calId comes from a fresh query, which
            // yields -1 again if no calendar exists after the insert.
            addCalendar();
            calId = getCalendarId();
        }
        long start, end;
        start = Calendar.getInstance().getTimeInMillis();
        Calendar endCal = Calendar.getInstance();
        end = endCal.getTimeInMillis();
        // The open-server time must be a decimal string of epoch milliseconds; a null or
        // non-numeric value such as "abc" shows an error toast and returns false before anything
        // is written.
        try {
            start = Long.parseLong(gameBean.getOpenServerTime());
        } catch (Exception e) {
            ToastUtils.showShort("开服时间错误");
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Events.DTSTART, start);
        // DTEND equals DTSTART, so the event has zero length at the opening moment.
        contentValues.put(CalendarContract.Events.DTEND, start);

        contentValues.put(CalendarContract.Events.TITLE, gameBean.getReserveCalendarTitle());
        contentValues.put(CalendarContract.Events.DESCRIPTION, gameBean.getReserveCalendarDesc());
        contentValues.put(CalendarContract.Events.CALENDAR_ID, calId);
        // The zone is fixed, not taken from the device, but DTSTART is still an absolute instant
        // in milliseconds.
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri newEvent = contentResolver.insert(eventUri, contentValues);
        if (newEvent == null) {
            Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The event id is the URI's last path segment, so a URI ending in /events/42 gives 42.
            long eventId = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // The alert fires 10 minutes before DTSTART; the result of the reminder insert is not
            // checked before the success toast.
            values.put(CalendarContract.Reminders.MINUTES, 10);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            contentResolver.insert(reminderUri, values);
            ToastUtils.showShort("开启日历提醒成功");
            return true;
        }
    }
}
