/*
 * Teacher view of the current class's archives. onCreate redirects parents to the detail screen,
 * then sets up a two-page pager with two header tabs and asks whether parents may edit. onResume
 * fetches the summary of finished and unfinished students each time the screen shows; the first
 * result creates the pager adapter and later results refresh it. The title's right text shows the
 * editing state, and tapping it asks for confirmation before sending the opposite state; the
 * server's reply sets editable.
 */
package com.aldevik.smartschool.activity.archive;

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
import com.aldevik.smartschool.adapter.ArchivePagerAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.ArchiveSwitchDialog;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;

import org.apache.http.Header;

/**
 * 学生档案（老师）：当前班级档案已完善/待完善的学生，并可开关家长编辑档案
 */
public class StudentArchiveActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitleRight;
	private TextView tvFinished;
	private TextView tvUnfinished;
	private ViewPager vpArchive;
	private ArchivePagerAdapter pagerAdapter;
	private String teamId;
	private boolean editable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 家长看的是自己孩子的档案
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
			// Parents are redirected; finish() and the return keep the rest of onCreate from
			// running.
			startActivity(new Intent(this, StudentArchiveDetailActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_student_archive);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		// The title's default back control is hidden and this image button is shown instead;
		// clicking it finishes the screen.
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(Class.getInstance(this).getCurrentClassName(this));
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setOnClickListener(this);
		// The two tab labels and the pager use ids from the notice-browse layout; page 0 holds
		// finished archives and page 1 unfinished ones.
		tvFinished = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsRead);
		tvUnfinished = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
		tvFinished.setOnClickListener(this);
		tvUnfinished.setOnClickListener(this);
		vpArchive = (ViewPager) findViewById(R.id.vp_NoticeBrowseContains);
		// Keeps the tab highlight in step with swipes between pages.
		vpArchive.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvFinished.setSelected(position == 0);
				tvUnfinished.setSelected(position == 1);
			}
		});
		// teamId is read once here, and every request on this screen is for that class.
		teamId = Class.getInstance(this).getCurrentTeamId();
		// The edit state is fetched once; the summary is fetched in onResume.
		getCanEdit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the request when the screen is finishing, as after the parent redirect.
		if (!isFinishing()) {
			getSummary();
		}
	}

	private void getSummary() {
		HttpUtil.post(this, URLManageUtil.getInstance().getArchiveSummaryUrl(),
				URLManageUtil.getInstance().getArchiveSummaryParams(teamId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicObject<ArchiveSummary> object = new BasicObject<ArchiveSummary>();
						// An empty body is not parsed, so the object keeps its unfilled state for
						// the check below.
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, ArchiveSummary.class);
						}
						if (!ServerResult.isRequestSuccess(object.getResult()) || object.getData() == null) {
							Toast.makeText(StudentArchiveActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
							return;
						}
						ArchiveSummary summary = object.getData();
						// The counts are the sizes of the two lists, with a missing list counted
						// as 0.
						tvFinished.setText(getString(R.string.oa_archive_finished, size(summary.getFinished())));
						tvUnfinished.setText(getString(R.string.oa_archive_unfinished, size(summary.getUnfinished())));
						// The adapter is built from the first summary only; later loads, such as
						// after returning from a detail screen, pass the new summary to the
						// existing adapter.
						if (pagerAdapter == null) {
							pagerAdapter = new ArchivePagerAdapter(getSupportFragmentManager(), summary);
							vpArchive.setAdapter(pagerAdapter);
							// Set by hand, because the pager reports no page change for its
							// initial page 0.
							tvFinished.setSelected(true);
						} else {
							pagerAdapter.notifyDataChanged(summary);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						Toast.makeText(StudentArchiveActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Null-safe list size for the counts above.
	 */
	private static int size(java.util.List<?> list) {
		return list == null ? 0 : list.size();
	}

	/** 班级是否允许编辑档案 */
	private void getCanEdit() {
		HttpUtil.post(this, URLManageUtil.getInstance().getGetArchiveCanEditByTeamIdUrl(),
				URLManageUtil.getInstance().getArchiveCanEditByTeamIdParams(teamId), new EditStateListener());
	}

	private void setEditable(boolean enable) {
		HttpUtil.post(this, URLManageUtil.getInstance().getArchiveEnableEditingUrl(),
				URLManageUtil.getInstance().getArchiveEnableEditingParams(teamId, enable), new EditStateListener());
	}

	/**
	 * Shared by the query and the toggle. Both replies carry the class's current boolean, so
	 * editable and the title text follow the server, not the value that was sent. They change only
	 * on a successful reply.
	 */
	private class EditStateListener extends AbsTextHttpListener {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			BasicObject<Boolean> object = new BasicObject<Boolean>();
			if (!TextUtils.isEmpty(response)) {
				object.fromJson(response, Boolean.class);
			}
			if (ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null) {
				editable = object.getData();
				tvTitleRight.setText(editable ? R.string.oa_archive_editing_on : R.string.oa_archive_editing_off);
				tvTitleRight.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(StudentArchiveActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			Toast.makeText(StudentArchiveActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
		}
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
			case R.id.tvTitleRight:
				ArchiveSwitchDialog dialog = new ArchiveSwitchDialog(this);
				// The prompt names the switch the tap will make: off while editing is allowed, on
				// otherwise.
				dialog.setPromptText(getString(editable ? R.string.oa_archive_switch_off : R.string.oa_archive_switch_on));
				dialog.setPromptDescription(getString(R.string.oa_archive_switch_description));
				dialog.setConfirmListener(new ArchiveSwitchDialog.ConfirmListener() {
					@Override
					public void onEnsure() {
						// editable is read when the user confirms, so this flips whatever state
						// the last reply set.
						setEditable(!editable);
					}
				});
				dialog.show();
				break;
		}
	}
}
