/*
 * Wraps a PopupWindow so that showing it at a location dims the host Activity's window to alpha
 * 0.7, and any dismissal restores alpha 1. Setters store background, width and outside-touch
 * settings, and preShow reapplies them before each show. dismiss goes through a Handler, so the
 * window closes about 100 ms later. The context must be an Activity, since the constructor casts
 * it.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CPopupWindow {
	/**
	 * {@link PopupWindow}
	 */
	protected final PopupWindow window;

	private boolean isOutsideTouchable = true;

	/**
	 * {@link Context}
	 */
	private Context mContext;
	private Drawable background = null;
	private int popWidth;
	private  Activity actvity;


	/**
	 * 消失响应
	 */
	private OnDismissListener mOnDismissListener;
	public CPopupWindow(Context context) {
		mContext = context;
		actvity = (Activity) mContext;
		window = new PopupWindow(context);

		// Transparent default background, applied at each preShow.
		background = new ColorDrawable(0);
		popWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Installs the alpha-restoring dismiss wrapper even when no listener is given.
		setOnDismissListener(null);
	}

	public void onShow(View parent, int gravity, int x, int y) {
		if (window != null) {
			preShow();
			// Only this show method dims the activity; onShowDropDown leaves alpha unchanged.
			WindowManager.LayoutParams lp = actvity.getWindow().getAttributes();
			lp.alpha = 0.7f;
			actvity.getWindow().setAttributes(lp);
			window.showAtLocation(parent, gravity, x, y);
		}
	}
	/**
	 * 显示之前的操作.
	 */
	protected void preShow() {
		window.setBackgroundDrawable(background);
		window.setWidth(popWidth);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.update();
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(isOutsideTouchable);
	}

	public void setBackgroundDrawable(Drawable background) {
		// Takes effect at the next show, when preShow applies it; setOutsideTouchable later
		// replaces it.
		this.background = background;
	}

	/**
	 * set the content view.
	 */
	public void setContentView(View contentView) {
		window.setContentView(contentView);
	}

	/**
	 * set the content view.
	 */
	public void setContentView(int contentView) {
		LayoutInflater inflator = LayoutInflater.from(mContext);
		window.setContentView(inflator.inflate(contentView, null));
	}

	/**
	 * set on dismiss listener.
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		// The wrapper reads mOnDismissListener only when the dismiss fires, so assigning the field
		// after installing it still delivers the new listener.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = actvity.getWindow().getAttributes();
				lp.alpha = 1f;
				actvity.getWindow().setAttributes(lp);
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});
		mOnDismissListener = listener;
	}

	public void setAnimationStyle(int id) {
		window.setAnimationStyle(id);
	}

	public void setPopupWindowWidth(int width) {
		popWidth = width;
		window.setWidth(popWidth);
	}

	public void setOutsideTouchable(boolean isOutsideTouchable) {
		this.isOutsideTouchable = isOutsideTouchable;
		window.setOutsideTouchable(isOutsideTouchable);
		// Turning outside touch off drops the background and turning it on restores a transparent
		// one, overriding any drawable set earlier.
		if (!isOutsideTouchable) {
			background = null;
		} else {
			background = new ColorDrawable(0);
		}
		window.setBackgroundDrawable(background);
	}

	/**
	 * @see PopupWindow#showAsDropDown(View)
	 */
	public void onShowDropDown(View anchor) {
		onShowDropDown(anchor, 0, 0);
	}

	/**
	 * @see PopupWindow#showAsDropDown(View, int, int)
	 */
	public void onShowDropDown(View anchor, int xoff, int yoff) {
		if (window != null) {
			preShow();
			window.showAsDropDown(anchor, xoff, yoff);
		}
	}

	/**
	 * Created with the constructing thread's Looper, so the object must be built on a thread that
	 * has one, such as the main thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Dismisses on any message; the dismiss wrapper then restores the activity alpha.
			window.dismiss();
			return true;
		}
	});
	public void dismiss() {
		handler.sendEmptyMessageDelayed(0, 100);// 延迟100毫秒关闭
	}

	public boolean isShowing() {
		return window == null ? false : window.isShowing();
	}


	public static interface OnDismissListener {

		/**
		 * 消失触发响应
		 */
		void onDismiss();
	}

}
