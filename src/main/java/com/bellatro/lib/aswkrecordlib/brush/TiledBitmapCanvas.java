/*
 * Splits a large drawing surface into 256-pixel square tiles, each created only when a draw first
 * touches it. draw runs the action once per touched tile, shifting the canvas so callers use
 * whole-board coordinates. drawTo paints the existing tiles onto another canvas, and drawColor
 * fills only tiles that already exist. After recycleBitmaps every call returns at once.
 */
package com.bellatro.lib.aswkrecordlib.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

/**
 * 画板缓存：按固定大小的瓦片分块保存笔迹位图，只有画过的瓦片才分配内存
 */
public class TiledBitmapCanvas {
	private static final int TILE_SIZE = 256;

	private final int mWidth;
	private final int mHeight;
	private final Bitmap.Config mConfig;
	private final int mCols;
	private final int mRows;
	private Bitmap[] mTiles;
	private Canvas[] mTileCanvases;

	public TiledBitmapCanvas(int width, int height, Bitmap.Config config) {
		// At least 1, so a zero-size view still gets one tile.
		mWidth = Math.max(width, 1);
		mHeight = Math.max(height, 1);
		mConfig = config;
		// Ceiling division. A 600 by 300 board gives (600+255)/256 = 3 columns and (300+255)/256 =
		// 2 rows, so the last tiles reach past the board edges.
		mCols = (mWidth + TILE_SIZE - 1) / TILE_SIZE;
		mRows = (mHeight + TILE_SIZE - 1) / TILE_SIZE;
		mTiles = new Bitmap[mCols * mRows];
		mTileCanvases = new Canvas[mCols * mRows];
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * 在 bounds 覆盖的每个瓦片上执行绘制，坐标为整块画板的坐标
	 */
	public void draw(Rect bounds, DrawAction action) {
		if (mTiles == null) {
			return;
		}
		// Clamped to the grid, so a rect partly outside the board touches only real tiles. A left
		// edge of -4 gives -4/256 = 0, which is column 0.
		int c0 = Math.max(0, bounds.left / TILE_SIZE);
		int c1 = Math.min(mCols - 1, bounds.right / TILE_SIZE);
		int r0 = Math.max(0, bounds.top / TILE_SIZE);
		// Right and bottom are included, so a rect ending exactly at 256 also touches the next
		// tile.
		int r1 = Math.min(mRows - 1, bounds.bottom / TILE_SIZE);
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				Canvas canvas = tileCanvas(r * mCols + c);
				// save and restore stop the translation from building up on the reused tile
				// canvas.
				canvas.save();
				canvas.translate(-c * TILE_SIZE, -r * TILE_SIZE);
				action.draw(canvas);
				canvas.restore();
			}
		}
	}

	private Canvas tileCanvas(int i) {
		if (mTiles[i] == null) {
			// Created lazily at the first touch, so tiles that are never drawn on never take
			// memory.
			mTiles[i] = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, mConfig);
			mTileCanvases[i] = new Canvas(mTiles[i]);
		}
		return mTileCanvases[i];
	}

	/**
	 * 把已有的瓦片画到 canvas 上
	 */
	public void drawTo(Canvas canvas, int left, int top, Paint paint, boolean onlyDirty) {
		if (mTiles == null) {
			return;
		}
		for (int r = 0; r < mRows; r++) {
			for (int c = 0; c < mCols; c++) {
				Bitmap tile = mTiles[r * mCols + c];
				if (tile != null) {
					canvas.drawBitmap(tile, left + c * TILE_SIZE, top + r * TILE_SIZE, paint);
				}
			}
		}
	}

	public void drawColor(int color, PorterDuff.Mode mode) {
		if (mTiles == null) {
			return;
		}
		for (int i = 0; i < mTiles.length; i++) {
			if (mTiles[i] != null) {
				mTileCanvases[i].drawColor(color, mode);
			}
		}
	}

	/**
	 * 一笔结束；画板只保留当前结果，不保存历史版本
	 */
	public void commit() {
	}

	public void recycleBitmaps() {
		if (mTiles == null) {
			return;
		}
		for (Bitmap tile : mTiles) {
			if (tile != null && !tile.isRecycled()) {
				tile.recycle();
			}
		}
		// Both arrays become null, so every later call sees mTiles == null and returns.
		mTiles = null;
		mTileCanvases = null;
	}

	public interface DrawAction {
		void draw(Canvas canvas);
	}
}
