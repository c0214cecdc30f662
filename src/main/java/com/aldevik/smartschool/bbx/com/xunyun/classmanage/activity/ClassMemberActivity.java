/*
 * Shows the members of one class in a two-page pager, with students on page 0 and teachers on page
 * 1. Two tab labels switch pages and are restyled on every page change. The title shows the
 * current class name, while the team id comes from the first child for a parent. Fragment tags are
 * saved so the adapter can get them back when the activity is re-created.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;

/**
 * 班级成员: the students and the teachers of the current class, one page each.
 */
public class ClassMemberActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private ClassMemberPagerAdapter adapter;
	private TextView studentTab;
	private TextView teacherTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_member_layout);
		((TextView) findViewById(R.id.tvTitle)).setText(Class.getInstance(this).getCurrentClassName(this));
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		studentTab = (TextView) findViewById(R.id.member_student_tab);
		teacherTab = (TextView) findViewById(R.id.member_teacher_tab);
		studentTab.setOnClickListener(this);
		teacherTab.setOnClickListener(this);
		// For a parent the team is child index 0's, turned into a string by concatenation; other
		// identities use the current class.
		String teamId = Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
				? "" + Children.getInstance().getChildTeamId(0) : Class.getInstance(this).getCurrentTeamId();
		pager = (ViewPager) findViewById(R.id.pager);
		// savedInstanceState is passed through, so on re-creation the adapter receives the bundle
		// holding the fragment tags written in onSaveInstanceState.
		adapter = new ClassMemberPagerAdapter(getSupportFragmentManager(), teamId, savedInstanceState);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(0);
	}

	private void select(int position) {
		studentTab.setSelected(position == 0);
		teacherTab.setSelected(position == 1);
		// Besides the selected flag, the text color is set directly: app_color for the tab in view
		// and color_333333 for the other.
		studentTab.setTextColor(getResources().getColor(position == 0 ? R.color.app_color : R.color.color_333333));
		teacherTab.setTextColor(getResources().getColor(position == 1 ? R.color.app_color : R.color.color_333333));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A tag is written only when it is non-null, so a fragment that has not been added yet
		// leaves its key out of the bundle.
		if (adapter.cms.getTag() != null) {
			outState.putString("Student_fragment_tag", adapter.cms.getTag());
		}
		if (adapter.cmt.getTag() != null) {
			outState.putString("teacher_fragment_tag", adapter.cmt.getTag());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.member_student_tab:
			// Tab clicks only move the pager; the restyle comes through the page listener.
			pager.setCurrentItem(0);
			break;
		case R.id.member_teacher_tab:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
