/*
 * Gives fragments one shared loading dialog and toast helpers that can be called from any thread.
 * onCreate stores the host activity, builds the dialog once from an inflated layout with an
 * animated image and a text line, and opens the private "config" preferences. Every later show or
 * dismiss call reuses that one dialog. On the main thread, show and dismiss act directly; on other
 * threads they post a message to baseHandler, whose handleMessage repeats the same checks. Toasts
 * always go through the handler.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;

public class BaseFragment extends Fragment{

	/**
	 * Message codes read by baseHandler; they only need to differ from each other.
	 */
	private static final int BASE_SHOW_MESSAGE = 0;
	private static final int BASE_SHOW_MYDIALOG = 1;
	private static final int BASE_DISMISS_MYDIALOG = 2;
	
	/**
	 * Set in onCreate and used by the inflater, animation, dialog and toasts, so none of these
	 * work before onCreate has run.
	 */
	public Activity mActivity;
	public LayoutInflater baseLayoutInflater;
	public View dialogView;
	/**
	 * One dialog per onCreate; show and dismiss toggle this instance and never rebuild it.
	 */
	public Dialog paperProgressDialog;
	public ImageView proImage;
	public TextView proText;
	/**
	 * Started on proImage each time the dialog opens and cleared each time it closes.
	 */
	public Animation hyperspaceJumpAnimation;
	protected SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        System.out.println("BaseFragment");
		mActivity=getActivity();
		// Must follow the mActivity assignment, because building the dialog needs the activity.
		initMyProgressDialog();
		
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	// 初始化进度条的对话框
	public void initMyProgressDialog() {
		baseLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent is passed because buildMyProDialog attaches the view to the dialog with
		// its own wrap_content params.
		dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		// 加载动画

		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.paper_loading_anim);
		buildMyProDialog(dialogView);
	}

	// 创建一个自定义的对话框 proText，proImage为在窗体布局中的控件。
	public void buildMyProDialog(View contentView) {
		paperProgressDialog = new Dialog(mActivity,
				R.style.paper_loading_dialog);
		// The back key can cancel it but an outside touch cannot, so it closes only through back
		// or dismissMyProDialog.
		paperProgressDialog.setCancelable(true);
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(contentView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	// 判断是否正在显示
	public boolean isMyProDialogShowing() {
		if (paperProgressDialog != null) {
			if (paperProgressDialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	// 显示自定义的对话框
	public void showMyProDialog() {
		// Off the main thread the request is queued with no text; the handler then sees a null
		// message and keeps the text proText already shows.
		if(Looper.myLooper()!=Looper.getMainLooper()){
			baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
			return;
		}
		// A second show while already showing is skipped, so the animation is restarted only when
		// the dialog actually opens.
		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
			proImage.startAnimation(hyperspaceJumpAnimation);
			paperProgressDialog.show();
		} else {
			Log.v("对话框为null或者对话框正在显示", "yes");
		}
	}

	// 显示自定义的对话框，控制显示的文字
	public void showMyProDialog(String message) {
		if(Looper.myLooper()!=Looper.getMainLooper()){
			// The text travels as msg.obj, and the handler casts it back to String.
			baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG,message));
			return;
		}
		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
			// A null or empty message leaves the previous text in proText.
			if (!TextUtils.isEmpty(message)) {
				if (proText != null) {
					proText.setText(message);
				}
			}
			proImage.startAnimation(hyperspaceJumpAnimation);
			paperProgressDialog.show();
		} else {
			Log.v("对话框为null或者对话框正在显示", "yes");
		}
	}

	 //关闭ProgressDialog  
    public void dismissMyProDialog(){
    	// Same thread check as the show methods, so dismiss is also safe to call from a worker
    	// thread.
    	if(Looper.myLooper()!=Looper.getMainLooper()){
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
			return;
		}
    	if(paperProgressDialog!=null && paperProgressDialog.isShowing()){
    		// Clears the animation started by show, so the next show starts it fresh.
    		proImage.clearAnimation();
    		paperProgressDialog.dismiss();
    	}else{
    		Log.v("对话框为null或者对话框已被隐藏", "yes");
    	}
    }
	
	//显示Toast，子线程不能直接显示Toast，所以要发消息在主线程显示
	public void showToast(String tStr){
		// Always posts, even on the main thread, so the toast appears only after the current
		// main-thread work returns.
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE,tStr));	
	}
	
	public void showToast(int tId){
		// getString returns a plain String; the handler casts msg.obj to String, so the resource
		// text is sent without its styling.
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE,getResources().getString(tId)));
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Each case repeats the main-thread branch of the matching public
	 * method.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASE_SHOW_MYDIALOG:
				String message = (String) msg.obj;

				if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
					if (!TextUtils.isEmpty(message)) {
						if (proText != null) {
							proText.setText(message);
						}
					}
					proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				} else {
					Log.v("对话框为null或者对话框正在显示", "yes");
				}

				break;

			case BASE_DISMISS_MYDIALOG:
				if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				} else {
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				}

				break;
				
			case BASE_SHOW_MESSAGE:
				String sTxt = (String) msg.obj;
				// Concatenating with an empty string turns a null text into the word null instead
				// of throwing.
				Toast.makeText(mActivity, "" + sTxt, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
