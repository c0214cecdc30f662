/*
 * Holds an activity, a list of options copied from the given array, and a label that defaults to
 * an empty string. All fields are protected for subclass use, and this class builds no views.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单列选项选择器的基类：options 为选项，label 为显示在选项后的单位（如"座"）
 */
public class OptionPicker {
    protected Activity activity;
    protected List<String> options = new ArrayList<String>();
    protected String label = "";

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        // Arrays.asList needs a non-null array.
        this.options.addAll(Arrays.asList(options));
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
