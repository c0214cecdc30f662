/*
 * Shows a password entry dialog built around PasswordView and passes its events on to the caller's
 * InputListener. Each change is forwarded as it is typed. When PasswordView reports completion,
 * the soft keyboard is hidden, the caller receives the finished password, and only then is the
 * dialog dismissed. A text watcher marks the background view as selected while any text is
 * present, and every show clears the previous entry.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.PasswordView;

/**
 * 密码输入对话框：完成输入时，界面会自动关闭，并执行相关监听器
 * 
 */

public class CMPasswordDialog extends Dialog
{
	private InputListener inputListener;
	private  InputMethodManager inputManager;
	private LayoutInflater mInflater;
	private View contentView; 
	/** 密码输入框主体 */
	private PasswordView passwordView;
	private View llBackground;
	
	public CMPasswordDialog(Context context){
		super(context, R.style.dialog_style);
		init(context);
	}
	
	private void init(Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		contentView = mInflater.inflate(R.layout.popup_edit_screen_pwd_layout, null);
		passwordView = (PasswordView) contentView.findViewById(R.id.password_edit);
		llBackground = contentView.findViewById(R.id.llBackground);
		passwordView.setInputListener(new PasswordView.InputListener()
		{
			@Override
			public void inputFinish(String password)
			{	
				// Hiding the keyboard uses the password view's window token, so it is done before
				// dismiss removes that window. The caller's listener also runs before dismiss.
				inputManager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0); 
				if(inputListener != null) inputListener.inputFinish(password);
				dismiss();
			}
			@Override
			public void inputChange(String passwrod)
			{					
				if(inputListener != null) inputListener.inputChange(passwrod);
			}
		});
		passwordView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Toggles the background's selected state: it is true for one or more characters
				// and false once the text is emptied.
				if(s.length() > 0){
					llBackground.setSelected(true);
				}else{
					llBackground.setSelected(false);
				}
			}
		});
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
	}
	
	@Override
	public void show() {
		// Clearing and refreshing before each show means a reused dialog never displays the last
		// password typed.
		passwordView.setPassword("");
		passwordView.refresh();
		super.show();
	}
	
	/**
	 * The listener is read again at each callback, so it can be set or replaced after
	 * construction. A null listener means input events are ignored.
	 */
	public void setInputListener(InputListener listener){
		inputListener = listener;
	}
	
	/** 输入监听器，当在输入框内容改变或者完成输入时，被触发后根据传入的监听器接口执行相关操作 */
	public interface InputListener
	{
		/** 完成输入时，在关闭对话框前被自动触发，并将键入的内容传给相应的接口 */
		public abstract void inputFinish(String str);
		/** 输入内容改变时自动触发，并将键入的内容传给相应的接口 */
		public abstract void inputChange(String str);
	}
}
