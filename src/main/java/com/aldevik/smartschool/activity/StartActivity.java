/*
 * Runs the launch screen: it either auto-logs-in with a remembered account or, after a short
 * delay, routes to the guide or login screen. init reads the stored server address and
 * credentials, and with network available it starts a chain of requests. The chain is login, then
 * getUserInfo, then getIdentity, optionally getSchoolMembership, then saveUserInfo, and each step
 * starts the next only from its success callback. The fields loginInfo, userInfo, roles and
 * schoolMemberships carry data between those steps. Every outcome is posted to the handler, which
 * dismisses dialogs and opens MainActivity or LoginActivity. An update check path (updateAppCheck,
 * AppUpdateDialog callbacks, downloadApk, installApk) and Easemob login helpers share the same
 * handler and fields.
 */
package com.aldevik.smartschool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.AppVersion;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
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
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.BaseData;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 启动页面
 */
public class StartActivity extends Activity implements AppUpdateDialog.ConfirmDownloadListener {

    public static final String TAG = StartActivity.class.getSimpleName();
    private Context mContext = StartActivity.this;
    /**
     * Milliseconds waited before switching to the login or guide screen, so the splash layout
     * stays visible for one second after the decision is made.
     */
    private long delayTime = 1000;
    private UserInfo userInfo;
    private SharedPreferences mSharedPreferences;
    private List<RoleInfo> roles;
    private LoginInfo loginInfo;
    private SharedPreferences accountSp;
    /**
     * Remembered credentials read in init; the password is Base64-decoded there and the plain
     * value is reused later by the CHECK_UPDATE_* messages and onDownloadLater.
     */
    String account;
    String password;
    private BroadcastReceiver receiver;
    private CMProgressDialog waitingDialog;
    private final int LOGIN_ERROR = 60111;
    private final int LOGIN_PWD = 31002;
    private final int LOGIN_ACCOUNT = 31001;
    private final int LOGIN_ACCOUNT_DISABLE = 31004;
    private final int LOGIN_ACCOUNT_INACTIVE = 31003;
    private final int LOGIN_ACCOUNT_OVERDUE = 31005;
    /**
     * Posted by getSchoolMembership when the membership list comes back empty; the handler only
     * logs it.
     */
    private final int LOGIN_NOT_FOUND_DATA = 20101;
    /**
     * Local code for "request succeeded but no usable data" and for Easemob login or logout
     * errors; for the Easemob cases the handler also logs the error text from arg1.
     */
    private final int LOGIN_ACCOUNT_NULL = -2;
    /**
     * Message "what" codes for handler; server result codes travel in msg.obj, not here, so the
     * two ranges never clash.
     */
    private final int LOGIN_REQUEST_SUCCESS = 1;
    private final int LOGIN_REQUEST_FALSE = 2;
    private final int CHECK_UPDATE_SUCCESS = 3;
    private final int CHECK_UPDATE_FAILED = 4;
    private final int HX_LOGOUT_OLD_ACCOUNT_SUCCESS = 5;
    private List<SchoolMembership> schoolMemberships;
    private CMProgressDialog checkUpdateDialog;
    private List<SchoolInfo> schools;
    /**
     * Intent extra key; every redirect to LoginActivity from this screen sets it to true.
     */
    public static final String NEED_TO_CHECK_UPDATE = "need_to_check_update";
    private AppUpdateDialog updateDialog;
    /**
     * Defaults kept unless getCurrentVersion overwrites them; updateAppCheck compares the server
     * version against curVersionCode.
     */
    private String curVersionName = "1.0";
    private int curVersionCode = 1;
    /**
     * First entry of the update-check response; onDownload and onCancelDownload read it, so they
     * only work after updateAppCheck has filled it.
     */
    private AppVersion appVersion;
    private String downloadFolder = null;
    private String fileName = null;
    /**
     * Held in a field so TimeCount.onTick can stop the running timer through it.
     */
    private TimeCount timeCount;


