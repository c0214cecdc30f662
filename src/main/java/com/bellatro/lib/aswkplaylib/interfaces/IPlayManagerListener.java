/*
 * Callbacks from playback to the screen that shows it: page background changes, progress and
 * completion, clearing, toasts and view lookup. Each image event has its own method (add, move,
 * scale, rotate, release, remove), and all six take the same parameter list: event type, image id,
 * page, position, scale, angle, path, time, and two trailing values named pressure and size.
 */
package com.bellatro.lib.aswkplaylib.interfaces;

import android.view.View;

import java.util.ArrayList;

/**
 * 类描述：播放涂鸦板页面接口
 */
public interface IPlayManagerListener {

	void onSwitchPageBackground(String pagePath);

	void onPlayComplete(int totalTime);

	void showTouchDialog(boolean show);

	/**
	 * Gives the recorded event list together with the page now showing and the playback time at
	 * the switch.
	 */
	void pageChange(ArrayList<Object> listData, int mCurrentPage, long time);

	void onProgressUpdate(int timePoint, int totalTime);

	void initWkDone(int oldTime);

	/**
	 * The eventType argument is passed along even though each method already stands for one kind
	 * of event.
	 */
	void addImageItem(int eventType, int imageID, int page, float lastX,
					  float lastY, float s, float angle2, String path, float time,
					  double pressure, float size);

	void angleImageItem(int eventType, int imageID, int page, float lastX,
						float lastY, float s, float angle2, String path, float time,
						double pressure, float size);

	void scaleImageItem(int eventType, int imageID, int page, float lastX,
						float lastY, float s, float angle2, String path, float time,
						double pressure, float size);

	void moveImageItem(int eventType, int imageID, int page, float lastX,
					   float lastY, float s, float angle2, String path, float time,
					   double pressure, float size);

	void upImage(int eventType, int imageID, int page, float lastX,
                 float lastY, float s, float angle2, String path, float time,
                 double pressure, float size);
	void removeImageItem(int eventType, int imageID, int page, float lastX,
                 float lastY, float s, float angle2, String path, float time,
                 double pressure, float size);
	/**
	 * The boolean return reports whether clearing took place.
	 */
	boolean clearScreen();

	boolean setBackGroundWithFile(String imgPath);

	void toastNotice(String m);

	void toastNotice(int resid);

	/**
	 * 根据 requestTag 找到 对应的 view。
	 */
	View findView(int requestTag);
}
