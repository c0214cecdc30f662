/*
 * Holds a Context and a pressure range with a minimum of 0 and a maximum of 1, both set at
 * construction.
 */
package com.bellatro.lib.aswkrecordlib.brush;

import android.content.Context;

/**
 * 压力校准：记录设备上出现过的最小和最大压力值
 */
public class PressureCooker {
	private final Context mContext;
	private float mPressureMin = 0f;
	private float mPressureMax = 1f;

	public PressureCooker(Context context) {
		mContext = context;
	}
}
