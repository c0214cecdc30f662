/*
 * Shows the new message alert settings. initUi binds the title, the back button and four setting
 * rows. onClick maps each row's id to setSelection, which flips that view's selected state. The
 * four rows are plain TextViews using the standard click listener, while the back button uses the
 * wave listener and closes the screen.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 新消息提醒页Activity
 */
public class NewNotificationActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext = NewNotificationActivity.this;
    /** 标题 */
    private TextView tvTitle;
    /** 标题栏左侧按钮 */
    private WaveView btnTitleLeft;
    /** 接收新消息通知 */
    private TextView tvReceiveNewNotification;
    /** 声音 */
    private TextView tvSound;
    /** 振动 */
    private TextView tvVibrate;
    /** 勿扰模式 */
    private TextView tvNotDisturbMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification);
        initUi();
    }

    /**
     * Runs once from onCreate, after the layout is set, so each field points into the current
     * content view.
     */
    public void initUi() {
        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvReceiveNewNotification = (TextView) findViewById(R.id.tvReceiveNewNotification);
        tvSound = (TextView) findViewById(R.id.tvSound);
        tvVibrate = (TextView) findViewById(R.id.tvVibrate);
        tvNotDisturbMode = (TextView) findViewById(R.id.tvNotDisturbMode);

        //标题
        tvTitle.setText(res.getString(R.string.new_notification));

        btnTitleLeft.setWaveClickListener(this);
        // Each switch row toggles on tap, and its on or off state lives only in the view's
        // selected flag.
        tvReceiveNewNotification.setOnClickListener(this);
        tvSound.setOnClickListener(this);
        tvVibrate.setOnClickListener(this);
        tvNotDisturbMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against the layout resources; a view without a matching case does
        // nothing.
        switch (v.getId()) {
            // 接收新消息通知
            case R.id.tvReceiveNewNotification:
                setSelection(tvReceiveNewNotification);
                break;
            // 声音
            case R.id.tvSound:
                setSelection(tvSound);
                break;
            // 振动
            case R.id.tvVibrate:
                setSelection(tvVibrate);
                break;
            // 勿扰模式
            case R.id.tvNotDisturbMode:
                setSelection(tvNotDisturbMode);
                break;
            // 标题栏左侧按钮
            case R.id.btnTitleLeft:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Inverts the view's selected state: a selected view becomes unselected and an unselected one
     * becomes selected, so two taps restore the starting state. It changes nothing else.
     */
    public void setSelection(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }
}
