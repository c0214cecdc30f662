/*
 * Shows which parents have read a school-home notice or a homework notice, as two pager pages for
 * read and unread. onCreate reads the notice type, notice id and team id from the intent, and
 * builds the adapter without attaching it. It then fires one POST whose endpoint depends on the
 * notice type. Success and failure both end in showPages, which fills the tab counts, hands the
 * result to the adapter and only then attaches it to the ViewPager. The two tab labels and the
 * pager stay in step through selectTab and onClick.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity.NoticeType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.NoticeReadPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 家校通知/作业通知的家长已读/未读（两页：已读、未读）
 */
public class NoticeReadFragmentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private TextView tvReaded;
	private TextView tvUnRead;
	private ViewPager vpRead;
	private NoticeReadPagerAdapter pagerAdapter;
	/**
	 * Picks the endpoint in getReadData; a missing "notice_type" extra falls back to the
	 * school-home notice.
	 */
	private NoticeType mNoticeType;
	private String noticeId;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_read_fragment);
		mNoticeType = (NoticeType) getIntent().getSerializableExtra("notice_type");
		if (mNoticeType == null) {
			mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;
		}
		noticeId = getIntent().getStringExtra("notice_id");
		teamId = getIntent().getStringExtra("team_id");
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvReaded = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsRead);
		tvUnRead = (TextView) findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
		vpRead = (ViewPager) findViewById(R.id.vp_NoticeBrowseContains);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.watched_detail);
		ivTitleLeft.setOnClickListener(this);
		tvReaded.setOnClickListener(this);
		tvUnRead.setOnClickListener(this);
		// The adapter gets savedInstanceState but is not set on the ViewPager here; that waits for
		// showPages, so the pager is empty until the request returns.
		pagerAdapter = new NoticeReadPagerAdapter(getSupportFragmentManager(), teamId, savedInstanceState);
		vpRead.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Highlights the read label at once, because the pager has no adapter yet and so fires no
		// page-selected event.
		selectTab(0);
		getReadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tags of page 0 and page 1 under these keys; the same Bundle comes back to the
		// adapter's constructor on re-creation.
		outState.putString("time_fragment_tag", pagerAdapter.getItem(0).getTag());
		outState.putString("subject_fragment_tag", pagerAdapter.getItem(1).getTag());
	}

	/**
	 * Position 0 selects the read label and 1 the unread label; any other value deselects both.
	 */
	private void selectTab(int position) {
		tvReaded.setSelected(position == 0);
		tvUnRead.setSelected(position == 1);
	}

	/** 已读未读数据到达后才把页面交给ViewPager，Fragment建视图时读取数据 */
	private void getReadData() {
		String url;
		RequestParams params;
		if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
			url = URLManageUtil.getInstance().getHomeWorkNoticeReadUrl();
			// The homework endpoint takes the notice id as an int, so a null or non-numeric
			// "notice_id" throws NumberFormatException here.
			params = URLManageUtil.getInstance().getHomeWorkNoticeReadUrlParams(teamId, Integer.parseInt(noticeId));
		} else {
			url = URLManageUtil.getInstance().getSchoolNHomeNoticeReadUrl();
			params = URLManageUtil.getInstance().getSchoolNHomeNoticeReadUrlParams(teamId, noticeId);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				NoticeReadDataModel data = null;
				boolean success = false;
				// An empty body leaves data null and success false, the same result as a network
				// failure.
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicObject<NoticeReadDataModel> object = new BasicObject<NoticeReadDataModel>();
					object.fromJson(response, NoticeReadDataModel.class);
					success = ServerResult.isRequestSuccess(object.getResult());
					data = object.getData();
				}
				showPages(data, success);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				showPages(null, false);
			}
		});
	}

	private void showPages(NoticeReadDataModel data, boolean success) {
		// The response can arrive after the user has left; touching the views and the pager then
		// is skipped.
		if (isFinishing()) {
			return;
		}
		if (data != null) {
			// A null list counts as 0, so 3 readers and a null unread list give "(3)" and "(0)";
			// when data is null the labels keep their layout text.
			tvReaded.setText(getString(R.string.browse_details_read) + "(" + (data.getReaded() == null ? 0 : data.getReaded().size()) + ")");
			tvUnRead.setText(getString(R.string.browse_details_not_read) + "(" + (data.getNotRead() == null ? 0 : data.getNotRead().size()) + ")");
		}
		// The data must reach the adapter before setAdapter, because the fragments read it while
		// building their views.
		pagerAdapter.updateFragmentData(data, success);
		vpRead.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.tv_NoticeBrowseDetailsRead:
				vpRead.setCurrentItem(0);
				break;
			case R.id.tv_NoticeBrowseDetailsUnRead:
				vpRead.setCurrentItem(1);
				break;
		}
	}
}
