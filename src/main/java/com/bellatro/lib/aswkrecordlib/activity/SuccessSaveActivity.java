/*
 * Shows a save-success screen with a 10-second countdown that ends by opening WeikeMyActivity and
 * finishing this screen. The local-list option triggers that same finish immediately, the record
 * option opens RecordActivity instead, and the back area just closes the screen. Each of these
 * exits cancels the timer so it cannot navigate afterwards.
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

/**
 * 成功保存提示界面
 *
 */
public class SuccessSaveActivity extends Activity implements View.OnClickListener {

    private Context context;
    private TextView tvTitle;
    private TextView wk_tv_tips_countTime;
    private RelativeLayout wk_rl_titleLeft;
    /**
     * 10 seconds in total, ticking each second; the label starts at 10 and onTick replaces it with
     * the remaining whole seconds.
     */
    private TimeCount timeCount =new TimeCount(10000,1000);
    private boolean isGoback=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_success_save);
        context=this;
        initView();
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
            timeCount.cancel();
            this.finish();
        }else if(v.getId()==R.id.wk_tv_tips_record_wk){//录制新微课
            Intent intent=new Intent(context,RecordActivity.class);
            startActivity(intent);
            timeCount.cancel();
            this.finish();
        }else if(v.getId()==R.id.wk_tv_tips_local_wk){//进入本地微课列表
            // Runs the countdown's finish action now, then cancels the timer so the action is not
            // repeated when the 10 seconds expire.
            timeCount.onFinish();
            timeCount.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot start WeikeMyActivity after this screen is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(context, WeikeMyActivity.class);
            startActivity(intent);
            SuccessSaveActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            wk_tv_tips_countTime.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }


}
