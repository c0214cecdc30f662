/*
 * Hosts the user's own micro-lessons as two swipeable pages, local recordings at index 0 and
 * uploads at index 1, under an indicator that follows the swipe offset. The role bean that
 * WeikeMainActivity stores in BaseData must be set, otherwise the activity closes at once. The
 * school master and school leader roles get a different label on the upload tab. JCVideoPlayer
 * playback is released on pause and gets first claim on the back key.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.DBHelper;
import com.bellatro.lib.aswkrecordlib.fragment.WeikeLocalManagementFragment;
import com.bellatro.lib.aswkrecordlib.fragment.WeikeUploadManagementFragment;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.view.MyWeikeIndicator;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

public class WeikeMyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WeikeMyActivity";
    private TextView tvTitle;
    private RelativeLayout wk_rl_titleLeft;
    private ViewPager viewPager;
    private MyWeikeIndicator indication;
    private ArrayList<Fragment> fragmentList;
    private TextView wk_tv_upload_management;
    private MyPagerAdapter adapter;
    private WeikeUploadManagementFragment uploadFragment;
    public String roleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after content is
        // set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weike_my);
        initView();
        new DBHelper(this).getReadableDatabase();
    }

    private void initView() {
        // Without the stored role bean no views or pages are set up, and the activity closes.
        if (BaseData.getInstance().getCurrentRolePms() == null) {
            BaseData.getInstance().exception(false);
            finish();
        } else {
            tvTitle = (TextView) findViewById(R.id.wk_tv_title);
            wk_rl_titleLeft = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
            tvTitle.setText(R.string.wk_activity_my_weike_title);
            wk_rl_titleLeft.setOnClickListener(this);
            wk_tv_upload_management = (TextView) findViewById(R.id.wk_tv_upload_management);
            //区分角色
            if (BaseData.getInstance().getCurrentRolePms().getRole().equals("SCHOOL_MASTER") || BaseData.getInstance().getCurrentRolePms().getRole().equals("SCHOOL_LEADER")) {
                wk_tv_upload_management.setText("已上传微课");
            }
            // List order fixes the page indices, 0 local and 1 upload, which onClick and the
            // adapter both rely on.
            fragmentList = new ArrayList<>();
            fragmentList.add(new WeikeLocalManagementFragment());
            uploadFragment = new WeikeUploadManagementFragment();
            fragmentList.add(uploadFragment);
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.vp_container);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            indication = (MyWeikeIndicator) findViewById(R.id.ll_indicator);
            viewPager.setCurrentItem(0);
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tab text views switch pages by the indices fixed in initView; BaseActivity's onClick
        // runs after the switch.
        if (id == R.id.wk_tv_local_management) {//个人录制
            viewPager.setCurrentItem(0);
        } else if (id == R.id.wk_tv_upload_management) {//上传管理
            viewPager.setCurrentItem(1);
        } else if (id == R.id.wk_rl_titleLeft) {//退出
            AppManager.getAppManager().finishActivity();
        }
        super.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float persent, int arg2) {
            // position is the page on the left and persent is the fraction from 0 to 1 toward the
            // next page, so the indicator slides smoothly; for example position 0 and persent 0.5
            // put it halfway between the two tabs.
            indication.scrollTo(position, persent);
        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from fragmentList, so the adapter always shows the same fragment
            // instances created in initView.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private DBHelper dbHpler;

    @Override
    public void onBackPressed() {
        // A true result means the video player consumed the key, so the activity stays open;
        // otherwise normal back handling runs.
        if (JCVideoPlayer.backPress()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the new orientation; this method does not rebuild the layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "landscape横屏...");
        } else {
            Log.e(TAG, "portrait竖屏...");
        }

    }
}
