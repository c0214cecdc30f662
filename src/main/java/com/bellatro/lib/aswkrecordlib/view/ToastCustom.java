/*
 * Shows a toast for a chosen number of seconds by showing it with the long duration and cancelling
 * it on the main looper after the delay.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示秒数的提示
 */
public class ToastCustom {
	private final Toast mToast;
	private final long mDurationMs;

	private ToastCustom(Context context, String text, double seconds) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		// Seconds become whole milliseconds; 1.5 gives 1500.
		mDurationMs = (long) (seconds * 1000);
	}

	public static ToastCustom makeText(Context context, String text, double seconds) {
		return new ToastCustom(context, text, seconds);
	}

	public void show() {
		mToast.show();
		// Posting to the main looper means the cancel runs on the UI thread, whatever thread
		// called show.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		}, mDurationMs);
	}
}
