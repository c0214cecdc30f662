/*
 * Builds a time wheel with two columns, hours 0 to 23 and minutes 0 to 59. Both columns display
 * zero-padded values through a Formatter, and onSubmit reports the same strings. No starting time
 * is set here, so both columns show 00 until setSelectedItem is called.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * 时分选择器：时、分两列滚轮；确定后回调 onTimePicked(两位时, 两位分)。
 */
public class TimePicker extends WheelPicker {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimePickListener onTimePickListener;

    public TimePicker(Activity activity, int mode) {
        super(activity, "时", "分");
        hourPicker = pickers[0];
        minutePicker = pickers[1];
        // The formatter shows 7 as "07" on the wheel, which matches what onSubmit reports.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        };
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigits);
    }

    @Override
    protected void onSubmit() {
        if (onTimePickListener != null) {
            // For example, 9:05 is reported as "09" and "05".
            onTimePickListener.onTimePicked(twoDigits(hourPicker.getValue()), twoDigits(minutePicker.getValue()));
        }
    }

    /** 选中某时某分 */
    public void setSelectedItem(int hour, int minute) {
        // Hour should be within 0 to 23 and minute within 0 to 59, the column ranges.
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        setUnits(hourLabel, minuteLabel);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
