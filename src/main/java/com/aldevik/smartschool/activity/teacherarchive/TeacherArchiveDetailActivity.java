/*
 * Shows one teacher's archive on three swipeable pages (basic, assist, wages) and lets the basic
 * and assist pages be edited and saved. Loading is a chain: onCreate calls getBaseCodes, its
 * success calls getDetail, and that success calls showPages, so the fragments always get the code
 * list before the archive. The waiting dialog opened at the start of the chain stays up across
 * both requests. It closes when the archive arrives or in failed. The title-right button flips the
 * editing flag, and in editing mode it calls save, which posts the whole detail object and returns
 * to view mode on success.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.fragment.teacherarchive.AssistInfoFragment;
import com.aldevik.smartschool.fragment.teacherarchive.BasicInfoFragment;
import com.aldevik.smartschool.fragment.teacherarchive.WagesInfoFragment;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 老师档案：基本信息、辅助信息、工资信息，可编辑并保存
 */
public class TeacherArchiveDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 档案选项用到的基础编码 */
	private static final String[] CODES = {BasicInfoFragment.GB_XB, BasicInfoFragment.JY_SFZJLX, BasicInfoFragment.GB_GJ,
			BasicInfoFragment.GB_MZ, BasicInfoFragment.GB_XL, BasicInfoFragment.GB_HKLB, BasicInfoFragment.GB_ZZMM,
			BasicInfoFragment.GB_ZJXY, BasicInfoFragment.GB_HYZK, BasicInfoFragment.JY_GWZY, BasicInfoFragment.JY_BZLB,
			BasicInfoFragment.JY_JZGDQZT, AssistInfoFragment.XY_JY_KHJG};

	private TextView tvTitleRight;
	/**
	 * Tab labels in page order; index i here matches page i of vpArchive, which both selectTab and
	 * onClick rely on.
	 */
	private TextView[] tabs;
	private ViewPager vpArchive;
	/**
	 * The three pages are created once per activity instance, and showPages, save and setEditing
	 * all call into these same instances.
	 */
	private BasicInfoFragment basicInfoFragment = new BasicInfoFragment();
	private AssistInfoFragment assistInfoFragment = new AssistInfoFragment();
	private WagesInfoFragment wagesInfoFragment = new WagesInfoFragment();
	private CMProgressDialog waitingDialog;
	/**
	 * Set from the first element of the archive response; it stays null until getDetail succeeds,
	 * and save later posts it whole.
	 */
	private TeacherArchiveDetail detail;
	private ArrayList<BaseCode> baseCodes;
	private String userId;
	private String schoolId;
	/**
	 * True while the pages are in edit mode; it decides whether a title-right click starts editing
	 * or saves.
	 */
	private boolean editing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_archive_detail);
		// Both ids arrive as strings; the list screen turns its numeric ids into strings before
		// putting them in the intent.
		userId = getIntent().getStringExtra("user_id");
		schoolId = getIntent().getStringExtra("school_id");
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("user_name"));
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setText(R.string.oa_edit);
		tvTitleRight.setOnClickListener(this);
		tabs = new TextView[]{(TextView) findViewById(R.id.rb_base_info), (TextView) findViewById(R.id.rb_assist_info),
				(TextView) findViewById(R.id.rb_wages_info)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		vpArchive = (ViewPager) findViewById(R.id.vp_container);
		// A limit of 2 with three pages keeps every page alive, so no fragment loses its views
		// while the user moves between tabs.
		vpArchive.setOffscreenPageLimit(2);
		// Keeps the tab highlight in step when the user swipes rather than taps a tab.
		vpArchive.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		waitingDialog = new CMProgressDialog(this);
		// Highlights the first tab before any adapter exists, matching page 0 that the pager shows
		// first.
		selectTab(0);
		getBaseCodes();
	}

	/**
	 * Marks only the tab at position as selected and clears the others; a position outside 0..2
	 * clears all of them.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

	private void getBaseCodes() {
		// Opened here and left open until getDetail finishes or failed runs, so it covers both
		// requests.
		waitingDialog.show();
		HttpUtil.post(this, URLManageUtil.getInstance().getGeneralCodeListUrl(),
				URLManageUtil.getInstance().getGeneralCodeListParams(TextUtils.join(",", CODES), ""), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicList<BaseCode> list = new BasicList<BaseCode>();
						if (!TextUtils.isEmpty(response)) {
							list.fromJson(response, BaseCode.class);
						}
						if (ServerResult.isRequestSuccess(list.getResult()) && list.getData() != null) {
							// Only after the codes are stored does the archive request start, so
							// the fragments never receive an archive without its codes.
							baseCodes = new ArrayList<BaseCode>(list.getData());
							getDetail();
						} else {
							failed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						failed();
					}
				});
	}

	private void getDetail() {
		HttpUtil.post(this, URLManageUtil.getInstance().getTeacherArchiveCompleteUrl(),
				URLManageUtil.getInstance().getTeacherArchiveCompleteParams(userId, schoolId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicList<TeacherArchiveDetail> list = new BasicList<TeacherArchiveDetail>();
						if (!TextUtils.isEmpty(response)) {
							list.fromJson(response, TeacherArchiveDetail.class);
						}
						// A failed result, null data or an empty array all count as failure; when
						// data has several elements only the first is used.
						if (!ServerResult.isRequestSuccess(list.getResult()) || list.getData() == null || list.getData().isEmpty()) {
							failed();
							return;
						}
						waitingDialog.dismiss();
						detail = list.getData().get(0);
						// Wages are read again from the raw response text rather than taken from
						// detail.
						showPages(wages(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						failed();
					}
				});
	}

	/** 工资项在档案数据的wages中 */
	private static ArrayList<TeacherArchiveDetail.WagesBean> wages(String response) {
		// Any RuntimeException is caught and yields an empty list, so the wages page always gets a
		// non-null list. Examples are a body that isn't a JSON object, no data array, an empty
		// array where get(0) throws, or wages of the wrong shape.
		try {
			JsonArray data = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
			JsonObject first = data.get(0).getAsJsonObject();
			JsonElement wages = first.get("wages");
			// A missing wages key, a JSON null or an object value also falls through to the empty
			// list below.
			if (wages != null && wages.isJsonArray()) {
				return new Gson().fromJson(wages, new TypeToken<ArrayList<TeacherArchiveDetail.WagesBean>>() {
				}.getType());
			}
		} catch (RuntimeException e) {
			// 没有工资项
		}
		return new ArrayList<TeacherArchiveDetail.WagesBean>();
	}

	private void showPages(ArrayList<TeacherArchiveDetail.WagesBean> wages) {
		final Fragment[] pages = {basicInfoFragment, assistInfoFragment, wagesInfoFragment};
		// The adapter is set only after both requests succeed, so the pager stays empty until
		// then; positions 0..2 map to the pages in tab order.
		vpArchive.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		// Basic and assist hold the same detail instance that save later hands to their commit
		// calls; the wages page only gets a list and is never put into edit mode.
		basicInfoFragment.teacherArchiveDetail = detail;
		assistInfoFragment.teacherArchiveDetail = detail;
		// Passing false starts both pages in view mode, matching the initial value of editing.
		basicInfoFragment.updateUI(false, detail.getBasic(), baseCodes);
		assistInfoFragment.updateUI(false, detail.getAssist(), baseCodes);
		wagesInfoFragment.updateUI(wages);
		// The edit action is made visible only here, once the archive is on screen.
		tvTitleRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by loading and saving: it closes the dialog whichever request opened it and shows a
	 * generic error toast.
	 */
	private void failed() {
		waitingDialog.dismiss();
		Toast.makeText(this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
	}

	private void save() {
		// Returns before the dialog appears when the basic page reports required input that is
		// missing.
		if (!basicInfoFragment.noticeWhichNeedInput()) {
			return;
		}
		waitingDialog.show();
		// The commit call receives the dialog; when it returns false nothing is posted.
		if (!basicInfoFragment.commitBasicTeacherArchive(this, detail, waitingDialog)) {
			return;
		}
		// The assist commit's outcome is not checked, unlike the basic one.
		assistInfoFragment.commitAssistTeacherArchive(this, detail);
		// The archive is flagged complete only when both pages report complete; for example, basic
		// complete but assist not sends false.
		boolean complete = basicInfoFragment.isBaseComplete(detail) && assistInfoFragment.isAssistComplete(detail);
		// detail is posted whole as Gson JSON together with the ids and the complete flag.
		HttpUtil.post(this, URLManageUtil.getInstance().getTeacherArchiveSetCompleteUrl(),
				URLManageUtil.getInstance().getTeacherArchiveSetCompleteParams(schoolId, userId, new Gson().toJson(detail), complete),
				new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						waitingDialog.dismiss();
						BasicObject<Object> object = new BasicObject<Object>();
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, Object.class);
						}
						if (ServerResult.isRequestSuccess(object.getResult())) {
							Toast.makeText(TeacherArchiveDetailActivity.this, R.string.oa_archive_saved, Toast.LENGTH_SHORT).show();
							// Pages return to view mode only after the server confirms; on a
							// rejected save editing stays on, so the user can tap save again.
							setEditing(false);
						} else {
							Toast.makeText(TeacherArchiveDetailActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						failed();
					}
				});
	}

	/**
	 * Switches both editable pages and the title-right label together; the label reads save while
	 * editing and edit otherwise.
	 */
	private void setEditing(boolean editing) {
		this.editing = editing;
		basicInfoFragment.updateUI(editing);
		assistInfoFragment.updateUI(editing);
		tvTitleRight.setText(editing ? R.string.start_save : R.string.oa_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.tvTitleRight:
				// The same button enters edit mode on one tap and saves on the next.
				if (editing) {
					save();
				} else {
					setEditing(true);
				}
				break;
			case R.id.rb_base_info:
				// Tab taps only move the pager; the page-change listener then calls selectTab.
				vpArchive.setCurrentItem(0);
				break;
			case R.id.rb_assist_info:
				vpArchive.setCurrentItem(1);
				break;
			case R.id.rb_wages_info:
				vpArchive.setCurrentItem(2);
				break;
		}
	}
}
