/*
 * Lets the user enter a server IP address and port and save them to SharedPreferences under
 * "saveAddress" and "savePort". initUi fills the fields from the saved values, or from the
 * defaults when nothing is saved. The confirm button stores both values only after they pass every
 * check, and then closes the screen. The exit button closes the screen without saving.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

/**
 * 手动设置服务器地址和端口
 */
public class SetAddressBySelfActivity extends BaseFragmentActivity {

	private EditText et_ip, et_port;
	private String address,port;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.dialog_systemsetting_page);
		initUi();
	}

	public void initUi() {
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_port = (EditText) findViewById(R.id.et_port);
		// These defaults are used only when no value has been saved under the key yet.
		address = Tool.getStringFromSharedPreferences(this, "saveAddress",
				"203.0.113.12");
		port = Tool.getStringFromSharedPreferences(this, "savePort", "80");
		if (!TextUtils.isEmpty(address)) {
			et_ip.setText(address);
		}
		if (!TextUtils.isEmpty(port)) {
			et_port.setText(port);
		}
		
	}

	/**
	 * Checks run in order: both fields present, then IP form through Tool.isIpAddress, then a
	 * numeric port through Tool.isNumeric. Each failure shows its own toast and saves nothing.
	 */
	public void OnClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			address = String.valueOf(et_ip.getText().toString().trim());
			port = String.valueOf(et_port.getText().toString().trim());
			if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(port)) {
				if (Tool.isIpAddress(address)) {
					if (Tool.isNumeric(port)) {
						// Both values are written together, so a saved address is never left
						// without a port from the same entry.
						Tool.InsertStringToSharedPreferences(this, "saveAddress", address);
						Tool.InsertStringToSharedPreferences(this, "savePort", port);
						Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
						AppManager.getAppManager().finishActivity(mActivity);
					} else {
						Toast.makeText(mActivity, "无效的地址", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "无效的地址", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity, "不能为空", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.btn_exit) {
			AppManager.getAppManager().finishActivity(mActivity);
		}
	}
	
	
}
