/*
 * Turns an Activity's touch events into TouchListener callbacks through GestureDetectorCompat
 * instances and screen metrics set up in the constructor. onTouchEvent feeds the tap detector,
 * which reports single taps and long presses. When that detector does not consume a finger-up
 * event, onTouchEvent reports the end of the gesture. The double-tap listener reports double taps
 * and vertical drags in the left or right fifth of the screen. With no listener set, onTouchEvent
 * returns false; double taps, long presses and slides also need gestures enabled.
 */
package com.bellatro.lib.aswkrecordlib.tool;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class CommonGestures
{
	private Activity mContext;
	private boolean mGestureEnabled;
	private TouchListener mListener;
 
	private WindowManager windowManager;
	private Display display = null;
	DisplayMetrics screen = new DisplayMetrics();

	public CommonGestures(Activity ctx)
	{
		mContext = ctx;
		this.windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		this.display = this.windowManager.getDefaultDisplay();
		this.windowManager.getDefaultDisplay().getMetrics(screen);
		mDoubleTapGestureDetector = new GestureDetectorCompat(mContext, new DoubleTapGestureListener());
		mTapGestureDetector = new GestureDetectorCompat(mContext, new TapGestureListener());
	}

	private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private float downX;
		private float downY;
		/**
		 * Set on each down event so that the first scroll of a gesture reports onGestureBegin
		 * once.
		 */
		private boolean mDown = false;
		
		public boolean onDown(MotionEvent e)
		{
			mDown = true;
			downX = e.getX();
			downY = e.getY();
			return super.onDown(e);
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY)
		{
			if ((mListener != null) && mGestureEnabled)
			{
				if (null != e1 && null != e2)
			   	{
					if (mDown)
					{
						mListener.onGestureBegin();
						mDown = false;
					}

					float mOldX = e1.getX();
					float mOldY = e1.getY();
					float mNewY = e2.getY();
					float mNewX = e2.getX();

					int windowWidth = display.getWidth();
					int windowHeight = display.getHeight();
					float y_changed =Math.abs(downY - mNewY);
					float x_changed =Math.abs(downX - mNewX);
					// Ratio of vertical to horizontal travel from the down point, where above 0.5
					// counts as vertical. With no horizontal travel the float division gives
					// infinity, or NaN when both are zero, and NaN fails the test.
					float coef = Math.abs(y_changed / x_changed);
					float xgesturesize =((x_changed / screen.xdpi * 2.54f));

					// mostly vertical swipe near the left or right edge
					if ((coef > 0.5))
					{ 
						if (mOldX > windowWidth*4 / 5.0)
						{
							// The offset is start Y minus current Y over screen height, positive
							// when dragging up: with height 1000, moving from 600 to 400 gives
							// 0.2.
							mListener.onRightSlide((mOldY - e2.getY(0)) / windowHeight);
						}
						else if (mOldX < windowWidth / 5.0)
						{
							mListener.onLeftSlide((mOldY - e2.getY(0)) / windowHeight);
						}
						
					}
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		public boolean onDoubleTap(MotionEvent event)
		{
			if ((mListener != null) && mGestureEnabled)
			{
				mListener.onDoubleTap();
			}
			return super.onDoubleTap(event);
		}
	};

	private GestureDetectorCompat mDoubleTapGestureDetector;
	private GestureDetectorCompat mTapGestureDetector;

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		if (mListener == null)
		{
			return result;
		}

		// When the tap detector consumes an event, the method returns early and that event does
		// not trigger onGestureEnd.
		if (mTapGestureDetector.onTouchEvent(event))
		{
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_UP:
			{
				mListener.onGestureEnd();
				break;
			}

			default:
				break;
		}
		return true;
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Fires even when gestures are disabled, unlike long press.
		 */
		public boolean onSingleTapConfirmed(MotionEvent event)
		{
			if (mListener != null)
			{
				mListener.onSingleTap();
			}
			return true;
		}

		public void onLongPress(MotionEvent event)
		{
			if ((mListener != null) && mGestureEnabled)
			{
				mListener.onLongPress();
			}
		}
	}

	public void setTouchListener(TouchListener l, boolean enableGesture)
	{
		mListener = l;
		mGestureEnabled = enableGesture;
	}

	public interface TouchListener
	{
		void onGestureBegin();

		void onDoubleTap();

		void onSingleTap();

		void onLongPress();

		void onGestureEnd();

		void onLeftSlide(float offset);

		void onRightSlide(float offset);

		void BackorForward(float offset);
	}

}
