/*
 * Formats a Date, or the current time, with a SimpleDateFormat pattern in the default locale,
 * building a new formatter on every call.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按格式输出日期文本
 */
public class TimeRender {
	public static String getDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** 当前时间 */
	public static String getDate(String format) {
		return getDate(new Date(), format);
	}
}
