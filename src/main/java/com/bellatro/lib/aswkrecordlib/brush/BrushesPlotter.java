/*
 * Turns each incoming Spot into a dot or a line segment on the view's TiledBitmapCanvas, then
 * tells the view what to repaint. The view owns both the tiled canvas and the dirty region, and
 * add updates both. finish only breaks the chain, so the next Spot starts a new stroke. Colour,
 * sizes and eraser mode are read on every add, so changing them mid-stroke affects the next
 * segment.
 */
package com.bellatro.lib.aswkrecordlib.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.bellatro.lib.aswkrecordlib.view.BaseWriteView;

/**
 * 把采样点连成笔迹画到 BaseWriteView 的画板缓存上；橡皮模式下擦除经过的区域。
 * 线宽 = 笔宽 × 压力，橡皮宽度为圆圈半径。
 */
public class BrushesPlotter {
	private final BaseWriteView mView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Spot mLast = new Spot();
	private boolean mHasLast = false;
	private boolean mEraser = false;
	private int mPenColor = Color.BLACK;
	private float mPenSize = 2;
	private float mEraserSize = 8;

	public BrushesPlotter(BaseWriteView view) {
		mView = view;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setColor(Color.TRANSPARENT);
		// CLEAR mode makes every stroked pixel transparent, so the eraser removes ink instead of
		// painting a colour.
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setPenColor(int color) {
		mPenColor = color;
	}

	public void setPenSize(float size) {
		mPenSize = size;
	}

	public void setEraserSize(float size) {
		mEraserSize = size;
	}

	public void enableEraser() {
		mEraser = true;
	}

	public void disableEraser() {
		mEraser = false;
	}

	public boolean isInEraserMode() {
		return mEraser;
	}

	/**
	 * 加入一个点：第一个点画一个圆点，之后每个点与上一个点连线
	 */
	public void add(Spot s) {
		final TiledBitmapCanvas tiled = mView.mTiledCanvas;
		// Without a canvas the Spot is dropped, and it does not become the start point of the next
		// segment.
		if (tiled == null) {
			return;
		}
		final Paint paint;
		final float width;
		if (mEraser) {
			paint = mEraserPaint;
			// The eraser size is a radius, so the stroke width is twice that size, and pressure is
			// ignored.
			width = mEraserSize * 2;
		} else {
			paint = mPaint;
			paint.setColor(mPenColor);
			// Pressure of 0 or less counts as 1, and the width never drops below 1 pixel. For
			// example, pen size 2 with pressure 0.3 gives 0.6, which is raised to 1.
			width = Math.max(mPenSize * (s.pressure > 0 ? s.pressure : 1f), 1f);
		}
		paint.setStrokeWidth(width);
		final float x0 = mHasLast ? mLast.x : s.x;
		final float y0 = mHasLast ? mLast.y : s.y;
		final float x1 = s.x;
		final float y1 = s.y;
		// Half the width plus 2 pixels covers the round cap and the anti-aliased edge. From
		// (10,10) to (20,15) at width 4, the pad is 4 and the dirty rect is (6,6)-(24,19).
		int pad = (int) Math.ceil(width / 2) + 2;
		Rect dirty = new Rect((int) Math.min(x0, x1) - pad, (int) Math.min(y0, y1) - pad,
				(int) Math.max(x0, x1) + pad, (int) Math.max(y0, y1) + pad);
		tiled.draw(dirty, new TiledBitmapCanvas.DrawAction() {
			@Override
			public void draw(Canvas canvas) {
				// With no previous point both ends are equal, so the first Spot of a stroke draws
				// a dot.
				if (x0 == x1 && y0 == y1) {
					canvas.drawPoint(x1, y1, paint);
				} else {
					canvas.drawLine(x0, y0, x1, y1, paint);
				}
			}
		});
		// Copies the fields into the reused mLast instead of keeping s, so the caller may reuse
		// its Spot.
		mLast.update(s.x, s.y, s.size, s.pressure, s.time, s.tool);
		mHasLast = true;
		// Synchronized on the region object, so other code that locks the same object never sees a
		// half-done union.
		synchronized (mView.mDirtyRegion) {
			mView.mDirtyRegion.union(dirty);
		}
		// postInvalidate rather than invalidate, so add may be called off the UI thread.
		mView.postInvalidate();
	}

	/**
	 * 一笔结束，下一个点重新起笔
	 */
	public void finish(long time) {
		mHasLast = false;
	}
}
