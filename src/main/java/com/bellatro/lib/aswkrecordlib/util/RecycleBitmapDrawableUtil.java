/*
 * Frees the pixels behind a BitmapDrawable and detaches it, doing nothing for null.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 回收 BitmapDrawable 持有的位图
 */
public class RecycleBitmapDrawableUtil {
	public static void recycledBitmapDrawable(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		// Clears the callback so the drawable keeps no reference to a view.
		drawable.setCallback(null);
		Bitmap bitmap = drawable.getBitmap();
		// The isRecycled check makes a second call harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
