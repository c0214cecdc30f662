/*
 * Shows the account and security screen: the login name, mobile and email from the shared User
 * singleton, plus rows for changing the password and other account settings. The password-change
 * screen opens only after a popup checks the current login password. onCreate reads that password
 * from SharedPreferences and Base64-decodes it into the password field. The popup content is
 * inflated once in initUi and reused, and its dismiss listener clears the input and hides the
 * warning, so each showing starts empty. onClick handles both the wave rows and the popup's
 * confirm and cancel buttons by view id.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.view.WaveView;

public class AccountAndSafeActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	/**
	 * @category 通过popwindow弹出来验证登录密码输入框
	 */
	private CPopupWindow mCheckPwdWindow;
	/**
	 * Mismatch warning inside the popup; shown by a wrong confirm and hidden again on dismiss.
	 */
	private TextView pwdWarmText;
	private EditText pwdInputEdit;
	private TextView confirmBtn;
	private TextView cancleBtn;

	/**
	 * @category 存储登录密码
	 */
	private String password;
	/**
	 * Opened in onCreate after initUi has run; this class only reads from it.
	 */
	private SharedPreferences mSharedPreferences;

	// title
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private WaveView btnLoginNum;
	private TextView tvLoginNum;
	private WaveView btnCellPhoneNum;
	private TextView tvCellPhoneNum;
	private WaveView btnEmail;
	private TextView tvEmail;
	private WaveView btnCloudPassword;
	private WaveView btnAccountProtect;
	private WaveView btnCloudSafeCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_and_safe);
		initUi();

		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPreferences = getSharedPreferences("com.gzxy.smartschool.activity_login_account_save", 0);
		// Yields "" when no password was saved; decoding is then skipped and password stays "".
		password = mSharedPreferences.getString("login_password", "");

		// 解密密码
		if (password != null && !password.isEmpty())
		{
			// Replaces the stored text with its decoded form, and the confirm check compares input
			// against this decoded value.
			password = Base64.getInstance().decodeStringToString(password);
		}

	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnLoginNum = (WaveView) findViewById(R.id.btnLoginNum);
		tvLoginNum = (TextView) findViewById(R.id.tvLoginNum);
		btnCellPhoneNum = (WaveView) findViewById(R.id.btnCellPhoneNum);
		tvCellPhoneNum = (TextView) findViewById(R.id.tvCellPhoneNum);
		btnEmail = (WaveView) findViewById(R.id.btnEmail);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		btnCloudPassword = (WaveView) findViewById(R.id.btnCloudPassword);
		btnAccountProtect = (WaveView) findViewById(R.id.btnAccountProtect);
		btnCloudSafeCenter = (WaveView) findViewById(R.id.btnCloudSafeCenter);

		tvTitle.setText(res.getString(R.string.account_and_safe));
		// getUserInfo's result is used without a null check. A null user name shows as an empty
		// string, while a null mobile or email leaves whatever text the layout already has.
		UserInfo userInfo = User.getInstance().getUserInfo();
		tvLoginNum.setText(userInfo.getUserName() == null ? "" : userInfo.getUserName());
		if (userInfo.getMobile() != null)
		{
			tvCellPhoneNum.setText(userInfo.getMobile());
		}
		if (userInfo.getEmail() != null)
		{
			tvEmail.setText(userInfo.getEmail());
		}

		mCheckPwdWindow = new CPopupWindow(this);
		View windowView = LayoutInflater.from(this).inflate(R.layout.popup_check_pwd_layout, null);
		pwdWarmText = (TextView) windowView.findViewById(R.id.warm_content_tv);
		pwdInputEdit = (EditText) windowView.findViewById(R.id.input_content_edit);
		confirmBtn = (TextView) windowView.findViewById(R.id.pwd_confirm_btn);
		cancleBtn = (TextView) windowView.findViewById(R.id.pwd_cancle_btn);
		mCheckPwdWindow.setContentView(windowView);
		// Runs on every dismiss, whether after cancel or after a matching confirm, so old input
		// and the mismatch warning never carry over to the next showing.
		mCheckPwdWindow.setOnDismissListener(new CPopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				pwdInputEdit.setText(null);
				if (pwdWarmText.getVisibility() == View.VISIBLE) pwdWarmText.setVisibility(View.GONE);
			}
		});

		// These are plain TextViews inside the popup, so they take ordinary click listeners; the
		// same onClick handles them.
		confirmBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);

		// btnLoginNum, btnCellPhoneNum and btnEmail are registered here but have no case in
		// onClick, so their taps reach the default branch.
		btnTitleLeft.setWaveClickListener(this);
		btnLoginNum.setWaveClickListener(this);
		btnCellPhoneNum.setWaveClickListener(this);
		btnEmail.setWaveClickListener(this);
		btnCloudPassword.setWaveClickListener(this);
		btnAccountProtect.setWaveClickListener(this);
		btnCloudSafeCenter.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;

		case R.id.btnCloudPassword:
			// 表明弹窗已经弹出，则直接返回
			if (mCheckPwdWindow != null && !mCheckPwdWindow.isShowing())
			{
				mCheckPwdWindow.onShow(v, Gravity.CENTER, 0, 0);
			}
			break;

		// Account protection and the cloud safe center both show the same "coming soon" toast.
		case R.id.btnAccountProtect:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnCloudSafeCenter:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;

		case R.id.pwd_confirm_btn:
			// trim() drops leading and trailing spaces, so typing " abc " matches a stored "abc".
			String pwd = pwdInputEdit.getText().toString().trim();
			if (pwd == null || TextUtils.isEmpty(pwd))
			{
				Toast.makeText(AccountAndSafeActivity.this, R.string.login_pwd_not_empty_toast, Toast.LENGTH_SHORT).show();
				return;
			}
			// When no password was saved, the stored value is "". Empty input already returned
			// above, so no input can match and the warning is shown.
			if (!pwd.equals(password))
			{
				pwdWarmText.setVisibility(View.VISIBLE);
			}
			else
			{
				// Dismissing first fires the dismiss listener, which clears the typed password
				// before the next screen starts.
				if (mCheckPwdWindow != null && mCheckPwdWindow.isShowing())
					mCheckPwdWindow.dismiss();

				// Hands the decoded password to PwdChangeActivity under the "pwd" extra.
				startActivity(new Intent(AccountAndSafeActivity.this, PwdChangeActivity.class).putExtra("pwd", password));
			}
			break;

		case R.id.pwd_cancle_btn:
			if (mCheckPwdWindow != null && mCheckPwdWindow.isShowing())
				mCheckPwdWindow.dismiss();
			break;

		default:
			break;
		}
	}
}
