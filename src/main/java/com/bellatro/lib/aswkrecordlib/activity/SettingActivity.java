/*
 * Settings screen that shows the signed-in account name and nickname and links to the password,
 * help, example and about screens. The account comes from the shared preferences under "userName",
 * and the nickname comes from BaseData. The exit button asks for confirmation before calling
 * AppManager to exit.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

public class SettingActivity extends BaseFragmentActivity {

	private TextView tv_account,tv_nickName;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
	}

	/**
	 * Writes into the views found in initView, so initView must run first.
	 */
	@Override
	protected void initData() {
		// Shows an empty account when nothing is saved under "userName".
		tv_account.setText(sp.getString("userName", ""));
		tv_nickName.setText(BaseData.getInstance().currentUserNickName);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id2 = v.getId();
		if (id2 == R.id.line_updatePwd) {
			Tool.startOtherActivity(mActivity, UpdatePasswordActivity.class);
		} else if (id2 == R.id.line_help) {
			Tool.startOtherActivity(mActivity, HelperActivity.class);
		} else if (id2 == R.id.line_example) {
			Tool.startOtherActivity(mActivity, TestWeikeActivity.class);
		} else if (id2 == R.id.line_about) {
			Tool.startOtherActivity(mActivity, AboutActivity.class);
		} else if (id2 == R.id.btn_exit) {
			isReallyExit();
		}

	}

	/* 是否确定退出 */
	private void isReallyExit() {
		// "否" only closes the dialog, since it has no listener. "是" dismisses the dialog and then
		// calls AppManager exit.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("请确认是否退出？");
		builder.setNegativeButton("否", null);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppManager.getAppManager().exit();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
