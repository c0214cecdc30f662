/*
 * A popup with a month calendar and previous/next month buttons. Day taps that fall inside the
 * controller's range are reported as year, zero-based month and day. The settingDate flag is
 * raised around month changes and preselection made in code, so clicks that arrive during those
 * calls are not reported as user choices. Every click still updates the title to the year and
 * month text the calendar passes in.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;
import com.andexert.calendarlistview.library.DatePickerController;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的弹窗：月历加上一月/下一月按钮，点击某天（在 DatePickerController 给出的范围内）回调
 * onDayOfMonthSelected(年, 月(从0起), 日)。
 */
public class SelectDatePopupWindow extends PopupWindow {
    /**
     * Kept for building the month buttons and reading display metrics after construction.
     */
    private final Context context;
    private final CalendarView calendarView;
    private final TextView titleView;
    private DatePickerController controller;
    /** 正在由代码设置日期，不当作用户的选择 */
    private boolean settingDate;

    public SelectDatePopupWindow(Context context) {
        super(context);
        this.context = context;
        // 12 dp in pixels, truncated to a whole number.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = monthButton("<");
        TextView next = monthButton(">");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(pad, pad, pad, pad);
        titleBar.addView(prev);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(next);
        content.addView(titleBar);

        calendarView = new CalendarView(context);
        content.addView(calendarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fires for user taps and for changes made in code. The title always updates, but the
        // controller hears only about user taps that are in range.
        calendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
            @Override
            public void OnItemClick(Date downDate, String yearMonthStr, String dayOfWeek) {
                titleView.setText(yearMonthStr);
                // With no controller set, taps only update the title.
                if (!settingDate && controller != null && inRange(downDate)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(downDate);
                    // Calendar.MONTH is zero-based, so the controller receives 0 for the first
                    // month.
                    controller.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Suppresses the selection callback only for clicks raised during clickLeftMonth.
                // The flag is cleared right after.
                settingDate = true;
                calendarView.clickLeftMonth();
                settingDate = false;
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for the next-month button.
                settingDate = true;
                calendarView.clickRightMonth();
                settingDate = false;
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the background drawable set below, lets a touch outside the popup dismiss
        // it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Builds a text button with 16 dp side padding and half that vertically.
     */
    private TextView monthButton(String text) {
        TextView button = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setTextColor(Color.parseColor("#03a9f5"));
        button.setText(text);
        return button;
    }

    /**
     * Requires a controller; the caller checks for null first.
     */
    private boolean inRange(Date date) {
        Calendar min = Calendar.getInstance();
        // clear() zeroes the time fields, so min is the very start of the min day and not the
        // current time of day.
        min.clear();
        min.set(controller.getMinYear(), controller.getMinMonth(), controller.getMinDay());
        Calendar max = Calendar.getInstance();
        max.clear();
        // max is set to 23:59:59 of the max day, so a tap at noon on that day still counts as in
        // range. Months come from the controller in the zero-based form Calendar.set expects.
        max.set(controller.getMaxYear(), controller.getMaxMonth(), controller.getMaxDay(), 23, 59, 59);
        // Both ends are inclusive.
        return !date.before(min.getTime()) && !date.after(max.getTime());
    }

    public void setDayPickerController(DatePickerController controller) {
        this.controller = controller;
    }

    /** 预先选中某天（月从0起） */
    public void setSelectDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        settingDate = true;
        calendarView.setSelectDate(c.getTime());
        settingDate = false;
    }

    public void showDateTitle(boolean show) {
        // INVISIBLE keeps the title's space, so the arrows do not shift.
        titleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** 为 true 时弹窗只占半屏高度 */
    public void setHalfScreen(boolean halfScreen) {
        // Half of the screen height in pixels, for example 960 on a 1920 px display. PopupWindow
        // applies a new height the next time it is shown or updated.
        setHeight(halfScreen ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
