/*
 * A ViewPager that lets a CourseTableView child decide whether a horizontal drag scrolls the table
 * or turns the page.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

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

	@SuppressLint("NewApi")
	@Override
	protected boolean canScroll(View chlidView, boolean checkV, int dx, int x, int y) {
		//课程表能否横向滚动由其自身决定
		if (chlidView instanceof CourseTableView) {
			// A positive dx is a rightward drag, which scrolls content toward the left, hence -dx.
			return chlidView.canScrollHorizontally(-dx);
		} else {
			return super.canScroll(chlidView, checkV, dx, x, y);
		}
	}
}
