/*
 * Shows a paged list of activities for one class team and lets the user open, create, edit or
 * delete them. initView reads the current team from the Class singleton, or, for a parent, from
 * the selected child in Children, and onCreate then loads page one. getAction and deleteAction
 * post to the server; their callbacks fill the adapter and send message codes to the handler,
 * which switches between the list, the error view and the no-data view and shows or hides the
 * progress dialog. A grade/team popup or a child popup changes teamId and reloads from page one.
 * Create, edit and detail screens are started for a result, and a RESULT_OK reply reloads the
 * list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassActionListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级活动
 */

public class ClassActionActivity extends BaseActivity implements
		BaleRefreshContrain.OnCircleRefreshListener,
		View.OnClickListener, WaveView.WaveClickListener,
		ClassActionListAdapter.OnMenuClickListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult reloads page one when any of the
	 * three returns RESULT_OK.
	 */
	public static final int ADD = 14;//添加
	public static final int DETAILS = 16;//详情
	public static final int EDIT = 15;//编辑

	/**
	 * 日志标签
	 */
	public static final String TAG = "ClassActionActivity";
	

	private WaveView backBtn;	//WaveView-自定义的控件
	private ImageButton ivTitleLeft;
	private TextView titleText;
	private ImageButton addBtn;
	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	private PullToRefreshListView list;

	private LinearLayout llList;

	private TextView warmText;
	private View warmView;
	private View noDataView;//没有数据的时候显示的界面
	private WaveView reconnectBtn;

	private CMProgressDialog waitingDialog;//等待对话框
	private ClassActionListAdapter adapter;

	/**
	 * Handler message codes. PAGE_REFRESH, LIST_REFRESH and LIST_LOAD_MORE also serve as the
	 * viewState passed to getAction: each reply sends its result message with the state in arg2,
	 * then sends the state itself as a second message.
	 */
	private final int GET_ACTION_SUCCESS = 1;//得到classAction成功
	private final int GET_ACTION_FALSE = 2;//得到classAction失败
	private final int DELETE_ACTION_SUCCESS = 3;//删除classAction成功
	private final int DELETE_ACTION_FALSE = 4;//删除classAction失败
	private final int GET_DATA_NULL = 20;//数据为空
	/**
	 * arg1 values on failure messages; GET_ACTION_FALSE picks its warning text by whether arg1 is
	 * RESPONSE_EMPTY.
	 */
	private final int RESPONSE_NULL = 10;
	private final int RESPONSE_EMPTY = 11;
	private final int PAGE_REFRESH = 6;//页面刷新
	private final int LIST_REFRESH = 7;//list刷新
	private final int LIST_LOAD_MORE = 8;//加载更多
	private final int SHOW_PRO = 13;//显示进度条
	private final int HIDE_PRO = 12;//隐藏进度条
	/**
	 * pageIndex is the last page whose rows are in the adapter. A refresh resets it to 1, and a
	 * load-more requests pageIndex + 1, raising it only when that page returns rows.
	 */
	private int pageSize = 10;//页面数据的数量
	private int pageIndex = 1;//当前页面所在的页数
	/**
	 * Index of the row whose delete request is pending; DELETE_ACTION_SUCCESS removes the row at
	 * this index from the adapter.
	 */
	private int deletePosition = 0;

	/**
	 * Team whose activities are requested. It starts from Class.getCurrentTeamId, or from the
	 * selected child's team for a parent, and changes when a new team or child is picked.
	 */
	private String teamId;//班级的id
	private SelectGradeTeamPopupWindow selectGradeTeamPop;//选择年级班级
	private ArrayList<String> gradeNames;//年级名称的集合
	private ArrayList<String> teamNames;//班级名称的集合
	private int gradeSelection;//年级选择项目的索引
	private int teamSelection;//班级选择项目的索引
	/**
	 * Last confirmed grade and team indexes. The grade/team popup's dismiss listener copies them
	 * back into gradeSelection and teamSelection, so a grade tapped without then picking a team is
	 * discarded.
	 */
	private int preGradeSelection;//还原之前的年级选择项
	private int preTeamSelection;//还原之前的班级选择项
	/**
	 * Set when a grade row is tapped and a different grade is chosen, cleared once a team is
	 * picked or the popup closes. While set, the next team tap is accepted even if its index
	 * matches the old teamSelection, because the team list now belongs to another grade.
	 */
	private boolean isGradeChanged = false;

	private SelectStringPopupWindow selectChildrenPop;
	private ArrayList<String> childNames;//孩子名字
	/**
	 * Starts at 0, so a parent first sees the first child's team.
	 */
	private int childSelection;//选中孩子的索引

	/**
	 * Which tab row opened a popup, so the dismiss listeners can clear its selected state; -1
	 * means none.
	 */
	private int currentTab = -1;//-1  或者1

	public  ClassActionActivity() {
		super();
	}

	//重写的方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before the first request because it sets teamId, the adapter and the views
		// the handler touches.
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);//设置是否重建
		setContentView(R.layout.activity_class_action);
		initView();
		handler.sendEmptyMessage(SHOW_PRO);//显示进度条
		//设置页面的当前索引
		pageIndex = 1;
		// The progress dialog shown above is dismissed by the PAGE_REFRESH message that the reply
		// sends after its result message.
		getAction(teamId, pageIndex, pageSize, PAGE_REFRESH);
	}

	@Override
	public void onClick(View view) {//监听所有控件的点击事件
		switch (view.getId()) {
			case R.id.rlTab1:
				// Recorded so the popup's dismiss listener can unselect rlTab1.
				currentTab = 1;
				rlTab1.setSelected(true);
				// Parents choose one of their children; other identities choose a grade and team.
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
					if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
						selectChildrenPop.showAsDropDown(llCondition);
					}
				} else {
					if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
						selectGradeTeamPop.showAsDropDown(llCondition);
					}
				}
				break;
			case R.id.ivTitleLeft:
				finish();//销毁当前的Activity
				break;
			case R.id.ivTitleRight:
				Intent intent = new Intent();
				intent.setClass(ClassActionActivity.this, ClassActionCreateActivity.class);
				// The create screen gets the current team; a RESULT_OK reply reloads page one in
				// onActivityResult.
				intent.putExtra("team", teamId);//传递参数
				startActivityForResult(intent, ADD);
				break;
		}
	}

	//处理编辑
	@Override
	public void onMenuEditDown(int position) {
		Intent intent = new Intent();
		intent.setClass(ClassActionActivity.this, ClassActionCreateActivity.class);
		// Passes the row's bean as "entity" with request code EDIT, so the create screen opens in
		// edit mode on that item.
		intent.putExtra("entity", (ClassActionBean) adapter.getItem(position));
		intent.putExtra("team", teamId);
		startActivityForResult(intent, EDIT);
	}

	//处理删除
	@Override
	public void onMenuDeleteDown(int position) {
		// The position is checked against the adapter before it is stored, so a stale menu
		// callback cannot start a delete for a missing row.
		if (adapter != null && position >= 0 && position < adapter.getCount() && adapter.getItem(position) != null) {
			deletePosition = position;
			deleteAction(((ClassActionBean) adapter.getItem(position)).getId());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any of the three child screens returning RESULT_OK means the data may have changed, so
		// the list is reloaded from page one with the full-page progress dialog.
		if ((requestCode == ADD || requestCode == EDIT || requestCode == DETAILS) && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(SHOW_PRO);
			pageIndex = 1;
			getAction(teamId, pageIndex, pageSize, PAGE_REFRESH);
		}
	}

	@Override
	public void onDestroy() {//页面被销毁
		super.onDestroy();
	}

	@Override
	public void completeRefresh() {//相关操作执行完之后的刷新
	}

	@Override
	public boolean checkRefresh() {//判断网络是否可用
		boolean isAvailable = false;
		if (Tool.isNetworkAvailable(ClassActionActivity.this)) {
			isAvailable = true;
		} else {
			Toast.makeText(ClassActionActivity.this, ClassActionActivity.this.getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
		}
		return isAvailable;
	}

	@Override
	public void onRefresh() {
		listRefresh(teamId);
	}

	@Override
	public boolean checkLoadMore() {//判断网络是否可用
		boolean isAvailable = false;
		if (Tool.isNetworkAvailable(ClassActionActivity.this)) {
			isAvailable = true;
		} else {
			Toast.makeText(ClassActionActivity.this, ClassActionActivity.this.getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
		}
		return isAvailable;
	}

	@Override
	public void onLoadMore() {//加载更多执行的方法
		listLoadMore(teamId);
	}

	public void listRefresh(String teamId2) {
		// No team id means there is nothing to request, so the pull ends without a request.
		if (teamId2 == null || TextUtils.isEmpty(teamId2))
			return;
		//设置当前页面所在的页数为1，并重新请求网络，添加ListView中的数据，并刷新
		pageIndex = 1;
		// LIST_REFRESH makes getAction clear the adapter before adding page one.
		getAction(teamId2, pageIndex, pageSize, LIST_REFRESH);
	}

	public void listLoadMore(String teamId2) {
		//重新请求页面，但是pageIndex+1,表明当前请求的数据是下一页的数据
		if (teamId2 == null || TextUtils.isEmpty(teamId2))
			return;
		// The requested page is pageIndex + 1, and pageIndex itself is only raised in getAction
		// after that page returns rows. Example: with pages 1 and 2 loaded, pageIndex is 2, page 3
		// is requested, and pageIndex becomes 3 only if page 3 is not empty.
		getAction(teamId2, pageIndex + 1, pageSize, LIST_LOAD_MORE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);

		llList = (LinearLayout) findViewById(R.id.llList);

		//得到listView
		list = (PullToRefreshListView) findViewById(R.id.action_list);
		//两种刷新方式的定义
		list.setMode(PullToRefreshBase.Mode.BOTH);
		//接口方法的具体实现
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			  //下拉刷新接口
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listRefresh(teamId);
			}
			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listLoadMore(teamId);
			}
		});
		//点击ListView,显示详情
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("team_id", teamId);
				// position is shifted down by one before it indexes the adapter, to match the
				// header row that the pull-to-refresh list puts ahead of the data rows.
				intent.putExtra("action_model", (ClassActionBean) adapter.getItem(position - 1));
				intent.setClass(mContext, ClassActionDetailsActivity.class);
				// DETAILS as the request code means a RESULT_OK from the detail screen reloads the
				// list.
				startActivityForResult(intent, DETAILS);
			}
		});
		//得到为空的view
		noDataView = findViewById(R.id.view_no_data);

		//初始化加载失败和没有数据时的view
		initNoticeView();
		initNoDataView();

		addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		//控制添加按钮的显示与隐藏
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}

		addBtn.setImageResource(R.drawable.selector_small_add);
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);

		adapter = new ClassActionListAdapter(this);
		adapter.setOnMenuClickListener(this);
		list.setAdapter(adapter);

		titleText.setText(R.string.main_menu_class_activity_tag);

		// The Class singleton supplies the team id, the name lists and the saved selection
		// indexes. The pre* copies start equal to them so that a popup dismissed right away
		// restores the same state.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;

		initSelectGradeTeamPop(gradeNames, teamNames);

		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		childNames = new ArrayList<>();
		// For a parent the team comes from the selected child, replacing the id read from Class
		// above. The child's team id is built into a string even when childNames is empty, in
		// which case only the tab text falls back.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
			childNames = Children.getInstance().getChildNamesList();
			initSelectChildrenPop(childNames);
			if (childNames != null && !childNames.isEmpty()) {
				tvTab1.setText(childNames.get(childSelection));
			} else {
				tvTab1.setText(R.string.child_name_useless);
			}
			teamId = "" + Children.getInstance().getChildTeamId(childSelection);
			adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
		} else {
			// Non-parents see the current class name in the tab and in the adapter rows, with a
			// fallback text when it is empty.
			String className = classObj.getCurrentClassName(this);
			if (className != null && !TextUtils.isEmpty(className)) {
				tvTab1.setText(className);
			} else {
				tvTab1.setText(this.getResources().getString(R.string.class_name_useless));
			}
			adapter.setTeamName(className);
		}

		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		ivTitleLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
		reconnectBtn.setWaveClickListener(this);
	}

	/**
	 * 是否显示加载失败的view
	 */
	private void initNoticeView() {
		// The failure view is inflated once and added to the root layout with height 0 and weight
		// 1, so it takes the remaining space when the handler shows it in place of the list.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);

		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {//监听waveView被点击的情况
				// Retry reloads from page one as a full-page refresh with the progress dialog.
				handler.sendEmptyMessage(SHOW_PRO);//显示滚动条
				//设置页面索引为第一页，重新得到页面的数据
				pageIndex = 1;
				getAction(teamId, pageIndex, pageSize, PAGE_REFRESH);
			}
		});

		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/**
	 * 显示没有数据时的布局
	 */
	private void initNoDataView() {
		ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
		imageHead.setImageResource(R.drawable.img_boy_student);
		imageHead.setVisibility(View.VISIBLE);

		ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
		imageDes.setImageResource(R.drawable.img_no_action);
		imageDes.setVisibility(View.VISIBLE);
	}

	/**
	 * 选择年级班级
	 * 
	 * @param grade
	 * @param team
	 */
	public void initSelectGradeTeamPop(List<String> grade, List<String> team) {
		// Without both name lists no popup is built, and later taps on rlTab1 do nothing because
		// selectGradeTeamPop stays null.
		if (grade == null || team == null)
			return;

		selectGradeTeamPop = new SelectGradeTeamPopupWindow(//选择年级班级
				ClassActionActivity.this,
				grade,
				team,
				//得到选择项目ID对应的数字的索引
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A grade tap only swaps the team list. The new grade's team names are
						// loaded and team 0 is highlighted; nothing is fetched and the popup stays
						// open until a team is picked.
						if (gradeSelection == position) {
							selectGradeTeamPop.dismiss();//如果点击的和原来保留的ID相同，则直接关闭Pop
						} else {
							isGradeChanged = true;
							//重新赋值，并且刷新popWindow内的数据
							gradeSelection = position;
							Class classObj = Class.getInstance(ClassActionActivity.this);
							String gradeId = classObj.getGradeId(gradeSelection);
							teamNames = classObj.getTeamNames(gradeId);
							teamSelection = 0;

							//设置班级
							selectGradeTeamPop.setTeams(teamNames);
							selectGradeTeamPop.setTeamsClickId(teamSelection);
						}
					}
				},
				//得到选择的班级的ID对应的数字的索引
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// When the grade has not changed, tapping the current team just closes the
						// popup. After a grade change, any team tap is accepted.
						if (!isGradeChanged) {
							if (teamSelection == position) {
								selectGradeTeamPop.dismiss();
								return;
							}
						} else {
							isGradeChanged = false;
						}

						teamSelection = position;//如果当前定义的值不同：则重新赋值
						// Confirming a team makes the current indexes the new restore point, so
						// the dismiss listener keeps them.
						preGradeSelection = gradeSelection;
						preTeamSelection = teamSelection;

						//只要检测到年级名字，班级名字，发生改变,则重新请求数据
						if (gradeNames.isEmpty() || teamNames.isEmpty()
								|| gradeSelection < 0 || gradeSelection >= gradeNames.size()
								|| teamSelection < 0 || teamSelection >= teamNames.size()) {
						} else {
							// Builds the label as grade name, grade suffix, team name, class
							// suffix. For example, grade index 1 and team index 2 give
							// gradeNames[1] + grade_tag + teamNames[2] + class_tag.
							String name = "";
							name = name + gradeNames.get(gradeSelection);
							name = name + getResources().getString(R.string.grade_tag);
							name = name + teamNames.get(teamSelection);
							name = name + getResources().getString(R.string.class_tag);
							tvTab1.setText(name);
							adapter.setTeamName(name);

							Class classObject = Class.getInstance(ClassActionActivity.this);
							String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
							// Returns before the dismiss below when the chosen team resolves to
							// the id already loaded, so no reload is made.
							if (teamId != null && teamId.equals(newId))
								return;
							teamId = newId;

							handler.sendEmptyMessage(SHOW_PRO);
							pageIndex = 1;
							getAction(teamId, pageIndex, pageSize, PAGE_REFRESH);
						}
						selectGradeTeamPop.dismiss();
					}
				});
		//关闭时取消标签选中，并恢复上一次确认的选择项
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
					case 1:
						rlTab1.setSelected(false);
						break;
					case 2:
						rlTab2.setSelected(false);
						break;
					case 3:
						rlTab3.setSelected(false);
						break;
					case 4:
						rlTab4.setSelected(false);
						break;
				}
				currentTab = -1;

				// Restores the last confirmed indexes. If a grade was tapped but no team was
				// picked, the team list is reloaded for the restored grade. Example: grade 0 team
				// 2 confirmed, grade 1 tapped, popup closed: indexes go back to 0 and 2 and grade
				// 0's teams are shown again.
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				if (isGradeChanged) {
					isGradeChanged = false;
					Class classObj = Class.getInstance(ClassActionActivity.this);
					teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}

				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});

		// Highlights the initial selection read from Class.
		selectGradeTeamPop.setGradesClickId(gradeSelection);
		selectGradeTeamPop.setTeamsClickId(teamSelection);
	}

	/**
	 * 选择不同的儿童的点击事件的监听
	 * @param childNames
	 */
	public void initSelectChildrenPop(final List<String> childNames) {
		selectChildrenPop = new SelectStringPopupWindow(ClassActionActivity.this,//选择孩子
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping the already selected child only closes the popup. Otherwise the
						// index is stored first, and the reload happens only when it is inside
						// childNames.
						if (childSelection == position) {//如果重复点击,则只是关闭Pop
							selectChildrenPop.dismiss();
						} else {
							childSelection = position;
							//重新赋值
							if (childNames == null || childNames.isEmpty()) {
							} else if (childSelection < 0 || childSelection >= childNames.size()) {
							} else {
								String name = "";
								name = name + childNames.get(childSelection);
								tvTab1.setText(name);

								// The child's team id becomes teamId, and page one of that team is
								// loaded with the progress dialog.
								teamId = "" + Children.getInstance().getChildTeamId(//孩子所在班级的id
										childSelection);

								adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
								handler.sendEmptyMessage(SHOW_PRO);//在此进行滚动条的展示

								pageIndex = 1;//当前页的赋值:每次点击都从头开始加载数据

								getAction(teamId, pageIndex, pageSize, PAGE_REFRESH);//重新得到数据
							}
							selectChildrenPop.dismiss();
						}
					}
				});

		selectChildrenPop.setTitle("选择孩子");
		//关闭时取消标签的选中状态
		selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Unlike the grade/team popup, there is no selection to restore here; only the tab
				// highlight is cleared.
				switch (currentTab) {
					case 1:
						rlTab1.setSelected(false);
						break;
					case 2:
						rlTab2.setSelected(false);
						break;
					case 3:
						rlTab3.setSelected(false);
						break;
					case 4:
						rlTab4.setSelected(false);
						break;
				}
				currentTab = -1;
			}
		});

		selectChildrenPop.setData(childNames);//设置数据
	}

	/**
	 * 创建一个网络加载的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {//在Message中处理不同的情况
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_ACTION_SUCCESS:
					//设置显示view
					adapter.notifyDataSetChanged();
					findViewById(R.id.content).setVisibility(View.VISIBLE);
					//设置ListView的显示
					if (llList.getVisibility() == View.GONE) {
						llList.setVisibility(View.VISIBLE);
					}

					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}

					if (noDataView.getVisibility() == View.VISIBLE) {
						noDataView.setVisibility(View.GONE);
					}

					if (list.isRefreshing()) {
						list.onRefreshComplete();
					}

					break;
				case GET_ACTION_FALSE:
					// A failed pull refresh or load-more keeps the rows already shown. It skips
					// the rest because the state message sent right after this one completes the
					// pull.
					if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) {
						if (adapter != null && adapter.getCount() > 0) {
							break;
						}
					}

					// With no rows to keep, the list is replaced by the failure view, with its
					// text chosen by arg1.
					if (msg.arg1 == RESPONSE_EMPTY) {
						warmText.setText(getResources().getString(R.string.error_content_is_empty));
					} else {
						warmText.setText(getResources().getString(R.string.error_netword_exception));
					}

					if (llList.getVisibility() == View.VISIBLE) {
						llList.setVisibility(View.GONE);
					}

					findViewById(R.id.content).setVisibility(View.GONE);
					if (warmView.getVisibility() != View.VISIBLE) {
						warmView.setVisibility(View.VISIBLE);
					}

					if (noDataView.getVisibility() == View.VISIBLE) {
						noDataView.setVisibility(View.GONE);
					}

					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();//关闭滚动条
					}

					if (list.isRefreshing()) {
						list.onRefreshComplete();
					}
					break;
				case GET_DATA_NULL://数据为空
					// An empty page on a pull keeps the existing rows. For example, a load-more
					// past the last page returns nothing, pageIndex stays unchanged, and the list
					// is untouched.
					if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) {
						if (adapter != null && adapter.getCount() > 0) {
							break;
						}
					}
					//当前的View
					if (llList.getVisibility() == View.VISIBLE) {
						llList.setVisibility(View.GONE);
					}

					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}

					if (noDataView.getVisibility() != View.VISIBLE) {
						noDataView.setVisibility(View.VISIBLE);
					}
					findViewById(R.id.content).setVisibility(View.VISIBLE);

					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}

					if (list.isRefreshing()) {
						list.onRefreshComplete();
					}

					break;
				// Sent by getAction after each page-refresh reply, success or failure; this is
				// where the full-page progress dialog closes.
				case PAGE_REFRESH://页面刷新完成
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					break;
				case HIDE_PRO:
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					break;
				case SHOW_PRO:
					if (waitingDialog != null && !waitingDialog.isShowing()) {
						waitingDialog.show();
					}
					break;
				// State message sent after every pull refresh or load-more reply, ending the pull
				// gesture even when the result case above returned early.
				case LIST_REFRESH://刷新
				case LIST_LOAD_MORE://加载
					if (list != null) {
						list.onRefreshComplete();
					}
					break;
				case DELETE_ACTION_SUCCESS://删除一项
					if (adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()) {
						if (adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()) {
							// Removes the row locally rather than reloading. When the last row
							// goes, the list is swapped for the no-data view.
							adapter.deleteData(deletePosition);
							if (adapter.getCount() > 0) {
								adapter.notifyDataSetChanged();
							} else {
								if (llList.getVisibility() == View.VISIBLE) {
									llList.setVisibility(View.GONE);
								}

								if (warmView.getVisibility() == View.VISIBLE) {
									warmView.setVisibility(View.GONE);
								}

								if (noDataView.getVisibility() == View.GONE) {
									noDataView.setVisibility(View.VISIBLE);
								}

								warmText.setText(getResources().getString(R.string.error_content_is_empty));
							}
						}
					}
					// The success toast is shown even if deletePosition no longer fits the
					// adapter.
					Toast.makeText(ClassActionActivity.this, ClassActionActivity.this.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					break;
				case DELETE_ACTION_FALSE:
					Toast.makeText(ClassActionActivity.this, ClassActionActivity.this.getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 获取对应的活动
	 * @param teamId : 班级的id
	 * @param pageIndex :当前页码
	 * @param pageSize : 每页条目数
	 * @param viewState : 页面的状态，刷新/加载更多
	 */
	@SuppressWarnings("rawtypes")
	private void getAction(String teamId, final int pageIndex, final int pageSize,
													final int viewState) {
		String serverUrl = URLManageUtil.getInstance().getRequestClassActionUrl();
		RequestParams params = URLManageUtil.getInstance().getRequestClassActionParams(teamId, "", "", pageIndex, pageSize);
		HttpUtil.post(this, serverUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(responseString != null && !TextUtils.isEmpty(responseString)){
					BasicList<ClassActionBean> result = new BasicList<ClassActionBean>();
					result.fromJson(responseString, ClassActionBean.class);
					String status = result.getResult();


					// ServerResult decides from the status string whether the server accepted the
					// request; only then is the data read.
					if (ServerResult.isRequestSuccess(status)) {
						//得到解析返回的值
						ArrayList<ClassActionBean> datas = (ArrayList<ClassActionBean>) result.getData();

						if (datas != null && datas.size() > 0) {
							//如果是刷新，重新设置listView的值
							if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
								((ListView) list.getRefreshableView()).setSelection(0);
								adapter.clearData();
							} else
								ClassActionActivity.this.pageIndex++;//页码加1

							for (ClassActionBean dto : datas) {
								// Each bean is appended at the current end, and null entries are
								// skipped.
								if (dto != null && adapter != null)
									adapter.addData(dto, adapter.getCount());
							}

							//处理返回的消息
							handler.sendEmptyMessage(GET_ACTION_SUCCESS);
						} else {
							Message empty = new Message();
							empty.what = GET_DATA_NULL;
							empty.arg1 = RESPONSE_EMPTY;
							empty.arg2 = viewState;
							handler.sendMessage(empty);
						}
					} else {
						Message nullMsg = new Message();
						nullMsg.what = GET_ACTION_FALSE;
						nullMsg.arg1 = RESPONSE_NULL;
						nullMsg.arg2 = viewState;
						handler.sendMessage(nullMsg);
					}
				}else{
					Message nullMsg = new Message();
					nullMsg.what = GET_ACTION_FALSE;
					nullMsg.arg1 = RESPONSE_NULL;
					nullMsg.arg2 = viewState;
					handler.sendMessage(nullMsg);
				}
				handler.sendEmptyMessage(viewState);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Message fail = new Message();
				fail.what = GET_ACTION_FALSE;
				fail.arg1 = RESPONSE_NULL;
				fail.arg2 = viewState;
				handler.sendMessage(fail);
				handler.sendEmptyMessage(viewState);
			}
		});
	}

	/**
	 * 删除对应的活动
	 * @param actionId
	 */
	public void deleteAction(final int actionId) {
		// Posts the delete for one activity id. onStart shows the progress dialog; any reply sends
		// DELETE_ACTION_SUCCESS or DELETE_ACTION_FALSE, then HIDE_PRO. The row removed on success
		// is the one stored in deletePosition by onMenuDeleteDown.
		String serverUrl = URLManageUtil.getInstance().getDeleteClassActionUrl();
		RequestParams params = URLManageUtil.getInstance().getDeleteClassActionParams(actionId);
		HttpUtil.post(this, serverUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(responseString != null && !TextUtils.isEmpty(responseString)){
					BasicObject<Object> result = new BasicObject<Object>();
					// Only the status field matters here; the body is parsed as a plain Object.
					result.fromJson(responseString, Object.class);
					String status = result.getResult();
					if (ServerResult.isRequestSuccess(status)) {
						handler.sendEmptyMessage(DELETE_ACTION_SUCCESS);
					} else {
						handler.sendEmptyMessage(DELETE_ACTION_FALSE);
					}
				}else{
					handler.sendEmptyMessage(DELETE_ACTION_FALSE);
				}

				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(DELETE_ACTION_FALSE);
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO);//在此处理滚动条
			}
		});
	}
}
