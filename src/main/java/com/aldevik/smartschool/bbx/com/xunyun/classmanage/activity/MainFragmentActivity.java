/*
 * Hosts the class-management menu in a ViewPager backed by MainPagerAdapter, with a back button
 * that closes the screen. After the adapter is set, updateModule is posted to the pager, so it
 * runs on the main thread after the current onCreate pass and not during it.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.MainPagerAdapter;
import android.support.v4.view.ViewPager;
import com.aldevik.smartschool.view.WaveView;

/**
 * 班级管理主页：选年级、班级（MainModule 的滚轮），点击菜单进入该班级的各页面
 */
public class MainFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_virtual_remote_tag);
		// the class-management menu (MainModule) and its grade/class wheel
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		((ViewPager) findViewById(R.id.main_module_pager)).setAdapter(pagerAdapter);
		// loaded once, once the pager has laid out its page: the class picked on the wheel stays picked when the
		// user comes back from a menu screen
		findViewById(R.id.main_module_pager).post(new Runnable() {
			@Override
			public void run() {
				pagerAdapter.updateModule();
			}
		});
	}

	/**
	 * Assigned in onCreate before the posted Runnable can run, so run never sees it null.
	 */
	private MainPagerAdapter pagerAdapter;
}
