/*
 * Shows either notice lists or document lists in a tabbed ViewPager, depending on an
 * OAFunctionType taken from saved state or the launching intent, with notices as the default. Tab
 * header layouts are collected in tabList in page order, and selectTab keeps their selected state
 * matching the pager as pages change. Tapping a header moves the pager to that page. The title-bar
 * action sends a batch-read request for the current notice category and school; its HTTP callback
 * posts a message that the handler turns into a toast or a reset of the current page. Returning
 * with RESULT_OK from the publish or detail screens also marks pages for reset.
 */
package com.aldevik.smartschool.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TabPagerIndicatorAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.fragment.notice.OANoticeFragment;
import com.aldevik.smartschool.interfaces.OANoticeItemClickListener;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CheckScrollPager;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.viewpagerindicator.UnderlinePageIndicator;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as the click listener for the title buttons and every tab header, and as the item-click
 * callback the list fragments use to open a notice's details.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener,
		WaveView.WaveClickListener, OANoticeItemClickListener {
	private Context mContext = this;

	/* 请求param */
	public static final String OA_FUNCTION_TYPE = "oa_function_type";// 记录oa功能类型类型
	/**
	 * The three type strings are the values sent as the batch-read type; the page listener picks
	 * them by position 0, 1 and 2 in notice mode.
	 */
	public static final String NOTICE_TYPE_SCHOOL = "school";// 学校公告类型
	public static final String NOTICE_TYPE_DEPARTMENT = "department";// 部门公告类型
	public static final String NOTICE_TYPE_PERSON = "person";// 我的公告类型
	/* 跳转请求code */
	public static final int ADD = 0;// 跳转NewNoticeActivity发布公告的请求码
	public static final int EDIT = 1;// 跳转NoticeDetailsActivity查看公告的请求码
	/* 消息 */
	private static final int SET_READ_SUCCESS = 1;// 批量已读成功
	private static final int SET_READ_FAILED = 2;// 批量已读失败
	/* 控件 */
	private RelativeLayout rlIncludeTitle;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;// 中间标题
	private ImageButton ivTitleRight;
	private ImageButton btnTitleSearch;
	private View noticeTitleLayout;
	private View documentTitleLayout;
	private CheckScrollPager vpNotice;
	private UnderlinePageIndicator underLinePagerIndicator;
	private CMProgressDialog waitingDialog;
	/* 公告 */
	private LinearLayout llTabSchoolNotice;// Tab公告-校区
	private TextView tvSchoolNoticeUnReadNum;// 公告-校园未读消息数
	private LinearLayout llTabDepartmentNotice;// Tab公告-院系管理员
	private TextView tvDepartmentNoticeUnReadNum;// 公告-管理员未读消息数
	private LinearLayout llTabPersonalNotice;// Tab公告-我的公告
	private TextView tvPersonalNoticeUnReadNum;// 公告-个人未读消息数
	private LinearLayout llTabMyAnnounceNotice;//Tab公告-我的发布
	private TextView tvMyAnnounceNoticeUnReadNum;//公告-我的发布未读消息数
	private TabPagerIndicatorAdapter tpiAdapter;
	private List<LinearLayout> tabList;
	/**
	 * Index into tabList, which follows pager page order; it is not a view id and must stay below
	 * tabList.size().
	 */
	private int currentSelectedIndex = 0;// 当前选中
	private OAFunctionType mOAFunctionType;
	/* 公文 */
	private LinearLayout llTabAllNotice;// Tab公文-所有公文
	private TextView tvAllNoticeUnReadNum;// 所有公文未读消息数

	private LinearLayout llTabAllReceivedDocument;// Tab公文--我的收文
	private TextView tvAllReceivedDocumentUnReadNum;// 我的收文
	private LinearLayout llTabPublishedDocument;// Tab公文--我的发文
	private TextView tvPublishedDocumentUnReadNum;// 我的发文

	
	private WaveView btnTitleLeft;

	private static final String SCHOOL_SELECTION_TAG = "school_selection_tag";
	/**
	 * Index into the user's school membership list, used by setBatchRead to pick the school id;
	 * saved and restored across recreation, default 0.
	 */
	private int schoolSelection = 0;// 当前选中的学校的索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// On recreation the saved type takes precedence over the intent extra, so the same mode is
		// rebuilt.
		if (savedInstanceState != null) {
			mOAFunctionType = (OAFunctionType) savedInstanceState
					.getSerializable(OA_FUNCTION_TYPE);
			schoolSelection = savedInstanceState.getInt(SCHOOL_SELECTION_TAG);
		} else {
			mOAFunctionType = (OAFunctionType) getIntent()
					.getSerializableExtra(OA_FUNCTION_TYPE);
		}
		// Covers a launch with no extra and a bundle with no stored type.
		if (mOAFunctionType == null) {
			mOAFunctionType = OAFunctionType.OFFICE_NOTICE;// 默认为公告
		}
		initUi(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mOAFunctionType != null) {
			outState.putSerializable(OA_FUNCTION_TYPE, mOAFunctionType);
		}
		// tpiAdapter is set in initUi, which onCreate always calls. Each page's fragment tag is
		// stored under the adapter's per-page key, and the same bundle is passed back to the
		// adapter's constructor in initUi.
		int pageCounts = tpiAdapter.getCount();
		for (int i = 0; i < pageCounts; i++) {
			outState.putString(tpiAdapter.getNoticeFragmentTags()[i],
					tpiAdapter.getItem(i).getTag());// 需要为每一个子Fragment标记上TAG
		}
		outState.putInt(SCHOOL_SELECTION_TAG, schoolSelection);
	}

	/**
	 * 初始化控件
	 * 
	 * @param savedInstanceState
	 */
	public void initUi(Bundle savedInstanceState) {
		rlIncludeTitle = (RelativeLayout) findViewById(R.id.rlIncludeTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivTitleRight = (ImageButton) findViewById(R.id.ivTitleRight);
		vpNotice = (CheckScrollPager) findViewById(R.id.vpNotice);
		underLinePagerIndicator = (UnderlinePageIndicator) findViewById(R.id.underLinePagerIndicator);
		btnTitleSearch = (ImageButton) findViewById(R.id.btnTitleSearch);
		noticeTitleLayout = findViewById(R.id.notice_title_layout);
		documentTitleLayout = findViewById(R.id.document_title_layout);

		llTabAllReceivedDocument = (LinearLayout) findViewById(R.id.llTabRecivedDoucument);
		tvAllReceivedDocumentUnReadNum = (TextView) findViewById(R.id.tvRecivedDoucumentUnReadNum);

		llTabPublishedDocument = (LinearLayout) findViewById(R.id.llTabPublishedDoucument);
		tvPublishedDocumentUnReadNum = (TextView) findViewById(R.id.tvPublishedDoucumentUnReadNum);

		llTabAllNotice = (LinearLayout) findViewById(R.id.llTabAllNotice);
		tvAllNoticeUnReadNum = (TextView) findViewById(R.id.tvAllNoticeUnReadNum);

		llTabSchoolNotice = (LinearLayout) findViewById(R.id.llTabSchoolNotice);
		tvSchoolNoticeUnReadNum = (TextView) findViewById(R.id.tvSchoolNoticeUnReadNum);

		llTabDepartmentNotice = (LinearLayout) findViewById(R.id.llTabDepartmentNotice);
		tvDepartmentNoticeUnReadNum = (TextView) findViewById(R.id.tvDepartmentNoticeUnReadNum);

		llTabPersonalNotice = (LinearLayout) findViewById(R.id.llTabPersonalNotice);
		tvPersonalNoticeUnReadNum = (TextView) findViewById(R.id.tvPersonalNoticeUnReadNum);
		
		llTabMyAnnounceNotice = (LinearLayout)findViewById(R.id.llTabMyAnnounceNotice);
		tvMyAnnounceNoticeUnReadNum = (TextView)findViewById(R.id.tvMyAnnounceNoticeUnReadNum);

		// The WaveView back button is hidden and the plain ImageButton handles back instead.
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		// This button is the batch-read trigger: onClick routes it to setBatchRead.
		btnTitleSearch.setVisibility(View.VISIBLE);
		btnTitleSearch.setImageResource(R.drawable.ic_read_all);
		
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		Resources res = getResources();

		// Only school leaders and principals see the publish button; for others it is set
		// INVISIBLE, which keeps its layout space.
		if (Identity.getInstance().getIdentity()
				.equals(Identity.IdentityType.SCHOOL_LEADER)
				|| Identity.getInstance().getIdentity()
						.equals(Identity.IdentityType.PRINCIPAL)) {
			if (ivTitleRight.getVisibility() != View.VISIBLE) {
				ivTitleRight.setVisibility(View.VISIBLE);
			}
		} else {// 非校领导隐藏发布公告按钮
			if (ivTitleRight.getVisibility() == View.VISIBLE) {
				ivTitleRight.setVisibility(View.INVISIBLE);
			}
		}
		tvTitle.setText(res.getString(R.string.title_notice));
		tpiAdapter = new TabPagerIndicatorAdapter(getSupportFragmentManager(),
				savedInstanceState, mOAFunctionType);
		vpNotice.setAdapter(tpiAdapter);
		// A limit of five keeps every page of the tab sets built here alive while swiping, so list
		// fragments are not destroyed between tabs.
		vpNotice.setOffscreenPageLimit(5);
		underLinePagerIndicator.setFades(false);
		underLinePagerIndicator.setViewPager(vpNotice);

		// Insertion order must match the pager's page order, because selectTab indexes this list
		// by page position. For a leader in notice mode: school=0, department=1, personal=2, my
		// announcements=3; for other users only the first three are added.
		if (tabList == null) {
			tabList = new ArrayList<LinearLayout>();

			if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
				noticeTitleLayout.setVisibility(View.VISIBLE);
				// 无论哪种身份，公告都有校园公告和院系管理员公告
				tabList.add(llTabSchoolNotice);
				tabList.add(llTabDepartmentNotice);
				tabList.add(llTabPersonalNotice);
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
						|| Identity.getInstance().getIdentity() == Identity.IdentityType.PRINCIPAL) {
					tabList.add(llTabMyAnnounceNotice);
					llTabMyAnnounceNotice.setVisibility(View.VISIBLE);
				} else {
					llTabMyAnnounceNotice.setVisibility(View.GONE);
				}
			} else if (mOAFunctionType == OAFunctionType.DOCUMENT_NOTICE) {
				documentTitleLayout.setVisibility(View.VISIBLE);
				tabList.add(llTabAllReceivedDocument);
				tabList.add(llTabPublishedDocument);
			}
		}
		// Guards the case where the function type matches neither branch and the list stays empty.
		if (tabList.size() > 0) {
			tabList.get(currentSelectedIndex).setSelected(true);
		}

		ivTitleLeft.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		btnTitleSearch.setOnClickListener(this);

		/* 公文 */
		llTabAllReceivedDocument.setOnClickListener(this);
		llTabPublishedDocument.setOnClickListener(this);
		// This all-notice header is not added to tabList; its click still maps to page 0.
		llTabAllNotice.setOnClickListener(this);

		/* 公告 */
		llTabSchoolNotice.setOnClickListener(this);
		llTabDepartmentNotice.setOnClickListener(this);
		llTabPersonalNotice.setOnClickListener(this);
		llTabMyAnnounceNotice.setOnClickListener(this);

		underLinePagerIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {// new page
																// position
						selectTab(position);
						// noticeReadType only changes in notice mode; in document mode it keeps
						// its initial school value. Page 3 (my announcements) hides the batch-read
						// button and leaves noticeReadType at whatever the previous page set.
						if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
							switch (position) {
							case 0:
								if (btnTitleSearch != null) {
									if (btnTitleSearch.getVisibility() != View.VISIBLE) {
										btnTitleSearch
												.setVisibility(View.VISIBLE);
									}
								}
								noticeReadType = NOTICE_TYPE_SCHOOL;
								break;
							case 1:
								if (btnTitleSearch != null) {
									if (btnTitleSearch.getVisibility() != View.VISIBLE) {
										btnTitleSearch
												.setVisibility(View.VISIBLE);
									}
								}
								noticeReadType = NOTICE_TYPE_DEPARTMENT;
								break;
							case 2:
								if (btnTitleSearch != null) {
									if (btnTitleSearch.getVisibility() != View.VISIBLE) {
										btnTitleSearch
												.setVisibility(View.VISIBLE);
									}
								}
								noticeReadType = NOTICE_TYPE_PERSON;
								break;
							case 3:
								if (btnTitleSearch != null) {
									if (btnTitleSearch.getVisibility() == View.VISIBLE) {
										btnTitleSearch.setVisibility(View.GONE);
									}
								}
								break;
							}
						}

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	/**
	 * 选中当前tab
	 * 
	 * @param index
	 */
	public void selectTab(int index) {
		// Clears the old tab before marking the new one so only one header looks selected; index
		// must be valid for tabList.
		tabList.get(currentSelectedIndex).setSelected(false);
		tabList.get(index).setSelected(true);
		currentSelectedIndex = index;
	}

	/**
	 * Initialised to the school type to match page 0, which is selected first.
	 */
	private String noticeReadType = NOTICE_TYPE_SCHOOL;

	@Override
	public void onNoticeItemClick(int noticeId, int readFlag) {
		startActivityForResult(
				new Intent(mContext, NoticeDetailsActivity.class)
						.putExtra("notice_id", noticeId)
						.putExtra("notice_read_flag",
								readFlag)
						.putExtra(OA_FUNCTION_TYPE, mOAFunctionType), EDIT);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code or request code is ignored.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == ADD || requestCode == EDIT)) {
			if (tpiAdapter != null) {
				// The adapter is told which page is current; in notice mode every page's fragment
				// is also flagged, with each item cast to OANoticeFragment.
				tpiAdapter.setNeedReset(true, vpNotice.getCurrentItem());
				if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
					for (int i = 0; i < tpiAdapter.getCount(); i++) {
						if (tpiAdapter.getItem(i) != null) {
							((OANoticeFragment) tpiAdapter.getItem(i))
									.setNeedReset(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 公告Tab标题Action
		case R.id.llTabAllNotice:
			vpNotice.setCurrentItem(0);
			break;
		case R.id.llTabSchoolNotice:
			vpNotice.setCurrentItem(0);
			break;
		case R.id.llTabDepartmentNotice:
			vpNotice.setCurrentItem(1);
			break;
		case R.id.llTabPersonalNotice:
			vpNotice.setCurrentItem(2);
			break;
		case R.id.llTabMyAnnounceNotice:
			vpNotice.setCurrentItem(3);
			break;

		// 我的收文Tab标题Action
		case R.id.llTabRecivedDoucument:
			vpNotice.setCurrentItem(0);
			break;

		// 我的发文Tab标题Action
		case R.id.llTabPublishedDoucument:
			vpNotice.setCurrentItem(1);
			break;

		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnTitleSearch:
			setBatchRead();
			break;
		case R.id.ivTitleRight:
			// Publishing is only offered in notice mode; mode 101 is passed to the publish screen
			// as is, and ADD brings the result back here.
			if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
				startActivityForResult(
						new Intent(mContext, NewNoticeActivity.class).putExtra(
								"mode",
								101), ADD);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 批量已读
	 */
	public void setBatchRead() {
		// The dialog is shown before the request and dismissed by the handler on both success and
		// failure, so each outcome must post a message.
		if (waitingDialog != null) {
			if (!waitingDialog.isShowing()) {
				waitingDialog.show();
			}
		}
		String url = URLManageUtil.getInstance().getNoticeBatchReadUrl();
		int userId = User.getInstance().getUserInfo().getUserId();
		List<SchoolMembership> schools = User.getInstance()
				.getSchoolMembershipList();
		// schoolSelection picks the membership entry; with the default 0 the first school's id is
		// sent along with the current noticeReadType.
		int schoolId = schools.get(schoolSelection).getSchoolId();
		RequestParams params = URLManageUtil.getInstance()
				.getNoticeBatchReadParams(userId, schoolId, noticeReadType);
		HttpUtil.post(NoticeActivity.this, url, params,
				new AbsTextHttpListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						// An empty response body is treated as a failure; otherwise the JSON
						// result code decides success.
						if (!TextUtils.isEmpty(responseString)) {
							BasicObject<Object> object = new BasicObject<Object>();
							object.fromJson(responseString, Object.class);
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								// UI work is not done here; a message is posted to the handler
								// instead.
								handler.sendEmptyMessage(SET_READ_SUCCESS);
							} else {
								handler.sendEmptyMessage(SET_READ_FAILED);
							}
						} else {
							handler.sendEmptyMessage(SET_READ_FAILED);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Network or HTTP failures take the same path as a server-reported
						// failure: dismiss the dialog and show a toast.
						handler.sendEmptyMessage(SET_READ_FAILED);
					}

				});
	}

	/**
	 * schoolSelection is read by setBatchRead and saved in onSaveInstanceState.
	 */
	public int getSchoolSelection() {
		return schoolSelection;
	}

	public void setSchoolSelection(int schoolSelection) {
		this.schoolSelection = schoolSelection;
	}

	/**
	 * Created as a field during construction on the main thread, so messages are handled on the UI
	 * thread where dialog and toast calls belong.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SET_READ_FAILED:
				if (waitingDialog != null) {
					if (waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
				Toast.makeText(NoticeActivity.this, "批量标记已读失败，请稍后再试",
						Toast.LENGTH_LONG).show();
				break;

			case SET_READ_SUCCESS:
				if (waitingDialog != null) {
					if (waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
				// On success only the current page is flagged for reset; other pages are not
				// touched here.
				if (tpiAdapter != null) {
					tpiAdapter.setNeedReset(true, vpNotice.getCurrentItem());
				}
				break;
			}
			// Returning true marks every message as handled, including codes not matched above.
			return true;
		}
	});

}
