/*
 * Draws a vertical picker of adapter strings and changes the selection by touch drags. Drag
 * distance builds up in mOffset, which shifts every drawn row. Each time the offset passes half a
 * row height, the selection steps one item and the offset is pulled back by a full row, so the
 * drawn text moves without a jump. setCurrentItem is the one place that clamps or wraps an index
 * and notifies change listeners, and both setAdapter and dragging go through it. Scroll listeners
 * hear only the press and the release. With no adapter, or zero items, nothing is drawn and the
 * selection is left as it is.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellatro.lib.aswkrecordlib.adapter.WKWheelAdapter;
import com.bellatro.lib.aswkrecordlib.factory.OnWheelChangedListener;
import com.bellatro.lib.aswkrecordlib.factory.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，松手后停在最近的一项；可循环滚动
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private WKWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private float mOffset;
	private float mLastY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Every size below derives from this 18-scaled-pixel text size: at a scaledDensity of 2
		// the text is 36 px, a row 72 px and the preferred height 360 px.
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public void setAdapter(WKWheelAdapter adapter) {
		mAdapter = adapter;
		// Keeps the old selection when the new adapter has enough items, else moves it to the last
		// item; an empty adapter gives 0, which setCurrentItem then ignores.
		setCurrentItem(Math.min(mCurrentItem, Math.max(0, count() - 1)));
		invalidate();
	}

	public WKWheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// The double modulo makes negative indexes wrap: with 10 items, -1 gives ((-1 % 10) +
			// 10) % 10 = 9, and 10 gives 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners fire only on a real change, so clamping at an end during a drag sends nothing.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private float itemHeight() {
		return mPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (mPaint.getTextSize() * 4), widthMeasureSpec);
		int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mLinePaint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mLinePaint);
		// With 5 visible rows, i runs from -3 to 3: one extra row on each side, so a partly
		// scrolled row entering the view is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + mOffset;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent centres the glyphs on y instead of sitting
			// them on the baseline.
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				mOffset += event.getY() - mLastY;
				mLastY = event.getY();
				float h = itemHeight();
				// Dragging down more than half a row selects the previous item: with a 72 px row,
				// an offset of 50 becomes -22 and the index drops by one; a fast move can step
				// several items in one event.
				while (mOffset > h / 2) {
					mOffset -= h;
					setCurrentItem(mCurrentItem - 1);
				}
				while (mOffset < -h / 2) {
					mOffset += h;
					setCurrentItem(mCurrentItem + 1);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The leftover offset is dropped on release, so the wheel jumps straight onto the
				// current item with no animation.
				mOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(this);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
