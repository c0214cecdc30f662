/*
 * Builds a popup with a confirm button above four equally weighted WheelViews for year, month, day
 * and hour, each backed by a NumberAdapter of consecutive integers. Wheels work in indexes, so
 * every read and write converts: year index is the year minus START_YEAR, month index equals
 * Calendar.MONTH, day index is the day minus one, and hour index is the hour. Changing year or
 * month rebuilds the day adapter for that month's length. Confirm hands the composed Date to the
 * listener, then dismisses.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bellatro.lib.aswkrecordlib.adapter.WKWheelAdapter;
import com.bellatro.lib.aswkrecordlib.factory.OnWheelChangedListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择弹窗：年、月、日、时四个滚轮，确定后回调所选时间
 */
public class TimePopupWindow extends PopupWindow {
	public enum Type {
		ALL
	}

	/**
	 * The year wheel covers START_YEAR through END_YEAR, 101 items, so setTime expects dates
	 * inside that span.
	 */
	private static final int START_YEAR = 2000;
	private static final int END_YEAR = 2100;

	private final WheelView wvYear, wvMonth, wvDay, wvHour;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		Button confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.END;
		root.addView(confirm, btnParams);
		LinearLayout wheels = new LinearLayout(context);
		root.addView(wheels);
		wvYear = addWheel(wheels, new NumberAdapter(START_YEAR, END_YEAR));
		wvMonth = addWheel(wheels, new NumberAdapter(1, 12));
		wvDay = addWheel(wheels, new NumberAdapter(1, 31));
		wvHour = addWheel(wheels, new NumberAdapter(0, 23));
		// One listener serves both year and month, since only those two change the number of days;
		// day and hour changes need no recount.
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(dayRange);
		wvMonth.addChangingListener(dayRange);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeSelectListener != null) {
					timeSelectListener.onTimeSelect(getTime());
				}
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Starts at the current time; the showAtLocation overload that takes a Date replaces this.
		setTime(new Date());
	}

	private WheelView addWheel(LinearLayout parent, WKWheelAdapter adapter) {
		WheelView wheel = new WheelView(parent.getContext());
		wheel.setAdapter(adapter);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * Calls clear so the current time fields play no part, then reads the month's length and
	 * replaces the day adapter. Example: year index 24 and month index 1 give February 2024, whose
	 * maximum is 29, so the day wheel shows 01 to 29.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month index goes in unchanged because Calendar months start at 0, matching the 01 to
		// 12 wheel's indexes.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setAdapter(new NumberAdapter(1, max));
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
		wvHour.setCyclic(cyclic);
	}

	public void setYearVisibilityVisible() {
		wvYear.setVisibility(View.VISIBLE);
	}

	public void setMonthVisibilityVisible() {
		wvMonth.setVisibility(View.VISIBLE);
	}

	public void setDayVisibilityVisible() {
		wvDay.setVisibility(View.VISIBLE);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		timeSelectListener = listener;
	}

	/**
	 * Resets all wheels to the given date before showing the popup.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * updateDays runs between the month and the day so the day index refers to the chosen month's
	 * adapter; for example, 31 March needs index 30, which a February adapter lacks.
	 */
	private void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		wvYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		wvMonth.setCurrentItem(c.get(Calendar.MONTH));
		updateDays();
		wvDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		wvHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Composes the date from wheel indexes with minutes and seconds zero, in the default time
	 * zone. Example: indexes 24, 1, 14 and 9 give 15 February 2024 at 09:00.
	 */
	private Date getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
				wvHour.getCurrentItem(), 0, 0);
		return c.getTime();
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * Index i shows min + i padded to two digits, and the count is max − min + 1. getMaximumLength
	 * is the digit count of max, for example 4 for 2100 and 2 for 31.
	 */
	private static class NumberAdapter implements WKWheelAdapter {
		private final int min;
		private final int max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.US, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
