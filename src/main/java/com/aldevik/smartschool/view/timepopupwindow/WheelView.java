/*
 * Draws a wheel of items from an OAWheelAdapter, with the current item centered between two lines
 * and neighbors above and below. While dragging, every row shifts by dragOffset. On release the
 * drag distance, or for a tap the tapped position, is turned into whole steps. setCurrentItem then
 * wraps or clamps the index and notifies listeners. Row height, measured size and text size all
 * derive from TEXT_SIZE.
 */
package com.aldevik.smartschool.view.timepopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示 VISIBLE_ITEMS 项，中间一项为当前项；上下拖动后停在最近的一项，
 * 当前项改变时通知 OnWheelChangedListener。cyclic 为 true 时首尾相接。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** 文字大小（像素） */
    public int TEXT_SIZE;

    private OAWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    /** 拖动中的偏移（像素） */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TEXT_SIZE = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int itemHeight() {
        // With TEXT_SIZE 48 px, each row is 96 px tall.
        return TEXT_SIZE * 2;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the longest item length plus 2, at least 4, times TEXT_SIZE. A length of 5
        // at 48 px gives 336 px. resolveSize applies the parent's limits.
        int width = resolveSize(TEXT_SIZE * Math.max(4, adapter == null ? 0 : adapter.getMaximumLength() + 2), widthMeasureSpec);
        // Five rows tall: 480 px with 96 px rows.
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        // The two lines sit one half row above and below the center and frame the current item.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
        if (count == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // half is 3, one row beyond the visible two on each side, so rows sliding in during a drag
        // are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo wraps negative indices; with count 12, index -1 becomes 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + dragOffset;
            // The center row is dark only at rest. During a drag all rows are gray.
            paint.setColor(i == 0 && dragOffset == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Subtracting half of ascent plus descent centers the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    // Stops parents from intercepting the gesture, so a scrolling container does
                    // not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moving up gives a negative offset and positive steps toward later items. An
                // offset of -150 with 96 px rows gives round(1.56), which is 2.
                int steps = Math.round(-dragOffset / itemHeight());
                if (steps == 0 && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap with no drag steps toward the tapped row. A tap at y 40 in a 480 px
                    // view gives round(-2.08), which is -2.
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                }
                dragOffset = 0;
                setCurrentItem(currentItem + steps);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setAdapter(OAWheelAdapter adapter) {
        this.adapter = adapter;
        // Resets to item 0 without notifying listeners. Layout is requested because the width
        // depends on the adapter.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public OAWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // A cyclic wheel wraps the index; otherwise it is clamped to 0 through count - 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners get the old and new index, and only when the index actually changes.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
