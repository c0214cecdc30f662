/*
 * Drives the sign-in screen: it asks for runtime permissions, then restores the saved account,
 * validates the typed credentials and posts them to the server. A successful login starts a chain
 * of asynchronous requests (login, user info, roles, and for non-parent roles the school
 * membership list), where each callback starts the next step and keeps its result in a field.
 * saveUserInfo then replaces the locally stored user records with these fields. Every outcome is
 * posted to the main-thread handler, which closes the waiting dialog and either opens MainActivity
 * or shows an error toast. When the launching intent asks for it, the screen also checks for a
 * newer build, offers a download and starts the installer.
 */
package com.aldevik.smartschool.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity;
import com.aldevik.smartschool.adapter.LoginAutoCompleteTextViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.AppVersion;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserAccount;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.db.DemoDBManager;
import com.aldevik.smartschool.service.EMLoginService;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.ApkDownLoadListener;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.AppUpdateDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener, AppUpdateDialog.ConfirmDownloadListener {
	private Context mContext = this;
	public static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Intent extra key; when the launching intent sets it to true, init reads the installed
	 * version and runs the update check.
	 */
	public static final String NEED_TO_CHECK_UPDATE = "need_to_check_update";

	private AutoCompleteTextView actAccount;
	private Button btnLogin;
	private EditText etPassword;
	private ImageView iv_server_address_setting, ivAccount, ivPassword, ivTitleBackground;
	private RelativeLayout rlLoginLogo;
	private LinearLayout llAccount, llPassword, llRootLayout;
	private TextView tvRememberPwd, tvFindPwd;

	private CMProgressDialog waitingDialog;
	private LoginInfo loginInfo;
	private UserInfo userInfo;
	private List<RoleInfo> roles;
	private List<SchoolInfo> schools;
	private List<SchoolMembership> schoolMemberships;
	
	/**
	 * mSharedPreferences holds the server address and port settings and the last chosen role;
	 * accountSp holds the last account name and its Base64-encoded password.
	 */
	private SharedPreferences mSharedPreferences, accountSp;
	private LoginAutoCompleteTextViewAdapter actAdapter;
	/**
	 * listAccount holds the stored accounts that have both a name and a password, with the
	 * password decoded; it backs the autocomplete dropdown. listUserAccount is the raw result of
	 * the database query.
	 */
	private List<UserAccount> listAccount;
	private List<UserAccount> listUserAccount;

	private boolean isChangeAble = true;
	private Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * Request code for the system app-settings screen; onActivityResult matches it to ask for the
	 * permissions again.
	 */
	private static int REQUEST_PERMISSION_SETTING = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Views are not bound here; init runs only from the permission callback, so the screen
		// stays inert until the permissions are granted.
		requestPermission();
	}

	/**
	 * Requests camera, coarse location, external storage write, phone state and audio recording
	 * together under request code 101.
	 */
	private void requestPermission() {
		requestPermission(new String[]{"android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
				"android.permission.RECORD_AUDIO"}, 101, new PermissionResultListener() {
			@Override
			public void doPermissionResult(int requestCode, String[] permissions) {
				init();
			}

			@Override
			public void doShouldShowRequestPermissionRationale(boolean isShould, int requestCode, String[] permissions, int[] grantResults) {
				// When isShould is false, the user is offered the app's system settings page or an
				// exit; when it is true, the activity closes right away.
				if (!isShould) {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setMessage("应用需要打开所申请的权限(相机、读写手机存储、定位、录音、获取手机信息)才可正常使用，是否到系统设置里打开权限？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens this package's details page in system settings; the
									// result comes back through onActivityResult with
									// REQUEST_PERMISSION_SETTING.
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", getPackageName(), null);
									intent.setData(uri);
									startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
								}
							}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();
					dialog.show();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Binds views and listeners, builds the dialogs, applies the saved server address, fills in
	 * the last account and loads the account history for autocomplete. Call it only after the
	 * permissions are granted.
	 */
	public void init() {
		iv_server_address_setting = (ImageView) findViewById(R.id.iv_server_address_setting);
		actAccount = (AutoCompleteTextView) findViewById(R.id.actAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvFindPwd = (TextView) findViewById(R.id.tvFindPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		rlLoginLogo = (RelativeLayout) findViewById(R.id.rlLoginLogo);
		llAccount = (LinearLayout) findViewById(R.id.llAccount);
		ivAccount = (ImageView) findViewById(R.id.ivAccount);
		llPassword = (LinearLayout) findViewById(R.id.llPassword);
		ivPassword = (ImageView) findViewById(R.id.ivPassword);
		llRootLayout = (LinearLayout) findViewById(R.id.llRootLayout);
		tvRememberPwd = (TextView) findViewById(R.id.tvRememberPwd);

		ivTitleBackground = (ImageView) findViewById(R.id.ivTitleBackground);
		int screenWidth = Tool.getWindowWidth(this);
		ViewGroup.LayoutParams lp = ivTitleBackground.getLayoutParams();
		lp.width = screenWidth;
		float imgW = 1080, imgH = 505;
		// The header image keeps its 1080x505 aspect ratio at full screen width, for example 505 /
		// 1080 * 720 gives 336.67, which becomes a height of 336 px on a 720 px wide screen.
		lp.height = (int) (imgH / imgW * screenWidth);
		ivTitleBackground.setLayoutParams(lp);	

		// Both update dialogs are built here, so updateAppCheck and the download callbacks must
		// run only after init.
		updateDialog = new AppUpdateDialog(this);
		updateDialog.setCancelable(true);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setConfirmDownloadListener(this);

		checkUpdateDialog = new CMProgressDialog(mContext);
		checkUpdateDialog.setCancelable(false);
		checkUpdateDialog.setCanceledOnTouchOutside(false);
		checkUpdateDialog.setPrompt(mContext.getResources().getString(R.string.checking_update_tag));

		iv_server_address_setting.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		rlLoginLogo.setOnClickListener(this);
		llRootLayout.setOnClickListener(this);
		tvRememberPwd.setOnClickListener(this);

		mSharedPreferences = getSharedPreferences("com.aldevik.smartschool.information",Context.MODE_PRIVATE);
		accountSp = getSharedPreferences("com.gzxy.smartschool.activity_login_account_save", Context.MODE_PRIVATE);

		// The server address has to be applied to URLManageUtil before any request URL is built,
		// and the login button can send a request as soon as init returns.
		setUrlBySP();

		// The stored password is Base64-encoded, so it is decoded only when it is not empty; an
		// empty value is left as is.
		String account = accountSp.getString("login_account", "");
		String password = accountSp.getString("login_password", "");
		if (!password.isEmpty()) {
			password = Base64.getInstance().decodeStringToString(password);
		}
		// The account text is set before accountWatcher is registered further down; otherwise the
		// watcher would clear the password that is filled in on the next line.
		actAccount.setText(account);
		etPassword.setText(password);
		actAccount.setSelection(actAccount.getText().length());

		waitingDialog = new CMProgressDialog(mContext);
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt(mContext.getResources().getString(R.string.login_logining_tag));

		// Stored accounts missing either a name or a password are left out, and the rest have
		// their Base64 passwords decoded before they reach the adapter.
		listUserAccount = DataSupport.findAll(UserAccount.class);

		if (listAccount == null) {
			listAccount = new ArrayList<UserAccount>();
		}
		for (int i = 0; i < listUserAccount.size(); i++) {
			UserAccount ac = listUserAccount.get(i);
			if ((!TextUtils.isEmpty(ac.getUserName())) && (!TextUtils.isEmpty(ac.getPassword()))) {
				ac.setPassword(Base64.getInstance().decodeStringToString(ac.getPassword()));
				listAccount.add(ac);
			}
		}

		// A threshold of 1 shows suggestions after the first typed character.
		actAccount.setThreshold(1);

		actAdapter = new LoginAutoCompleteTextViewAdapter(mContext, listAccount);
		actAccount.setAdapter(actAdapter);
		actAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The account name is set first because accountWatcher clears the password on
				// every account change; the password from the chosen entry is filled in after
				// that, so it stays.
				UserAccount p = actAdapter.getData().get(position);
				actAccount.setText(p.getUserName());
				etPassword.setText(p.getPassword());
				actAccount.setSelection(p.getUserName().length());
			}
		});

		actAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				accountSelection(hasFocus);
			}
		});

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				passwordSelection(hasFocus);
			}
		});
		// From here on, any edit to the account field empties the password field.
		actAccount.addTextChangedListener(accountWatcher);

		// The update check runs only when the caller requested it; otherwise appVersion stays null
		// and the forced-update gate in onClick never blocks login.
		if (getIntent().getBooleanExtra(NEED_TO_CHECK_UPDATE, false)) {
			getCurrentVersion();
			updateAppCheck();
		}
	}

	/**
	 * Builds the two base addresses from preferences and pushes them to URLManageUtil. A non-empty
	 * port is added after a colon, so the default port "50" becomes ":50" at the end of the base
	 * address; an empty port adds nothing.
	 */
	private void setUrlBySP() {
		String base_url = mSharedPreferences.getString("base_url", "https://www.example-school.example");
		String baseUrlPort_bySP = mSharedPreferences.getString("base_url_port", "50");

		String base_api_url = mSharedPreferences.getString("base_with_api_url", "https://api.example-school.example");
		String baseWithApiUrlPort_bySP = mSharedPreferences.getString("base_with_api_url_port", "");

		if(!TextUtils.isEmpty(baseUrlPort_bySP)){
			baseUrlPort_bySP = ":"+baseUrlPort_bySP;
		}
		if(!TextUtils.isEmpty(baseWithApiUrlPort_bySP)){
			baseWithApiUrlPort_bySP = ":"+baseWithApiUrlPort_bySP;
		}
		URLManageUtil.getInstance().updateUrl(base_url+baseUrlPort_bySP, base_api_url+baseWithApiUrlPort_bySP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llRootLayout:
				// 隐藏键盘
				hideKeyBoard();
				break;
			case R.id.rlLoginLogo:
				// 隐藏键盘
				hideKeyBoard();
				break;

			case R.id.iv_server_address_setting: {
				// 跳转至服务地址设置界面
				Tool.startOtherActivity(mContext, SetServerAdrActivity.class);
				break;

			}
			// Toggles the selected state of the remember-password label on each tap.
			case R.id.tvRememberPwd:
				if (tvRememberPwd.isSelected()) {
					tvRememberPwd.setSelected(false);
				} else {
					tvRememberPwd.setSelected(true);
				}
				break;
			// 登录
			case R.id.btnLogin:
				// Login goes through three gates in order: network availability, the forced-update
				// check, and then input validation inside login.
				hideKeyBoard();
				if (!Tool.isNetworkAvailable(this)) {
					Toast.makeText(this, R.string.network_unuseful,Toast.LENGTH_SHORT).show();
					return;
				}

				// appVersion is set only by updateAppCheck. Its version text is reduced to the
				// part before the first dot, so "3.2.1" compares as 3 against the installed
				// versionCode.
				if (appVersion != null) {
					String ver = appVersion.getVersion();
					if (ver != null) {
						int appVersionCode = 0;
						if (ver.contains(".")) {
							appVersionCode = Integer.parseInt(ver.substring(0,
									ver.indexOf(".")));
						} else {
							appVersionCode = Integer.parseInt(ver);
						}

						// Login is refused only when the server marks the update as forced and the
						// installed versionCode is lower than the parsed major number.
						if (appVersion.isForce()
								&& curVersionCode < appVersionCode) {
							Toast
									.makeText(mContext,
											R.string.please_update_to_latest_version,
											Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				String account = actAccount.getText().toString();
				String password = etPassword.getText().toString();
				login(account, password);
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the soft keyboard using the decor view's window token, so it works whichever field has
	 * focus.
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					this.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the login dialog is showing closes the dialog, cancels all pending HTTP
		// requests and consumes the key; otherwise the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((waitingDialog != null) && (waitingDialog.isShowing())) {
				waitingDialog.dismiss();
				HttpUtil.cancelAllRequests();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks run in order and only the first failure is reported: empty account, then empty
	 * password, then a password shorter than 6 characters. For example, "abc12" has 5 characters
	 * and is rejected. The failing field's row is highlighted and the other one is cleared.
	 */
	public boolean checkInput(String account, String password) {
		boolean flag = false;
		Resources res = getResources();
		if (account.isEmpty()) {
			accountSelection(true);
			passwordSelection(false);
			Tool.showToast(res.getString(R.string.login_enter_account));
		} else if (password.isEmpty()) {
			accountSelection(false);
			passwordSelection(true);
			Tool.showToast(res.getString(R.string.login_enter_password));
		} else if (password.length() < 6) {
			accountSelection(false);
			passwordSelection(true);
			Tool.showToast(res.getString(R.string.login_password_more_than_six));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Starts the login chain once checkInput passes. The password is never sent as typed; it is
	 * joined with a fixed suffix and MD5-hashed first.
	 */
	public void login(String account, String password) {
		if (checkInput(account, password)) {
			if ((waitingDialog != null) && (!waitingDialog.isShowing())) {
				waitingDialog.show();
			}

			String url = URLManageUtil.getInstance().getLoginURl();
			RequestParams params = URLManageUtil.getInstance().getLoginParams(
					account, Tool.getMD5(password + "{GZXTJY}"));
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					BasicObject<LoginInfo> result;
					if ((responseString != null)
							&& (!TextUtils.isEmpty(responseString))) {
						String code;
						result = new BasicObject<LoginInfo>();
						result.fromJson(responseString, LoginInfo.class);
						code = result.getResult();
						// A success code with a user id goes on to getUserInfo. A success without
						// data maps to LOGIN_ACCOUNT_NULL, and any other code is parsed to an int
						// for the error switch in the handler; a null code becomes -1.
						if (ServerResult.isRequestSuccess(code)) {
							loginInfo = result.getData();
							if ((loginInfo != null)
									&& (Integer.toString(loginInfo.getUserId()) != null)
									&& (!TextUtils.isEmpty(Integer
											.toString(loginInfo.getUserId())))) {
								// The user id is recorded in BaseData before the next request so
								// that later steps can read it.
								BaseData.getInstance().setCurrentUserId(String.valueOf(loginInfo.getUserId()));
								getUserInfo(loginInfo.getUserId());
							} else {
								handler.sendMessage(handler.obtainMessage(
										LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(
									LOGIN_REQUEST_FALSE, code != null ? Integer
											.parseInt(code) : -1));
						}
					} else {
						// An empty response and a transport failure both send -1, which the
						// handler shows as the generic request-failed toast.
						handler.sendMessage(handler.obtainMessage(
								LOGIN_REQUEST_FALSE, -1));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
				}

			});
		}
	}

	/**
	 * Second step of the chain: it loads the user profile into userInfo and then continues with
	 * getIdentity. Every failure goes to LOGIN_REQUEST_FALSE in the same way as in login.
	 */
	public void getUserInfo(int userId) {
		if ((waitingDialog != null) && (!waitingDialog.isShowing())) {
			waitingDialog.show();
		}

		String url = URLManageUtil.getInstance().getLoginOfQueryUserInfoUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getLoginOfQueryUserInfoParams(userId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BasicObject<UserInfo> result;
				if ((responseString != null)
						&& (!TextUtils.isEmpty(responseString))) {
					String code;
					result = new BasicObject<UserInfo>();
					result.fromJson(responseString, UserInfo.class);
					code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						userInfo = result.getData();
						if ((userInfo != null)
								&& (Integer.toString(userInfo.getUserId()) != null)
								&& (!TextUtils.isEmpty(Integer
										.toString(userInfo.getUserId())))) {
							// getIdentity reads loginInfo and then writes the school onto
							// userInfo, so both fields must already be set at this point.
							getIdentity();
						} else {
							handler.sendMessage(handler.obtainMessage(
									LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								LOGIN_REQUEST_FALSE, code != null ? Integer.parseInt(code) : -1));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(
							LOGIN_REQUEST_FALSE, -1));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
			}

		});
	}

	/**
	 * Third step: it loads the user's roles and picks the school whose membership list will be
	 * fetched. The role and school saved in preferences are preferred only when they belong to the
	 * same user id and still appear in the role list; otherwise the first role decides.
	 */
	private void getIdentity() {
		if ((waitingDialog != null) && (!waitingDialog.isShowing())) {
			waitingDialog.show();
		}

		String url = URLManageUtil.getInstance().getloginOfQueryAllRolesUrl();
		RequestParams params = URLManageUtil
				.getInstance()
				.getloginOfQueryAllRolesParams(
						Integer.toString(loginInfo.getUserId()));
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BasicList<RoleInfo> result;
				if ((responseString != null)
						&& (!TextUtils.isEmpty(responseString))) {
					String code;
					result = new BasicList<RoleInfo>();
					result.fromJson(responseString.toString(), RoleInfo.class);
					code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						roles = result.getData();
						if ((roles != null) && (!roles.isEmpty())) {
							SharedPreferences sp = getSharedPreferences(
									"com.aldevik.smartschool.information",
									Context.MODE_PRIVATE);
							// Each saved value falls back to the first role's own value, so when
							// nothing has been saved, roleCode and schoolId come from
							// roles.get(0).
							int userId = sp.getInt("role_user_id", 0);

							String roleCode = sp.getString("role_code", roles
									.get(0).getCode());
							String schoolId = sp.getString("role_school_id", ""
									+ roles.get(0).getSchoolId());
							String schoolName = sp.getString("role_school_name",
									roles.get(0).getSchoolName());

							// The result map tells whether the saved role code and school id pair
							// still exists in the fresh role list.
							Map<String, Object> map = roleIsInSchool(roleCode,
									Integer.valueOf(schoolId), roles);

							// The saved choice counts only if the stored role_user_id matches the
							// user who just logged in; a different user goes to the first-role
							// branch below.
							if (userId == loginInfo.getUserId()) {
								if (!roleCode
										.equalsIgnoreCase(Identity.IdentityType.PARENT
												.getId())) {
									if (((Boolean) map.get("isInSchool"))
											.equals(true)) {
										BaseData.getInstance().setCurrentSchoolId(schoolId);
										userInfo.setSchoolId(schoolId);
										userInfo.setSchoolName(schoolName);
										getSchoolMembership(schoolId, false,
												roleCode);

									} else {
										// The saved pair is gone, so the first role is used
										// instead, unless that role is a parent role.
										if (!roles
												.get(0)
												.getCode()
												.equalsIgnoreCase(
														Identity.IdentityType.PARENT
																.getId())) {
											
											BaseData.getInstance().setCurrentSchoolId(String.valueOf(roles.get(0).getSchoolId()));
											
											userInfo.setSchoolId(""
													+ roles.get(0).getSchoolId());
											userInfo.setSchoolName(roles.get(0)
													.getSchoolName());
											getSchoolMembership(
													""
															+ roles.get(0)
																	.getSchoolId(),
													false, roles.get(0)
															.getCode());
										} else {
											// Parent roles skip the membership request, and the
											// user is saved without memberships.
											saveUserInfo(false);
										}
									}
								} else {
									saveUserInfo(false);
								}
							} else {
								// For a different user, the first role in the list decides the
								// school, with the same parent rule applied.
								if (!roles.get(0).getCode()
										.equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
									
									BaseData.getInstance().setCurrentSchoolId(String.valueOf(roles.get(0).getSchoolId()));
									
									userInfo.setSchoolId(""
											+ roles.get(0).getSchoolId());
									userInfo.setSchoolName(roles.get(0)
											.getSchoolName());
									getSchoolMembership("" + roles.get(0).getSchoolId(), false, 
											roles.get(0).getCode());
								} else {
									saveUserInfo(false);
								}
							}
						} else {
							handler.sendMessage(handler.obtainMessage(
									LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
						}
					} else {
						// The raw code string is sent here; the handler converts String objects
						// with Integer.valueOf before it maps them to messages.
						handler.sendMessage(handler.obtainMessage(
								LOGIN_REQUEST_FALSE, code));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(
							LOGIN_REQUEST_FALSE, -1));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
			}
		});
	}

	/**
	 * Returns a map whose "isInSchool" key is true and whose "roleListId" key holds the index of
	 * the first role matching both the school id and the role code (case-insensitive). With no
	 * match or an empty list it returns false and -1.
	 */
	public Map<String, Object> roleIsInSchool(String roleCode, int schoolId,
			List<RoleInfo> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isInSchool", false);
		map.put("roleListId", -1);
		if ((list != null) && (!list.isEmpty())) {
			for (int i = 0; i < list.size(); i++) {
				RoleInfo roleInfo = list.get(i);
				if (roleInfo.getSchoolId() == schoolId
						&& roleInfo.getCode().equalsIgnoreCase(roleCode)) {
					map.put("isInSchool", true);
					map.put("roleListId", i);
					return map;
				}
			}
		} else {
			return map;
		}
		return map;
	}

	/**
	 * Replaces all locally stored login data with the fields filled in by the request chain, then
	 * reports the result through the handler. Memberships are written only when
	 * needSaveMemberships is true and the list is not empty.
	 */
	private void saveUserInfo(boolean needSaveMemberships) {
		if ((waitingDialog != null) && (!waitingDialog.isShowing())) {
			waitingDialog.show();
		}

		// Every table is cleared first, so only the newly logged-in user's records remain.
		DataSupport.deleteAll(LoginInfo.class);
		DataSupport.deleteAll(UserInfo.class);
		DataSupport.deleteAll(RoleInfo.class);
		DataSupport.deleteAll(SchoolInfo.class);
		DataSupport.deleteAll(Area.class);
		DataSupport.deleteAll(SchoolMembership.class);
		// User and Identity are released before the new rows are written; the check at the end
		// then depends on User.getInstance() returning an enabled UserInfo.
		User.release();
		Identity.release();

		loginInfo.save();
		userInfo.save();
		// Each role and each membership is linked to userInfo before it is saved, so the stored
		// rows refer back to the saved user.
		for (int i = 0; i < roles.size(); i++) {
			roles.get(i).setUserInfo(userInfo);
			roles.get(i).save();
			@SuppressWarnings("unused")
			boolean state = roles.get(i).isSaved();
		}

		if (needSaveMemberships) {
			if ((schoolMemberships != null) && (!schoolMemberships.isEmpty())) {
				for (int i = 0; i < schoolMemberships.size(); i++) {
					schoolMemberships.get(i).setUserInfo(userInfo);
					schoolMemberships.get(i).save();
					@SuppressWarnings("unused")
					boolean state = schoolMemberships.get(i).isSaved();
				}
			}
		}

		new Area();
		if (userInfo.getArea() != null) {
			userInfo.getArea().save();
		}

		// Success needs userInfo to be persisted and an enabled current UserInfo; any other state
		// is reported as the generic -1 failure.
		boolean insertState = userInfo.isSaved();
		if (insertState) {
			UserInfo info = User.getInstance().getUserInfo();
			if ((info != null) && info.isEnabled()) {
				// The service is started with the login data before the success message opens
				// MainActivity.
				startService();

				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, true));
			} else {
				handler.sendMessage(
						handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
		}
	}

	private boolean identityIsUseful() {
		boolean flag = false;
		List<RoleInfo> roleInfos = User.getInstance().getUserInfo()
				.getRoleCodes();
		if ((roleInfos == null) || (roleInfos.isEmpty())) {
			Toast.makeText(this,
					getResources().getString(R.string.unknow_identity),
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Server result codes that the failure handler maps to specific messages; any other value
	 * falls back to the generic login-failed text.
	 */
	private final int LOGIN_EM_FAILURE = 90200;// 环信登录失败，错误码
	private final int LOGIN_ERROR = 60111; // 服务器异常 error CODE
	private final int LOGIN_PWD = 31002; // 密码错误
	private final int LOGIN_ACCOUNT = 31001; // 账号错误
	private final int LOGIN_ACCOUNT_DISABLE = 31004; // 用户已禁用（登录时）
	private final int LOGIN_ACCOUNT_INACTIVE = 31003;// 用户已注销（登录时）
	private final int LOGIN_ACCOUNT_OVERDUE = 31005;// 用户已过期（登录时）
	private final int LOGIN_NOT_FOUND_DATA = 20101; // 没有查到数据
	/**
	 * Negative local code, kept apart from -1, which the handler shows as the generic
	 * request-failed toast.
	 */
	private final int LOGIN_ACCOUNT_NULL = -2; // 本地定义的，当前账户null。无任何用户信息
	/**
	 * Message.what values for the handler; the CHECK_UPDATE values below belong to the update
	 * flow.
	 */
	private final int LOGIN_REQUEST_SUCCESS = 0x00001; // 登入请求成功
	private final int LOGIN_REQUEST_FALSE = 0x00002; // 登入请求失败

	private final int CHECK_UPDATE_SUCCESS = 0x00003; // 检查更新成功
	private final int CHECK_UPDATE_FAILED = 0x00004; // 检查更新失败
	private final int HX_LOGOUT_OLD_ACCOUNT_SUCCESS = 0x00005;

	/**
	 * Stores the account as the last used one in accountSp and adds or updates its row in the
	 * UserAccount table, keyed by userName. Both places hold the Base64-encoded password, and init
	 * decodes it when reading.
	 */
	public void saveUserAccount(String account, String password) {
		String passwordString = Base64.getInstance().encodeStringToString(password);
		SharedPreferences.Editor editor = accountSp.edit();
		editor.putString("login_account", account);
		editor.putString("login_password", passwordString);
		editor.commit();
		// The lookup by userName decides between inserting one new row and running updateAll on
		// the rows with that name, so the table does not get a second row for the same account.
		List<UserAccount> pList = DataSupport.select("userName")
				.where("userName = ?", account).find(UserAccount.class);
		if (pList.size() == 0) {
			UserAccount p = new UserAccount();
			p.setUserName(account);
			p.setPassword(passwordString);
			p.save();
		} else {
			for (int i = 0; i < pList.size(); i++) {
				UserAccount p = new UserAccount();
				p.setUserName(account);
				p.setPassword(passwordString);
				p.updateAll("userName = ?", account);
			}
		}
		List<UserAccount> pl = DataSupport.select("userName", "password")
				.where("userName = ?", account).find(UserAccount.class);
		for (int i = 0; i < pl.size(); i++) {
		}
	}

	private void changBaseUrl(String title, String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final EditText urlEdit = new EditText(this);
		urlEdit.setText(URLManageUtil.getInstance().getBaseUrl());
		dialog.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String baseUrl = urlEdit.getText().toString()
										.trim();
								if ((baseUrl != null)
										&& (!TextUtils.isEmpty(baseUrl))) {
									baseUrl = baseUrl.replaceAll("[' ']+", "");
									// 保存URL到本地
									SharedPreferences.Editor editor = mSharedPreferences
											.edit();
									editor.putString("base_url", baseUrl);
									editor.commit();

									URLManageUtil.getInstance().setBaseUrl(
											baseUrl);
									dialog.dismiss();
								} else {
									Tool.showToast(getString(R.string.please_input_the_content));
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setView(urlEdit).show();
	}

	private long countTimes = 0;
	/**
	 * Sets or clears the account row's selected state, which marks the field needing attention;
	 * the state is changed only when it differs.
	 */
	public void accountSelection(boolean isSelected) {
		if (isSelected) {
			if (!llAccount.isSelected()) {
				llAccount.setSelected(true);
			}
		} else {
			if (llAccount.isSelected()) {
				llAccount.setSelected(false);
			}
		}
	}

	/**
	 * Same as accountSelection, but for the password row.
	 */
	public void passwordSelection(boolean isSelected) {
		if (isSelected) {
			if (!llPassword.isSelected()) {
				llPassword.setSelected(true);
			}
		} else {
			if (llPassword.isSelected()) {
				llPassword.setSelected(false);
			}
		}
	}

	/* 当前版本：版本名称和版本号 */
	private String curVersionName = "1.0";
	/**
	 * Defaults are used unless getCurrentVersion reads the real values from the package manager,
	 * and that happens only when the update check was requested.
	 */
	private int curVersionCode = 1;

	private AppUpdateDialog updateDialog;
	private CMProgressDialog checkUpdateDialog;
	/**
	 * The latest version record from the update check; onDownload and onCancelDownload read its
	 * setup file URL, so they must not run before the check has set it.
	 */
	private AppVersion appVersion;

	/**
	 * Reads versionName and versionCode of this package; if the lookup fails, the defaults above
	 * stay in place.
	 */
	private void getCurrentVersion() {
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			curVersionName = packInfo.versionName;
			curVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Shows a progress dialog and asks the server for the latest version. Only the first record is
	 * used. A higher major number opens the update dialog; all other outcomes end in a
	 * CHECK_UPDATE message that closes the progress dialog.
	 */
	private void updateAppCheck() {

		if ((checkUpdateDialog != null) && (!checkUpdateDialog.isShowing())) {
			checkUpdateDialog.show();
		}

		final String url = URLManageUtil.getInstance().getUpdateApplicationUrl();
		RequestParams params = URLManageUtil.getInstance().getUpdateApplicationUrlParams();
		HttpUtil.checkUpdate(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BasicList<AppVersion> result;
				String code;
				if ((responseString != null)
						&& (!TextUtils.isEmpty(responseString))) {
					result = new BasicList<AppVersion>();
					result.fromJson(responseString.toString(), AppVersion.class);
					code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// An empty version list counts as "already up to date" and sends
						// CHECK_UPDATE_SUCCESS.
						if (result.getData().size() > 0) {
							appVersion = result.getData().get(0);
							if (appVersion != null) {
								try {
									String ver = appVersion.getVersion();
									int appVersionCode = 0;
									// The major number is the text before the first dot, for
									// example "2.5" gives 2, and a version without a dot is parsed
									// whole. A non-numeric version throws and ends in the catch
									// below.
									if (ver.contains(".")) {
										appVersionCode = Integer.parseInt(ver.substring(0, ver.indexOf(".")));
									} else {
										appVersionCode = Integer.parseInt(ver);
									}
									// An update dialog is shown only when the parsed major number
									// is greater than the installed versionCode and a setup file
									// URL is present.
									if (appVersionCode > curVersionCode) {
										if(updateDialog != null) {
											String updateUrl = appVersion.getSetupFile();
											if ((updateUrl != null) && (!TextUtils.isEmpty(updateUrl))) {
												if ((checkUpdateDialog != null)
														&& (checkUpdateDialog.isShowing())) {
													checkUpdateDialog.dismiss();
												}
												
												if (appVersion != null) {
													// Dialog mode 1001 is used for forced updates;
													// otherwise the mode is 1004 on Wi-Fi and 1003 on
													// other networks.
													if (appVersion.isForce()) {
														updateDialog.setDialogMode(1001);
													} else {
														if (Tool.isWifi(mContext)) {
															updateDialog.setDialogMode(1004);
														} else {
															updateDialog.setDialogMode(1003);
														}
													}
												}
												
												updateDialog.setMessage(appVersion.getDescription());
												// The release date is cut to its first 10 characters
												// when it is longer, so a 19-character timestamp
												// shows only its first ten.
												String updateTime = appVersion.getReleaseDate();
												updateDialog.setFileStatus(appVersion.getPackageSize(),
														updateTime.length() > 10 ? updateTime.substring(0, 10): updateTime);
												updateDialog.show();
											} else {
												handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
											}
										} else {
											handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
										}
									} else {
										handler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
									}
								} catch (Exception e) {
									handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
								}
							} else {
								handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
							}
						} else {
							handler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
						}
					} else {
						// A server error carries the detail text in obj, so the handler shows it
						// in a long toast before the generic failure toast.
						Message msg = new Message();
						msg.what = CHECK_UPDATE_FAILED;
						msg.obj = result.getInfo().getDetail();
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
			}
		});
	}

	@Override
	public void onDownload() {
		String apkUrl = appVersion.getSetupFile();
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The download starts only when more than 2 * 1000 ms separate the current time from
		// lastClickTime; otherwise the tap is only logged.
		if (currentTime - lastClickTime > 2 * 1000) {
			downloadApk(apkUrl);
		} else {
			MyLog.i("output","多次点击");
		}
	}

	/**
	 * Cancels the transfer in DLManager using the same setup URL that started it, and makes the
	 * dialog dismissable again.
	 */
	@Override
	public void onCancelDownload() {
		String apkUrl = appVersion.getSetupFile();
		DLManager.getInstance(mContext).dlCancel(apkUrl);
		updateDialog.setCancelable(true);
	}

	@Override
	public void onDownloadLater() {

	}

	private String downloadFolder = null;
	private String fileName = null;

	/**
	 * Starts the APK download. The dialog cannot be dismissed and switches to mode 1002 while the
	 * transfer runs; the callbacks restore dismissal on stop, error or finish.
	 */
	public void downloadApk(String url) {
		updateDialog.setCancelable(false);
		updateDialog.setDialogMode(1002);
		
        // The file name is "SmartSchool" plus "_" and a yyyyMMddHHmmss timestamp, with ".apk" at
        // the end; when DateUtils returns null it is just "SmartSchool.apk".
        fileName = "SmartSchool" +
        		(DateUtils.getTodayDate("yyyyMMddHHmmss") == null
        		? "" : "_" + DateUtils.getTodayDate("yyyyMMddHHmmss")) + ".apk";
		MyLog.i("output","apk文件fileName:" + fileName);
		downloadFolder = Constants.FILE_APK_DIR;
		File folder = new File(downloadFolder);
		// Creates the parent directories of the download folder when they do not exist yet.
		if (!folder.getParentFile().exists()) {
			folder.getParentFile().mkdirs();
		}
		DLManager.getInstance(mContext).dlStart(url, downloadFolder, fileName,
				false, new ApkDownLoadListener() {
					@Override
					public void onPrepare() {
						super.onPrepare();
					}

					@Override
					public void onStart(String fileName, String realUrl,
							int fileLength) {
						super.onStart(fileName, realUrl, fileLength);
					}

					@Override
					public void onProgress(int total, int progress) {
						super.onProgress(total, progress);
						// Guarding total > 0 avoids dividing by zero before the size is known. For
						// example, 2500 of 10000 bytes gives 0.25, which is sent as 25 percent.
						if (total > 0) {
							float percent = (float) progress / (float) total;
							progressHandler.sendMessage(progressHandler
									.obtainMessage(0, (int) (percent * 100)));
							MyLog.i("output", "apk文件percent:" + percent);
							MyLog.i("output", "当前进度= " + progress);
							MyLog.i("output", "总的进度= " + total);
						}
					}

					@Override
					public void onStop(int progress) {
						super.onStop(progress);
						updateDialog.setCancelable(true);
					}

					@Override
					public void onFinish(File file) {
						super.onFinish(file);
						// The dialog is closed before the installer starts, using the absolute
						// path of the downloaded file.
						updateDialog.setCancelable(true);
						updateDialog.dismiss();
						installApk(file.getAbsolutePath());
					}

					@Override
					public void onError(int status, String error) {
						super.onError(status, error);
						updateDialog.setCancelable(true);
					}
				});
	}

	/**
	 * Passes the download percentage (what 0, obj an Integer) to the update dialog. It is built as
	 * a field initializer, so it is tied to the looper of the thread that creates the activity.
	 */
	Handler progressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 0:
				updateDialog.setProgress((Integer) message.obj);
				break;

			default:
				break;
			}
			return true;
		}
	});

	/**
	 * 安装apk
	 * 
	 * @param filePath apk文件路径
	 */
	public void installApk(String filePath) {
		File file = new File(filePath);
		// A missing file is only logged, and no installer is started.
		if (!file.exists()) {
			MyLog.i("output", "apk文件不存在");
			MyLog.i("output", "apk文件filePath:" + filePath);
			return;
		}
		// Opens the APK through an ACTION_VIEW intent with the package-archive MIME type and a
		// file URI; FLAG_ACTIVITY_NEW_TASK starts it as a new task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void getEasemobAccount() {
		final String getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
		RequestParams params = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(userInfo.getUserId()));
		HttpUtil.post(mContext, getEasemobAccountUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BasicObject<EasemobAccount> result;
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					String code;
					result = new BasicObject<EasemobAccount>();
					result.fromJson(responseString, EasemobAccount.class);
					code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						EasemobAccount easemobAccount = EasemobAccount.getInstance();
						easemobAccount = result.getData();
						if (easemobAccount != null && easemobAccount.getAccountName() != null && easemobAccount.getPassword() != null) {
							handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, true));
							loginEasemob(easemobAccount.getAccountName(), easemobAccount.getPassword());
						} else {
							handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
							Log.i(TAG, "获取环信账号失败。");
						}
					} else {
						handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
						Log.i(TAG, "获取环信账号失败。");
					}
				} else {
					handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
					Log.i(TAG, "获取环信账号失败。");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
			}
		});
	}
	
	/**
	 * Receives every login and update outcome on the thread that created the activity, so dialogs,
	 * toasts and navigation happen there. obj carries either a result code as an Integer or
	 * String, or the boolean true on success.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 登陆成功
			case LOGIN_REQUEST_SUCCESS:
				if ((waitingDialog != null) && (waitingDialog.isShowing())) {
					waitingDialog.dismiss();
				}
				// On success, the typed account and password are saved for the next visit before
				// MainActivity opens and this screen closes.
				if (userInfo != null) {
					// 保存用户账号数据
					String account = actAccount.getText().toString();
					String password = etPassword.getText().toString();
					saveUserAccount(account, password);
					
					Tool.startOtherActivity(mContext, MainActivity.class);
					finish();
				} else {
					Tool.showToast(LoginActivity.this.getResources()
							.getString(R.string.login_http_login_fail_toast));
				}
				break;

			// 登陆失败
			case LOGIN_REQUEST_FALSE:
				if ((waitingDialog != null) && (waitingDialog.isShowing())) {
					waitingDialog.dismiss();
				}
				// A String code from getIdentity and an Integer code from the other steps both
				// become an int here; -1 means a generic failure without a specific message.
				int s = 0;
				if (msg.obj.getClass() == String.class) {
					s = Integer.valueOf((String) msg.obj);
				} else if (msg.obj.getClass() == Integer.class) {
					s = Integer.valueOf((Integer) msg.obj);
				}
				// Any code other than -1 shows the mapped message, or the default login-failed
				// text for unknown codes. Account-related codes move focus to the account field,
				// and a password error moves it to the password field.
				if (s != -1) {
					int errRes = R.string.login_http_login_fail_toast;
					switch (s) {
					case LOGIN_ERROR:
						errRes = R.string.login_http_login_error;
						break;
					case LOGIN_PWD:
						errRes = R.string.login_http_Login_PWD;
						etPassword.requestFocus();
						break;
					case LOGIN_ACCOUNT:
						errRes = R.string.login_http_Login_ACCOUNT;
						actAccount.requestFocus();
						break;
					case LOGIN_ACCOUNT_NULL:
						errRes = R.string.login_http_ACCOUNT_NULL;
						actAccount.requestFocus();
						break;
					case LOGIN_ACCOUNT_DISABLE:
						errRes = R.string.login_http_ACCOUNT_DISABLE;
						actAccount.requestFocus();
						break;
					case LOGIN_ACCOUNT_INACTIVE:
						errRes = R.string.login_http_ACCOUNT_INACTIVE;
						actAccount.requestFocus();
						break;
					case LOGIN_ACCOUNT_OVERDUE:
						errRes = R.string.login_http_ACCOUNT_OVERDUE;
						actAccount.requestFocus();
						break;
					case LOGIN_NOT_FOUND_DATA:
						errRes = R.string.base_data_exception;
						MyLog.i(TAG, "信息异常");
						break;
					}
					Tool.showToast(LoginActivity.this.getResources().getString(errRes));
					break;
				}
				if(s == -2){
					Log.e(TAG, "环信登陆失败Msg："+ConstantsEMClient.getEMErrorStr(msg.arg1));
					Tool.showToast("环信"+ConstantsEMClient.getEMErrorStr(msg.arg1));
					break;
				}
				Tool.showToast(LoginActivity.this.getResources().getString(
						R.string.prompt_request_falsed));
				break;
			// Up to date: only the checking dialog is closed.
			case CHECK_UPDATE_SUCCESS:

				if ((checkUpdateDialog != null) && (checkUpdateDialog.isShowing())) {
					checkUpdateDialog.dismiss();
				}
				break;
			// Shows the server's detail text first when there is one, then closes the checking
			// dialog and shows the generic check-failed toast.
			case CHECK_UPDATE_FAILED:
				if (msg.obj != null) {
					ToastUtil.showToastLong(mContext, msg.obj.toString());
				}
				if ((checkUpdateDialog != null) && (checkUpdateDialog.isShowing())) {
					checkUpdateDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.check_update_failed_tag, Toast.LENGTH_SHORT).show();
				break;

			}
			return true;
		}
	});

	private long lastClickTime = 0; // 定义点击时间的全局变量
	
	private void loginEasemob(final String easemobUser, final String easemobPwd){

		if (EMClient.getInstance().isLoggedInBefore()) {
			if (EMClient.getInstance().getCurrentUser().equals(easemobUser)) {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, true));
			} else {
				doLogoutOldAccount(easemobUser, easemobPwd);
			}
		}else {
			if (EMClient.getInstance().isConnected()) {
				Log.e(TAG, "EMClient已连接...");
			}else {
				Log.e(TAG, "EMClient未连接...");
			}

			DemoHelper.getInstance().setCurrentUserName(easemobUser);

			EMClient.getInstance().getCurrentUser();
			DemoDBManager.getInstance().closeDB();

			EMClient.getInstance().login(easemobUser, easemobPwd, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.e(TAG,"环信登录成功！");
					AppSPUtils.setValueToPrefrences("senderId", String.valueOf(loginInfo.getUserId()));
					AppSPUtils.setValueToPrefrences("senderAvatar", loginInfo.getIconUrl());
					AppSPUtils.setValueToPrefrences("senderNick", User.getInstance().getUserInfo().getName());
					AppSPUtils.setValueToPrefrences("senderSex", User.getInstance().getUserInfo().getSex());

					DemoHelper.getInstance().getUserProfileManager().setCurrentUserId(String.valueOf(loginInfo.getUserId()));
					DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginInfo.getIconUrl());
					DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(User.getInstance().getUserInfo().getName());
					DemoHelper.getInstance().getUserProfileManager().setCurrentUserSex(User.getInstance().getUserInfo().getSex());

					DemoHelper.getInstance().setCurrentUserName(easemobUser);


					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();

					DemoHelper.getInstance().getContactList();
					boolean updatenick = EMClient.getInstance().updateCurrentUserNick(User.getInstance().getUserInfo().getName());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}

					handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, true));
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					Log.e(TAG, "环信登录失败！  errorCode="+ConstantsEMClient.getEMErrorStr(code));

					handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE,code,10001, LOGIN_ACCOUNT_NULL));
				}
			});
		}
	}
	/**
	 * Starts EMLoginService with the login record and the current UserInfo as intent extras.
	 */
	private void startService() {
		Intent intent = new Intent(this, EMLoginService.class);
		intent.putExtra("LoginInfo", loginInfo);
		intent.putExtra("UserInfo", User.getInstance().getUserInfo());
		startService(intent);
	}
	
	private void doLogoutOldAccount(final String easemobUser, final String easemobPwd) {
		Log.e(TAG, "登出环信旧的账号！");
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				loginEasemob(easemobUser, easemobPwd);
			}

			@Override
			public void onError(int code, String message) {
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE,code, 0, LOGIN_ACCOUNT_NULL));
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Final network step for non-parent roles: it loads the members of the chosen school and then
	 * calls saveUserInfo(true).
	 */
	private void getSchoolMembership(String schoolId, boolean isGetDep,
			final String code) {
		String url = URLManageUtil.getInstance().getSchoolMembershipUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getSchoolMembershipUrlParams(schoolId, isGetDep);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BasicList<SchoolMembership> result;
				if ((responseString != null)
						&& (!TextUtils.isEmpty(responseString))) {
					String code;
					result = new BasicList<SchoolMembership>();
					result.fromJson(responseString.toString(),
							SchoolMembership.class);
					code = result.getResult();
					// A success with an empty list is reported as LOGIN_NOT_FOUND_DATA, which
					// shows the data-exception message, so the user is not saved without
					// memberships.
					if (ServerResult.isRequestSuccess(code)) {
						schoolMemberships = result.getData();
						if ((schoolMemberships != null)
								&& (!schoolMemberships.isEmpty())) {
							saveUserInfo(true);
						} else {
							handler.sendMessage(handler.obtainMessage(
									LOGIN_REQUEST_FALSE, LOGIN_NOT_FOUND_DATA));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								LOGIN_REQUEST_FALSE, -1));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(
							LOGIN_REQUEST_FALSE, -1));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
			}
		});
	}

	/**
	 * Registered at the end of init, so filling in the saved credentials there does not trigger
	 * it.
	 */
	TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the account text, typed or chosen from the dropdown, empties the
			// password field, so a password is never left next to another account.
			etPassword.setText(null);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a return from the settings screen the permissions are requested again; init runs
		// only once they are all granted, and the user can otherwise exit again.
		if (requestCode == REQUEST_PERMISSION_SETTING) {
			requestPermission();
		}
	}
}
