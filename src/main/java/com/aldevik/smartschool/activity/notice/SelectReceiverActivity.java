/*
 * Android screen for choosing the recipients of a notice: whole groups by default, or individual
 * members inside groups when launched with type 105. On start it reads the school list from the
 * user singleton. Type 103 shows the schools themselves as childless groups. Other types load the
 * department/teacher memberships of the selected school, from the local Contacts store when they
 * are stamped with today's date, or else from the server. Network callbacks post message codes to
 * a Handler that toggles the list, error and empty views and the progress dialog. The right title
 * button returns the selected ids and names, together with the type, as the activity result.
 */
package com.aldevik.smartschool.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ContactsEListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectSchoolPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择接收人界面
 */
public class SelectReceiverActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext = this;

	private ImageButton ivTitleLeft;

	private TextView tvTitle;

	private TextView tvTitleRight;

	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private WaveView btnTitleLeft;
	private TextView tvTab1;

	private LinearLayout llCondition;

	// 学校选择
	private SelectSchoolPopupWindow selectSchoolPop;
	// 进度指示
	private CMProgressDialog proDialog;

	private List<SchoolMembership> memberships;
	private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;
	private List<ContactsGroupEntity> groups;

	private ContactsEListAdapter adapter;
	private ExpandableListView eListView;// 联系人列表

	private Button btnSearchContacts; // 搜索联系人按钮
	private EditText etSearchContent; // 搜索联系人文字内容
	private LinearLayout llSearchFrame; // 搜索联系人内容框
	private TextView noticeText;
	// 提示view
	private View noticeView;
	// 空数据view
	private View nullDataView;

	private WaveView reconnectBtn;
	/**
	 * Stays -1 only when the intent has no extras. Bundle.getInt yields 0 when extras exist but
	 * lack "select_type". 105 switches to member selection and 103 to school-as-group selection;
	 * any other value selects departments.
	 */
	private int type = -1;

	/**
	 * Server result code that getDepartmentTeacherMembership reports as empty content rather than
	 * as a request failure.
	 */
	private static final String NO_DEPARTMENT_ERROR_COD = "020101";

	/**
	 * Index into memberships for the school whose departments are shown. It starts at 0 and only
	 * the popup's item click changes it. The initial load and the reconnect button both read it.
	 */
	private int schoolSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_receiver);
		init();
	}

	public void init() {
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("select_type");
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Resources res = getResources();

		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSearchContacts = (Button) findViewById(R.id.btnSearchContacts);
		etSearchContent = (EditText) findViewById(R.id.etSearchContent);
		eListView = (ExpandableListView) findViewById(R.id.eListView);
		llSearchFrame = (LinearLayout) findViewById(R.id.llSearchFrame);
		btnTitleLeft = (com.aldevik.smartschool.view.WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		noticeView = findViewById(R.id.notice_view);
		noticeText = (TextView) findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(this);

		nullDataView = findViewById(R.id.null_data_view);

		tvTitle.setText(res.getString(R.string.title_select_acceptor));
		// The count starts at zero and is rewritten by the adapter's selection listeners below.
		tvTitleRight.setText("完成(0)");
		tvTitleRight.setTextSize(12);
		tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ic_done_white_small, 0, 0);

		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);

		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		rlTab1.setOnClickListener(this);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		btnSearchContacts.setOnClickListener(this);

		proDialog = new CMProgressDialog(this);
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);
		departmentTeacherMembershipses = new ArrayList<>();

		groups = new ArrayList<>();
		adapter = new ContactsEListAdapter(mContext, groups, type);
		eListView.setAdapter(adapter);
		// In member mode the count is the number of selected children. The group listener below
		// reports the number of selected groups instead. Both ignore a null list and leave the
		// previous count.
		adapter.setOnChildrenSelectListener(new ContactsEListAdapter.OnChildrenSelectListener() {
			@Override
			public void OnChildrenSelect(List<ContactsChildEntity> childList) {
				if (childList != null) {
					tvTitleRight.setText("完成(" + childList.size() + ")");
				}
			}
		});

		adapter.setOnGroupSelectListener(new ContactsEListAdapter.OnGroupSelectListener() {
			@Override
			public void OnGroupSelect(List<ContactsGroupEntity> groupList) {
				if (groupList != null) {
					tvTitleRight.setText("完成(" + groupList.size() + ")");
				}
			}
		});

		// A null indicator removes the default expand arrow from group rows.
		eListView.setGroupIndicator(null);
		eListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int i) {
						// Outside member mode, any expansion is undone immediately, so only whole
						// groups can be picked and their members are never shown.
						if (type != 105) {
							eListView.collapseGroup(i);
						}
					}
				});

		// 105时按成员选择，否则按组选择
		if (type == 105) {
			// Returning true marks the click as handled, so toggling the selection is left
			// entirely to the adapter.
			eListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView expandableListView, View view,
													int groupPosition, int childPosition, long l) {
							adapter.handleChildClick(groupPosition, childPosition);
							return true;
						}
					});
		} else {
			// Returning true here also stops the default expand/collapse on group tap, so a tap
			// only toggles the group's selection.
			eListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView expandableListView, View view,
													int groupPosition, long l) {
							adapter.handleGroupClick(groupPosition);
							return true;
						}
					});
		}

		// 获得学校选择信息列表
		memberships = User.getInstance().getSchoolMembershipList();

		// Schools become groups with no children. The condition bar is hidden and no network
		// request is made in this mode.
		if (type == 103) {
			llCondition.setVisibility(View.GONE);
			// This local list hides the field of the same name; the adapter keeps the field's list
			// until setData replaces it.
			List<ContactsGroupEntity> groups = memberships != null ? schoolToGroup(memberships) : null;
			if (groups != null && !groups.isEmpty()) {
				adapter.setData(groups);
				adapter.notifyDataSetChanged();
			}
		} else {
			llCondition.setVisibility(View.VISIBLE);
			if (memberships != null && !memberships.isEmpty()) {
				// On first creation schoolSelection is 0, so the first school is shown and loaded.
				String name = memberships.get(schoolSelection).getName();
				tvTab1.setText(name);
				initSelectSchoolPop(memberships, schoolSelection);
			} else {
				tvTab1.setText(res.getString(R.string.no_data));
				// With no schools there is nothing to request, so init stops here and the list
				// stays empty.
				return;
			}

			// 尝试从数据库获取信息
			List<DepartmentTeacherMemberships> shipses =
					Contacts.getInstance().getDepartmentTeachersWithSchoolId(
							memberships.get(schoolSelection).getSchoolId());

			if (shipses != null && !shipses.isEmpty()) {
				// The last entry's update time serves as the freshness stamp for the whole school.
				// Every entry fetched from the server gets the same date, in the success callback.
				String latestDateString = shipses.get(shipses.size() - 1)
						.getUpdateTime();
				// A missing or unparseable stamp always forces a fresh request.
				if (latestDateString == null || latestDateString.isEmpty()
						|| DateUtils.parsetDateYMD(latestDateString) == null) {
					getDepartmentTeacherMembership(memberships.get(
							schoolSelection).getSchoolId());
				} else {
					Date latestDate = DateUtils.parsetDateYMD(latestDateString);
					Date curDate = new Date();
					String curDateString = DateUtils.timeStampToStr(
							curDate, "yyyy-MM-dd");
					// A stamp holding today's date parses to midnight, which is earlier than now,
					// but it equals curDateString, so the cache is used. A stamp from an earlier
					// day fails the equality check and refetches. A future stamp is not earlier
					// than now, so it is also served from the cache.
					if (latestDate.getTime() < curDate.getTime()
							&& !latestDateString.equals(curDateString)) {
						getDepartmentTeacherMembership(memberships.get(
								schoolSelection).getSchoolId());
					} else {
						List<ContactsGroupEntity> groupList = departmentToGroup(shipses);
						adapter.setData(groupList);
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				getDepartmentTeacherMembership(memberships.get(schoolSelection)
						.getSchoolId());
			}
		}
	}

	/**
	 * Builds the school dropdown only for a non-empty list and an in-range selection. Otherwise
	 * selectSchoolPop stays null and tapping the first tab does nothing.
	 */
	public void initSelectSchoolPop(List<SchoolMembership> datas, int selection) {
		if (datas == null || datas.isEmpty() || selection < 0
				|| selection >= datas.size()) {
			return;
		}
		selectSchoolPop = new SelectSchoolPopupWindow<SchoolMembership>(
				mContext, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int i, long l) {
						// Picking the school that is already selected just closes the popup
						// without another request.
						if (schoolSelection == i) {
							selectSchoolPop.dismiss();
						} else {
							schoolSelection = i;
							// The school id is read back from the popup's own item, not from
							// memberships. The request then replaces the list contents when it
							// succeeds.
							int mSchoolId = selectSchoolPop.getItem(i).getSchoolId();
							String schoolName = selectSchoolPop.getItem(i).getName();
							tvTab1.setText(schoolName);
							getDepartmentTeacherMembership(mSchoolId);
							selectSchoolPop.dismiss();
						}
					}
				});
		selectSchoolPop
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Clears the highlight that the rlTab1 click set before showing the popup.
						if (rlTab1.isSelected()) {
							rlTab1.setSelected(false);
						}
					}
				});
		selectSchoolPop.setData(datas, selection);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reloads the currently selected school after a failure, using the same request as the
			// initial load.
			case R.id.wait_warm_reconnect_btn:
				getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
				break;
			case R.id.rlTab1:
				rlTab1.setSelected(true);
				if (selectSchoolPop != null && !selectSchoolPop.isShowing()) {
					selectSchoolPop.showAsDropDown(llCondition);
				}
				break;
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.tvTitleRight:
				if (adapter != null) {
					Intent data = new Intent();
					// In member mode the ids are the selected children's ids. In group mode they
					// are group ids, which are department ids or, for type 103, school ids. In
					// both modes ids and names are filled at the same index, so two selections
					// yield two ids and two names in matching order.
					if (type == 105) {
						List<ContactsChildEntity> childrenList =
								adapter.getSelectedChildrenList();
						// An empty selection shows a toast and keeps the screen open, with no
						// result set.
						if (childrenList == null || childrenList.size() <= 0) {
							Toast.makeText(mContext, R.string.please_select_acceptor,
									Toast.LENGTH_SHORT).show();
							return;
						}
						ArrayList<String> ids = new ArrayList<String>();
						ArrayList<String> names = new ArrayList<String>();
						for (int i = 0; i < childrenList.size(); i++) {
							ids.add("" + childrenList.get(i).getChildId());
							names.add(childrenList.get(i).getChildName());
						}
						data.putStringArrayListExtra("selected_ids", ids);
						data.putStringArrayListExtra("selected_names", names);
					} else {
						List<ContactsGroupEntity> groupEntities =
								adapter.getSelectedGroupsList();
						if (groupEntities == null || groupEntities.size() <= 0) {
							Toast.makeText(mContext, R.string.please_select_acceptor,
									Toast.LENGTH_SHORT).show();
							return;
						}

						ArrayList<String> ids = new ArrayList<String>();
						ArrayList<String> names = new ArrayList<String>();
						for (int i = 0; i < groupEntities.size(); i++) {
							ids.add("" + groupEntities.get(i).getGroupId());
							names.add(groupEntities.get(i).getGroupName());
						}
						data.putStringArrayListExtra("selected_ids", ids);
						data.putStringArrayListExtra("selected_names", names);
					}
					// The type is echoed back so the caller can tell whether the ids are members
					// or groups.
					data.putExtra("select_type", type);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
		}

	}

	/**
	 * Posts the membership request for one school. onStart shows the progress dialog. Each outcome
	 * posts a view-state message and then HIDE_PRO_DIALOG, so the handler updates the views before
	 * it closes the dialog.
	 */
	private void getDepartmentTeacherMembership(final int schoolId) {
		String url = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getMembershipOfDepartmentTeachersUrlParams(schoolId);

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicList<DepartmentTeacherMemberships> result = new BasicList<>();
					result.fromJson(responseString.toString(),
							DepartmentTeacherMemberships.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// Replaces the field that the handler reads on REQUEST_SUCCESS to save and
						// display the data.
						departmentTeacherMembershipses = result.getData();
						if (departmentTeacherMembershipses != null
								&& !departmentTeacherMembershipses.isEmpty()) {
							for (DepartmentTeacherMemberships memberships :
									departmentTeacherMembershipses) {
								// Tags each entry with the requested school and today's date, so
								// init's cache lookup and freshness check can later match it.
								memberships.setSchoolId(schoolId);
								memberships.setUpdateTime(
										DateUtils.getTodayDate("yyyy-MM-dd"));
							}
							handler.sendEmptyMessage(REQUEST_SUCCESS);
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						} else {
							// REQUEST_NO_DATA hides noticeView and shows nullDataView, so this
							// text is not visible in that state.
							noticeText.setText(getResources().getString(
									R.string.error_content_is_empty));
							handler.sendEmptyMessage(REQUEST_NO_DATA);
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						}
					} else {
						// The view-state message is posted before noticeText is set. Because the
						// handler runs later on the looper, the text is already set when the
						// notice view appears.
						handler.sendEmptyMessage(REQUEST_FAILED);
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						// A failed response with this code means the school has no departments, so
						// the message reads as empty content instead of a request failure. The
						// code compare also handles a missing result code.
						if (NO_DEPARTMENT_ERROR_COD.equals(code)) {
							noticeText.setText(getResources().getString(
									R.string.error_content_is_empty));
						} else {
							noticeText.setText(getResources().getString(
									R.string.prompt_request_falsed));
						}
					}
				} else {
					// A null or empty body is treated the same as a failed request.
					noticeText.setText(getResources().getString(R.string.prompt_request_falsed));
					handler.sendEmptyMessage(REQUEST_FAILED);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				noticeText.setText(getResources().getString(R.string.prompt_request_falsed));
				handler.sendEmptyMessage(REQUEST_FAILED);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}

	/**
	 * Message codes for the handler below. They share numbers with the type values 103 and 105 but
	 * are a separate set.
	 */
	private final int REQUEST_SUCCESS = 101;
	private final int REQUEST_FAILED = 102;
	private final int SHOW_PRO_DIALOG = 103;
	private final int HIDE_PRO_DIALOG = 104;
	private final int REQUEST_NO_DATA = 105;

	/**
	 * The Handler is created with the activity on the main thread. Callbacks only post codes, and
	 * all view changes happen here in posting order.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Shows the list and hides both the notice and empty views before loading the new
				// data.
				case REQUEST_SUCCESS:
					if (eListView.getVisibility() == View.GONE)
						eListView.setVisibility(View.VISIBLE);
					if (noticeView.getVisibility() == View.VISIBLE)
						noticeView.setVisibility(View.GONE);
					if (nullDataView.getVisibility() == View.VISIBLE)
						nullDataView.setVisibility(View.GONE);
					// 保存到数据库
					Contacts.getInstance().saveDepartmentWithTeachers(
							departmentTeacherMembershipses);
					List<ContactsGroupEntity> groupList = departmentToGroup(departmentTeacherMembershipses);
					adapter.setData(groupList);
					adapter.notifyDataSetChanged();
					break;
				// Shows the notice view with its error text and the reconnect button, and hides
				// the list.
				case REQUEST_FAILED:
					if (eListView.getVisibility() == View.VISIBLE)
						eListView.setVisibility(View.GONE);
					if (noticeView.getVisibility() == View.GONE)
						noticeView.setVisibility(View.VISIBLE);
					if (nullDataView.getVisibility() == View.VISIBLE)
						nullDataView.setVisibility(View.GONE);
					break;
				// Shows only the empty-data view.
				case REQUEST_NO_DATA:
					if (eListView.getVisibility() == View.VISIBLE)
						eListView.setVisibility(View.GONE);
					if (noticeView.getVisibility() == View.VISIBLE)
						noticeView.setVisibility(View.GONE);
					if (nullDataView.getVisibility() == View.GONE)
						nullDataView.setVisibility(View.VISIBLE);
					break;
				case SHOW_PRO_DIALOG:
					// The isShowing guards make repeated show or hide messages harmless.
					if (proDialog != null && !proDialog.isShowing()) {
						proDialog.show();
					}
					break;
				case HIDE_PRO_DIALOG:
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	/**
	 * Maps each department to one group, using the department id and name. Its teachers become the
	 * children. A null teacher list leaves the group's child list unset instead of empty. The
	 * output keeps the input order.
	 */
	public List<ContactsGroupEntity> departmentToGroup(
			List<DepartmentTeacherMemberships> departmentList) {
		List<ContactsGroupEntity> groupList = new ArrayList<>();
		for (DepartmentTeacherMemberships memberships : departmentList) {
			ContactsGroupEntity group = new ContactsGroupEntity();
			group.setGroupId(memberships.getDepartmentId());
			group.setGroupName(memberships.getDepartmentName());
			if (memberships.getTeachers() != null) {
				group.setChildList(teacherToChildren(memberships.getTeachers()));
			}
			groupList.add(group);
		}
		return groupList;
	}

	/**
	 * Each school becomes one group keyed by school id, with no children. Type 103 uses this.
	 */
	public List<ContactsGroupEntity> schoolToGroup(
			List<SchoolMembership> memberships) {
		List<ContactsGroupEntity> groupList = new ArrayList<>();
		for (SchoolMembership info : memberships) {
			ContactsGroupEntity group = new ContactsGroupEntity();
			group.setGroupId(info.getSchoolId());
			group.setGroupName(info.getName());
			groupList.add(group);
		}
		return groupList;
	}

	/**
	 * Copies the teacher's user id, name, icon, sex, phone numbers and position into one child
	 * entry each, in input order.
	 */
	public List<ContactsChildEntity> teacherToChildren(List<Teachers> teachers) {
		List<ContactsChildEntity> childList = new ArrayList<>();
		for (Teachers teacher : teachers) {
			ContactsChildEntity child = new ContactsChildEntity();
			child.setChildId(teacher.getUserId());
			child.setChildName(teacher.getName());
			child.setPcUrl(teacher.getIcon());
			child.setSex(teacher.getSex());
			child.setMobile(teacher.getMobile());
			child.setTelephone(teacher.getTelephone());
			child.setPosition(teacher.getPosition());
			childList.add(child);
		}
		return childList;
	}
}
