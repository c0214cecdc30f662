/*
 * Settings menu: each row button opens a settings sub-screen through Tool.startOtherActivity, and
 * the logout row signs the user out. Signing out clears local state first in logoutSuccess. That
 * step saves the role and, for non-parent roles, the school to preferences, deletes cached account
 * tables and singletons, and moves to LoginActivity. Only after that is the chat session closed
 * through DemoHelper, whose callbacks only log.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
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
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.EMCallBack;

import org.litepal.crud.DataSupport;

public class SettingActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private Context mContext = this;
    private TextView tvTitle;
    private WaveView btnTitleLeft;
    private WaveView btnAccountAndSafe;
    private WaveView btnNewNotification;
    private WaveView btnPersonalPrivate;
    private WaveView btnCommon;
    private WaveView btnAdviceFeedback;
    private WaveView btnAbout;
    private WaveView btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // When restored with isConflict set, the layout is shown but initUi is skipped, so no
        // buttons are looked up and none gets a listener.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        initUi();
    }

    public void initUi() {

        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnAccountAndSafe = (WaveView) findViewById(R.id.btnAccountAndSafe);
        btnNewNotification = (WaveView) findViewById(R.id.btnNewNotification);
        btnPersonalPrivate = (WaveView) findViewById(R.id.btnPersonalPrivate);
        btnCommon = (WaveView) findViewById(R.id.btnCommon);
        btnAdviceFeedback = (WaveView) findViewById(R.id.btnAdviceFeedback);
        btnAbout = (WaveView) findViewById(R.id.btnAbout);
        btnLogout = (WaveView) findViewById(R.id.btnLogout);

        tvTitle.setText(res.getString(R.string.setting));

        // Every button shares this activity as its WaveClickListener; onClick tells them apart by
        // view id.
        btnTitleLeft.setWaveClickListener(this);
        btnAccountAndSafe.setWaveClickListener(this);
        btnNewNotification.setWaveClickListener(this);
        btnPersonalPrivate.setWaveClickListener(this);
        btnCommon.setWaveClickListener(this);
        btnAdviceFeedback.setWaveClickListener(this);
        btnAbout.setWaveClickListener(this);
        btnLogout.setWaveClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccountAndSafe:
                Tool.startOtherActivity(mContext, AccountAndSafeActivity.class);
                break;
            case R.id.btnNewNotification:
                Tool.startOtherActivity(mContext, NewNotificationActivity.class);
                break;
            case R.id.btnPersonalPrivate:
                Tool.startOtherActivity(mContext, PersonalPrivateActivity.class);
                break;
            case R.id.btnCommon:
                Tool.startOtherActivity(mContext, CommonActivity.class);
                break;
            case R.id.btnAdviceFeedback:
                Tool.startOtherActivity(mContext, FeedbackActivity.class);
                break;
            case R.id.btnAbout:
                Tool.startOtherActivity(mContext, AboutActivity.class);
                break;
            case R.id.btnLogout:
                logout();
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    /**
     * The local sign-out runs first and does not wait for the chat server. The DemoHelper
     * callbacks only log, so a failed chat logout still leaves the user signed out locally.
     */
    public void logout() {
        logoutSuccess();

        //退出环信
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() {
                Log.i(TAG, "环信退出成功!");
            }

            public void onError(int code, String error) {
                Log.i(TAG, "环信退出失败！" + code + "    " + error);
                Log.i(TAG, ConstantsEMClient.getEMErrorStr(code));
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Saved preference values are read from the Identity and User singletons before those are
     * released further down, so this order must be kept.
     */
    public void logoutSuccess() {
        MainActivity.isCurrentAccountRemoved = true;
        SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("role_code", Identity.getInstance().getIdentity().getId());
        editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
        // School id and name are stored for every identity except PARENT; for a teacher, for
        // example, the school is kept alongside the role code and user id.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
            editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
            editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
        }
        editor.commit();

        // A failure while deleting the cached tables is only logged; the releases and the switch
        // to the login screen still run.
        try {
            DataSupport.deleteAll(LoginInfo.class);
            DataSupport.deleteAll(UserInfo.class);
            DataSupport.deleteAll(RoleInfo.class);
            DataSupport.deleteAll(SchoolInfo.class);
            DataSupport.deleteAll(Area.class);
            DataSupport.deleteAll(EasemobAccount.class);
            DataSupport.deleteAll(DepartmentTeacherMemberships.class);
            DataSupport.deleteAll(Teachers.class);
            DataSupport.deleteAll(SchoolMembership.class);
        } catch (Exception e) {
            Log.i(TAG, getResources().getText(R.string.server_database_error).toString());
        }
        User.release();
        Identity.release();
        Children.release();
        Contacts.release();
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
        MainActivity.isCurrentAccountRemoved = true;
        // Closes the other activities, leaving out this class, then opens the login screen and
        // finishes this one.
        AppManager.getAppManager().exitOtherActivity(SettingActivity.class);
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }
}
