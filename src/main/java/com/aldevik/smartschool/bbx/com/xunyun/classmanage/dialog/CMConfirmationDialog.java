/*
 * Shows a modal prompt with a confirm button and a cancel button on a transparent window. Either
 * button first closes the dialog and then calls the matching method of the caller's
 * ConfirmationListener, if one is set. Callers construct it, may set the prompt text and the
 * listener, and then call show.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 确认对话框，在点击确认按钮或者“取消”按钮的时候关闭，并分别执行对应的监听器
 * 
 */

public class CMConfirmationDialog extends Dialog
{
	private InsideClickListener insideClickListener;
	private LayoutInflater mInflater;
	/** 文字说明 */
	private TextView promptTxt;
	/** 确认按钮 */
	private View ensureBtn;
	/** 取消按钮 */
	private View cancelBtn;
	private ConfirmationListener conClickListener;
	private View contentView;
	
	public CMConfirmationDialog(Context context){
		super(context, R.style.dialog_style);
		init(context);
	}
		
	/**
	 * Inflates the layout and wires both buttons to one shared internal listener, which tells them
	 * apart by view id.
	 */
	private void init(final Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.basic_confirmation_dialog_layout, null);
		promptTxt = (TextView) contentView.findViewById(R.id.prompt_text);
		ensureBtn = contentView.findViewById(R.id.ensure_btn);
		cancelBtn = contentView.findViewById(R.id.cancel_btn);
		insideClickListener = new InsideClickListener();
		ensureBtn.setOnClickListener(insideClickListener);
		cancelBtn.setOnClickListener(insideClickListener);
		// A transparent window background leaves only the inflated layout visible, with no default
		// window background drawn behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(contentView);
	}
	
	/**
	 * A null prompt is ignored, so the layout's default text or the previous prompt stays.
	 */
	public void setPrompt(String prompt){
		if(prompt != null){
			promptTxt.setText(prompt);
		}
	}
	
	public void setConfirmationListener(ConfirmationListener listener){
		conClickListener = listener;
	}
	
	
	/**
	 * 确认界面相关点击监听器
	 * 
	 */
	public interface ConfirmationListener
	{
		/** 点击“确认”按钮时的监听器，关闭对话框后执行 */
		public abstract void onEnsure();
		/** 点击“取消”按钮时的监听器，关闭对话框后执行 */
		public abstract void onCancel();
	}
	
	/** 确认界面内部点击监听器，点击“确认”或者“取消”按钮时先关闭对话框，然后执行由外部设定的监听器 */
	private class InsideClickListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View clickView)
		{
			// Because dismiss runs before the switch, the dialog is already closed when onEnsure
			// or onCancel runs. With no listener set, a click only closes the dialog.
			dismiss();
			switch (clickView.getId())
			{
			case R.id.ensure_btn: if(conClickListener != null) conClickListener.onEnsure(); break;
			case R.id.cancel_btn: if(conClickListener != null) conClickListener.onCancel(); break;
			}
		}
	}
}