    /**
     * Central dispatcher for login and update-check outcomes: network and Easemob callbacks only
     * post messages, and dialog dismissal, activity starts and finish happen here on the thread
     * that created the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("static-access")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_REQUEST_FALSE:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    // The redirect is scheduled before the failure reason is examined, so logging
                    // the reason can never delay or block leaving this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(mContext, LoginActivity.class).putExtra(NEED_TO_CHECK_UPDATE, true));
                            finish();
                        }
                    }, delayTime);
                    // 登录失败，原因tip
                    Object verResult = msg.obj;
                    // obj may be a String (getIdentity passes the raw server result) or an Integer
                    // (all other senders); any other type leaves 0. Example: the String "20101"
                    // becomes 20101 and hits LOGIN_NOT_FOUND_DATA.
                    int verResultStat = 0;
                    if (verResult.getClass() == String.class) {
                        verResultStat = Integer.valueOf((String) verResult);
                    } else if (verResult.getClass() == Integer.class) {
                        verResultStat = (Integer) verResult;
                    }
                    // -1 marks a transport failure, an empty body or an unspecified error, so it
                    // is excluded before matching server codes.
                    if (verResultStat != -1) {
                        switch (verResultStat) {
                            case LOGIN_NOT_FOUND_DATA:
                                MyLog.i(TAG, "信息异常");
                                break;
                        }
                    }
                    // Only loginEasemob.onError and doLogoutOldAccount.onError put an Easemob
                    // error code in arg1; other LOGIN_ACCOUNT_NULL senders leave arg1 at 0.
                    if (verResultStat == LOGIN_ACCOUNT_NULL) {
                        Log.e(TAG, "环信登陆失败Msg：" + ConstantsEMClient.getEMErrorStr(msg.arg1));
                    }
                    break;
                case LOGIN_REQUEST_SUCCESS:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    // saveUserInfo only posts success after userInfo has been fetched and saved,
                    // so the fallback to LoginActivity covers messages arriving without it.
                    if (userInfo != null) {
                        Tool.startOtherActivity(mContext, MainActivity.class);
                        finish();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(mContext, LoginActivity.class).putExtra(NEED_TO_CHECK_UPDATE, true));
                                finish();
                            }
                        }, delayTime);
                    }
                    break;
                // An up-to-date result and a failed check both continue with auto-login, so an
                // update-check error never blocks signing in.
                case CHECK_UPDATE_SUCCESS:
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                    login(account, password);
                    break;
                case CHECK_UPDATE_FAILED:
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                    login(account, password);
                    break;
                case HX_LOGOUT_OLD_ACCOUNT_SUCCESS:
                    // obj must be a String[] of {easemobUser, easemobPwd}; the timer runs 3000 ms,
                    // ticking every 10 ms, and retries Easemob login once the client reports it is
                    // disconnected.
                    String[] strings = (String[]) msg.obj;
                    timeCount = new TimeCount(3000, 10, strings[0], strings[1]);
                    timeCount.start();
                    break;
            }
            return true;
        }
    });

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, another activity of the app already sits
        // beneath it, so it closes at once instead of running the login flow again.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            // Window features must be requested before setContentView, otherwise Android throws;
            // the fullscreen flags are set in the same window setup.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_start);
            init();
        }
    }


    /**
     * 判断是否是首次使用app，是则进入引导页，否则进入登陆页面
     */
    public void next() {
        // Defaults to true, so a device with no stored "first_use" value is treated as a first
        // launch and goes to the guide.
        boolean isFirst = Tool.getbooleanFromSharedPreferences(this.mContext, "first_use", true);
        if (!isFirst) { // 不是第一次，跳转到登录界面
            startActivity(new Intent(mContext, LoginActivity.class).putExtra(NEED_TO_CHECK_UPDATE, true));
            finish();
        } else {
            // 是第一次使用app，进入引导
            startActivity(new Intent(mContext, LogoNewGuidelinesPageActivity.class).putExtra("isFromAbout", false));
            finish();
        }
    }

