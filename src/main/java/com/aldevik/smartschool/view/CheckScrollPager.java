/*
 * A ViewPager whose canScroll override only delegates to ViewPager's own check, so child scroll
 * detection and paging behave as in the base class.
 */
package com.aldevik.smartschool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CheckScrollPager extends ViewPager {

    public CheckScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckScrollPager(Context context) {
        super(context);
    }


    @SuppressLint("NewApi") @Override
    protected boolean canScroll(View chlidView, boolean checkV, int dx, int x,
                                int y) {
        return super.canScroll(chlidView, checkV, dx, x, y);
    }
}
