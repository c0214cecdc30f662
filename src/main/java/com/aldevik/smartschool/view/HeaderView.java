/*
 * Draws the pull-to-refresh header as a filled rectangle with a circle centred in it, whose radius
 * scales with the view's height. While refreshing, onDraw pulses the circle by re-posting itself
 * every 16 ms. Leaving the refreshing state stops the loop and fires the OnViewAniDone callback
 * once.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新部分：随下拉变高的色块，中间的圆随高度变大；松手刷新时圆点循环缩放，
 * 刷新结束（setRefreshing(false)）后回调 OnViewAniDone，由 BaleRefreshContrain 收回。
 */
public class HeaderView extends View {
    /**
     * Fills the whole view. Its color is set by setAniBackColor.
     */
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the circle. Its color is set by setAniForeColor.
     */
    private final Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When false, onDraw draws nothing at all.
     */
    private boolean isUseful = true;
    /**
     * Drives the pulse loop; onDraw keeps re-posting only while this is true.
     */
    private boolean refreshing;
    /** 圆半径相对高度缩小的倍数 */
    private int radius = 6;
    /**
     * Time refreshing last started; the pulse phase is measured from here.
     */
    private long refreshStart;
    private OnViewAniDone onViewAniDone;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.GRAY);
        forePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing when the header is not in use, so it shows as blank.
        if (!isUseful) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        // Height divided by the ratio, for example 120 / 6 = 20 px. max(1, …) keeps a zero or
        // negative ratio from dividing by zero or going negative.
        float r = h / (float) Math.max(1, radius);
        if (refreshing) {
            // Phase repeats every 1000 ms. |sin(π·phase)| scales r between 0.6 and 1.0, so a 20 px
            // circle pulses between 12 px and 20 px.
            float phase = ((System.currentTimeMillis() - refreshStart) % 1000) / 1000f;
            r = r * (0.6f + 0.4f * (float) Math.abs(Math.sin(Math.PI * phase)));
            // Schedules the next frame; the loop ends on the first draw after refreshing turns
            // false.
            postInvalidateDelayed(16);
        }
        canvas.drawCircle(w / 2f, h / 2f, r, forePaint);
    }

    /** 松手：进入刷新 */
    public void releaseDrag() {
        setRefreshing(true);
    }

    /**
     * Setting true always restarts the pulse from its smallest size. The callback fires only on a
     * true-to-false change, so repeated false calls do nothing.
     */
    public void setRefreshing(boolean refreshing) {
        boolean wasRefreshing = this.refreshing;
        this.refreshing = refreshing;
        if (refreshing) {
            refreshStart = System.currentTimeMillis();
            invalidate();
        } else if (wasRefreshing) {
            invalidate();
            // Called after the final redraw is requested, so the listener can start collapsing the
            // header.
            if (onViewAniDone != null) {
                onViewAniDone.viewAniDone();
            }
        }
    }

    public boolean isUseful() {
        return isUseful;
    }

    public void setUseful(boolean isUseful) {
        this.isUseful = isUseful;
        invalidate();
    }

    public void setAniBackColor(int color) {
        backPaint.setColor(color);
        invalidate();
    }

    public void setAniForeColor(int color) {
        forePaint.setColor(color);
        invalidate();
    }

    /**
     * The height-to-radius divisor used in onDraw; larger values draw a smaller circle.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setOnViewAniDone(OnViewAniDone onViewAniDone) {
        this.onViewAniDone = onViewAniDone;
    }

    /**
     * Package-private, so only classes in this package can register for the end of refresh.
     */
    interface OnViewAniDone {
        public void viewAniDone();
    }
}
