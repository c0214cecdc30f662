/*
 * Counts elapsed recording time in whole seconds and shows it as "mm:ss". startTime resets the
 * counters and schedules a TimerTask that ticks once a second on the Timer's own thread. Each tick
 * that is not paused bumps the second and minute fields and posts a message, and the Handler then
 * formats the text on the thread that created the view. pauseTime and resumeTime only flip the
 * task's flag, so the timer keeps running while paused. stopTime cancels both the task and the
 * timer.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/** 计时器，以 分:秒 的格式显示时间 */
public class MyChronometer extends TextView {
	/**
	 * Limit in minutes, not seconds; the handler compares it against the minute field.
	 */
	public final static int MAX_RECORD_TIME = 10;

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("00:00");
		setGravity(Gravity.CENTER);
	}

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText("00:00");
		setGravity(Gravity.CENTER);
	}

	public MyChronometer(Context context) {
		super(context);
		setText("00:00");
		setTextSize(DensityUtil.sp2px(getContext(), 5));
		setGravity(Gravity.CENTER);
	}

	public interface OnTimePastListener {
		public void onTimePast();
	}

	private OnTimePastListener mListener;

	public void setOnTimePastListener(OnTimePastListener listener) {
		this.mListener = listener;
	}

	private Timer timer;
	private MyTimerTask timerTask;

	/** 开始计时 */
	public void startTime() {
		second = 0;
		minute = 0;
		timer = new Timer();

		timerTask = new MyTimerTask();
		// The first tick comes one second after the start, and later ticks follow every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	class MyTimerTask extends TimerTask {
		public boolean isPause = false;

		@Override
		public void run() {
			// While paused the task still fires each second but leaves the counters and display
			// unchanged.
			if (!isPause) {
				second++;
				if (second >= 60) {
					second = 0;
					minute++;
				}
				// The display is changed through the handler because TextView must be updated on
				// the thread that owns it, not on the Timer thread.
				mHandler.sendEmptyMessage(0);
			}
		}

	}

	/** 暂停计时 */
	public void pauseTime() {
		if (timerTask != null) {
			timerTask.isPause = true;
		}
	}

	/** 恢复计时暂停前的时间 */
	public void resumeTime() {
		if (timerTask != null) {
			timerTask.isPause = false;
		}
	}

	/** 停止计时 */
	public void stopTime() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/** 清零 */
	public void resetTime() {
		second = 0;
		minute = 0;
		stopTime();
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 设置当前时间（秒为单位） 包括暂停时设置回该秒数时同样有效
	 * 
	 * @param second （秒为单位）
	 */
	public void setTimeBySecond(long second) {
		// Splits a total into fields, e.g. 125 gives second 5 and minute 2, shown as "02:05", and
		// getTime returns 125 again.
		this.second = (int) (second % 60);
		this.minute = (int) (second / 60);
		mHandler.sendEmptyMessage(0);
	}

	public int getTime() {
		return minute * 60 + second;
	}

	int second = 0;
	int minute = 0;
	/**
	 * Created without an explicit Looper, so the handler runs on the thread that constructs this
	 * view.
	 */
	Handler mHandler = new Handler() {
		String m;
		String s;

		@Override
		public void handleMessage(Message msg) {
			if (minute < 10) {
				m = "0" + minute;
			} else {
				m = String.valueOf(minute);
			}
			if (second < 10) {
				s = "0" + second;
			} else {
				s = String.valueOf(second);
			}
			setText(m + ":" + s);
			// Once minute reaches MAX_RECORD_TIME the listener is called on every refresh, that is
			// once per second from 10:00 on, not just once.
			if (minute >= MAX_RECORD_TIME) {
				if (mListener != null) {
					mListener.onTimePast();
				}
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		stopTime();
		if (mHandler != null) {
			// Drops queued refresh messages so no text update arrives after the view has left the
			// window.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
