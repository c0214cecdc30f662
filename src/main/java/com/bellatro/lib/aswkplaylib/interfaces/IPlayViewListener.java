/*
 * Connects the playback view to the drawing code: setup once the canvas size is known, down, move
 * and up events for each pointer, and a draw call limited to a dirty region.
 */
package com.bellatro.lib.aswkplaylib.interfaces;

import android.graphics.Canvas;
import android.graphics.Region;

/** 
 * 类描述：播放View页面接口
 */
public interface IPlayViewListener {

	public boolean onViewInitDone(IPlotterRectListener listener,
			int tiledBitmapCanvasWidth, int tiledBitmapCanvasHeight);

	public boolean onDrawDown(int pointerId, float x, float y, int usePenTouchId, int useHJTouchId);

	public boolean onDrawMove(int pointerId, float px, float py, float cx,
			float cy, int usePenTouchId, int useHJTouchId);

	public boolean onDrawUp(int pointerId);

	public boolean onPlayDraw(Canvas canvas, Region dirtyRegion);

}
