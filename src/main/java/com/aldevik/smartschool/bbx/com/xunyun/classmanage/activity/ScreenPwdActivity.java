/*
 * Shows and changes the access password of the current class's big screen. On start it reads the
 * team id of the current class and queries the access setting, which it shows as the code, a none
 * text or an error. Setting a password goes through CMPasswordDialog, and clearing sends the open
 * type with an empty code. Both go through update, which shows a progress dialog and re-queries on
 * success, so the text always comes from the server.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMPasswordDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;

import org.apache.http.Header;

/**
 * 大屏幕密码: reads the classroom big screen's access setting of the current class and sets a new password
 * through CMPasswordDialog (accessType 1 = password, 0 = open).
 */
public class ScreenPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as accessType by update and compared against the server's value in query.
	 */
	public static final int ACCESS_OPEN = 0;
	public static final int ACCESS_PASSWORD = 1;

	private TextView pwdText;
	private CMProgressDialog proDialog;
	private CMPasswordDialog pwdDialog;
	private String teamId;

	/** The access setting as the server returns it. */
	public static class AccessConfig {
		/**
		 * Only ACCESS_PASSWORD counts as protected; any other value shows as no password.
		 */
		private int accessType;
		private String accessCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_pwd_layout);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cm1_screen_pwd_title);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.screen_pwd_class_text)).setText(Class.getInstance(this).getCurrentClassName(this));
		pwdText = (TextView) findViewById(R.id.screen_pwd_text);
		((Button) findViewById(R.id.screen_pwd_set_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.screen_pwd_clear_btn)).setOnClickListener(this);
		proDialog = new CMProgressDialog(this);
		pwdDialog = new CMPasswordDialog(this);
		// Only inputFinish acts; each finished entry is sent at once as the new password.
		pwdDialog.setInputListener(new CMPasswordDialog.InputListener() {
			@Override
			public void inputFinish(String str) {
				update(ACCESS_PASSWORD, str);
			}

			@Override
			public void inputChange(String str) {
			}
		});
		teamId = Class.getInstance(this).getCurrentTeamId();
		// With no current class nothing is queried, and both buttons check teamId again so they do
		// nothing either.
		if (TextUtils.isEmpty(teamId)) {
			Toast.makeText(this, R.string.class_name_useless, Toast.LENGTH_SHORT).show();
			return;
		}
		query();
	}

	private void query() {
		URLManageUtil um = URLManageUtil.getInstance();
		HttpUtil.post(this, um.getQueryScreenPwdURl(), um.getQueryScreenPwdParams(teamId), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicObject<AccessConfig> obj = new BasicObject<AccessConfig>();
				obj.fromJson(response, AccessConfig.class);
				AccessConfig config = obj.getData();
				if (ServerResult.isRequestSuccess(obj.getResult()) && config != null) {
					// Type 0, or type 1 with an empty code, both show the none text.
					if (config.accessType == ACCESS_PASSWORD && !TextUtils.isEmpty(config.accessCode)) {
						pwdText.setText(config.accessCode);
					} else {
						pwdText.setText(R.string.cm1_screen_pwd_none);
					}
				} else {
					pwdText.setText(R.string.prompt_request_falsed);
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				pwdText.setText(R.string.prompt_request_falsed);
			}
		});
	}

	private void update(int accessType, String code) {
		// Dismissed on both the success and the failure path.
		proDialog.show();
		URLManageUtil um = URLManageUtil.getInstance();
		HttpUtil.post(this, um.getUpdateScreenPwdURl(), um.getUpdatScreenPwdParams(teamId, accessType, code),
				new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				proDialog.dismiss();
				BasicObject<Object> obj = new BasicObject<Object>();
				obj.fromJson(response, Object.class);
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					Toast.makeText(ScreenPwdActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
					// Re-reads the setting so the shown code is the one the server now holds.
					query();
				} else {
					Toast.makeText(ScreenPwdActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(ScreenPwdActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.screen_pwd_set_btn:
			if (!TextUtils.isEmpty(teamId)) {
				pwdDialog.show();
			}
			break;
		case R.id.screen_pwd_clear_btn:
			if (!TextUtils.isEmpty(teamId)) {
				// Clearing sends ACCESS_OPEN with an empty code.
				update(ACCESS_OPEN, "");
			}
			break;
		default:
			break;
		}
	}
}
