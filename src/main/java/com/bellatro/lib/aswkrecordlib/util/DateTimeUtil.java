/*
 * Reformats date text by trying fixed patterns in order until one parses.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本格式转换
 */
public class DateTimeUtil {
	/**
	 * Longest pattern first, since SimpleDateFormat.parse ignores trailing text: trying
	 * "yyyy-MM-dd" first would accept a full timestamp and drop its time.
	 */
	private static final String[] INPUT_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH",
			"yyyy-MM-dd"};

	/**
	 * 把服务器返回的日期文本按 format 重新格式化；无法解析时原样返回
	 */
	public static String getFormatDateCommonTime(String date, String format) {
		// Null gives an empty string, not null.
		if (date == null) {
			return "";
		}
		for (String input : INPUT_FORMATS) {
			try {
				Date d = new SimpleDateFormat(input, Locale.getDefault()).parse(date);
				return new SimpleDateFormat(format, Locale.getDefault()).format(d);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return date;
	}
}
