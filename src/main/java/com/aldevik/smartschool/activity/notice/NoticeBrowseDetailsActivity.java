package com.aldevik.smartschool.activity.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.base.BaseFragment;
import cmui.wheel.view.WheelView;
import com.aldevik.smartschool.fragment.notice.NoticeBrowseDetailsReadFragment;
import com.aldevik.smartschool.fragment.notice.NoticeBrowseDetailsUnReadFragment;
import com.aldevik.smartschool.view.CheckScrollPager;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/*
 * 查看通知详情
 */
public class NoticeBrowseDetailsActivity extends BaseActivity implements View.OnClickListener,
		WaveView.WaveClickListener {

	private static final int IS_BROWSE = 0;
	
	private static final int NO_BROWSE = 1;
	
	private Context context = this;
	private WaveView btn_TitleLeft;
	private TextView tv_Title;
	
	private LayoutInflater inflater; 
	/**
	 * 已查看
	 */
	private TextView tv_NoticeBrowseDetailsRead;
	/**
	 * 未查看
	 */
	private TextView tv_NoticeBrowseDetailsUnRead;
	
	/**
	 * tab集合
	 */
	private ArrayList<TextView> tabList; 
	/**
	 * 未读，已读Name适配器
	 */
	
	/**
	 * 包含已读，未读 Fragment
	 */
	private CheckScrollPager vp_NoticeBrowseContains;
	
	/**
	 * 包含已读，未读 Fragment 集合
	 */
	private ArrayList<BaseFragment> fragmentList;
	
	/**
	 * 底部指示器
	 */
	private UnderlinePageIndicator underLinePagerIndicator;
	
	private Intent intent;
	
	/**
	 * 已被选中的tab
	 */
	private int currentSelectedIndex;
	
	/**
	 * 年级选择器
	 */
	private WheelView gradeWheel;
	
	/**
	 * 班级选择器
	 */
	private WheelView teamWheel;
	
	private ArrayList<String> gradeNames;
	
	private ArrayList<String> teamNames;
	
	private int gradeSelection; // 当前被选中年级
	
	private int teamSelection; // 当前被选中班级
	
	/**
	 * 班级选择器按钮
	 */
	private WaveView classSelectorBtn;
	
	/**
	 * 班级当前选中的TextView
	 */
	private TextView classSelectorText;
	
	private View wheelDialogContent;
	
	private Dialog wheelDialog;
	
	/**
	 * 确定按钮
	 */
	private View ensureBtn;
	
	/**
	 * 取消按钮
	 */
	private View cancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_browse_details);
		intent = getIntent();
		currentSelectedIndex = intent.getIntExtra("currentSelectedIndex", 0);
		initView();
	}

	public void initView() {
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(new NoticeBrowseDetailsReadFragment());
		fragmentList.add(new NoticeBrowseDetailsUnReadFragment());
		btn_TitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tv_Title = (TextView) findViewById(R.id.tvTitle);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tv_NoticeBrowseDetailsRead = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsRead);
		tv_NoticeBrowseDetailsUnRead = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
		vp_NoticeBrowseContains = (CheckScrollPager) findViewById(R.id.vp_NoticeBrowseContains);
		underLinePagerIndicator = (UnderlinePageIndicator) findViewById(R.id.underLinePagerIndicator);
		Resources res = getResources();
		tv_Title.setText(res.getString(R.string.pager_tab_my_notice_browse_details));
		vp_NoticeBrowseContains.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
		});
		// 让滑块不淡入淡出
		underLinePagerIndicator.setFades(false);
		underLinePagerIndicator.setViewPager(vp_NoticeBrowseContains);
		if (tabList == null) {
			tabList = new ArrayList<TextView>();
			tabList.add(tv_NoticeBrowseDetailsRead);
			tabList.add(tv_NoticeBrowseDetailsUnRead);
		}
		tabList.get(currentSelectedIndex).setSelected(true);
		vp_NoticeBrowseContains.setCurrentItem(currentSelectedIndex);
		/**
		 * 事件监听
		 */
		btn_TitleLeft.setWaveClickListener(this);
		tv_NoticeBrowseDetailsRead.setOnClickListener(this);
		tv_NoticeBrowseDetailsUnRead.setOnClickListener(this);
		underLinePagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		initWheelView();
	}
	/**
	 * 选中当前tab
	 */
	public void selectTab(int position) {
		// 取消上次选中的tab
		tabList.get(currentSelectedIndex).setSelected(false);
		tabList.get(position).setSelected(true);
		currentSelectedIndex = position;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_NoticeBrowseDetailsRead:
			vp_NoticeBrowseContains.setCurrentItem(0);
			break;
		case R.id.tv_NoticeBrowseDetailsUnRead:
			vp_NoticeBrowseContains.setCurrentItem(1);
			break;
		case R.id.ensure_btn:
			if(wheelDialog != null && wheelDialog.isShowing())
			wheelDialog.dismiss();
			if (gradeNames == null || teamNames == null || gradeNames.isEmpty() || teamNames.isEmpty()) {
				return ;
			}
			int gradeIndex = gradeWheel.getCurrentIndex();
			int teamIndex = teamWheel.getCurrentIndex();
			if(gradeIndex < 0 || gradeIndex >= gradeNames.size() || 
					teamIndex < 0 || teamIndex >= teamNames.size())
				return;
			String name = "";
			name += gradeNames.get(gradeIndex);
			name += getResources().getString(R.string.grade_tag);
			name += teamNames.get(teamIndex);
			name += getResources().getString(R.string.class_tag);
			classSelectorText.setText(name);
			gradeSelection = gradeIndex;
			teamSelection = teamIndex;
			com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
			classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
			break;
		case R.id.cancel_btn:
			if(wheelDialog != null && wheelDialog.isShowing())
				wheelDialog.dismiss();
			break;
		case R.id.selector_btn:
			if(wheelDialog != null && !wheelDialog.isShowing())
				wheelDialog.show();
			break;
		case R.id.btnTitleLeft:
			finish();
			break;
		}
	}
	
	public void initWheelView() {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
		classSelectorText = (TextView) findViewById(R.id.selector_txt);
		wheelDialogContent = inflater.inflate(R.layout.class_selector_dialog_layout, null);
		// 年级选择器
		gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
		// 班级选择器
		teamWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);
		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);
		wheelDialog = new Dialog(this, R.style.dialog_style);
		wheelDialog.setContentView(wheelDialogContent);
		wheelDialog.setCanceledOnTouchOutside(true);
		wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
		teamWheel.setUnitText(getResources().getString(R.string.class_tag));
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
		gradeNames = classObject.getGradeNames();
		teamNames = classObject.getCurreamTeamNames();
		gradeWheel.setDatas(gradeNames);
		teamWheel.setDatas(teamNames);
		gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
			@Override
			public void onSelected(int id) {
				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
				String gradeId = classObject.getGradeId(id);
				teamNames = classObject.getTeamNames(gradeId);
				teamSelection = 0;
				teamWheel.setDatas(teamNames);
			}
		});
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		classSelectorBtn.setWaveClickListener(this);
	}

}
