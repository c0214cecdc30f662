/*
 * Lets the signed-in user change their password through a three-field form that unlocks step by
 * step. An old password equal to the one saved in shared preferences under "password" enables the
 * new-password field. A new password that passes the format rule and differs from the old one
 * enables the confirmation field, and message_text shows the current error. The save button
 * repeats every check, then posts MD5 hashes of both passwords with the account id. When the reply
 * has status "0", it stores the plain new password back into shared preferences.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.MyTextUtils;
import com.bellatro.lib.aswkrecordlib.util.TimeRender;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.util.image.CompressImg;
import com.bellatro.lib.aswkrecordlib.util.image.FormatTools;
import com.bellatro.lib.aswkrecordlib.view.ClearEditText;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseFragmentActivity {

	private ClearEditText et_oldPwd;
	private ClearEditText et_newPwdtwo;
	private ClearEditText et_newPwd;
	private TextView message_text;
	private TextView tv_userName;
	/**
	 * Plain new password kept between the save click and the asynchronous reply, so afterUpdate
	 * can write it to shared preferences once the server accepts the change.
	 */
	private String finalPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_updatepassword);
		et_oldPwd = (ClearEditText) findViewById(R.id.et_oldPwd);
		et_newPwdtwo = (ClearEditText) findViewById(R.id.et_newPwdtwo);
		et_newPwd = (ClearEditText) findViewById(R.id.et_newPwd);
		// Both new-password fields start disabled; the watchers below enable each one only after
		// the field before it is valid.
		et_newPwd.setEnabled(false);
		et_newPwdtwo.setEnabled(false);
		et_oldPwd.addTextChangedListener(mTextWatcherOldPwd);
		et_newPwdtwo.addTextChangedListener(mTextWatcherNewPwdtwo);
		et_newPwd.addTextChangedListener(mTextWatcherNewPwd);
		message_text = (TextView) findViewById(R.id.message_text);
		tv_userName = (TextView) findViewById(R.id.tv_userName);

	}

	TextWatcher mTextWatcherOldPwd = new TextWatcher() {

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
			// Checked on every edit, so the field counts as valid only while the trimmed text
			// equals the stored password; one more keystroke disables the new fields again.
			if (!s.toString().trim().equals(Tool.getStringFromSharedPreferences(
					mActivity, "password"))) {
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(getResources().getString(
						R.string.password_cc_old_error));
				et_newPwdtwo.setEnabled(false);
				et_newPwd.setEnabled(false);
			} else {
				et_newPwd.setEnabled(true);
				// The confirmation stays locked even with a correct old password until the
				// new-password watcher accepts a value.
				et_newPwdtwo.setEnabled(false);
				message_text.setVisibility(View.GONE);
				showToast("旧密码正确");
			}

		}
	};
	TextWatcher mTextWatcherNewPwd = new TextWatcher() {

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
			// 判断是否为空
			if (s.length() == 0) {
				// Clearing the field hides the message instead of reporting an error; emptiness is
				// only reported on save.
				et_newPwdtwo.setEnabled(false);
				message_text.setVisibility(View.GONE);
			} else {
				// The first character is checked apart from the pattern, so a leading digit gets
				// the start-letter message right away.
				char c = s.charAt(0);
				// 判断首字母是否为大小写字母
				if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
					message_text.setVisibility(View.VISIBLE);
					message_text.setText(getResources().getString(
							R.string.password_start_error));
					et_newPwdtwo.setEnabled(false);
				} else {

					// 验证密码格式是否正确
					if (!s.toString().trim()
							.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
						// The pattern needs 6 to 16 letters or digits and rejects strings made
						// only of digits or only of letters: "abc123" passes, "abcdef" and
						// "123456" fail, and "ab1" fails on length.
						message_text.setVisibility(View.VISIBLE);
						message_text.setText(getResources().getString(
								R.string.password_start_error));
						et_newPwdtwo.setEnabled(false);
					} else if (s.toString().equals(et_oldPwd.getText().toString())) {
						// 验证密码是否和旧密码相同
						message_text.setVisibility(View.VISIBLE);
						message_text.setText(getResources().getString(
								R.string.password_cc_error));
						et_newPwdtwo.setEnabled(false);
					} else {
						et_newPwdtwo.setEnabled(true);
						message_text.setVisibility(View.GONE);
					}

				}
			}

		}
	};
	TextWatcher mTextWatcherNewPwdtwo = new TextWatcher() {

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

			// The trimmed confirmation is compared with the untrimmed new password; a match only
			// hides the message and enables nothing, because saving is checked in onClick.
			if (s.toString().trim().equals(et_newPwd.getText().toString())) {
				message_text.setVisibility(View.GONE);
			} else {
				message_text.setText(getResources().getString(
						R.string.password_error));
				message_text.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	protected void initData() {
		tv_userName.setText(BaseData.getInstance().currentUserName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Save repeats the watchers' checks in a fixed order: empty fields, first letter, format,
		// stored old password, new differs from old, confirmation matches. A field can be edited
		// after it was accepted, and a disabled field still keeps its text.
		if (id == R.id.btn_save) {
			String oldPwd = String.valueOf(et_oldPwd.getText());
			String newPwd = String.valueOf(et_newPwd.getText());
			String newPwdTow = String.valueOf(et_newPwdtwo.getText());

			if (!TextUtils.isEmpty(oldPwd)) {
				if (!TextUtils.isEmpty(newPwd)) {
					if (!TextUtils.isEmpty(newPwdTow)) {
						char c = newPwd.charAt(0);
						// 判断首字母是否为大小写字母
						if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
							showToast(R.string.password_start_error);
							message_text.setVisibility(View.VISIBLE);
							message_text.setText(getResources().getString(
									R.string.password_start_error));
						} else {
							if (!newPwd
									.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
								showToast(R.string.password_start_error);
								message_text.setVisibility(View.VISIBLE);
								message_text
										.setText(getResources()
												.getString(
														R.string.password_start_error));
							} else {
								if (!oldPwd
										.equals(Tool
												.getStringFromSharedPreferences(
														mActivity, "password"))) {
									showToast(R.string.password_cc_old_error);
									message_text.setVisibility(View.VISIBLE);
									message_text
											.setText(getResources()
													.getString(
															R.string.password_cc_old_error));
								} else {
									if (newPwd.equals(oldPwd)) {
										showToast(R.string.password_cc_error);
										message_text.setVisibility(View.VISIBLE);
										message_text
												.setText(getResources()
														.getString(
																R.string.password_cc_error));
									} else {
										// 判断两次输入的密码是否相同
										if (newPwd.equals(newPwdTow)) {

											// The progress dialog opened here is closed in the
											// request callbacks; finalPwd is set before the
											// request so the success path can save it.
											showMyProDialog("请稍后");
											finalPwd = newPwd;
											// Only MD5 hashes go to the server, and passing null
											// as the photo means this screen sends password fields
											// only.
											updateInfo(Tool.getMD5(newPwd),
													Tool.getMD5(oldPwd), null);
										} else {
											showToast(R.string.password_error);
											message_text
													.setVisibility(View.VISIBLE);
											message_text
													.setText(getResources()
															.getString(
																	R.string.password_error));
										}
									}
								}

							}
						}

					} else {
						showToast(R.string.password_cc_newt_null);
						message_text.setVisibility(View.VISIBLE);
						message_text.setText(getResources().getString(
								R.string.notempty));
					}
				} else {
					showToast(R.string.password_cc_new_null);
					message_text.setVisibility(View.VISIBLE);
					message_text.setText(getResources()
							.getString(R.string.notempty));
				}
			} else {
				showToast(R.string.notempty);
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(getResources().getString(R.string.notempty));
			}
		}
	}

	private void updateInfo(String newPassword, String oldPassword,
			final File headPhoto) {
		AjaxParams params = new AjaxParams();
		try {
			if (headPhoto != null) {
				// Size is taken in whole kilobytes by integer division: a 40960-byte file gives 40
				// and is compressed, while anything up to 31743 bytes gives at most 30 and is sent
				// unchanged.
				if ((headPhoto.length() / 1024) > 30) {
					String ImageName = Constants.FILEPATH_CACHE + "/"
							+ TimeRender.getDate("MMddHHmmsssss") + ".png";
					File file = new File(ImageName);
					// The compressed copy is written under a timestamped name in the cache folder;
					// if a file with that name already exists it is used as is.
					if (!file.exists()) {
						FormatTools.getInstance()
								.saveMyBitmap(
										ImageName,
										CompressImg.getimage(
												headPhoto.getAbsolutePath(), 30),
										80);
					}
					// Putting a File can throw FileNotFoundException; the outer catch only prints
					// it, so no request is sent in that case.
					params.put("headPhoto", file);
				} else {
					params.put("headPhoto", headPhoto);
				}
			}
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			// 当前登录人
			params.put("accountId", BaseData.getInstance().getCurrentUserId());

			FinalHttp fHttp = new FinalHttp();
			fHttp.configTimeout(30000);
			fHttp.post(ConstantsUrl.getInstance().getUPDATE_USERINFO(), params,
					new AjaxCallBack<String>() {

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Throwable.toString appends ": message" when one is present, so this
							// exact string matches only a SocketTimeoutException that has no
							// message.
							if (t.toString().equals(
									"java.net.SocketTimeoutException")) {
								showToast("连接超时!");
							} else {
								showToast("修改失败!");
							}
							dismissMyProDialog();
						}

						public void onSuccess(String t) {
							super.onSuccess(t);
							if (headPhoto != null) {
								afterUpdate(t, headPhoto.getAbsolutePath(),
										MyTextUtils.getString(finalPwd));
							} else {
								afterUpdate(t, null,
										MyTextUtils.getString(finalPwd));
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void afterUpdate(String result, String headPath, String finalPwd) {
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
			return;
		}
		JSONObject object;
		try {
			object = new JSONObject(result);

			// The reply must be a JSON object whose status is the string "0" on success; for any
			// other status its error text becomes the toast, and a missing key throws
			// JSONException, reported as a failure.
			if (object.getString("status").equals("0")) {
				// Saving the new plain password keeps the old-password checks in the watcher and
				// in onClick working for the next change.
				Tool.InsertStringToSharedPreferences(mActivity, "password",
						finalPwd);
				showToast("修改成功!");
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(getResources().getString(R.string.logo_prr));
			} else {

				showToast(object.getString("error"));
			}
		} catch (JSONException e) {
			showToast("修改失败!");
			e.printStackTrace();
		} finally {
			// Runs after both the success and the error branch, closing the dialog opened in
			// onClick.
			dismissMyProDialog();
		}

	}

}
