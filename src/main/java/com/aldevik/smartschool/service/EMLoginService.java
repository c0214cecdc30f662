/*
 * Bound service that logs the app into the chat server. onStartCommand keeps the login and user
 * info from the starting intent. A client then binds, gets the service through MyBinder, sets a
 * LoginEasemobListener and calls getEasemobAccount. That method posts the user id to the server,
 * parses the returned account name and password, and passes them to loginEasemob. loginEasemob
 * reuses a saved session for the same account, logs out a different account first, or performs a
 * fresh login; on success it saves the sender profile and notifies the listener. Because userInfo
 * and the listener are dereferenced, onStartCommand and setDoLoginListenr must run before
 * getEasemobAccount.
 */
package com.aldevik.smartschool.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.db.DemoDBManager;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 后台服务进行环信登录
 *
 */
public class EMLoginService extends Service {

    private static final String TAG = "EMLoginService";
    /**绑定服务的Binder对象**/
    private MyBinder myBinder = new MyBinder();
    /**本地登陆对象**/
    private LoginInfo loginInfo;
    /**个人信息**/
    private UserInfo userInfo;

    /**
     * Set only by getEasemobAccount on a valid response, and read by loginEasemob, including its
     * rerun after a logout.
     */
    private String emAccount;
    private String emPwd;

    /**最后完成回调接口**/
    private LoginEasemobListener loginEasemobListener;

    /**登陆环信Service的key**/
    public static final String LOGIN_INFO = "LoginInfo";
    //信息实体类
    public static final String USER_INFO = "UserInfo";
    public static final String EM_ACCOUNT = "EMAccount";
    public static final String EM_PWD = "EMPwd";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, so all clients share this instance and its single
        // listener.
        return myBinder;
    }

    /**
     * Only one listener is kept, and a later call replaces it. Login success calls it without a
     * null check.
     */
    public void setDoLoginListenr(LoginEasemobListener loginEasemobListener){
        this.loginEasemobListener = loginEasemobListener;
     }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both fields are overwritten on every start command. START_REDELIVER_INTENT makes the
        // system redeliver the last intent if the process is killed, which restores them.
        this.loginInfo = (LoginInfo) intent.getSerializableExtra(LOGIN_INFO);
        this.userInfo = (UserInfo) intent.getSerializableExtra(USER_INFO);
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 绑定服务的对象,获取当前服务
     */
    public class MyBinder extends Binder {

        /**
         * 获取服务的方法
         * @return 环信登陆服务
         */
        public EMLoginService getService() {
            // Returns the outer service, so the bound client can call its public methods directly.
            return EMLoginService.this;
        }

    }


    /**
     * 回调接口，完成环信登录操作
     */
    public interface LoginEasemobListener {
        void doLoginEasemob();
    }

    /**
     * 获得环信账号信息
     */
    public void getEasemobAccount() {
        // Login proceeds only when the response is non-empty, its result code passes
        // ServerResult.isRequestSuccess, and both name and password are non-null. Every other
        // success path only logs, and an HTTP failure only runs the parent handler, so the
        // listener is never notified in those cases.
        String getEasemobAccountUrl;
        getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
        RequestParams params;
        params = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(userInfo.getUserId()));
        HttpUtil.post(EMLoginService.this, getEasemobAccountUrl, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<EasemobAccount> result = new BasicObject<EasemobAccount>();
                    result.fromJson(responseString, EasemobAccount.class);
                    String code = result.getResult();

                    if (ServerResult.isRequestSuccess(code)) {
                        EasemobAccount easemobAccount = EasemobAccount.getInstance();
                        easemobAccount = result.getData();
                        if(easemobAccount != null && easemobAccount.getAccountName() != null && easemobAccount.getPassword()!=null){
                            emAccount = easemobAccount.getAccountName();
                            emPwd = easemobAccount.getPassword();
                            loginEasemob();
                            return;
                        }
                    }
                }
                Log.i(TAG, "获取环信账号失败。");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 登录环信账号
     */
    public void loginEasemob() {
        // There are three paths. A saved session for the same account only reloads groups and
        // conversations and notifies the listener. A saved session for another account is logged
        // out and this method runs again. With no saved session, a full login runs.
        if (EMClient.getInstance().isLoggedInBefore()) {
            // For example, a saved user "a1" with a fetched "a1" reuses the session, while a
            // fetched "b2" forces a logout.
            if(EMClient.getInstance().getCurrentUser().equals(emAccount)){
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().setSuccessEMLogin(true);

                loginEasemobListener.doLoginEasemob();
            }else{
                doLogoutOldAccount();
            }
        } else {

            // Connection state is only logged and does not change the flow.
            if (EMClient.getInstance().isConnected()) {
                Log.e(TAG, "EMClient已连接...");
            } else {
                Log.e(TAG, "EMClient未连接...");
            }
            // The helper's current name switches to the new account and the local database is
            // closed before the SDK login begins.
            DemoHelper.getInstance().setCurrentUserName(emAccount);
            EMClient.getInstance().getCurrentUser();
            DemoDBManager.getInstance().closeDB();
            EMClient.getInstance().login(emAccount, emPwd, new EMCallBack() {//回调  
                @Override
                public void onSuccess() {
                    Log.e(TAG, "环信登录成功！");

                    // These preference keys use the same names that CallReceiver reads from a
                    // call's extension JSON.
                    AppSPUtils.setValueToPrefrences("senderId", String.valueOf(loginInfo.getUserId()));
                    AppSPUtils.setValueToPrefrences("senderAvatar", loginInfo.getIconUrl());
                    AppSPUtils.setValueToPrefrences("senderNick", loginInfo.getName());
                    AppSPUtils.setValueToPrefrences("senderSex", userInfo.getSex());

                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserId(String.valueOf(loginInfo.getUserId()));
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(loginInfo.getIconUrl());
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(loginInfo.getName());
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserSex(userInfo.getSex());
                    DemoHelper.getInstance().setCurrentUserName(emAccount);

                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                    //不是必须的，不加sdk也会自动异步去加载(不会重复加载)；
                    //加上的话保证进了主页面会话和群组都已经load完毕
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    DemoHelper.getInstance().getContactList();
                    // A failed nickname update is only logged and does not stop the login.
                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(loginInfo.getName());
                    if (!updatenick) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }
                    // The success flag is set before the listener runs, so the listener sees the
                    // logged-in state.
                    DemoHelper.getInstance().setSuccessEMLogin(true);
                    loginEasemobListener.doLoginEasemob();
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "环信登录失败！  errorCode="+ConstantsEMClient.getEMErrorStr(errorCode));
                    DemoHelper.getInstance().setSuccessEMLogin(false);
                }
            });
        }

    }

    /**
     * Logs out with false as the first argument and retries loginEasemob only on success. Errors
     * and progress are ignored, so a failed logout ends the attempt without notifying anyone.
     */
    private void doLogoutOldAccount(){
        // 调用sdk登出方法
        Log.e(TAG,"登出环信旧的账号！");
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                loginEasemob();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

}
