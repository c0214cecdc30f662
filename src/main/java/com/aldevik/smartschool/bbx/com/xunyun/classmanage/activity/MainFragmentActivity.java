package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.MainPagerAdapter;
import android.support.v4.view.ViewPager;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.view.WaveView;

/**
 * 虚拟遥控：当前班级的遥控界面入口（无服务器接口）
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
		((TextView) findViewById(R.id.cm2_row_title)).setText(Class.getInstance(this).getCurrentClassName(this));
		// the class-management menu (MainModule) for the current class
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		((ViewPager) findViewById(R.id.main_module_pager)).setAdapter(pagerAdapter);
	}

	private MainPagerAdapter pagerAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		// once the pager has laid out its page
		findViewById(R.id.main_module_pager).post(new Runnable() {
			@Override
			public void run() {
				pagerAdapter.updateModule();
			}
		});
	}
}
