/*
 * Callbacks from the playback task to its manager, grouped as image events, brush events, page and
 * progress changes, and screen state. The six image callbacks share one parameter list, ending in
 * a double and a float that are named penSize and pen here but pressure and size in
 * IPlayManagerListener. Brush callbacks pass the pointer slot in flag, two touch ids, and the last
 * thickness, color and pen name, so the receiver can pick the pen type.
 */
package com.bellatro.lib.aswkplaylib.interfaces;

import java.util.ArrayList;

/** 
 * 类描述：播放流程管理者接口
 */
public interface IPlayTaskManagetListener {

	public void onMoveImage(int eventType, int id, int page, float px, float py,
			float scale, float angle, String path, float time,double penSize, float pen);

	public void onAngleImage(int eventType, int id, int page, float px, float py,
			float scale, float angle, String path, float time,double penSize, float pen);

	public void onScaleImage(int eventType, int id, int page, float px, float py,
			float scale, float angle, String path, float time,double penSize, float pen);

	public void onUpImage(int eventType, int id, int page, float px, float py,
			float scale, float angle, String path, float time,double penSize, float pen);
	public void onRemoveImage(int eventType, int id, int page, float px, float py,
				   float scale, float angle, String path, float time,double penSize, float pen);

	public void onAddImage(int eventType, int id, int page, float px, float py,
			float scale, float angle, String path, float time,double penSize, float pen);

	/**
	 * Starts a stroke at x, y. The boolean return lets the receiver report whether it handled the
	 * event.
	 */
	public boolean onBrushPlayDown(int flag, float x, float y, int usePenTouchId, int useHJTouchId,
                                   float lastThickness,int lastColor, String lastPenName);

	/**
	 * Gives both the new and the last point so the receiver can draw the segment between them.
	 */
	boolean onBrushPlayMove(int flag, float x, float px,
							float lastX, float lasty, int usePenTouchId, int useHJTouchId,
							float lastThickness, int lastColor, String lastPenName);

	/**
	 * Ends the stroke in the slot given by flag.
	 */
	public boolean onBrushPlayUp(int flag);

	public void onPageChange(ArrayList<Object> listData, int currentPage,
			long currentRecordTime);

	/**
	 * Passes the record time at which playback ended.
	 */
	public void onPlayComplete(int currentRecordtime);

	public void onProgressUpdate(int timePoint, int totalTime);

	public void wKInitDone(int currentRecordtime);

	public void showTouchDialog(boolean show);

	public void onClearScreen();

	public void onSwitchPageBackground(String path);
}
