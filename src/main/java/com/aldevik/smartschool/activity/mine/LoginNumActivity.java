/*
 * Shows the login account screen. After the layout is set, initUi binds the title and two wave
 * buttons and registers the activity as their click listener. onClick then routes by view id,
 * closing the screen for the back button or opening ChangePhoneActivity for the change-phone
 * button.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

/**
 * 登录账号Activity
 */
public class LoginNumActivity extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener {
    /**
     * The activity itself, held as a Context for the launch helper.
     */
    private Context mContext = LoginNumActivity.this;
    /**标题*/
    private TextView tvTitle;
    /**标题栏左侧按钮*/
    private WaveView btnTitleLeft;
    /**修改手机号*/
    private WaveView btnChangePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_num);
        initUi();
    }

    /**
     * Must run after setContentView, since findViewById searches the layout that call installed.
     */
    public void initUi() {
        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnChangePhone = (WaveView) findViewById(R.id.btnChangePhone);

        // 标题
        tvTitle.setText(res.getString(R.string.login_num));

        btnTitleLeft.setWaveClickListener(this);
        btnChangePhone.setWaveClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through to default and are ignored.
        switch (v.getId()) {
            // 标题栏左侧按钮
            case R.id.btnTitleLeft:
                finish();
                break;
            // 修改手机号
            case R.id.btnChangePhone:
                Tool.startOtherActivity(mContext,ChangePhoneActivity.class);
                break;
            default:
                break;
        }

    }
}
