/*
 * Shows the personal privacy settings. initUi binds the title, the back button, three toggle rows
 * and two wave rows, then registers listeners, and onClick routes by view id. Tapping a toggle row
 * flips its selected state through setSelection, and the back button closes the screen.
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
 * 个人隐私Activity
 */
public class PersonalPrivateActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext = PersonalPrivateActivity.this;
    /** 标题 */
    private TextView tvTitle;
    /** 标题栏左侧按钮 */
    private WaveView btnTitleLeft;
    /** 加我为好友时需要验证 */
    private TextView tvNeedToValidate;
    /** 可通过我的手机号搜索到我 */
    private TextView tvSearchMeByPhone;
    /** 不允许看我的朋友圈 */
    private WaveView btnNotAllowToSeeMyMoments;
    /** 不看谁的朋友圈 */
    private WaveView btnNotSeeSomeoneMoments;
    /** 是否允许陌生人看我的十张照片 */
    private TextView tvAllowStrangerToSeeTenPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_private);
        initUi();
    }

    /**
     * Called from onCreate after setContentView, so the lookups find the inflated views.
     */
    public void initUi() {
        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvNeedToValidate = (TextView) findViewById(R.id.tvNeedToValidate);
        tvSearchMeByPhone = (TextView) findViewById(R.id.tvSearchMeByPhone);
        btnNotAllowToSeeMyMoments = (WaveView) findViewById(R.id.btnNotAllowToSeeMyMoments);
        btnNotSeeSomeoneMoments = (WaveView) findViewById(R.id.btnNotSeeSomeoneMoments);
        tvAllowStrangerToSeeTenPhotos = (TextView) findViewById(R.id.tvAllowStrangerToSeeTenPhotos);

        //标题
        tvTitle.setText(res.getString(R.string.personal_private));

        // The three TextView rows use the standard listener and act as on/off switches.
        tvNeedToValidate.setOnClickListener(this);
        tvSearchMeByPhone.setOnClickListener(this);
        tvAllowStrangerToSeeTenPhotos.setOnClickListener(this);
        // This row gets both the standard listener and the wave listener, with the activity
        // receiving each.
        btnNotAllowToSeeMyMoments.setOnClickListener(this);
        btnNotAllowToSeeMyMoments.setWaveClickListener(this);
        btnNotSeeSomeoneMoments.setWaveClickListener(this);
        btnTitleLeft.setWaveClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three toggles share setSelection; a tap on any view whose id has no case does
        // nothing.
        switch (v.getId()) {
            // 加我为好友时需要验证
            case R.id.tvNeedToValidate:
                setSelection(tvNeedToValidate);
                break;
            // 可通过我的手机号搜索到我
            case R.id.tvSearchMeByPhone:
                setSelection(tvSearchMeByPhone);
                break;
            // 允许陌生人查看十张照片
            case R.id.tvAllowStrangerToSeeTenPhotos:
                setSelection(tvAllowStrangerToSeeTenPhotos);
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
     * Flips the selected flag of the given view, e.g. an unselected row becomes selected on the
     * first tap and unselected on the second. The state is held only by the view.
     */
    public void setSelection(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }
}
