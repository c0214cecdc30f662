/*
 * Draws a bar under a ViewPager that covers one page's share of the view's inner width and slides
 * with the scroll offset. setViewPager registers this view as the pager's page-change listener and
 * seeds currentPage. After that, onPageScrolled and onPageSelected update currentPage and
 * positionOffset and invalidate, and onDraw turns them into the bar's left edge. Fading works
 * through the paint's alpha: scrolling restores full opacity and cancels the pending hide, and the
 * idle scroll state posts fadeRunnable. Every callback is passed on to the optional listener after
 * the indicator has updated itself.
 */
package com.aldevik.smartschool.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的下划线指示器：线宽为一页所占的宽度，随翻页滑动；fades 为 true 时停止滑动后淡出。
 * 它作为 ViewPager 的翻页监听，并把回调转给 setOnPageChangeListener 设入的监听。
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds between the pager going idle, or fading being switched on, and the bar
     * being hidden.
     */
    private static final long FADE_DELAY = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean fades = true;
    private int currentPage;
    private float positionOffset;

    /**
     * Hides the bar by zeroing the paint alpha; fades is checked when the runnable runs, not when
     * it is posted.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (fades) {
                paint.setAlpha(0);
                invalidate();
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#03a9f5"));
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        // Cancel any pending hide and show the bar at full opacity before re-arming, so toggling
        // fades never leaves the bar hidden with no fade pending.
        removeCallbacks(fadeRunnable);
        paint.setAlpha(255);
        if (fades) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detach from the previous pager first, otherwise both pagers would keep driving this
        // indicator; the new viewPager must not be null.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is attached; a page count of zero also
        // returns, so the division below never divides by zero.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Example: width 300 with 10 px padding on each side and 4 pages gives pageWidth 70;
        // currentPage 1 with offset 0.5 gives left = 10 + 70 * 1.5 = 115, so the bar spans 115 to
        // 185.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        // While fading is on, any scroll movement brings the bar back to full opacity and drops
        // the pending hide.
        if (fades) {
            removeCallbacks(fadeRunnable);
            paint.setAlpha(255);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Zero the offset so the bar snaps to the selected page even if no further scroll callback
        // arrives.
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state starts the hide timer; dragging and settling states leave the bar
        // visible.
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
