/*
 * Builds a date wheel with three NumberPicker columns created by WheelPicker. Years cover 50
 * before and after the current year, and months cover 1 to 12. The day column's maximum is
 * recomputed whenever the year or month changes, so it follows the length of each month. On submit
 * the year is sent as written, and the month and day are sent zero-padded.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月日选择器：年、月、日三列滚轮；确定后回调 onDatePicked(年, 两位月, 两位日)。
 */
public class DatePicker extends WheelPicker {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity, int mode) {
        super(activity, "年", "月", "日");
        yearPicker = pickers[0];
        monthPicker = pickers[1];
        dayPicker = pickers[2];
        Calendar now = Calendar.getInstance();
        // If the current year is Y, the year column spans Y-50 to Y+50.
        setRange(now.get(Calendar.YEAR) - 50, now.get(Calendar.YEAR) + 50);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // One listener serves both columns, because a change of year or month can change the month
        // length. February is the case where the year matters.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 month column.
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            // For example, day 5 of month 3 is sent as the year, "03" and "05".
            onDatePickListener.onDatePicked(String.valueOf(yearPicker.getValue()),
                    twoDigits(monthPicker.getValue()), twoDigits(dayPicker.getValue()));
        }
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields. Day 1 is set so that the month cannot roll over
        // into the next month.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMinValue(1);
        // This gives 28 or 29 for February and 30 for April. NumberPicker lowers the current value
        // when the maximum drops below it.
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
    }

    /** 选中某天（月从1起） */
    public void setSelectedItem(int year, int month, int day) {
        // Year and month are set first so the day range is correct before the day is applied.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        dayPicker.setValue(day);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        setUnits(yearLabel, monthLabel, dayLabel);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
