/*
 * Shows, for each department of the user's first school, which teachers have finished their
 * archive and which have not, as two ViewPager pages. Departments load first and the first one is
 * selected, which starts the statistics request; choosing another department from the dialog
 * repeats that request. departmentSelection indexes departments and is shared by the statistics
 * request and the title-bar button. That button opens TeacherArchiveListActivity with the selected
 * department's teachers. onRestart fetches the statistics again, so the counts are current after
 * returning from another screen.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveStatisticsPagerAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatisticsData;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师档案统计：按部门显示档案已完善/待完善的老师，可进入部门老师列表
 */
public class TeacherArchiveActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTab1;
	private TextView tvFinished;
	private TextView tvUnfinished;
	private ViewPager vpArchive;
	private TeacherArchiveStatisticsPagerAdapter pagerAdapter;
	/**
	 * Empty until the department request succeeds; every method that indexes it checks isEmpty
	 * first.
	 */
	private List<DepartmentTeacherMemberships> departments = new ArrayList<DepartmentTeacherMemberships>();
	/**
	 * Index into departments, set only by selectDepartment with 0 or a dialog position, so it
	 * stays within range.
	 */
	private int departmentSelection = 0;
	/**
	 * Id of the first school; stays 0 when the user has no schools, and then no request is made.
	 */
	private int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_archive);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.archive_manager);
		TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setText(R.string.oa_teacher_archive_list);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setOnClickListener(this);
		// Only the first tab slot is used, as the department picker.
		findViewById(R.id.rlTab2).setVisibility(View.GONE);
		findViewById(R.id.rlTab3).setVisibility(View.GONE);
		findViewById(R.id.rlTab4).setVisibility(View.GONE);
		findViewById(R.id.rlTab1).setOnClickListener(this);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvFinished = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsRead);
		tvUnfinished = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
		tvFinished.setOnClickListener(this);
		tvUnfinished.setOnClickListener(this);
		vpArchive = (ViewPager) findViewById(R.id.vp_NoticeBrowseContains);
		// Attached immediately; statistics reach the fragments later through updateFragmentData.
		pagerAdapter = new TeacherArchiveStatisticsPagerAdapter(getSupportFragmentManager(), savedInstanceState);
		vpArchive.setAdapter(pagerAdapter);
		vpArchive.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvFinished.setSelected(position == 0);
				tvUnfinished.setSelected(position == 1);
			}
		});
		// Matches page 0, which the pager shows first.
		tvFinished.setSelected(true);
		List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
		if (schools != null && !schools.isEmpty()) {
			schoolId = schools.get(0).getSchoolId();
			getDepartments();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("positive_fragment_tag", pagerAdapter.getItem(0).getTag());
		outState.putString("negative_fragment_tag", pagerAdapter.getItem(1).getTag());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes counts when the user comes back; does nothing until departments have loaded.
		getStatistics();
	}

	private void getDepartments() {
		HttpUtil.post(this, URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrl(),
				URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrlParams(schoolId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicList<DepartmentTeacherMemberships> list = new BasicList<DepartmentTeacherMemberships>();
						if (!TextUtils.isEmpty(response)) {
							list.fromJson(response, DepartmentTeacherMemberships.class);
						}
						// A failed result or an empty list shows no-data in the tab, and no
						// statistics request follows.
						if (ServerResult.isRequestSuccess(list.getResult()) && list.getData() != null && !list.getData().isEmpty()) {
							departments = list.getData();
							selectDepartment(0);
						} else {
							tvTab1.setText(R.string.no_data);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						Toast.makeText(TeacherArchiveActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * index must be within departments; updates the tab label and reloads statistics for that
	 * department.
	 */
	private void selectDepartment(int index) {
		departmentSelection = index;
		tvTab1.setText(departments.get(index).getDepartmentName());
		getStatistics();
	}

	private void getStatistics() {
		if (departments.isEmpty()) {
			return;
		}
		int departmentId = departments.get(departmentSelection).getDepartmentId();
		HttpUtil.post(this, URLManageUtil.getInstance().getTeacherArchiveStatisticsUrl(),
				URLManageUtil.getInstance().getTeacherArchiveStatisticsParams(departmentId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicObject<TeacherArchiveStatisticsData> object = new BasicObject<TeacherArchiveStatisticsData>();
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, TeacherArchiveStatisticsData.class);
						}
						boolean success = ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null;
						if (success) {
							TeacherArchiveStatisticsData data = object.getData();
							// Counts are list sizes with a null list counted as zero, formatted
							// into the label strings.
							tvFinished.setText(getString(R.string.oa_archive_finished, data.getFinish() == null ? 0 : data.getFinish().size()));
							tvUnfinished.setText(getString(R.string.oa_archive_unfinished, data.getUnFinish() == null ? 0 : data.getUnFinish().size()));
						}
						// The fragments get the data and the flag even on failure; the labels then
						// keep their previous counts.
						pagerAdapter.updateFragmentData(object.getData(), success);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						pagerAdapter.updateFragmentData(null, false);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.tv_NoticeBrowseDetailsRead:
				vpArchive.setCurrentItem(0);
				break;
			case R.id.tv_NoticeBrowseDetailsUnRead:
				vpArchive.setCurrentItem(1);
				break;
			case R.id.rlTab1:
				if (departments.isEmpty()) {
					return;
				}
				// Names are in the same order as departments, so the dialog position maps straight
				// to a department index.
				String[] names = new String[departments.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = departments.get(i).getDepartmentName();
				}
				new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectDepartment(which);
					}
				}).show();
				break;
			case R.id.tvTitleRight:
				if (departments.isEmpty()) {
					return;
				}
				DepartmentTeacherMemberships department = departments.get(departmentSelection);
				// Copies the teachers into an ArrayList to pass as an extra; a null teacher list
				// becomes an empty one.
				startActivity(new Intent(this, TeacherArchiveListActivity.class)
						.putExtra("title", department.getDepartmentName())
						.putExtra("school_id", schoolId)
						.putExtra("teachers", department.getTeachers() == null ? new ArrayList<Teachers>()
								: new ArrayList<Teachers>(department.getTeachers())));
				break;
		}
	}
}
