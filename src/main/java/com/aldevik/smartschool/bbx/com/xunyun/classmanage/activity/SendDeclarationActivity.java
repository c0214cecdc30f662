/*
 * Edits a team's class declaration and posts it to the server, returning the new text to the
 * caller. onCreate reads the current declaration and team id from the intent and closes at once if
 * the team id is missing. EditTextChangeListener caps the text at COUNT characters and keeps the
 * counter label current. On send, the text must be non-empty and different from the original
 * before an HTTP post of teamId and signature is made. The HTTP callbacks post codes to mHandler,
 * which shows toasts, hides progress and, on success, returns the text under DECLARATION with
 * RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 发布班级宣言
 */

@SuppressLint("HandlerLeak")
public class SendDeclarationActivity extends BaseActivity implements View.OnClickListener{

	/**班级签名*/
	private EditText editView;
	/**字数提示*/
	private TextView countTextView;
	/**返回*/
	private WaveView backBtn;
	/**
	 * This button becomes the visible back control, and backBtn is hidden.
	 */
	private ImageButton ivTitleLeft;
	/**发送按钮*/
	private Button btnSure;
	/**标题*/
	private TextView titleText;
	
	/**
	 * Touching outside cannot dismiss the dialog, so it stays up until HIDE_PRO arrives.
	 */
	private CMProgressDialog cmpDialog;
	/**隐藏或显示进度滚轮操作*/
	private final int HIDE_PRO = 1;
	/**
	 * Together with HIDE_PRO, these are the message codes that the HTTP callbacks send to
	 * mHandler.
	 */
	private final int SHOW_PRO = 2;
	private final int REQUEST_FALSE = 3;
	private final int REQUEST_SUCCESS = 4;
	
	/**班级签名字数最大值*/
	private final int COUNT = 50;
	
	private EditTextChangeListener  mEditTextChangeListener;
	/**传给本页的班级宣言*/
	private String declaration;
	/**班级的ID*/
	private String teamId;
	