    /**
     * set url param initialize field
     */
    public void init() {
        // setUrlBySP reads mSharedPreferences, so it must be loaded first; both stores must be
        // ready before any request URL is built.
        mSharedPreferences = getSharedPreferences("com.aldevik.smartschool.information", 0);
        accountSp = getSharedPreferences("com.gzxy.smartschool.activity_login_account_save", Context.MODE_PRIVATE);
        // 根据mSharedPreferences来设定url
        setUrlBySP();
        // Empty defaults mean "nothing remembered", which sends init down the delayToJump branch.
        account = accountSp.getString("login_account", "");
        password = accountSp.getString("login_password", "");
        //如果账号密码不为空说明上一次是点击记住密码登录的，则将登录状态设置成自动登录状态
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            if (!password.isEmpty()) {
                // The stored password is Base64-encoded; it is decoded to plain text because login
                // hashes the plain value itself.
                password = Base64.getInstance().decodeStringToString(password);
            }

            // The three dialogs are created only on the auto-login branch, so on the delayToJump
            // branch they stay null; the handler and updateAppCheck null-check them.
            waitingDialog = new CMProgressDialog(mContext);
            waitingDialog.setCancelable(true);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setPrompt(mContext.getResources().getString(R.string.login_logining_tag));

            updateDialog = new AppUpdateDialog(this);
            updateDialog.setCancelable(true);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setConfirmDownloadListener(this);

            checkUpdateDialog = new CMProgressDialog(mContext);
            // The update-check dialog cannot be dismissed by back, so the user waits for
            // CHECK_UPDATE_SUCCESS or CHECK_UPDATE_FAILED to close it.
            checkUpdateDialog.setCancelable(false);
            checkUpdateDialog.setCanceledOnTouchOutside(false);
            checkUpdateDialog.setPrompt(mContext.getResources().getString(R.string.checking_update_tag));
            // Offline: no request is attempted; after delayTime a toast is shown and the user is
            // sent to LoginActivity.
            if (!Tool.isNetworkAvailable(this)) {
                // A posted Runnable runs directly and does not pass through the handler's message
                // callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.network_unuseful, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(mContext, LoginActivity.class).putExtra(NEED_TO_CHECK_UPDATE, true));
                        finish();
                    }
                }, delayTime);
            } else {
                login(account, password);
            }
        } else {
            delayToJump();
        }
    }

    /**
     * 根据本地配置信息设定URL
     */
    private void setUrlBySP() {
        // Each stored value has a default, so a missing key still yields a usable base address.
        String baseUrl, baseWithApiUrl, baseUrlPort_bySP, baseWithApiUrlPort_bySP;
        baseUrl = mSharedPreferences.getString("base_url", "https://www.school-portal.example");
        baseUrlPort_bySP = mSharedPreferences.getString("base_url_port", "50");
        baseWithApiUrl = mSharedPreferences.getString("base_with_api_url", "https://api.school-portal.example");
        baseWithApiUrlPort_bySP = mSharedPreferences.getString("base_with_api_url_port", "");

        // A colon is added only for a non-empty port. Example: port "50" turns the base into base
        // + ":50", while the empty default API port leaves the API base unchanged.
        if (!TextUtils.isEmpty(baseUrlPort_bySP)) {
            baseUrlPort_bySP = ":" + baseUrlPort_bySP;
        }
        if (!TextUtils.isEmpty(baseWithApiUrlPort_bySP)) {
            baseWithApiUrlPort_bySP = ":" + baseWithApiUrlPort_bySP;
        }
        //SharedPreferences里有服务器的ip及port，则使用SharedPreferences里的内容更新服务器的ip及port
        URLManageUtil.getInstance().updateUrl(baseUrl + baseUrlPort_bySP, baseWithApiUrl + baseWithApiUrlPort_bySP);
    }


    public void delayToJump() {
        // new Handler() binds to the current thread's looper, so next runs on the main thread
        // after delayTime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                next();
            }
        }, delayTime);
    }


    /**
     * 登陆
     */
    public void login(final String account, String password) {
        // First link of the auto-login chain; its success leads to getUserInfo, any failure posts
        // LOGIN_REQUEST_FALSE.
        final String url = URLManageUtil.getInstance().getLoginURl();
        // A fixed suffix is appended to the plain password before MD5 hashing, and only the digest
        // is sent; changing the suffix changes every digest produced.
        RequestParams paramsLogin = URLManageUtil.getInstance().getLoginParams(account, Tool.getMD5(password + "{GZXTJY}"));
        HttpUtil.post(mContext, url, paramsLogin, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A null or empty body counts as a failure with code -1.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<LoginInfo> bo = new BasicObject<>();
                    bo.fromJson(responseString, LoginInfo.class);
                    final String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        loginInfo = bo.getData();
                        // Requires a parsed LoginInfo before continuing; a null object sends
                        // LOGIN_ACCOUNT_NULL.
                        if (loginInfo != null && Integer.toString(loginInfo.getUserId()) != null && !TextUtils.isEmpty(Integer.toString(loginInfo.getUserId()))) {
                            // The current user id is published to BaseData before the user-info
                            // request runs.
                            BaseData.getInstance().setCurrentUserId(String.valueOf(loginInfo.getUserId()));
                            getUserInfo(loginInfo.getUserId());
                        } else {
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                        }
                    } else {
                        // A non-success result string is turned into an int so the handler can
                        // match it against the LOGIN_* codes; a null result becomes -1.
                        final int verResultStat = verResult != null ? Integer.parseInt(verResult) : -1;
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, verResultStat));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport-level failures carry no server code, so -1 is sent.
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        });
    }

    /**
     * 根据登陆ID获取用户信息
     *
     * @param loginId 登陆id
     */
    public void getUserInfo(final int loginId) {
        // Second step: fetches the profile for the logged-in id and stores it in userInfo, which
        // saveUserInfo later persists and the handler checks.
        String requestUrl = URLManageUtil.getInstance().getLoginOfQueryUserInfoUrl();
        RequestParams paramsUserInfo = URLManageUtil.getInstance().getLoginOfQueryUserInfoParams(loginId);
        HttpUtil.post(mContext, requestUrl, paramsUserInfo, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<UserInfo> bo = new BasicObject<>();
                    bo.fromJson(responseString, UserInfo.class);
                    String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        userInfo = bo.getData();
                        if (userInfo != null && Integer.toString(userInfo.getUserId()) != null && !TextUtils.isEmpty(Integer.toString(userInfo.getUserId()))) {
                            // getIdentity reads the user id from loginInfo, not from loginId, so
                            // loginInfo must already be set by login.
                            getIdentity();
                        } else {
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                        }
                    } else {
                        int verStat = verResult != null ? Integer.parseInt(verResult) : -1;
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, verStat));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        });
    }


    /**
     * 获取身份控制权限
     */
    private void getIdentity() {
        // Third step: loads the user's roles and decides which school and role become current
        // before saving.
        final String url = URLManageUtil.getInstance().getloginOfQueryAllRolesUrl();
        RequestParams paramsUserInfo = URLManageUtil.getInstance().getloginOfQueryAllRolesParams(Integer.toString(loginInfo.getUserId()));
        HttpUtil.post(mContext, url, paramsUserInfo, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<RoleInfo> bo = new BasicList<>();
                    bo.fromJson(responseString.toString(), RoleInfo.class);
                    String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        roles = bo.getData();
                        if (roles != null && !roles.isEmpty()) {
                            // Same preferences file as mSharedPreferences; the role_* keys
                            // remember the role chosen at the previous login.
                            SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", Context.MODE_PRIVATE);
                            // With no stored value this is 0, so the same-user comparison below
                            // only matches when the user id is 0.
                            int role_user_id = sp.getInt("role_user_id", 0);//表明上一次登录的userId
                            // Missing keys fall back to the first returned role, so the lookup
                            // below then finds that role.
                            String role_code = sp.getString("role_code", roles.get(0).getCode());
                            String role_school_id = sp.getString("role_school_id", roles.get(0).getSchoolId() + "");
                            String role_school_name = sp.getString("role_school_name", roles.get(0).getSchoolName());
                            // Checks whether the remembered role code and school pair exists in
                            // the freshly fetched list; the result map is read only on the
                            // same-user, non-parent path.
                            Map<String, Object> inschoolmap = roleIsInSchool(role_code, Integer.valueOf(role_school_id), roles);
                            // Same user as last time: the remembered role is restored when it
                            // still exists, otherwise the first role is used.
                            if (role_user_id == loginInfo.getUserId()) {//表明上一次登录和这一次登录的user是同一个user
                                //通过当前登录状态找identity
                                if (!role_code.equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                                    boolean isInSchool = (boolean) inschoolmap.get("isInSchool");
                                    // Remembered role is still present: its school becomes current
                                    // in BaseData and in userInfo before memberships are fetched.
                                    if (isInSchool) {//表明上一次登录选择的角色在此次登录里也有
                                        BaseData.getInstance().setCurrentSchoolId(role_school_id);
                                        userInfo.setSchoolId(role_school_id);
                                        userInfo.setSchoolName(role_school_name);
                                        getSchoolMembership(role_school_id, false, role_code);
                                    } else {//否则使用此次登录的第一个role
                                        // Fallback to the first role follows the same parent rule:
                                        // parents save at once, other roles fetch that school's
                                        // memberships first.
                                        if (!roles.get(0).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                                            BaseData.getInstance().setCurrentSchoolId(String.valueOf(roles.get(0).getSchoolId()));
                                            userInfo.setSchoolId("" + roles.get(0).getSchoolId());
                                            userInfo.setSchoolName(roles.get(0).getSchoolName());
                                            getSchoolMembership(roles.get(0).getSchoolId() + "", false, roles.get(0).getCode());
                                        } else {
                                            saveUserInfo(false);
                                        }
                                    }
                                } else {//保存LoginInfo、UserInfo、RoleInfo
                                    saveUserInfo(false);
                                }
                            } else {//否则使用此次登录的第一个role
                                // A different user than last time always starts with the first
                                // returned role.
                                if (!roles.get(0).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                                    BaseData.getInstance().setCurrentSchoolId(String.valueOf(roles.get(0).getSchoolId()));
                                    userInfo.setSchoolId("" + roles.get(0).getSchoolId());
                                    userInfo.setSchoolName(roles.get(0).getSchoolName());
                                    getSchoolMembership(roles.get(0).getSchoolId() + "", false, roles.get(0).getCode());
                                } else {
                                    saveUserInfo(false);
                                }
                            }
                        } else {
                            // Success with an empty role list is treated as missing data.
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                        }
                    } else {
                        // Unlike the other steps this passes the raw result String; the handler's
                        // String branch converts it.
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, verResult));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        });
    }

    /**
     * 获取学校成员信息，成功后保存用户信息
     *
     * @param schoolId 学校id
     * @param isGetDep 是否获取部门
     * @param code     角色编号
     */
    private void getSchoolMembership(String schoolId, boolean isGetDep, final String code) {
        // Fourth step, for non-parent roles only: loads the school's memberships and saves
        // everything with them.
        String url = URLManageUtil.getInstance().getSchoolMembershipUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolMembershipUrlParams(schoolId, isGetDep);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<SchoolMembership> bo = new BasicList<>();
                    bo.fromJson(responseString, SchoolMembership.class);
                    String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        schoolMemberships = bo.getData();
                        // An empty membership list stops the flow with LOGIN_NOT_FOUND_DATA
                        // instead of saving.
                        if (schoolMemberships != null && !schoolMemberships.isEmpty()) {
                            saveUserInfo(true);
                        } else {
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_NOT_FOUND_DATA));
                        }
                    } else {
                        // A non-success result here always reports -1; the server code is not
                        // forwarded.
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        });
    }

    /**
     * 判断角色是否在学校里
     *
     * @param key        角色编号
     * @param schoolId   角色所在id
     * @param roleInfos  角色
     * @return 是否在某所学校里
     */
    public Map<String, Object> roleIsInSchool(String key, int schoolId, List<RoleInfo> roleInfos) {
        // Returns a map holding "isInSchool" (Boolean) and "roleListId" (index of the first match,
        // else -1). Example: roles [(school 7, "T"), (school 9, "H")] with key "h" and school 9
        // give true and 1, since codes match case-insensitively.
        Map<String, Object> map = new HashMap<>();
        map.put("isInSchool", false);
        map.put("roleListId", -1);
        // A null or empty list returns the default false and -1 map.
        if (roleInfos == null || roleInfos.isEmpty()) {
            return map;
        }
        for (int i = 0; i < roleInfos.size(); i++) {
            RoleInfo role = roleInfos.get(i);
            if (role.getSchoolId() == schoolId && role.getCode().equalsIgnoreCase(key)) {
                map.put("isInSchool", true);
                map.put("roleListId", i);
                return map;
            }

        }
        return map;
    }


    /**
     * 保存LoginInfo、UserInfo到本地
     *
     * @param needSaveMemberships 是否需要保存SchoolMemberhips
     */
    private void saveUserInfo(boolean needSaveMemberships) {
        // Every cached table is cleared first so rows from a previous account do not mix with the
        // new one; User and Identity are released before the new rows are written.
        DataSupport.deleteAll(LoginInfo.class);
        DataSupport.deleteAll(UserInfo.class);
        DataSupport.deleteAll(RoleInfo.class);
        DataSupport.deleteAll(SchoolInfo.class);
        DataSupport.deleteAll(Area.class);
        DataSupport.deleteAll(SchoolMembership.class);
        User.release();
        Identity.release();
        // loginInfo and userInfo are saved before the roles because each role is linked to
        // userInfo through setUserInfo.
        loginInfo.save();
        userInfo.save();
        int i;
        for (i = 0; i < roles.size(); i++) {
            roles.get(i).setUserInfo(userInfo);
            roles.get(i).save();
            roles.get(i).isSaved();
        }
        // Memberships are stored only on the school-role path; the parent path calls this with
        // false.
        if (needSaveMemberships && schoolMemberships != null && !schoolMemberships.isEmpty()) {
            for (i = 0; i < schoolMemberships.size(); i++) {
                schoolMemberships.get(i).setUserInfo(userInfo);
                schoolMemberships.get(i).save();
                schoolMemberships.get(i).isSaved();
            }
        }
        Area area = new Area();
        // The Area comes from userInfo and is saved separately when present; the new Area() above
        // is replaced at once.
        area = userInfo.getArea();
        if (area != null) {
            area.save();
        }
        // Success requires the userInfo row to be saved and User.getInstance() to return an
        // enabled user; otherwise the flow fails with -1.
        boolean insertState = userInfo.isSaved(); // 判断数据是否成功插入数据库中
        if (insertState) {
            UserInfo user = User.getInstance().getUserInfo();
            if (user != null && user.isEnabled()) {
                //一切正常，保存各个数据，并打开环信service
                startService();
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, true));
            } else {
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
        }
    }

    /**
     * 启动开启环信登陆的service
     */
    private void startService(){
        Intent evengIntent = new Intent(this, EMLoginService.class);
        // putExtra only accepts these objects because LoginInfo and UserInfo are Serializable or
        // Parcelable.
        evengIntent.putExtra("LoginInfo", loginInfo);
        evengIntent.putExtra("UserInfo", User.getInstance().getUserInfo());
        startService(evengIntent);
    }

    /**
     * 获取当前应用版本名称和版本号
     */
    private void getCurrentVersion() {
        // On NameNotFoundException the defaults "1.0" and 1 stay in place.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersionName = pi.versionName;
            curVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }


    /**
     * 检查APP是否需要升级更新
     */
    private void updateAppCheck() {
        // Checks the server for a newer build; only the first element of the returned list is
        // considered.
        final String url = URLManageUtil.getInstance().getUpdateApplicationUrl();
        RequestParams params = URLManageUtil.getInstance().getUpdateApplicationUrlParams();
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<AppVersion> bo = new BasicList<AppVersion>();
                    bo.fromJson(responseString.toString(), AppVersion.class);
                    String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        // An empty version list counts as "already up to date".
                        if (bo.getData().size() > 0) {
                            appVersion = bo.getData().get(0);
                            if (appVersion != null) {
                                try {
                                    int verison_code;
                                    String sVs = appVersion.getVersion();
                                    // Only the integer part before the first dot is compared.
                                    // Example: "3.2" gives 3, so with curVersionCode 2 the dialog
                                    // is offered; "2" or "2.9" gives 2 and reports up to date.
                                    if (sVs.contains(".")) {
                                        verison_code = Integer.parseInt(sVs.substring(0, sVs.indexOf(".")));
                                    } else {
                                        verison_code = Integer.parseInt(sVs);
                                    }
                                    if (verison_code > curVersionCode) {
                                        // The dialog is shown only when updateDialog exists and a
                                        // setup file URL is given; otherwise CHECK_UPDATE_FAILED
                                        // is sent and login continues.
                                        if (updateDialog != null) {
                                            String sSetupFile = appVersion.getSetupFile();
                                            if (sSetupFile != null && !TextUtils.isEmpty(sSetupFile)) {
                                                if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                                                    checkUpdateDialog.dismiss();
                                                }
                                                if (appVersion != null) {
                                                    if (appVersion.isForce()) {
                                                        // 强制更新
                                                        updateDialog.setDialogMode(1001);
                                                    } else if (Tool.isWifi(mContext)) {
                                                        // WiFi 下更新
                                                        updateDialog.setDialogMode(1004);
                                                    } else {
                                                        // 移动网络下更新
                                                        updateDialog.setDialogMode(1003);
                                                    }
                                                }
                                                updateDialog.setMessage(appVersion.getDescription());
                                                String updateTime = appVersion.getReleaseDate();
                                                // A release date longer than ten characters keeps
                                                // only its first ten.
                                                updateDialog.setFileStatus(appVersion.getPackageSize(), updateTime.length() > 10 ? updateTime.substring(0, 10) : updateTime);
                                                updateDialog.show();
                                                // Returning here skips every handler message, so
                                                // login resumes only through onDownloadLater;
                                                // download and cancel follow their own callbacks.
                                                return;
                                            }
                                        }
                                        handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                                    } else {
                                        //当前是最新版本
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
                        handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
            }
        });

    }

    /**
     * "what" code for progressHandler; it does not clash with handler's codes because the two
     * handlers are separate.
     */
    private static final int DOWNLOAD_PROGESS = 0;
    private long lastClickTime = 0;

    /**
     * 「立即下载」的点击回调事件
     */
    @Override
    public void onDownload() {
        String apkUrl = appVersion.getSetupFile();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Debounces the download button by 2000 ms. Example: the last accepted click at 4000 ms
        // ignores one at 5000 and accepts one at 6500.
        if (currentTime - lastClickTime > 2000) {
            // 点击事件的实现逻辑
            lastClickTime = currentTime;
            downloadApk(apkUrl);
        } else {
            MyLog.i(TAG, "多次点击");
        }

    }

    /**
     * 「任性退出」的点击回调事件
     */
    @Override
    public void onCancelDownload() {
        // For a forced update, cancelling closes the screen with a toast; otherwise any running
        // download for that URL is cancelled and the dialog becomes cancellable again, without
        // resuming login.
        if (null != appVersion) {
            if (appVersion.isForce()) {
                Toast.makeText(mContext, R.string.please_update_to_latest_version, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String apkUrl = appVersion.getSetupFile();
                DLManager.getInstance(mContext).dlCancel(apkUrl);
                updateDialog.setCancelable(true);
            }
        }
    }

    /**
     * 「稍后下载」的点击回调事件
     */
    @Override
    public void onDownloadLater() {
        //暂不处理升级事件，继续使用保存的账号密码登陆
        login(account, password);
    }


    /**
     * 下载新的apk
     *
     * @param url
     */
    public void downloadApk(String url) {
        // The dialog is locked while downloading and unlocked again in onStop, onFinish and
        // onError.
        updateDialog.setCancelable(false);
        // 下载中
        updateDialog.setDialogMode(1002);

        // The file name gets "_" plus a yyyyMMddHHmmss timestamp; a null timestamp gives plain
        // "SmartSchool.apk".
        final String formatStrTodayDate = DateUtils.getTodayDate("yyyyMMddHHmmss");
        final String todayDate = (formatStrTodayDate == null) ? "" : "_" + formatStrTodayDate;
        fileName = "SmartSchool" + todayDate + ".apk";

        MyLog.i("output", "apk文件fileName:" + fileName);

        downloadFolder = Constants.FILE_APK_DIR;
        File dirFile = new File(downloadFolder);
        // Only the parent directory of the download folder is created here.
        if (!dirFile.getParentFile().exists()) {
            dirFile.getParentFile().mkdirs();
        }
        DLManager.getInstance(mContext).dlStart(url, downloadFolder, fileName, false, new ApkDownLoadListener() {
            @Override
            public void onPrepare() {
                super.onPrepare();

            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                super.onStart(fileName, realUrl, fileLength);
            }

            @Override
            public void onProgress(int total_size, int current_size) {
                super.onProgress(total_size, current_size);
                // The positive-size guard avoids dividing by zero. Example: 512 of 2048 bytes
                // gives 0.25, sent as progress 25.
                if (total_size > 0) {
                    float percent = (float) current_size / (float) total_size;
                    // 百分比
                    progressHandler.sendMessage(progressHandler.obtainMessage(DOWNLOAD_PROGESS, (int) (percent * 100)));

                    MyLog.i("output", "apk文件percent:" + percent);
                    MyLog.i("output", "当前进度= " + current_size);
                    MyLog.i("output", "总的进度= " + total_size);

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
                updateDialog.setCancelable(true);
                updateDialog.dismiss();
                // The installer is launched only after the dialog is dismissed, using the finished
                // file's absolute path.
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
     * Receives percentages from 0 to 100 in obj as Integer and passes them to the update dialog.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGESS:
                    updateDialog.setProgress((Integer) msg.obj);
                    break;
            }
            return true;
        }
    });


    /**
     * 安装apk
     *
     * @param filePath
     */
    public void installApk(String filePath) {
        File apkfile = new File(filePath);
        // A missing file only logs the path; no installer is started.
        if (!apkfile.exists()) {
            MyLog.i("output", "apk文件不存在");
            MyLog.i("output", "apk文件filePath:" + filePath);
            return;
        }
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置安装的路径
        Uri uri = Uri.fromFile(apkfile);
        // 设置安装的类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 根据userId获取环信账号并登陆环信
     */
    private void getEasemobAccount() {
        // Fetches the Easemob credentials for userInfo's id and hands them to loginEasemob;
        // userInfo must already be loaded.
        final String getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
        RequestParams paramsEasemobAccount = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(userInfo.getUserId()));
        HttpUtil.post(mContext, getEasemobAccountUrl, paramsEasemobAccount, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<EasemobAccount> bo = new BasicObject<EasemobAccount>();
                    bo.fromJson(responseString, EasemobAccount.class);
                    String verResult = bo.getResult();
                    if (ServerResult.isRequestSuccess(verResult)) {
                        EasemobAccount.getInstance();
                        EasemobAccount checkEasemobAccount = bo.getData();
                        // A missing account object, name or password is treated as a failed
                        // lookup.
                        if (checkEasemobAccount == null || checkEasemobAccount.getAccountName() == null || checkEasemobAccount.getPassword() == null) {
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                            Log.i(TAG, "获取环信账号失败。");
                            return;
                        }
                        loginEasemob(checkEasemobAccount.getAccountName(), checkEasemobAccount.getPassword());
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
            }
        });
    }


    /**
     * 登陆环信
     *
     * @param easemobUser 环信账号
     * @param easemobPwd  环信密码
     */
    private void loginEasemob(final String easemobUser, final String easemobPwd) {
        // An existing session for the same user only reloads cached groups and conversations; a
        // different user is logged out first and then logged in again.
        if (EMClient.getInstance().isLoggedInBefore()) {
            String currentUser = EMClient.getInstance().getCurrentUser();
            if (!currentUser.equals(easemobUser)) {
                doLogoutOldAccount(easemobUser, easemobPwd);
            } else {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, 0));
            }
        } else {
            // The connection state is only logged and does not change the path taken.
            if (EMClient.getInstance().isConnected()) {
                Log.e(TAG, "EMClient已连接...");
            } else {
                Log.e(TAG, "EMClient未连接...");
            }
            /**
             * 将Easemob账号以User类型保存起来，并确认保存到内存中
             */
            DemoHelper.getInstance().setCurrentUserName(easemobUser);
            EMClient.getInstance().getCurrentUser();
            DemoDBManager.getInstance().closeDB();

            EMClient.getInstance().login(easemobUser, easemobPwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // On success the sender id, avatar, nick and sex are written to preferences
                    // and to the profile manager; all of them come from User.getInstance(), which
                    // saveUserInfo filled.
                    Log.e(TAG, "环信登录成功！");
                    //保存sender user的信息
                    AppSPUtils.setValueToPrefrences("senderId",
                            String.valueOf(User.getInstance().getLoginInfo().getUserId()));
                    AppSPUtils.setValueToPrefrences("senderAvatar",
                            User.getInstance().getLoginInfo().getIconUrl());
                    AppSPUtils.setValueToPrefrences("senderNick",
                            User.getInstance().getUserInfo().getName());
                    AppSPUtils.setValueToPrefrences("senderSex",
                            User.getInstance().getUserInfo().getSex());

                    /*
                     * 将SenderId和SenderAvatar等参数的值保存到内存中
				     */
                    DemoHelper.getInstance().getUserProfileManager()
                            .setCurrentUserId(String.valueOf(User.getInstance().getLoginInfo().getUserId()));
                    DemoHelper.getInstance().getUserProfileManager()
                            .setCurrentUserAvatar(User.getInstance().getLoginInfo().getIconUrl());
                    DemoHelper.getInstance().getUserProfileManager()
                            .setCurrentUserNick(User.getInstance().getUserInfo().getName());
                    DemoHelper.getInstance().getUserProfileManager()
                            .setCurrentUserSex(User.getInstance().getUserInfo().getSex());
                    DemoHelper.getInstance().setCurrentUserName(easemobUser);
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    DemoHelper.getInstance().getContactList();
                    // 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
                    boolean updatenick = EMClient.getInstance()
                            .updateCurrentUserNick(User.getInstance().getUserInfo().getName());
                    if (!updatenick) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }

                    // obj 0 is not read; the handler only checks whether userInfo is set.
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, 0));
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "环信登录失败！  errorCode=" + ConstantsEMClient.getEMErrorStr(code));
                    // arg1 carries the Easemob error code that the handler logs, arg2 is not read,
                    // and obj LOGIN_ACCOUNT_NULL selects that logging branch.
                    handler.sendMessage(
                            handler.obtainMessage(LOGIN_REQUEST_FALSE, code, 10001, LOGIN_ACCOUNT_NULL)
                    );
                }
            });
        }
    }

    /**
     * 下线原来的环信账号
     *
     * @param easemobUser 环信账号
     * @param easemobPwd  环信密码
     */
    private void doLogoutOldAccount(final String easemobUser, final String easemobPwd) {
        Log.e(TAG, "登出环信旧的账号！");
        // After the old session logs out, loginEasemob is called again so the new account gets
        // logged in.
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                loginEasemob(easemobUser, easemobPwd);
            }

            @Override
            public void onError(int i, String s) {
                // The Easemob error code goes in arg1 so the handler can log its text.
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, i, 0, LOGIN_ACCOUNT_NULL));
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });

    }

    /**
     * 等待环信断开连接后重新登陆环信
     */
    class TimeCount extends CountDownTimer {
        /**
         * Holds the credentials needed to log in again once the old connection has closed.
         */
        private String tag = "TimeCount";
        private String easemobUser;
        private String easemobPwd;

        /**
         * Example: new TimeCount(3000, 10, …) ticks roughly every 10 ms for up to 3 s.
         */
        public TimeCount(long millisInFuture, long countDownInterval, String easemobUser, String easemobPwd) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.easemobUser = easemobUser;
            this.easemobPwd = easemobPwd;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            Log.d(tag, "onFinish()");
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            Log.d(tag, "onTick()");
            Log.e(tag, "环信退出成功！EMClient账号  onSuccess  Account EMClient:" + EMClient.getInstance().getCurrentUser());
            // Once the client is disconnected, login is retried, the dialog is closed by calling
            // onFinish, and cancel stops further ticks; if the connection stays up for the full 3
            // s, only the dialog is dismissed.
            if (!EMClient.getInstance().isConnected()) {
                loginEasemob(easemobUser, easemobPwd);
                timeCount.onFinish();
                timeCount.cancel();
            }
        }
    }
}
