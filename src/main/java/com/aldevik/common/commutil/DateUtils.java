/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads; the default locale and time zone apply.
 */
package com.aldevik.common.commutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的格式化与解析
 */
public class DateUtils {
    /** 当前时间按 pattern 格式化 */
    public static String getTodayDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 解析 yyyy-MM-dd，无法解析时为 null */
    public static Date parsetDateYMD(String date) {
        try {
            // Parsing is lenient by default and needs only a matching prefix, so trailing text
            // after the date is ignored.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String timeStampToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
