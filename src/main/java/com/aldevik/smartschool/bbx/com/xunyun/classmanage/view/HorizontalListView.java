/*
 * Lays out every adapter item side by side in one row and shifts them all left by offsetX to
 * scroll. setAdapter and the data-set observer both lead to rebuild, which recreates every child
 * from the adapter. onMeasure then sizes the children with unbounded width, and onLayout places
 * them edge to edge and records contentWidth. All touches go through one GestureDetector: drags
 * feed scrollContent, which clamps offsetX against the contentWidth of the last layout and
 * requests a new layout, and a tap finds the child under the finger and reports it as an item
 * click. Nothing is recycled, so every item exists as a view at once.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表；点击某项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Null until setAdapter is called; while it is set, observer is registered on it.
     */
    private ListAdapter adapter;
    /** 内容向左滚动的距离 */
    private int offsetX;
    /**
     * Width of all children plus horizontal padding, as of the last onLayout. scrollContent uses
     * it as the scroll bound, so it is 0 until the first layout.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;

    /**
     * Any data change rebuilds all children. The scroll offset is kept, and it is clamped again
     * only on the next drag.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report the later
                // scroll and tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which grows offsetX and moves
                // the content left.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child index i equals the adapter position because rebuild adds exactly
                        // one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is unregistered from the old adapter first, so that adapter's changes stop
        // rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled to the left edge.
        offsetX = 0;
        rebuild();
    }

    private void rebuild() {
        // All old children are dropped and getView gets null as convertView, so item views are
        // never reused.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without their own params take their natural width and the full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollContent(int dx) {
        // Example: with contentWidth 900 and width 400, max is 500. An offsetX of 480 plus dx 50
        // becomes 500, and a dx of -600 gives 0. When the content is narrower than the view, max
        // is 0 and the row never scrolls.
        int max = Math.max(0, contentWidth - getWidth());
        offsetX = Math.max(0, Math.min(max, offsetX + dx));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children may be as tall as the given height but are not forced to it; with no height
        // limit they choose freely.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unbounded, so each child takes its full natural width, which is what lets
            // the row grow wider than the view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Unless the height is exact, the view wraps the tallest child plus vertical padding. The
        // width always takes the spec size, whatever its mode.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Shifting every child by -offsetX is how the scroll is drawn; children moved outside the
        // bounds are simply laid out off-screen.
        int left = getPaddingLeft() - offsetX;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left + x, getPaddingTop(), left + x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
        }
        // contentWidth is recorded only here, so a drag uses the width from the last layout pass.
        contentWidth = x + getPaddingLeft() + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Feeding the detector here lets it see the down and the moves even while a child is
        // handling the touch. Returning true only for moves takes a drag away from the children,
        // while taps still reach them.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * There is no selection state: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
