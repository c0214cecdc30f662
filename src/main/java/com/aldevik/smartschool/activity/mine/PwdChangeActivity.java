/*
 * Lets the signed-in user replace their password and, once the server accepts it, signs them out
 * completely and returns to the login screen. onCreate reads the old password from the PWD intent
 * extra and the user id from the User singleton. The done button checks the two inputs locally and
 * then posts both passwords, hashed, to the change endpoint. The request callbacks drive the
 * progress dialog and the success path through MyHandler, whose success case clears the remembered
 * login password and calls logout, which then runs logoutSuccess to wipe cached data. One shared
 * warning TextView carries every error and is hidden again as soon as either field is edited.
 */
package com.aldevik.smartschool.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 密码修改
 */
public class PwdChangeActivity extends BaseActivity implements WaveView.WaveClickListener {

    private final String TAG = PwdChangeActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller passes the current password; it is compared with the
     * new one and also sent, hashed, as the old password.
     */
    public static final String PWD = "pwd";

    private WaveView backBtn;

    private WaveView doneBtn;

    private TextView titleText;

    // 显示警告Text
    private TextView warmText;

    private EditText inputNewEdit;
    private EditText inputConfirmEdit;

    private CMProgressDialog proDialog;

    /**
     * Message codes posted to MyHandler: SHOW and HIDE bracket the request, and
     * UPDATE_TREND_SUCCESS starts the clearing of saved data and the sign-out.
     */
    private final int SHOW_PRO_DIALOG = 4;
    private final int HIDE_PRO_DIALOG = 5;
    private final int UPDATE_TREND_SUCCESS = 9;
    private final int UPDATE_TREND_FALSE = 10;
    private MyHandler handler;
    private String password= "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_pwd_change_layout);
        // getStringExtra returns null when the extra is absent, and then the same-as-old check in
        // onClick never matches.
        password = getIntent().getStringExtra(PWD);
        UserInfo info = User.getInstance().getUserInfo();
        // Appending "" turns the numeric id into the string form the request parameters take.
        userId = info.getUserId() + "";

