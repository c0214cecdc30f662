/*
 * Turns a sequence of Spot samples into strokes on a TiledBitmapCanvas. add draws a dot for the
 * first spot of a stroke, or a segment from the previous spot for later ones, then reports the
 * touched rectangle and stroke width to the IPlotterRectListener. finish ends a stroke so the next
 * add starts a new one; clearScreen does the same and asks for a full redraw. A canvas must be set
 * before add has any effect, and after release add does nothing.
 */
package com.bellatro.lib.aswkplaylib.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bellatro.lib.aswkplaylib.interfaces.IPlotterRectListener;
import com.bellatro.lib.aswkrecordlib.brush.Spot;

/**
 * 一支笔：把依次加入的点连成线画到内存画布上(橡皮模式下擦除)，并通知界面重绘画过的区域
 */
public class BrushesPlotter {
	private TiledBitmapCanvas mTiledCanvas;
	private IPlotterRectListener mPlotterRectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode mClearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private final RectF mDirtyRect = new RectF();

	private int penColor = Color.BLACK;
	private float penSize = 2.0f;
	private boolean inEraserMode = false;

	// 上一个点，笔画开始前没有
	private boolean hasLastSpot = false;
	private float lastX, lastY;

	public BrushesPlotter(Context context) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setTiledBitmapCanvas(TiledBitmapCanvas canvas) {
		mTiledCanvas = canvas;
	}

	public void setPlotterRectListener(IPlotterRectListener listener) {
		mPlotterRectListener = listener;
	}

	public void setPenColor(int color) {
		penColor = color;
	}

	public void setPenSize(float size) {
		penSize = size;
	}

	public boolean isInEraserMode() {
		return inEraserMode;
	}

	public void enableEraser() {
		inEraserMode = true;
	}

	public void disableEraser() {
		inEraserMode = false;
	}

	/**
	 * 加入一个点：笔画的第一个点画成圆点，之后每个点与上一个点连线。
	 * 线宽为笔的大小乘以压感(压感不大于0时取笔的大小)，橡皮按其大小擦除
	 */
	public void add(Spot spot) {
		if (mTiledCanvas == null || spot == null) {
			return;
		}
		Canvas canvas = mTiledCanvas.getDrawingCanvas();
		if (canvas == null) {
			return;
		}
		// Pressure scales only the pen, not the eraser: penSize 4 with pressure 0.5 gives 2,
		// pressure 0 gives 4, and any width under 1 is raised to 1.
		float width = inEraserMode || spot.pressure <= 0 ? penSize : penSize * spot.pressure;
		if (width < 1) {
			width = 1;
		}
		mPaint.setStrokeWidth(width);
		// The paint is shared by both modes, so its transfer mode is set on every call; CLEAR
		// makes the covered pixels transparent instead of painting the pen color.
		if (inEraserMode) {
			mPaint.setXfermode(mClearMode);
		} else {
			mPaint.setXfermode(null);
			mPaint.setColor(penColor);
		}
		if (hasLastSpot) {
			canvas.drawLine(lastX, lastY, spot.x, spot.y, mPaint);
			// The rectangle spans only the segment's centre line; the stroke width is passed to
			// the listener alongside it.
			mDirtyRect.set(Math.min(lastX, spot.x), Math.min(lastY, spot.y),
					Math.max(lastX, spot.x), Math.max(lastY, spot.y));
		} else {
			canvas.drawPoint(spot.x, spot.y, mPaint);
			mDirtyRect.set(spot.x, spot.y, spot.x, spot.y);
		}
		hasLastSpot = true;
		lastX = spot.x;
		lastY = spot.y;
		if (mPlotterRectListener != null) {
			mPlotterRectListener.rectInvalidate(mDirtyRect, width, false, false);
		}
	}

	/**
	 * 结束当前笔画，下一个点开始新的笔画
	 */
	public void finish(long time) {
		hasLastSpot = false;
	}

	/**
	 * 画布清空后结束笔画并重绘整个界面
	 */
	public void clearScreen() {
		hasLastSpot = false;
		// A full redraw needs the bitmap size, so nothing is reported once the canvas or its
		// bitmap is gone.
		if (mPlotterRectListener != null && mTiledCanvas != null && mTiledCanvas.getBitmap() != null) {
			mDirtyRect.set(0, 0, mTiledCanvas.getBitmap().getWidth(), mTiledCanvas.getBitmap().getHeight());
			mPlotterRectListener.rectInvalidate(mDirtyRect, 0, false, true);
		}
	}

	public void release() {
		mTiledCanvas = null;
		mPlotterRectListener = null;
	}
}