	/**启动本页面的请求值*/
	public static final int TAG = 200;
	/**班级宣言*/
	public static final String DECLARATION = "declaration";
	/**班级ID*/
	public static final String TEAM = "team";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_declaration_layout);
		declaration = getIntent().getStringExtra(DECLARATION);
		teamId = getIntent().getStringExtra(TEAM);
		titleText = (TextView)findViewById(R.id.tvTitle);
		backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
		btnSure = (Button)findViewById(R.id.btnSure);
		editView = (EditText)findViewById(R.id.content_editview);
		countTextView = (TextView)findViewById(R.id.content_count_textview);
		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		titleText.setText(getResources().getString(R.string.send_class_declaration_title));
		// Focus moves to the title, so the edit field does not hold focus when the page opens.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		
		// A team id is required because it is sent with the update; without it the page closes
		// with a toast.
		if(null != teamId && !TextUtils.isEmpty(teamId)){
			
			if(null != declaration && !TextUtils.isEmpty(declaration))
			editView.setText(declaration);
			
			// The counter shows the current length over 50; a declaration of "hello" shows 5/50.
			if(null != declaration && !TextUtils.isEmpty(declaration))
				countTextView.setText(Html.fromHtml("<font color=\"#03a9f5\">" + declaration.length() + 
						"</font><font color=\"#969696\">/50</font>"));
				else 
					countTextView.setText(Html.fromHtml("<font color=\"#03a9f5\">0</font><font color=\"#969696\">/50</font>"));
				
				if(null == mEditTextChangeListener)
					mEditTextChangeListener = new EditTextChangeListener();
				// The watcher is attached after setText, so filling in the original text does not
				// trigger it.
				editView.addTextChangedListener(mEditTextChangeListener);
				
				backBtn.setVisibility(View.GONE);
				ivTitleLeft.setVisibility(View.VISIBLE);
				ivTitleLeft.setOnClickListener(this);
				btnSure.setOnClickListener(this);
			}else {
				Toast.makeText(this,getResources().getString(R.string.declaration_team_data_useless) , Toast.LENGTH_SHORT).show();
				finish();
			}
	}
	
    /*字数监听接口*/
	private class EditTextChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Length is read from the whole field rather than the change range. Calling setText
			// re-enters this method with at most 50 characters, so truncation happens once.
			Editable editable = editView.getText();  
	        int len = editable.length();  
	          
	        if(len > COUNT)  
	        {  
	            int selEndIndex = Selection.getSelectionEnd(editable);  
	            String str = editable.toString();  
	            //截取新字符串   
	            String newStr = str.substring(0,COUNT);  
	            editView.setText(newStr);  
	            editable = editView.getText();  
	              
	            //新字符串的长度  
	            int newLen = editable.length();  
	            //旧光标位置超过字符串长度  
	            if(selEndIndex > newLen)  
	            {  
	                selEndIndex = editable.length();  
	            }  
	            //设置新光标所在的位置  
	            Selection.setSelection(editable, selEndIndex);    
	        }
	        countTextView.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + 
					"</font><font color=\"#969696\">/50</font>"));
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The original declaration is saved so that the unchanged check in sendDeclaration still
		// works after the activity is recreated.
		outState.putString(DECLARATION, declaration);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		declaration = savedInstanceState.getString(DECLARATION);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO:
				if(null != cmpDialog && cmpDialog.isShowing())
					cmpDialog.dismiss();
				break;
			case SHOW_PRO:
				if(null != cmpDialog && !cmpDialog.isShowing())
					cmpDialog.show();
				break;
			case REQUEST_FALSE:
				Toast.makeText(SendDeclarationActivity.this, 
						getResources().getString(R.string.upload_false), Toast.LENGTH_SHORT).show();
				break;
			// msg.obj carries the sent text, which is returned to the caller before the page
			// closes.
			case REQUEST_SUCCESS:
				Toast.makeText(SendDeclarationActivity.this, 
						getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra(DECLARATION, (String)msg.obj);
				setResult(RESULT_OK, intent);
				SendDeclarationActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void sendDeclaration(final String newDeclaration){
		// Empty input is refused with a prompt and no request is made.
		if(null == newDeclaration || TextUtils.isEmpty(newDeclaration)){
			Toast.makeText(SendDeclarationActivity.this, 
					getResources().getString(R.string.please_output_the_content), Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is exact, so any difference in whitespace or case counts as a change.
		if(null != declaration && declaration.equals(newDeclaration)){
			Toast.makeText(SendDeclarationActivity.this, 
					getResources().getString(R.string.class_declaration_unchange_hini), Toast.LENGTH_SHORT).show();
			return;
		}
		mHandler.sendEmptyMessage(SHOW_PRO);
		String url = URLManageUtil.getInstance().getUpdateDeclarationUrl();
		RequestParams params = new RequestParams();
		// The server receives the team id and the new text as the "signature" parameter.
		params.put("teamId", teamId);
		params.put("signature", newDeclaration);
		HttpUtil.post(this,url,params,new AbsTextHttpListener(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(REQUEST_FALSE);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
					// Success depends on the result field of the parsed JSON. An empty body, a
					// non-success result or any parsing exception all show the failure toast.
					if(null != responseString && !TextUtils.isEmpty(responseString)){
						BasicObject<String> basicObj = new BasicObject<String>();
						basicObj.fromJson(responseString, String.class);
						String result = basicObj.getResult();
						if(ServerResult.isRequestSuccess(result)){
							Message cm = new Message();
							cm.obj = newDeclaration;
							cm.what = REQUEST_SUCCESS;
							mHandler.sendMessage(cm);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}else {
							mHandler.sendEmptyMessage(REQUEST_FALSE);
						}
					}else {
						mHandler.sendEmptyMessage(REQUEST_FALSE);
					}
				}catch(Exception e){
					mHandler.sendEmptyMessage(REQUEST_FALSE);
				}
				// HIDE_PRO is sent on every path through onSuccess, so the progress dialog is
				// dismissed whether the update succeeded or not.
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
			// The raw field text is sent without trimming.
			String newDeclaration = editView.getText().toString();
			sendDeclaration(newDeclaration);
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
}
