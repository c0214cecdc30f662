/*
 * Hosts two homework lists for the current class, one by time and one by subject, in a two-page
 * ViewPager whose clickable tab labels stay in sync with the page. Both fragments are built once
 * and given the team id before the adapter serves them. A change made in one page marks the other
 * stale through updateFragmentData. Homework added from the title-bar button marks both pages
 * stale and reloads the page in view.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.HomeWordSubjectFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.HomeWordTimeFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.IHomeWorkFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 班级作业：按时间、按科目两页；老师可布置作业
 */
public class ClassHomeWordFragmentActivity extends BaseActivity implements IHomeWorkFragmentInterface, View.OnClickListener {

	private ViewPager pager;
	private TextView tvTab1, tvTab2;
	private HomeWordTimeFragment timeFragment;
	private HomeWordSubjectFragment subjectFragment;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_homeword);
		teamId = Class.getInstance(this).getCurrentTeamId();
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.school_home_homework_title);
		Identity.IdentityType identity = Identity.getInstance().getIdentity();
		// Head and subject teachers get the add button; other identities have no way to assign
		// homework from this screen.
		if (identity == Identity.IdentityType.HEAD_TEACHER || identity == Identity.IdentityType.SUBJECT_TEACHER) {
			ImageButton addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setOnClickListener(this);
		}
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab1.setOnClickListener(this);
		tvTab2.setOnClickListener(this);
		timeFragment = new HomeWordTimeFragment();
		subjectFragment = new HomeWordSubjectFragment();
		timeFragment.setTeamId(teamId);
		// The team id is set on each fragment here, before the adapter hands them to the pager.
		subjectFragment.setTeamId(teamId);
		pager = (ViewPager) findViewById(R.id.vp_NoticeBrowseContains);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is the time list and position 1 the subject list; any other position
				// would also yield the subject list, but a getCount of 2 never asks for one.
				return position == 0 ? timeFragment : subjectFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener fires only on later changes, so the first tab is marked by hand.
		selectTab(0);
	}

	private void selectTab(int position) {
		tvTab1.setSelected(position == 0);
		tvTab2.setSelected(position == 1);
	}

	/** 一页的作业有增删改后，另一页在显示时重新请求 */
	@Override
	public boolean updateFragmentData() {
		// Only the page not in view is flagged: with page 0 current, the subject fragment is
		// marked to reload and the time fragment is left alone.
		if (pager.getCurrentItem() == 0) {
			subjectFragment.setNeedRequest(true);
		} else {
			timeFragment.setNeedRequest(true);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add request uses HomeWordTimeFragment.ADD as its request code, so its result is
		// handled here whichever page is showing.
		if (requestCode == HomeWordTimeFragment.ADD && resultCode == RESULT_OK) {
			timeFragment.setNeedRequest(true);
			subjectFragment.setNeedRequest(true);
			// Both pages are flagged, but only the current one is told to request now; the other
			// reloads when it is next shown.
			if (pager.getCurrentItem() == 0) {
				timeFragment.requestServer();
			} else {
				subjectFragment.requestServer();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.ivTitleRight: {
				Intent intent = new Intent(this, ClassHomeWordCreateActivity.class);
				// The key "team" matches the extra the create screen reads for the class id.
				intent.putExtra("team", teamId);
				startActivityForResult(intent, HomeWordTimeFragment.ADD);
			}
				break;
			case R.id.tvTab1:
				pager.setCurrentItem(0);
				break;
			case R.id.tvTab2:
				pager.setCurrentItem(1);
				break;
		}
	}
}
