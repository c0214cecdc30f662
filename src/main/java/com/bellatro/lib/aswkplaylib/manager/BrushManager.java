/*
 * Replays recorded pen strokes onto one shared tiled bitmap and paints that bitmap onto a view
 * canvas. initManager must run first: it creates the bitmap and one BrushesPlotter for each
 * pointer slot, and every plotter draws into that same bitmap. A replayed stroke is
 * drawPathMoveTo, then any number of drawPathQuadTo calls, then drawPathComplete, all with the
 * same slot index. Each move-to first commits and finishes every open stroke. The pen color, width
 * and eraser settings are stored here and pushed to every plotter, and release frees the plotters,
 * the bitmap and the context reference.
 */
package com.bellatro.lib.aswkplaylib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Region;

import com.bellatro.lib.aswkplaylib.brush.BrushesPlotter;
import com.bellatro.lib.aswkrecordlib.brush.Spot;
import com.bellatro.lib.aswkplaylib.brush.TiledBitmapCanvas;

import java.lang.ref.WeakReference;

public class BrushManager {
	/**
	 * Shared by every plotter. It is null before initManager and after release.
	 */
	private TiledBitmapCanvas mTiledCanvas;
	// 每个指针对应一个Plotter，方便处理(每个手指对应一根笔)
	// Maps the pointers ids to the plotters
	private BrushesPlotter[] mStrokes;
	// 画笔数组最大长度
	public final int MAX_POINTERS = 10;
	/**
	 * 在播放的时候复用Spot
	 */
	private Spot mTmpSpot = new Spot();

	// 设置代表笔粗细的值
	private float penWidth = 2.0f;

	// 设置涂鸦笔的颜色
	private int penColor = Color.BLACK;

	/**
	 * Saves the slot's eraser state before a replayed event switches it, so that drawPathComplete
	 * can set it back.
	 */
	protected boolean inReaserMode = false;
	// Context 弱引用
	private WeakReference<Context> mContext;


	/**
	 * 笔刷管理构造函数
	 *
	 * @param context
	 */
	public BrushManager(Context context) {
		if (mContext == null)
			mContext = new WeakReference<Context>(context);
	}

	/**
	 * 初始化笔刷管理
	 *
	 * @param w
	 * @param h
	 */
	public void initManager(int w, int h) {
		// Runs once: later calls, even with a different size, change nothing until release clears
		// the canvas.
		if (mTiledCanvas == null) {
			mTiledCanvas = new TiledBitmapCanvas(w, h, Bitmap.Config.ARGB_8888);
			if (mTiledCanvas == null) {
				throw new RuntimeException(
						"onSizeChanged: Unable to allocate main buffer (" + w + "x" + h + ")");
			}
			int count = MAX_POINTERS;// 设置为最大可支持手指数
			mStrokes = new BrushesPlotter[count];
			for (int i = 0; i < mStrokes.length; i++) {
				// If the context has already been collected, the slots stay null. commitStroke and
				// release skip null slots.
				if (mContext  != null && mContext .get() != null) {
					mStrokes[i] = new BrushesPlotter(mContext.get());
					mStrokes[i].setTiledBitmapCanvas(mTiledCanvas);
					mStrokes[i].setPenColor(penColor);
					mStrokes[i].setPenSize(penWidth);
				}
			}
		}
	}

	/**
	 * 获取内存画布
	 */
	public TiledBitmapCanvas getTiledBitmapCanvas() {
		return mTiledCanvas;
	}

	/**
	 * 获取笔刷管理器
	 *
	 * @return
	 */
	public BrushesPlotter[] getBrushesPlotter() {
		return mStrokes;
	}

	/**
	 * 播放-绘制画笔起点事件
	 *
	 * @param flag
	 * @param x
	 * @param y
	 * @param oldThickness
	 * @param time
	 * @param lastWidth
	 * @param lastColor
	 * @param lastPenName
	 */
	public void drawPathMoveTo(int flag, float x, float y, int oldThickness,
						   int time, float lastWidth, int lastColor, String lastPenName) {
		if (this.mStrokes != null) {// 画笔不为空
			// 将前一笔提交到画板
			commitStroke();
			// 判断当前画笔是不是橡皮擦
			inReaserMode = mStrokes[flag].isInEraserMode();
			// 设置画笔颜色
			if (lastPenName.equals("Eraser")) {// 橡皮分支逻辑
				mStrokes[flag].enableEraser();
			} else {
				mStrokes[flag].setPenColor(lastColor);
				mStrokes[flag].disableEraser();

			}
			// 更新新画笔属性设置
			mStrokes[flag].setPenSize(lastWidth);
			// 压感计算
			mTmpSpot.update(x, y, 0, computePressure(oldThickness, time),
					0, 1);
			// 重置画笔池,画笔初始化
			mStrokes[flag].add(mTmpSpot);
		}
	}

