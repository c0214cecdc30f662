/*
 * Logs a user in and opens the file list. The settings button opens SetAddressBySelfActivity, and
 * login builds the server URL from the address and port saved there. It then calls the login
 * service on a new thread, which reports back to the main-thread Handler through messages. For
 * RESULTS, the shared result string is parsed into a UserInfo. Status 0 copies the account fields
 * into BaseData and the preferences, starts FileListActivity and finishes this activity. Any other
 * status becomes a toast through showLoginMessage. MyReceiver acts on success or failure
 * broadcasts only while the progress dialog is still showing.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.UserInfo;
import com.bellatro.lib.aswkrecordlib.net.NetWorkHelper;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class LoginActivity extends BaseFragmentActivity {

    private EditText et_userName;
    private EditText et_pwd;
    private Button btn_setting;

    /**
     * Set by the handler when a RESULTS message arrives, and read afterwards by afterLoginSuccess.
     */
    private UserInfo info;
    private static final String LOGIN_SUCCEED = "com.bellatro.lib.aswkrecordlib.login_succeed";
    private static final String LOGIN_FAIL = "com.bellatro.lib.aswkrecordlib.login_fail";
    /**
     * LOGIN_ERROR (-1) is used both as a message code and as a status for showLoginMessage, where
     * it falls through to the generic failure text.
     */
    private static final int UPDATE_PWD_REQUESTCODE = 3;
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = -1;
    private static final int CANCEL_DIALOG = 2;
    private static final int RESULTS = 0;
    /**
     * Written on the worker thread before RESULTS is posted. The handler reads this field rather
     * than msg.obj.
     */
    private String result = "";
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylogin);
        initUi();
    }

    /**
     * Prefills the fields from the "userName" and "password" keys that afterLoginSuccess writes to
     * sp, and leaves them blank when sp is null.
     */
    public void initUi() {
        String userName = "";
        String password = "";
        if (sp != null) {
            userName = sp.getString("userName", "");
            password = sp.getString("password", "");
        }
        et_userName = findViewById(R.id.et_userName);
        et_userName.setText(userName);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd.setText(password);
        // 设置地址
        btn_setting = (Button) findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.startOtherActivity(LoginActivity.this, SetAddressBySelfActivity.class);
            }
        });
    }

    public ProgressDialog proDialog = null;

    /**
     * Created as a field of the activity, so its messages are handled on the main thread and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_ERROR:
                    // For LOGIN_ERROR, msg.obj carries the text to show, for example "连接超时!" after
                    // a timeout.
                    String errorInfo = (String) msg.obj;
                    Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
                    dismissMyProDialog();
                    break;
                case RESULTS:
                    info = ResolveJsonHelper.getModel(result, UserInfo.class);
                    // A null model is treated as a failed login and shows the generic failure
                    // text.
                    if (info == null) {
                        showLoginMessage(LOGIN_ERROR);
                        dismissMyProDialog();
                    } else if (info.getStatus() != 0) {
                        showLoginMessage(info.getStatus());
                        dismissMyProDialog();
                    } else {
                        String accountNew = info.getOpenFireName();
                        // The OpenFire account is saved before afterLoginSuccess runs.
                        Tool.InsertStringToSharedPreferences(mActivity, "openfire_accounts", accountNew);
                        afterLoginSuccess();
                    }
                    break;
                case CANCEL_DIALOG:
                    dismissMyProDialog();
                    break;
            }
        }
    };

    /**
     * Runs the request off the main thread and reports the outcome to handler. Each call starts
     * its own thread.
     */
    private void login(final String userName, final String password) {
        // 服务器地址设置页保存的地址和端口
        String url = "http://" + Tool.getStringFromSharedPreferences(this, "saveAddress", "203.0.113.12") + ":"
                + Tool.getStringFromSharedPreferences(this, "savePort", "80");
        // The same base URL is passed for both arguments.
        BaseData.getInstance().initUrl(url, url);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, so it has to stay on this worker thread.
                    result = NetWorkHelper.getInstance().LoginServier(userName, password, LoginActivity.this);
                    // An empty reply counts as failure, and CANCEL_DIALOG then closes the dialog
                    // from the main thread.
                    if (TextUtils.isEmpty(result)) {
                        showLoginMessage(LOGIN_ERROR);
                        handler.sendEmptyMessage(CANCEL_DIALOG);
                    } else {
                        handler.sendMessage(handler.obtainMessage(RESULTS, result));
                    }
                } catch (ConnectTimeoutException e2) {
                    System.out.println(e2.toString());
                    handler.sendMessage(handler.obtainMessage(LOGIN_ERROR, "连接超时!"));
                } catch (HttpHostConnectException e) {
                    showToast("连接服务器失败!");
                    dismissMyProDialog();
                } catch (Exception e1) {
                    System.out.println(e1.toString());
                    Tool.sendBroadcast(mActivity, LOGIN_FAIL);
                    handler.sendMessage(handler.obtainMessage(LOGIN_ERROR, "登录失败"));
                }
            }
        };
        new Thread(run).start();
    }

    @Override
    public void onClick(View v) {
        // Only the user name is checked for emptiness, so an empty password is still sent.
        if (v.getId() == R.id.btn_login) {
            String userName = et_userName.getText().toString();
            String password = et_pwd.getText().toString();
            if (userName.length() == 0) {
                showToast("用户名" + getResourcesString(R.string.notempty));
            } else {
                // The dialog is shown before the request starts. MyReceiver relies on it to tell
                // whether a login is still pending.
                showMyProDialog("登录中...");
                login(userName, password);
            }
        }
    }

    /**
     * Copies the login result into preferences and BaseData, opens the next screen and closes this
     * one. The null check covers a call from MyReceiver before any reply has been parsed.
     */
    private void afterLoginSuccess() {
        if (info == null) {
            showToast("登录失败");
        } else {
            Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
            String userName = et_userName.getText().toString();
            String password = et_pwd.getText().toString();
            // The credentials are stored twice: under "accounts"/"password" through Tool, and
            // under "userName"/"password" in sp, which initUi reads on the next launch.
            Tool.InsertStringToSharedPreferences(mActivity, "accounts", userName);
            Tool.InsertStringToSharedPreferences(mActivity, "password", password);
            BaseData.getInstance().currentOpenFireUserName = info.getOpenFireName();
            BaseData.getInstance().currentHeadUrl = info.getHeadUrl();
            BaseData.getInstance().setCurrentUserId(info.getWebUserId());
            BaseData.getInstance().currentUserNickName = info.getNickName();
            BaseData.getInstance().setCurrentSchoolId(info.getOwnerId());
            BaseData.getInstance().currentUserName = info.getName();
            BaseData.getInstance().currentSchoolName = info.getSchoolName();
            sp.edit().putString("userName", et_userName.getText().toString()).commit();
            sp.edit().putString("password", et_pwd.getText().toString()).commit();
            dismissMyProDialog();
            // The whole UserInfo is passed on as the "info" extra. Finishing through AppManager
            // means Back does not return to the login form.
            Intent i = new Intent(mActivity, FileListActivity.class);
            i.putExtra("info", info);
            startActivity(i);
            AppManager.getAppManager().finishActivity(mActivity);
        }
    }

    /**
     * Maps a server status to a toast: codes 1 to 5 have their own text, and any other value,
     * including LOGIN_ERROR, shows "登录失败".
     */
    private void showLoginMessage(int mark) {
        switch (mark) {
            case 1:
                showToast("用户不存在");
                break;
            case 2:
                showToast("密码不正确");
                break;
            case 3:
                showToast("账号过期");
                break;
            case 4:
                showToast("账号禁用");
                break;
            case 5:
                showToast("账号锁定");
                break;
            default:
                showToast("登录失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when a receiver was set, since unregistering one that was never
        // registered would throw.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    /**
     * Ignores broadcasts once the dialog is gone, so a late success or failure after the login has
     * already ended has no effect.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(LOGIN_SUCCEED)) {
                if (isMyProDialogShowing()) {
                    afterLoginSuccess();
                }
            } else if (action.equals(LOGIN_FAIL)) {
                if (isMyProDialogShowing()) {
                    showLoginMessage(LOGIN_ERROR);
                    dismissMyProDialog();
                }
            }
        }
    }
}
