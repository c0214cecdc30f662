/*
 * Turns a millisecond duration into mm:ss text, or HH:mm:ss once it reaches an hour; leftover
 * milliseconds are dropped.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.util.Locale;

/**
 * 毫秒时长转文本 mm:ss，超过一小时为 HH:mm:ss
 */
public class TimeUtil {
	public static String timeMillisToString(long millis) {
		long seconds = millis / 1000;
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		// Example: 3725000 ms gives 3725 s, so h=1, m=2, s=5 and the text "01:02:05"; 65000 ms
		// gives "01:05".
		if (h > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
