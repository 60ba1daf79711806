/*
 * Formats millisecond timestamps as date text. The String overloads return the input unchanged
 * when CalcUtils.isNumeric rejects it, so they never try to parse it. formatTimeZone turns a UTC
 * instant into local wall-clock text by shifting the instant and then formatting it in GMT.
 */
package com.netease.amj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * yyyy-MM-dd HH:mm:ss 格式化时间戳
     */
    public static String formatTimeStamp(String timeStamp) {
        if (!CalcUtils.isNumeric(timeStamp)) {
            return timeStamp;
        }
        long time = Long.parseLong(timeStamp);
        // A fresh formatter on every call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 格式化时间戳
     *
     * @param timeStamp 毫秒级时间戳
     * @param format    格式化（HH:mm 等等）
     */
    public static String formatTimeStamp(String timeStamp, SimpleDateFormat format) {
        if (!CalcUtils.isNumeric(timeStamp)) {
            return timeStamp;
        }
        long time = Long.parseLong(timeStamp);
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 格式化时间戳
     *
     * @param timeStamp 毫秒级时间戳
     * @param format    格式化（HH:mm 等等）
     */
    public static String formatTimeStamp(long timeStamp, SimpleDateFormat format) {
        Date date = new Date(timeStamp);
        return format.format(date);
    }

    /**
     * 把 UTC时间戳 转成 本地时区时间
     */
    public static String formatTimeZone(String timeStamp) {
        // There is no numeric check here, so a non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        return formatTimeZone(new Date(Long.parseLong(timeStamp)));
    }

    /**
     * 把 UTC时间 转成 本地时区时间
     */
    public static String formatTimeZone(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        TimeZone localZone = TimeZone.getDefault();
        format.setTimeZone(gmtZone);
        // GMT's raw offset is 0, so this is minus the local offset at that instant, daylight
        // saving included. In UTC+8 it is -28,800,000 ms, so the time moves forward 8 hours and
        // printing it in GMT shows the local clock time.
        int timeOffset = gmtZone.getRawOffset() - localZone.getOffset(date.getTime());
        //分别取出两个时区
        return format.format(new Date(date.getTime() - timeOffset));
    }

}
