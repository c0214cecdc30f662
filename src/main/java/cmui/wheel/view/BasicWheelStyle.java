/*
 * Turns touch events into a vertical wheel offset and brings it to rest on whole items.
 * unitTotalMove holds the settled offset and distanceSingleMove the live drag, and currentMove()
 * adds them for subclasses to draw from. A drag changes only distanceSingleMove; on release both
 * fold back into unitTotalMove, and a Scroller animates it to the nearest item. computeScroll
 * reports that item's index when the animation ends. Offsets run from 0 (first item centered) down
 * to -(count-1)*unit.
 */
package cmui.wheel.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮的滚动与触摸处理：unitTotalMove 为已停稳的总偏移（向后滚动为负），distanceSingleMove 为
 * 当前这次拖动的偏移，unit 为一项所占高度。松手后滚到最近的一项，停稳后通知被选择监听；
 * 点击当前项时通知点击监听，点击其他项时滚到该项。子类负责测量和绘制。
 */
public abstract class BasicWheelStyle {
    protected final WheelView view;
    /** 一项所占的高度 */
    public int unit = 1;
    /** 已停稳的总偏移 */
    public int unitTotalMove;
    /** 当前拖动的偏移 */
    public int distanceSingleMove;

    private final Scroller scroller;
    private final int touchSlop;
    private float downY;
    private boolean moved;

    public BasicWheelStyle(WheelView view) {
        this.view = view;
        this.scroller = new Scroller(view.getContext());
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // compute() runs from this constructor, before subclass field initializers have run, so an
        // override must not rely on its own fields already being set.
        compute();
    }

    /** 根据字号、间距等重新计算 unit 等尺寸 */
    public abstract void compute();

    public abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    public abstract void onDraw(Canvas canvas);

    /** 当前偏移（含拖动中的偏移） */
    protected int currentMove() {
        return unitTotalMove + distanceSingleMove;
    }

    /**
     * Lowest allowed offset, where the last item is centered; for example, 5 items with unit 40
     * give -160, and an empty list gives 0.
     */
    private int minMove() {
        return -Math.max(0, view.datas.size() - 1) * unit;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running settle animation and keeps the position it had
                // reached, so the finger picks up the wheel where it is.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    unitTotalMove = scroller.getCurrY();
                }
                downY = event.getY();
                moved = false;
                view.interceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - downY);
                // Movement inside the touch slop is ignored, so a tap stays a tap; once past the
                // slop, the gesture counts as a drag until the next down.
                if (Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // Clamps the drag so the sum stays between minMove() and 0. With unitTotalMove
                    // -80 and 5 items of unit 40, a drag of +100 is cut to +80 (first item) and a
                    // drag of -200 to -80 (last item).
                    distanceSingleMove = Math.max(minMove() - unitTotalMove, Math.min(-unitTotalMove, dy));
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.interceptTouchEvent(false);
                int from = currentMove();
                distanceSingleMove = 0;
                int target;
                if (moved) {
                    // Rounds to the nearest whole item: from -95 with unit 40 gives -2.375, which
                    // rounds to -2, for a target of -80.
                    target = Math.round((float) from / unit) * unit;
                } else {
                    // Maps a tap to an item by its distance from the middle, in units: with height
                    // 200 and unit 40, y 170 gives round(1.75) = 2, two items past the current
                    // one.
                    int tapped = view.getCurrentIndex()
                            + Math.round((event.getY() - view.getHeight() / 2f) / unit);
                    // Tapping the centered item settles in place with no animation, so the
                    // selected callback does not fire; the click listener is called only for a
                    // real up, not a cancel.
                    if (tapped == view.getCurrentIndex()) {
                        unitTotalMove = from;
                        if (event.getAction() == MotionEvent.ACTION_UP && view.itemClickListener != null
                                && !view.datas.isEmpty()) {
                            view.itemClickListener.onItemClick(tapped);
                        }
                        break;
                    }
                    target = -tapped * unit;
                }
                // Both drag targets and taps beyond either end are clamped to the valid range.
                target = Math.max(minMove(), Math.min(0, target));
                unitTotalMove = from;
                // Settles from the current point over 200 ms; computeScroll then copies each step
                // into unitTotalMove.
                scroller.startScroll(0, from, 0, target - from, 200);
                view.invalidate();
                break;
        }
        return true;
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            unitTotalMove = scroller.getCurrY();
            // The selected listener fires once, on the frame where the animation ends.
            if (scroller.isFinished()) {
                onScrollFinished();
            }
            view.invalidate();
        }
    }

    private void onScrollFinished() {
        if (view.selectedListener != null && !view.datas.isEmpty()) {
            view.selectedListener.onSelected(view.getCurrentIndex());
        }
    }
}
