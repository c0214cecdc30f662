/*
 * Draws a tab indicator strip under the children of a horizontal LinearLayout. At measure time
 * extra height is added below the children, and the bar width is the full width divided by the
 * child count taken after inflation. scrollTo moves the bar to match a pager's position and
 * offset, and then redraws.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.util.DensityUtil;

/**
 * 在子控件下方绘制矩形指示条
 */
public class MyWeikeIndicator extends LinearLayout {
    private int mChildNum;
    private int mIndicatorWidth;
    private int mIndicatorHeight = 5;
    private int mIndicatorX;
    private int mIndicatorY;
    private Paint mPaint = new Paint();


    /**
     * A background colour is set so this ViewGroup does not skip onDraw, where the indicator bar
     * is painted.
     */
    public MyWeikeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.wk_temp_blue_common_title));
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(180);
        mIndicatorHeight = DensityUtil.dip2px(context, 4);
        System.out.println("mIndicatorHeight:" + mIndicatorHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child count is read only here, so the view must be inflated from XML with at least
        // one child before it is measured.
        mChildNum = getChildCount();
    }

    //reserve space below the children for the indicator
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mIndicatorY = getMeasuredHeight();
        int tmpWidth = getMeasuredWidth();
        // Total height is the children's measured height plus the bar height, and the bar sits in
        // that added band starting at mIndicatorY.
        int tmpHeight = mIndicatorY + mIndicatorHeight;
        // E.g. a width of 900 with 3 children gives a bar 300 wide.
        mIndicatorWidth = tmpWidth / mChildNum;
        setMeasuredDimension(tmpWidth, tmpHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect(mIndicatorX, mIndicatorY, mIndicatorX + mIndicatorWidth, mIndicatorY + mIndicatorHeight);
        canvas.drawRect(rect, mPaint);
    }

    //position from viewpager and positionOffset from viewpager
    public void scrollTo(int position, float positionOffset) {
        // With a 300-wide bar, position 1 and offset 0.5 put the bar's left edge at 450, halfway
        // between the second and third tabs.
        mIndicatorX = (int) ((position + positionOffset) * mIndicatorWidth);
        invalidate();
    }
}
