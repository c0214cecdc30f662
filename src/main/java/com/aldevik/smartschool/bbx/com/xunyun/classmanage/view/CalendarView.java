/*
 * Draws a 7-column grid whose first row holds the weekday names and whose next six rows hold the
 * days of the selected month, all computed from the single Calendar selected. Taps, the month
 * buttons and setSelectDate only change that Calendar and then go through onSelectChanged, which
 * redraws and calls the listener. Drawing and callbacks therefore always agree with getSelectDate.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：显示选中日期所在的月份（首行为星期），点击某天即选中；左右翻月时选中日移到相邻月份的同一天。
 * 选中日期变化时回调 OnMyItemClickListener(选中日期, "yyyy年MM月", "星期x")。
 */
public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows, which is enough for a 31-day month starting on Saturday:
     * day 31 lands in cell 36, which is week row 5.
     */
    private static final int ROWS = 7;

    private final Calendar selected = Calendar.getInstance();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMyItemClickListener onItemClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selectPaint.setColor(Color.parseColor("#03a9f5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is 7/8 of the width: 800 px wide gives 700 px, so each cell is about 114 px wide
        // and 100 px high. resolveSize lets an exact or smaller parent spec win.
        int height = resolveSize(width * ROWS / 8, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** 当月第一天在网格中的列 */
    private int firstColumn() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from 1 for Sunday, so a month starting on Wednesday (4) puts day 1 in
        // column 3, matching the Sunday-first WEEK header.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset that centers text vertically on a given y, since ascent is negative and descent
        // is positive.
        float baseline = -(fm.ascent + fm.descent) / 2;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH / 2 + baseline, textPaint);
        }
        int first = firstColumn();
        int days = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selectedDay = selected.get(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // The cell index counts from the first day cell. With first = 3, day 5 is cell 7,
            // which is column 0 of the second week row.
            int cell = first + day - 1;
            float cx = cellW * (cell % 7) + cellW / 2;
            float cy = cellH * (cell / 7 + 1) + cellH / 2;
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, selectPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), cx, cy + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN is needed to receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            // Inverse of the cell mapping in onDraw. With first = 3, a tap on the second week row
            // (row 1 after the header is removed) at column 0 gives 7 + 0 - 3 + 1 = 5. Header
            // taps, empty leading cells and cells past the month's end fail the check and select
            // nothing.
            int day = row * 7 + col - firstColumn() + 1;
            if (row >= 0 && day >= 1 && day <= selected.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selected.set(Calendar.DAY_OF_MONTH, day);
                onSelectChanged();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void clickLeftMonth() {
        // Calendar.add keeps the day of the month when it exists and otherwise clamps it, so March
        // 31 moved back one month becomes the last day of February.
        selected.add(Calendar.MONTH, -1);
        onSelectChanged();
    }

    public void clickRightMonth() {
        selected.add(Calendar.MONTH, 1);
        onSelectChanged();
    }

    public void setSelectDate(Date date) {
        selected.setTime(date);
        onSelectChanged();
    }

    public Date getSelectDate() {
        return selected.getTime();
    }

    private void onSelectChanged() {
        invalidate();
        if (onItemClickListener != null) {
            Date date = selected.getTime();
            // The weekday comes from the same Sunday-first WEEK table, so DAY_OF_WEEK 1 gives 日.
            onItemClickListener.OnItemClick(date, new SimpleDateFormat("yyyy年MM月").format(date),
                    "星期" + WEEK[selected.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    public void setOnItemClickListener(OnMyItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnMyItemClickListener {
        void OnItemClick(Date downDate, String yearMonthStr, String dayOfWeek);
    }
}
