/*
 * A PopupWindow subclass that adds nothing beyond the base constructor taking a Context.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 选择接收人的弹窗
 */
public class SelectPopupWindow extends PopupWindow {
	public SelectPopupWindow(Context context) {
		super(context);
	}
}
