/*
 * Shows a ProgressWheel and a prompt line on a transparent window; the wheel spins only between
 * show and dismiss because each override toggles it before calling the Dialog method.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class CMProgressDialog extends Dialog {

	private LayoutInflater mInflater;
	private View contentView;
	private TextView promptTextView;
	private ProgressWheel proWheel;

	public CMProgressDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.basic_progress_dialog_layout, null);
		proWheel=(ProgressWheel) contentView.findViewById(R.id.progress_wheel);
		promptTextView=(TextView) contentView.findViewById(R.id.pd_prompt);
		//对话框背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
	}

	public void setPrompt(String text){
		// Null or empty text is ignored, so whatever prompt was already shown stays.
		if(text!=null&&!TextUtils.isEmpty(text)){
			promptTextView.setText(text);
		}
	}

	@Override
	public void show() {
		// Started first so the wheel is already animating when the dialog appears.
		proWheel.spin();
		super.show();
	}

	@Override
	public void dismiss() {
		proWheel.stopSpinning();
		super.dismiss();
	}

}
