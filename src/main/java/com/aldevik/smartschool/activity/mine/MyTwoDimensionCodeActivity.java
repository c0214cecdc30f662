/*
 * Shows the user's QR code screen, and this code handles only its title bar. initUi sets the title
 * text and makes the activity the back button's click listener, and onClick closes the screen when
 * that button's id arrives.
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
 * 我的二维码Activity
 */
public class MyTwoDimensionCodeActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext = MyTwoDimensionCodeActivity.this;
    /**标题*/
    private TextView tvTitle;
    /**左侧按钮*/
    private WaveView btnTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_two_dimension_code);
        initUi();

    }

    /**
     * Called from onCreate after setContentView, so the title views exist in the inflated layout.
     */
    public void initUi() {
        Resources res = getResources();
        // 标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle.setText(res.getString(R.string.user_two_dimension_code));

        btnTitleLeft.setWaveClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id other than the back button's is ignored.
        switch (view.getId()) {
            // 标题栏左侧按钮
            case R.id.btnTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
