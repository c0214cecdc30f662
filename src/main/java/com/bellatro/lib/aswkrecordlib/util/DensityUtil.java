/*
 * Converts dp to whole pixels rounded to nearest, and sp to unrounded pixels using the screen's
 * font scale.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;

/**
 * dp、sp 与像素换算
 */
public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static float sp2px(Context context, int spValue) {
		// scaledDensity includes the user's font size setting, so the result changes with it; no
		// rounding is applied.
		return spValue * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
