/*
 * Parses date strings to Date, giving null for bad input, formats Dates or millis back to text,
 * and turns a Date into a relative age label. Every method creates its own SimpleDateFormat, so
 * calls share no formatter state.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的格式化、解析与"多久以前"的显示
 */
public class DateUtils {
    /** 服务器返回的时间格式 */
    public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    public static String getTodayDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 解析 yyyy-MM-dd HH:mm:ss，无法解析时为 null */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN_FULL).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 解析 yyyy-MM-dd，无法解析时为 null */
    public static Date parsetDateYMD(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String timeStampToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 距现在的时长：一分钟内"刚刚"，之后"x分钟前""x小时前""x天前"，一周以前显示日期；null 得 null
     */
    public static String getTimeInterval(Date date) {
        if (date == null) {
            return null;
        }
        // For example, 90 minutes ago gives 5400000 ms. That is past the hour limit but under a
        // day, so integer division gives 1小时前. A future date gives a negative value and so the
        // just-now text.
        long millis = System.currentTimeMillis() - date.getTime();
        if (millis < 60 * 1000L) {
            return "刚刚";
        } else if (millis < 60 * 60 * 1000L) {
            return (millis / (60 * 1000L)) + "分钟前";
        } else if (millis < 24 * 60 * 60 * 1000L) {
            return (millis / (60 * 60 * 1000L)) + "小时前";
        } else if (millis < 7 * 24 * 60 * 60 * 1000L) {
            return (millis / (24 * 60 * 60 * 1000L)) + "天前";
        }
        // Seven days or more falls back to the yyyy-MM-dd form of the date itself.
        return formatDate(date.getTime());
    }
}
