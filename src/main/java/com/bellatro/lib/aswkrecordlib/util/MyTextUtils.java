/*
 * Replaces null or empty strings, as judged by TextUtils.isEmpty, with a caller-given default or
 * with the empty string.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.text.TextUtils;

public class MyTextUtils {

	/**
	 * 如果参数为空，给出指定默认值，否则返回原字符串
	 * @param s 原字符串
	 * @param defaultStr 指定默认值
	 */
	public static String getString(String s, String defaultStr){
		return TextUtils.isEmpty(s) ? defaultStr : s;
	}

	/**
	 * 此方法必须在确保不会给null赋值相应对象属性的情况下使用，否则不能定位null的情况
	 */
	public static String getString(String s){
		return TextUtils.isEmpty(s) ? "" : s;
	}
}
