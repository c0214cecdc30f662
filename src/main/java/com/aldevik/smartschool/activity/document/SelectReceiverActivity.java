/*
 * Builds a contact picker screen. It reads a department-selection flag from the intent, binds the
 * title, search and list views, and fills an expandable list through ContactsEListAdapter with
 * five sample groups of five children each. The back button closes the screen.
 */
package com.aldevik.smartschool.activity.document;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ContactsEListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public class SelectReceiverActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {

	private Context mContext = this;
	
	/**
	 * Intent extra key read by initUi with getBoolean, so an intent without this key gives false.
	 */
	public static final String IS_SELECT_DEPARTMENT = "is_select_department";

	/**
	 * 是否选择部门
	 */
	private boolean isSelectDepartment;

	/**
	 * 返回按钮
	 */
	private WaveView btnTitleLeft;

	/**
	 * 确定按钮
	 */
	private WaveView btnTitleRight;

	/**
	 * 页面标题
	 */
	private TextView tvTitle;

	/**
	 * 搜索按钮
	 */
	private Button btnSearchContacts;

	/**
	 * 联系人信息输入框
	 */
	private EditText etSearchContent;

	/**
	 * 联系人信息显示列表
	 */
	private ExpandableListView eListView;

	/**
	 * 搜索栏可以展开或者收起的容器
	 */
	private LinearLayout llSearchFrame;

	/**
	 * 适配器
	 */
	private ContactsEListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_receiver);

		initUi();
	}

	/**
	 * 初始化显示
	 */
	public void initUi() {
		isSelectDepartment = getIntent().getExtras().getBoolean(
				IS_SELECT_DEPARTMENT);

		getResources();

		// Each cast assumes the view type declared in activity_select_receiver, and a mismatch
		// throws ClassCastException here.
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSearchContacts = (Button) findViewById(R.id.btnSearchContacts);
		etSearchContent = (EditText) findViewById(R.id.etSearchContent);
		eListView = (ExpandableListView) findViewById(R.id.eListView);
		llSearchFrame = (LinearLayout) findViewById(R.id.llSearchFrame);

		// The confirm button is made visible, but only the back and search buttons get listeners
		// below.
		btnTitleRight.setVisibility(View.VISIBLE);

		// The back button uses WaveClickListener and the search button uses OnClickListener; both
		// deliver to this activity's onClick.
		btnTitleLeft.setWaveClickListener(this);
		btnSearchContacts.setOnClickListener(this);

		List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();

		// Builds groups with ids 0 to 4 named Group0 to Group4, each holding children with ids 0
		// to 4 named Child0 to Child4, so the list has 25 rows and child ids repeat across groups.
		for (int i = 0; i < 5; i++) {
			ContactsGroupEntity group = new ContactsGroupEntity();
			group.setGroupId(i);
			group.setGroupName("Group"+i);
			ArrayList<ContactsChildEntity> childList = new ArrayList<ContactsChildEntity>();
			for(int j=0;j<5;j++){
				ContactsChildEntity child = new ContactsChildEntity();
				child.setChildId(j);
				child.setChildName("Child"+j);
				childList.add(child);
			}
			group.setChildList(childList);
			groupList.add(group);
		}

		// Passing null removes the list's default expand and collapse indicator.
		eListView.setGroupIndicator(null);
		adapter = new ContactsEListAdapter(mContext, groupList, 0);
		eListView.setAdapter(adapter);
		// The adapter calls this listener with the list of currently selected children.
		adapter.setOnChildrenSelectListener(new ContactsEListAdapter.OnChildrenSelectListener() {
			
			@Override
			public void OnChildrenSelect(List<ContactsChildEntity> childList) {
				for(int i=0;i<childList.size();i++){
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is matched, so clicks from the search button fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
