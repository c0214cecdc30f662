/*
 * Wraps one Bitmap and a Canvas that draws into it. BrushesPlotter draws through getDrawingCanvas,
 * and drawTo copies the whole bitmap onto the view's canvas. After release the bitmap is recycled
 * and both references are cleared, so drawColor and drawTo do nothing and getDrawingCanvas returns
 * null.
 */
package com.bellatro.lib.aswkplaylib.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * 内存画布：笔迹画在一张与画板同大的位图上，再整体绘制到界面
 */
public class TiledBitmapCanvas {
	private Bitmap mBitmap;
	private Canvas mCanvas;

	public TiledBitmapCanvas(int width, int height, Bitmap.Config config) {
		// Sizes under 1 are raised to 1 because createBitmap rejects zero or negative dimensions.
		mBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
		mCanvas = new Canvas(mBitmap);
	}

	/**
	 * 画笔绘制用的画布
	 */
	Canvas getDrawingCanvas() {
		return mCanvas;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 提交当前笔画。笔迹直接画在位图上，没有待写入的内容
	 */
	public void commit() {
	}

	public void drawColor(int color, PorterDuff.Mode mode) {
		if (mCanvas != null) {
			mCanvas.drawColor(color, mode);
		}
	}

	/**
	 * 把内存画布画到界面画布的(left, top)处
	 */
	public void drawTo(Canvas canvas, int left, int top, Paint paint, boolean onlyDirty) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, left, top, paint);
		}
	}

	public void release() {
		mCanvas = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
