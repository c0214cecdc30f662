/*
 * Runs a four-page full-screen guide: three pages inflated from one layout and a fourth from
 * another. Leaving through the skip button on pages 0 to 2, or by tapping page 4, calls redirect,
 * which stores false under "first_use", opens LoginActivity and finishes. When started with
 * IS_FROM_ABOUT true, the back button is shown, the skip buttons are hidden and the fourth page
 * gets no tap handler, so back is the way out. A GestureDetector is attached to the pager, but its
 * listener handles no gesture.
 */
package com.aldevik.smartschool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.GuideAdapter;
import com.aldevik.smartschool.tool.Tool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LogoNewGuidelinesPageActivity extends Activity implements View.OnClickListener{
	
	private Context mContext = this;
	private List<View> listViews;
	private ViewPager viewPager;
	private GuideAdapter adapter;
	private View ivBg1;
	private View ivBg3;
	private Button btnBack;
	private Button btnStart;// 第四页的开始按钮
	private Button btnJumpOver1;// 跳过按钮
	protected LayoutInflater inflater;
	/**
	 * 关于界面调整引导界面的一个参数
	 */
	public static final String IS_FROM_ABOUT = "isFromAbout";
	/**
	 * 标题左按钮关闭等的控制
	 */
	private boolean isFromAbout = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_logonewguidelinespage);
		inflater = LayoutInflater.from(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		isFromAbout = getIntent().getBooleanExtra(IS_FROM_ABOUT, false);
		if (isFromAbout) {
			btnBack.setVisibility(View.VISIBLE);
		}
		InitViewPager();
		detector = new GestureDetector(this, new GestureListener());
		viewPager.setOnTouchListener(new TouhListener());
		viewPager.setLongClickable(true);
	}

	private void InitViewPager() {
		listViews = new ArrayList<View>();
		// Page 0 keeps the background from its layout, and pages 1 and 2 get default02 and
		// default03. For page 3 the first inflation is replaced by a different layout, so the ivBg
		// found for it goes unused.
		for (int i = 0; i < 4; i++) {
			View view = inflater.inflate(R.layout.activity_guide, null);
			ImageView ivBg = (ImageView) view.findViewById(R.id.ivBg);
			switch (i) {
			// 第二页
			case 1:
				setBackground(this, ivBg, R.drawable.default02);
				break;
			// 第三页
			case 2:
				setBackground(this, ivBg, R.drawable.default03);
				break;
			// 第四页
			case 3:
				view = inflater.inflate(R.layout.activity_guide_foure, null);
				break;
			}
			listViews.add(view);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new GuideAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Only the skip button on page 0 is wired here. The buttons on pages 1 and 2 are wired
		// when those pages are first selected, and btnJumpOver1 then points at the most recently
		// selected page's button.
		btnJumpOver1 = (Button) listViews.get(0).findViewById(R.id.btnJumpOver1);
		btnJumpOver1.setOnClickListener(this);
		if (isFromAbout) {btnJumpOver1.setVisibility(View.INVISIBLE);}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				// 第二页
				case 1:
					View scondView = listViews.get(1);
					btnJumpOver1 = (Button) scondView.findViewById(R.id.btnJumpOver1);
					btnJumpOver1.setOnClickListener(LogoNewGuidelinesPageActivity.this);
					if (isFromAbout) {btnJumpOver1.setVisibility(View.INVISIBLE);}
					break;
				// 第三页
				case 2:
					View thirdView = listViews.get(2);
					btnJumpOver1 = (Button) thirdView.findViewById(R.id.btnJumpOver1);
					btnJumpOver1.setOnClickListener(LogoNewGuidelinesPageActivity.this);
					if (isFromAbout) {btnJumpOver1.setVisibility(View.INVISIBLE);}
					break;
				case 3:
					// 第四页，点击跳转登陆界面
					View fourthView = listViews.get(3);
					// The tap handler on the last page is set again each time that page is
					// selected. It is left out in about mode, where that page does not lead on to
					// login.
					if (!isFromAbout) {
					fourthView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							redirect();
						}
					});
					}
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnJumpOver1:
			redirect();
			break;
		case R.id.btnStart:
			redirect();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores false under the "first_use" key, then starts LoginActivity with need_to_check_update
	 * set to true. The guide finishes so that Back from login does not return to it.
	 */
	private void redirect() {
		Tool.boolenToSharedPreferences(mContext,
				"first_use", false);
		startActivity(new Intent(mContext, LoginActivity.class).putExtra(
				"need_to_check_update", true));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears and drops the page views, adapter and detector so the destroyed activity no
		// longer references them.
		listViews.clear();
		adapter = null;
		listViews = null;
		detector = null;
	}

	private GestureDetector detector;

	private class TouhListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every GestureListener callback returns false or does nothing, so this returns false
			// and the ViewPager still handles its own swipes.
			return detector.onTouchEvent(event);
		}
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Sets a drawable resource as a view's background through reflection, calling setBackground on
	 * SDK 16 and above and setBackgroundDrawable below that. A resource id of 0 passes null and
	 * clears the background. Any exception is printed and ignored, which leaves the background
	 * unchanged.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackground(Context cxt, View view, int resources) {
		try {
			Method method = view.getClass().getMethod(
					Build.VERSION.SDK_INT >= 16 ? "setBackground"
							: "setBackgroundDrawable", Drawable.class);
			method.invoke(view, resources == 0 ? null : cxt.getResources()
					.getDrawable(resources));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
}
