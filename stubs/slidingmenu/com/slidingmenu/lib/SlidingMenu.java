// Stands in for jfeinstein's SlidingMenu: a side menu behind an activity's content; the content slides right to show it.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** attachToActivity: slide the activity's content view (below the title bar). */
    public static final int SLIDING_CONTENT = 1;
    /** setTouchModeAbove: the menu is dragged open from the left margin of the content. */
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private float mFadeDegree;
    private int mBehindWidth;
    private boolean mMenuShowing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mAbove.setClickable(true);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setTouchModeAbove(int mode) {
        // Any mode other than TOUCHMODE_MARGIN stops the menu from being dragged open here, while
        // the library's full-screen mode lets the drag start anywhere on the content.
        mTouchModeAbove = mode;
    }

    /** How much the menu is dimmed while closed (0 none, 1 fully). */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        mBehind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so the content is always moved as with SLIDING_CONTENT; the
        // library's window style would slide the whole window, title bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
    }

    public void showMenu() {
        // The content jumps straight to the open position, while the library animates the slide.
        slideTo(menuWidth());
        mMenuShowing = true;
    }

    public void showContent() {
        slideTo(0);
        mMenuShowing = false;
    }

    private int menuWidth() {
        return mBehindWidth > 0 ? mBehindWidth : getWidth() * 3 / 4;
    }

    private void slideTo(float x) {
        mAbove.setTranslationX(x);
        mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        float open = menuWidth() == 0 ? 1 : Math.min(1, x / menuWidth());
        mBehind.setAlpha(1 - mFadeDegree * (1 - open));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // a touch on the content beside the open menu closes it
                return mMenuShowing && ev.getX() >= menuWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                boolean fromMargin = mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && (mMenuShowing ? dx < 0 : dx > 0 && fromMargin)) {
                    mDragging = true;
                }
                return mDragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float start = mMenuShowing ? menuWidth() : 0;
        float x = Math.max(0, Math.min(menuWidth(), start + ev.getX() - mDownX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) slideTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the half-way point decides here; the library also opens or closes the menu
                // on a quick fling.
                if (mDragging && x > menuWidth() / 2f) showMenu();
                else showContent();
                mDragging = false;
                return true;
        }
        return true;
    }
}
