/*
 * Puts the base of the wheel pickers in a Dialog shown at the bottom of the screen. A top bar
 * holds cancel, title and submit, an optional divider sits below it, and below that is one
 * NumberPicker with a unit label for each unit. Subclasses read their columns from pickers by
 * index and set their ranges. Submit dismisses the dialog and then calls onSubmit, while cancel
 * and outside touches only dismiss it. The setters change colors, title, labels and height, and
 * setHalfScreen takes effect when show() runs.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 底部弹出的滚轮选择器（DatePicker、TimePicker）：顶栏为取消、标题、确定，下面每列一个滚轮和它的单位；
 * 确定后关闭并调用 onSubmit。
 */
public abstract class WheelPicker {
    protected final Activity activity;
    protected final NumberPicker[] pickers;
    private final Dialog dialog;
    private final LinearLayout topBar;
    private final View topLine;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final TextView[] labels;
    private boolean halfScreen;

    protected WheelPicker(Activity activity, String... units) {
        this.activity = activity;
        // The display density turns dp sizes into pixels for the padding and the divider height.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = barText("取消", pad);
        titleView = barText("", pad);
        titleView.setGravity(Gravity.CENTER);
        submitView = barText("确定", pad);
        topBar.addView(cancelView);
        // The title has weight 1 and takes the width left between cancel and submit, so it stays
        // centered.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(submitView);
        root.addView(topBar);
        topLine = new View(activity);
        topLine.setBackgroundColor(Color.parseColor("#dddddd"));
        // The divider stays hidden until setTopLineVisible(true) is called.
        topLine.setVisibility(View.GONE);
        // The divider is at least 1 px tall. At density 0.75 the cast gives 0, so it becomes 1,
        // and at density 3 it is 3 px.
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        // There is one picker and one label per unit, so the number of units fixes how many
        // columns exist and which indices subclasses can use.
        pickers = new NumberPicker[units.length];
        labels = new TextView[units.length];
        for (int i = 0; i < units.length; i++) {
            pickers[i] = new NumberPicker(activity);
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // opening the keyboard.
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(pickers[i]);
            labels[i] = new TextView(activity);
            labels[i].setText(units[i]);
            labels[i].setTextColor(Color.parseColor("#333333"));
            labels[i].setPadding(0, 0, pad, 0);
            wheels.addView(labels[i]);
        }
        root.addView(wheels);

        dialog = new Dialog(activity);
        // The window feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // An outside touch dismisses the dialog without calling onSubmit.
        dialog.setCanceledOnTouchOutside(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so onSubmit runs with the dialog already closed.
                dialog.dismiss();
                onSubmit();
            }
        });
    }

    /** 确定：把各列的值交给监听者 */
    protected abstract void onSubmit();

    private TextView barText(String text, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Pads single digits only: 7 becomes "07" and 12 stays "12".
     */
    protected static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** 各列的单位 */
    protected void setUnits(String... units) {
        for (int i = 0; i < units.length; i++) {
            labels[i].setText(units[i]);
        }
    }

    public void show() {
        // The transparent background removes the default dialog frame. Bottom gravity with
        // MATCH_PARENT width then stretches the sheet across the bottom edge.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // On a 1920 px tall screen, halfScreen gives a height of 960 px; otherwise the dialog
        // wraps its content.
        lp.height = halfScreen ? activity.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Takes effect on the next call to show().
     */
    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBackgroundColor(int color) {
        topBar.setBackgroundColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        submitView.setTextColor(color);
    }

    public void setTextColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