        handler = new MyHandler(this);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.pwd_change_title_tag);
        doneBtn = (WaveView) findViewById(R.id.btnTitleRight);
        doneBtn.setVisibility(View.VISIBLE);
        backBtn.setWaveClickListener(this);
        doneBtn.setWaveClickListener(this);

        warmText = (TextView) findViewById(R.id.pwd_warm_txt);
        inputNewEdit = (EditText) findViewById(R.id.pwd_input_new_edit);
        inputConfirmEdit = (EditText) findViewById(R.id.pwd_input_confirm_edit);
        inputNewEdit.addTextChangedListener(editWatcher);
        inputConfirmEdit.addTextChangedListener(editWatcher);

        proDialog = new CMProgressDialog(this);
        // The dialog cannot be closed by back or by an outside touch, so it stays until a
        // HIDE_PRO_DIALOG message arrives from one of the request callbacks.
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * finish该Activity
     */
    private void finishThis(String message) {
        // A toast is shown only for a non-empty message; null or "" just finishes.
        if (message != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.btnTitleRight:
                // Checks run in order and stop at the first failure: at least six characters after
                // trimming, a confirmation equal to the new value, and a value different from the
                // old password. For example "abc12" fails the first check, while "abc123" with
                // confirmation "abc124" fails the second.
                String newPwd = inputNewEdit.getText().toString().trim();
                if (newPwd.length() < 6) {
                    warmText.setVisibility(View.VISIBLE);
                    warmText.setText(R.string.pwd_change_cant_less_six_tag);
                    break;
                }

                String confirmPwd = inputConfirmEdit.getText().toString().trim();
                // Both sides are trimmed, so " abc123 " and "abc123" count as equal.
                if (!confirmPwd.equals(newPwd)) {
                    warmText.setVisibility(View.VISIBLE);
                    warmText.setText(R.string.pwd_change_twice_confirm_fail_tag);
                    break;
                }
                if (newPwd.equals(password)) {
                    warmText.setVisibility(View.VISIBLE);
                    warmText.setText(R.string.pwd_change_cant_same_as_old_tag);
                    break;
                }
                // The warning is cleared before sending, so no stale message shows while the
                // request runs.
                warmText.setVisibility(View.GONE);
                warmText.setText(null);
                // confirmPwd equals newPwd at this point, so either value gives the same request.
                buildPwd(confirmPwd);
                break;
            default:
                break;
        }
    }

    /**
     * The old and new passwords are each joined with the same fixed suffix and passed through
     * Tool.getMD5 before going into the parameters, so neither is sent as typed. onStart shows the
     * progress dialog, and every outcome below hides it again.
     */
    private void buildPwd(String newPassWord) {
        //构建参数
        String url = URLManageUtil.getInstance().getPwdChangeUrl();
        RequestParams params = URLManageUtil.getInstance().getPwdChangeParams(userId, Tool.getMD5(password + "{GZXTJY}"), Tool.getMD5(newPassWord + "{GZXTJY}"));
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // Only a non-empty body is parsed. The server's success code triggers the
                // sign-out, and the specific unchanged-password code reuses the local same-as-old
                // warning. Every other case falls through to the generic failure text below.
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(response, Object.class);
                    if (object != null) {
                        // 操作成功
                        if (ServerResult.isRequestSuccess(object.getResult())) {
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
                            return;
                        } else if (object.getResult().equals("060113")) { // 新旧密码一样
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            warmText.setVisibility(View.VISIBLE);
                            warmText.setText(R.string.pwd_change_cant_same_as_old_tag);
                            return;
                        }
                    }
                }
                // Reached when the body is empty or the result code is neither success nor the
                // unchanged-password code.
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                warmText.setVisibility(View.VISIBLE);
                warmText.setText(R.string.pwd_change_fail_tag);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                // A transport failure shows a network error instead of the change-failure text.
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                warmText.setVisibility(View.VISIBLE);
                warmText.setText(R.string.error_netword_exception);
            }

            @Override
            public void onStart() {
                super.onStart();

                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }
        });
    }

    /**
     * Closes the EMClient chat session. Success and error both go on to logoutSuccess, so the
     * local sign-out always happens, whatever the chat server answers.
     */
    public void logout() {
        EMClient.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() {
                Log.e(TAG, "环信退出成功!");
                logoutSuccess();
            }

            public void onError(int code, String error) {
                Log.e(TAG, "环信退出失败！" + code + "    " + error);
                Log.e(TAG, ConstantsEMClient.getEMErrorStr(code));
                logoutSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Saves the current role code and user id to the information preferences, then deletes every
     * row of the cached account tables and releases the in-memory singletons. It then marks
     * MainActivity's current account as removed, closes the other activities through AppManager
     * and opens LoginActivity before finishing this one.
     */
    public void logoutSuccess() {
        SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The role code and user id are read from the Identity and User singletons, so this must
        // run before those are released further down.
        editor.putString("role_code", Identity.getInstance().getIdentity().getId());
        editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());

        // commit writes synchronously, so the values are stored before the cached data is deleted.
        editor.commit();
        DataSupport.deleteAll(LoginInfo.class);
        DataSupport.deleteAll(UserInfo.class);
        DataSupport.deleteAll(RoleInfo.class);
        DataSupport.deleteAll(SchoolInfo.class);
        DataSupport.deleteAll(Area.class);
        DataSupport.deleteAll(EasemobAccount.class);
        DataSupport.deleteAll(DepartmentTeacherMemberships.class);
        DataSupport.deleteAll(Teachers.class);
        DataSupport.deleteAll(SchoolMembership.class);
        User.release();
        Identity.release();
        Children.release();
        Contacts.release();
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
        MainActivity.isCurrentAccountRemoved = true;
        AppManager.getAppManager().exitOtherActivity(PwdChangeActivity.class);
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getActivity can return null once the activity is gone; any message that arrives then
            // is dropped.
            PwdChangeActivity activity = (PwdChangeActivity) getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PRO_DIALOG:
                    // The isShowing checks make repeated SHOW or HIDE messages harmless.
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                case HIDE_PRO_DIALOG:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                case UPDATE_TREND_SUCCESS:
                    SharedPreferences mSharedPreferences;
                    SharedPreferences.Editor editor;
                    // Empties the password stored in the login-account preferences, a file
                    // separate from the one logoutSuccess writes, because it no longer matches the
                    // account.
                    mSharedPreferences = activity.getSharedPreferences(
                            "com.gzxy.smartschool.activity_login_account_save", Activity.MODE_PRIVATE);
                    //清空保存的密码
                    editor = mSharedPreferences.edit();
                    editor.putString("login_password", "");
                    editor.commit();
                    String messageSuccess = getResources().getString(R.string.pwd_change_success_tag);
                    Toast.makeText(getActivity(), messageSuccess, Toast.LENGTH_SHORT).show();
                    // Leads into the full sign-out. The toast above is already queued, so it still
                    // appears while the screen changes.
                    logout();
                    break;
            }


        }
    }

    /**
     * Shared by both input fields. Any edit hides a visible warning, so an error disappears as
     * soon as the user starts correcting it.
     */
    TextWatcher editWatcher = new TextWatcher() {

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
            if (warmText.getVisibility() == View.VISIBLE) {
                warmText.setVisibility(View.GONE);
            }
        }
    };

}
