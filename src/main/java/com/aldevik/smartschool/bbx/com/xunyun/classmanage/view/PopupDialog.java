/*
 * A dialog that inflates a caller-chosen layout when it is created, hands the inflated view to a
 * listener for setup, and then adds it as content. The layout view exists only after onCreate has
 * run, so getPopDialogLayout returns null before then.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldevik.smartschool.R;

/**
 * 类: PopupDialog <br>
 * 描述: 自定义 PopupDialog <br>
 */
public class PopupDialog extends Dialog {
	private View layout;
	private Context mContext;
	private IPopupDialogListener listener;
	private int viewLayoutId;

	public PopupDialog(Context context, int viewLayoutId,
			IPopupDialogListener listener) {
		// Uses the app's dialog_style theme; the other constructor takes a theme argument instead.
		super(context, R.style.dialog_style);
		mContext = context;
		this.viewLayoutId = viewLayoutId;
		this.listener = listener;
	}

	public PopupDialog(Context context, int viewLayoutId, int theme,
			IPopupDialogListener listener) {
		super(context, theme);
		mContext = context;
		this.viewLayoutId = viewLayoutId;
		this.listener = listener;
	}

	/**
	 * 布局初始化接口
	 */
	public interface IPopupDialogListener {
		public void initLayoutView(View view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so its size is given explicitly when it is
		// added below: full width and content height.
		layout = inflater.inflate(viewLayoutId, null);
		// The listener must be non-null; it receives the views before they are attached, so it can
		// bind text and clicks first.
		listener.initLayoutView(layout);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 获取布局
	 */
	public View getPopDialogLayout() {
		return layout;
	}
}
