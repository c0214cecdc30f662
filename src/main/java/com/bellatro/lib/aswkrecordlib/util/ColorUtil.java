/*
 * Turns an ARGB int into lowercase hex, e.g. 0xFF00FF00 gives "#ff00ff00".
 */
package com.bellatro.lib.aswkrecordlib.util;

/**
 * 颜色转文本 "#AARRGGBB"(8 位十六进制，保留前导 0)，播放端按同样格式还原为 int
 */
public class ColorUtil {
	public static String toHexEncoding(int color) {
		return String.format("#%08x", color);
	}
}