	/**
	 * 播放-绘制画笔移动事件
	 *
	 * @param flag
	 * @param x
	 * @param y
	 * @param cx
	 * @param cy
	 * @param oldThickness
	 * @param time
	 * @param lastWidth
	 * @param lastColor
	 * @param lastPenName
	 */
	public void drawPathQuadTo(int flag, float x, float y, float cx, float cy,
						   int oldThickness, int time, float lastWidth, int lastColor, String lastPenName) {
		if (this.mStrokes != null) {// 画笔不为空
			// 判断当前画笔是不是橡皮擦
			inReaserMode = mStrokes[flag].isInEraserMode();
			// 设置画笔颜色
			if (lastPenName.equals("Eraser")) {// 橡皮分支逻辑
				mStrokes[flag].enableEraser();
			} else {
				mStrokes[flag].setPenColor(lastColor);
				mStrokes[flag].disableEraser();

			}
			// 更新新画笔属性设置
			mStrokes[flag].setPenSize(lastWidth);
			// 压感计算
			mTmpSpot.update(cx, cy, 0, computePressure(oldThickness, time),
					0, 1);
			// 添加到当前画笔
			mStrokes[flag].add(mTmpSpot);
		}
	}

	/**
	 * 播放-画笔绘制完成
	 *
	 * @param index
	 */
	public void drawPathComplete(int index) {
		if (this.mStrokes != null) {// 画笔不为空
			// Ends the stroke, then restores the eraser state saved by the last move-to or quad-to
			// call.
			mStrokes[index].finish(0);
			if (inReaserMode) {
				mStrokes[index].enableEraser();

			} else {
				mStrokes[index].disableEraser();
			}

		}
	}

	public void commitStroke() {
		// With no canvas there is nothing to commit, so the method returns quietly.
		if (mTiledCanvas == null) {
			Throwable stackTrace = new Throwable();
			stackTrace.fillInStackTrace();
			return;
		}
		mTiledCanvas.commit();
		if (mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				if (p != null)
					p.finish(0);

			}
		}

	}

	// 压感计算
	private float computePressure(int oldThickness, int time) {
		float pre = 0;
		// The int sum is cast to float before dividing, so the division keeps its fraction. For
		// example, 300 + 200 gives 500 / 1000 = 0.5, where integer division would give 0.
		pre = (float) (oldThickness + time) / 1000;
		return pre;

	}

	/**
	 * 绘制涂鸦板
	 *
	 * @param canvas
	 * @param mDirtyRegion
	 */
	public void onPaintDraw(Canvas canvas,Region mDirtyRegion) {
		if (this.mTiledCanvas != null) {// 画布不为空
			// Clips the drawing to the dirty area, then empties the region so the next frame
			// collects new damage. An empty region draws the whole bitmap unclipped.
			if (!mDirtyRegion.isEmpty()) {// 脏区域不为空
				canvas.clipRegion(mDirtyRegion);
				mDirtyRegion.setEmpty();
			}
			mTiledCanvas.drawTo(canvas, 0, 0, null, false);// 将内存画布绘制到界面上

		}
	}

	/**
	 * 设置涂鸦笔颜色
	 */
	public void setPaintColor(int color) {
		// The stored color also becomes the starting color of plotters created later by
		// initManager.
		penColor = color;
		if (this.mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				p.setPenColor(color);
			}
		}

	}

	/**
	 * 获取涂鸦笔颜色
	 *
	 * @return
	 */
	public int getPaintColor() {
		return penColor;
	}

	/**
	 * 设置涂鸦笔尺寸
	 *
	 * @param w
	 */
	public void setPaintWidth(float w) {
		// Like the color, the stored width is applied to plotters that initManager creates later.
		penWidth = w;

		if (this.mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				p.setPenSize(w);
			}
		}

	}

	/**
	 * 获取涂鸦笔尺寸
	 *
	 * @return
	 */
	public float getPaintWidth() {
		return penWidth;
	}

	/**
	 * 开启橡皮擦功能
	 *
	 * @return
	 */
	public boolean enableEraser() {
		boolean ret = false;
		if (this.mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				p.enableEraser();
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * 禁止橡皮擦功能
	 *
	 * @return
	 */
	public boolean disableEraser() {

		boolean ret = false;
		if (this.mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				p.disableEraser();
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * 判断橡皮擦是否开启
	 *
	 * @return true橡皮擦功能开启，false 为橡皮擦功能禁用
	 */
	public boolean isInEraserMode() {
		boolean ret = false;
		if (this.mStrokes != null) {
			// Reads slot 0 only, which matches the others when the eraser was set through
			// enableEraser or disableEraser. It returns true before initManager or after release.
			ret = mStrokes[0].isInEraserMode();
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 清空涂鸦板
	 *
	 * @return
	 */
	public boolean clearScreen() {
		try {
			if (mTiledCanvas != null) {
				// Pending strokes are committed first, so they are wiped along with the rest. SRC
				// mode with a transparent color clears every pixel instead of blending over them.
				commitStroke();
				mTiledCanvas.drawColor(0x00000000, android.graphics.PorterDuff.Mode.SRC);
				if (mStrokes != null && mStrokes.length > 0)
					mStrokes[0].clearScreen();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 释放资源
	 */
	public void release() {

		if (mStrokes != null) {
			for (BrushesPlotter p : mStrokes) {
				if (p != null) {
					p.release();
				}
			}
			// After release mContext is null, so a later initManager call makes a new canvas but
			// leaves every plotter slot null.
			mStrokes = null;
		}
		if (mContext  != null) {
			mContext .clear();
			mContext  = null;
		}
		mTmpSpot = null;
		if (mTiledCanvas != null) {
			mTiledCanvas.release();
			mTiledCanvas = null;
		}
	}

}
