/*
 * Shows a short or long Android toast from either a string or a string resource id, creating a new
 * Toast on each call, so earlier toasts are not replaced.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短/长提示
 */
public class ToastUtil {
	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
