/*
 * Shows an upload-success screen with a 10-second countdown. The end of the countdown, or a tap on
 * the posted option, closes WeikeMyActivity and SendWeiKeActivity through AppManager, opens
 * WeiKeManageActivity and finishes this screen. The back area and the post-again option instead
 * close only SendWeiKeActivity and this screen. Exits that skip the countdown cancel the timer so
 * it cannot navigate afterwards.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;

/**
 * 成功上传提示界面
 *
 */
public class SuccessPostActivity extends Activity implements View.OnClickListener {

    private Context context;
    private TextView tvTitle;
    private TextView wk_tv_tips_countTime;
    private RelativeLayout wk_rl_titleLeft;
    /**
     * 10000 ms in total with a tick each second; onTick shows the remaining whole seconds, so 6400
     * ms left displays 6.
     */
    private TimeCount timeCount =new TimeCount(10000,1000);
    private boolean isGoback=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_success_post);
        context=this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction so a pending onFinish does not start activities for a
        // screen that is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        tvTitle=(TextView) this.findViewById(R.id.wk_tv_title);
        wk_rl_titleLeft=(RelativeLayout) this.findViewById(R.id.wk_rl_titleLeft);
        tvTitle.setText(R.string.wk_activity_my_weike_title);
        wk_rl_titleLeft.setOnClickListener(this);
        wk_tv_tips_countTime=(TextView) this.findViewById(R.id.wk_tv_tips_countTime);
        wk_tv_tips_countTime.setText(String.valueOf(10));
        timeCount.start();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.wk_rl_titleLeft){
            AppManager.getAppManager().finishActivity(SendWeiKeActivity.class);
            timeCount.cancel();
            this.finish();
        }else if(v.getId()==R.id.wk_tv_tips_post_againt){
            AppManager.getAppManager().finishActivity(SendWeiKeActivity.class);
            timeCount.cancel();
            this.finish();
        }else if(v.getId()==R.id.wk_tv_tips_posted){
            // onFinish is called directly to navigate now, and cancel then stops the countdown so
            // onFinish does not run again when the time runs out.
            timeCount.onFinish();
            timeCount.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            AppManager.getAppManager().finishActivity(WeikeMyActivity.class);
            AppManager.getAppManager().finishActivity(SendWeiKeActivity.class);
            Intent intent = new Intent(context, WeiKeManageActivity.class);
            startActivity(intent);
            SuccessPostActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            wk_tv_tips_countTime.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }


}
