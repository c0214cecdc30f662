/*
 * Converts between Date values and timestamp strings using two shared static SimpleDateFormat
 * instances: a compact yyyyMMddHHmmssSSS form for file names and a form with separators for
 * display. getDateByFileName parses the compact form back into a Date.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

	public static String getFormatFileName(Date date) {
		return sdf.format(date) + ".wkx";
	}
	public static String getFormatImgName(Date date) {
		return sdf.format(date) + ".png";
	}

	public static String getFormatDateString(Date date) {
		return sdf2.format(date);
	}

	// yyyyMMddHHmm... -> "yyyy-MM-dd    HH:mm", null if the input is too short
	public static String getFormatDateString(String date) {

		String result = null;
		try{
			String year = date.substring(0, 4) + "-";
			String month = date.substring(4, 6) + "-";
			String day = date.substring(6, 8) + "    ";
			String hour = date.substring(8, 10) + ":";
			result = year + month + day + hour + date.substring(10, 12);
		}catch(Exception e){

		}
		return result;
	}

	public static Date getDateByFileName(String name) {
		Date date = null;
		try {
			// parse reads from the start and ignores trailing text, so a name built by
			// getFormatFileName still parses with its .wkx suffix; on ParseException the method
			// returns null.
			date = sdf.parse(name);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
