/*
 * Builds millisecond timestamp file names, a different one on each call.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 以当前时间生成文件名
 */
public class FileUtile {
	private static long last;

	/** yyyyMMddHHmmssSSS，同一毫秒内连续调用时顺延，保证不重名 */
	public static synchronized String fileTimeName() {
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond, or a clock that stepped back, get last + 1, e.g. a
		// second call at ...005 is named ...006. synchronized keeps the check and update together,
		// so names are unique within this process.
		if (now <= last) {
			now = last + 1;
		}
		last = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(now));
	}
}
