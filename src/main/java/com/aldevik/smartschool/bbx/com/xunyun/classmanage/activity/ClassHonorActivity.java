/*
 * Shows the class honor roll for one class team as a paged pull-to-refresh list, with a popup to
 * switch grade and team, a long-press delete and buttons to create an entry or open its details.
 * Requests go out through getHonor and deleteHonor, and their HTTP callbacks post message codes to
 * MyHandler, which alone toggles the list, the error panel, the no-data view and the progress
 * dialog. The fields page, teamId and deletePosition are shared between the request code and the
 * handler. onCreate must build the handler before initView and initData, since initData queues a
 * message and starts the first request.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsJsonHttpListener;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassHonorListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**荣誉榜列表
 */
public class ClassHonorActivity extends BaseActivity implements BaleRefreshContrain.OnCircleRefreshListener,
	View.OnClickListener, WaveView.WaveClickListener {
	//log tag
	private final String TAG = ClassHonorActivity.class.getSimpleName();

	//创建荣誉榜信息
	public final static int ADD = 14;
	//编辑荣誉榜记录
	public final static int EDIT = 15;
	//添加荣誉榜 编辑 成功
	public static final int REQUESTCODE = 16;
	//查看 荣誉榜详细
	public static final int DETAILS = 17;

	//去除荣誉操作成功
	private final int UPDATE_DATA_SUCCESS = 2;
	//去除荣誉操作失败
	private final int UPDATE_DATA_FLASE = 3;
	//查询数据成功
	private final int QUERY_DATA_SUCCESS = 4;
	//查询数据失败
	private final int QUERY_DATA_FLASE = 5;
	//数据为空
	private final int GET_DATA_NULL = 20;
	//服务接口返回null
	private final int RESPONSE_NULL = 10;
	//服务接口返回数据 为 null 或者为  空
	private final int RESPONSE_EMPTY = 11;

	/**
	 * Handler codes naming the kind of request; getHonor reposts its viewState with each result so
	 * the handler can finish the refresh and hide the progress dialog.
	 */
	private final int PAGE_REFRESH = 6;
	private final int LIST_REFRESH = 7;
	private final int LIST_LOAD_MORE = 8;
	private final int SHOW_PRO = 13;
	private final int HIDE_PRO = 12;
	/**
	 * Last page known to hold data. Refresh resets it to 1; load-more asks for page + 1 and
	 * advances it only when rows come back. For example, after two successful load-mores page is 3
	 * and the next pull asks for page 4.
	 */
	private int page = 1;
	private int pageSize = 10;

	private Context mContext;

	private WaveView backBtn;
	private TextView titleText;
	private ImageButton addBtn;

	private PullToRefreshListView contentList;
	private CMProgressDialog proDialog;
	/**
	 * 消息服务器请求失败提示面板
	 */
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	private View noDataView;
	//消息 列表适配器
	private ClassHonorListAdapter listAdapter;

	private LinearLayout llList;
	/*年级班级选择条件*/
	private ArrayList<String> gradeNames;
	/**
	 * Team names for the grade now picked in the popup; a grade click replaces this list before a
	 * team is chosen.
	 */
	private ArrayList<String> teamNames;
	/**
	 * Indices into gradeNames and teamNames as picked in the popup. The pre* copies hold the last
	 * committed pair, which the dismiss listener restores.
	 */
	private int gradeSelection;
	private int teamSelection;
	//上次选中的年级
	private int preGradeSelection;
	//上次选中的班群
	private int preTeamSelection;
	private SelectGradeTeamPopupWindow selectGradeTeamPop;

	/**
	 * Team whose honors are listed. Every request uses it, and an empty value stops listRefresh
	 * and listLoadMore before any request.
	 */
	private String teamId;

	/**
	 * Set to null in release; HTTP callbacks check for null so late replies post nothing.
	 */
	private MyHandler handler;

	/**
	 * Runs every UI change that follows a request. It returns early when getActivity yields null,
	 * and each branch first dismisses the progress dialog and ends the pull-to-refresh animation
	 * before it changes the views.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public Activity getActivity() {
			return super.getActivity();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ClassHonorActivity activity = (ClassHonorActivity) getActivity();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				// Delete finished: the row saved in deletePosition is removed only if that index
				// is still inside the adapter. Removing the last row swaps the list for the
				// no-data view.
				case UPDATE_DATA_SUCCESS: {
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
					if (listAdapter != null && deletePosition >= 0 && deletePosition < listAdapter.getCount()) {
						listAdapter.deleteData(deletePosition);
						if (listAdapter.getCount() >0) {
							listAdapter.notifyDataSetChanged();
						} else {
							if (llList.getVisibility() == View.VISIBLE) {
								llList.setVisibility(View.GONE);
							}
							if (warmView.getVisibility() == View.VISIBLE){
								warmView.setVisibility(View.GONE);
							}
							if (noDataView.getVisibility() == View.GONE) {
								noDataView.setVisibility(View.VISIBLE);
							}
							warmText.setText(getResources().getString(R.string.error_content_is_empty));
						}

					}
					Toast.makeText(activity, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				}
				break;

				// Delete failed: the rows are left as they were and only a toast is shown.
				case UPDATE_DATA_FLASE: {
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
					Toast.makeText(activity, getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
				}
				break;

				// Rows were already added to the adapter by the callback; this branch shows the
				// list and content area, hides both empty panels and redraws.
				case QUERY_DATA_SUCCESS: {


					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}

					if (llList.getVisibility() == View.GONE){
						llList.setVisibility(View.VISIBLE);
					}
					findViewById(R.id.content).setVisibility(View.VISIBLE);

					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}
					if (noDataView.getVisibility() == View.VISIBLE) {
						noDataView.setVisibility(View.GONE);
					}
					if (contentList.isRefreshing()){
						contentList.onRefreshComplete();
					}

					listAdapter.redraw();
				}
				break;
				// Sent after each getHonor result; it ends the pull animation and queues HIDE_PRO
				// so the dialog closes even when no other branch dismissed it.
				case LIST_REFRESH:
				case LIST_LOAD_MORE: {
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
					handler.sendEmptyMessage(HIDE_PRO);

				}
				break;
				// Empty or unsuccessful reply. arg2 carries the request kind.
				case GET_DATA_NULL: {
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
					// If a pull refresh or load-more finds nothing while rows are already shown,
					// those rows stay on screen. A PAGE_REFRESH, or a list that is empty, switches
					// to the no-data view.
					if ((msg.arg2 == LIST_LOAD_MORE
							|| msg.arg2 == LIST_REFRESH) &&
							(listAdapter != null && listAdapter.getCount()> 0 ))
						 {
					} else {
						if (llList.getVisibility() == View.VISIBLE) {
							llList.setVisibility(View.GONE);
						}
						 if (warmView.getVisibility() == View.VISIBLE) {
							 warmView.setVisibility(View.GONE);
						 }
						if (noDataView.getVisibility() != View.VISIBLE) {
							noDataView.setVisibility(View.VISIBLE);
						}

						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						if (contentList.isRefreshing()){
							contentList.onRefreshComplete();
						}
					}
				}
				break;
				// Network failure. As in the empty case, existing rows survive a failed pull;
				// otherwise the error panel replaces the list.
				case QUERY_DATA_FLASE: {
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
					if ((msg.arg2 == LIST_LOAD_MORE
							|| msg.arg2 == LIST_REFRESH) &&
							(listAdapter != null
									&& listAdapter.getCount() > 0)) {

					} else {
						// arg1 picks the text: RESPONSE_EMPTY gives the empty-content message, and
						// RESPONSE_NULL, which onFailure sends, gives the network-error message.
						if (msg.arg1 == RESPONSE_EMPTY) {
							warmText.setText(getResources().getString(
									R.string.error_content_is_empty));
						} else {
							warmText.setText(getResources().getString(
									R.string.error_netword_exception));
						}
						if (llList.getVisibility() == View.VISIBLE) {
							llList.setVisibility(View.GONE);
						}
						// The content area is hidden here and shown again only by
						// QUERY_DATA_SUCCESS, so after an error the list returns once a request
						// succeeds.
						findViewById(R.id.content).setVisibility(View.GONE);
						if (warmView.getVisibility() != View.VISIBLE) {
							warmView.setVisibility(View.VISIBLE);
						}
						if (noDataView.getVisibility() == View.VISIBLE) {
							noDataView.setVisibility(View.GONE);
						}
						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						if (contentList.isRefreshing()){
							contentList.onRefreshComplete();
						}
					}
				}
				break;
				case SHOW_PRO: {
					if (proDialog != null && !proDialog.isShowing()) {
						proDialog.show();
					}
				}
				break;
				// PAGE_REFRESH needs no list change of its own, so it shares the cleanup of
				// HIDE_PRO.
				case PAGE_REFRESH:
				case HIDE_PRO: {
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList != null) {
						contentList.onRefreshComplete();
					}
				}
				break;
				default:
					break;
			}
		}
	}


	/**
	 * Builds the handler first because initView's listeners and initData's first request both post
	 * to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_class_honor_list_layout);
		mContext = this;
		handler = new MyHandler(this);
		initView();
		initData();
	}

	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private TextView tvTab1;
	private RelativeLayout rlTab2;
	private TextView tvTab2;
	private RelativeLayout rlTab3;
	private TextView tvTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab4;
	private ImageButton ivTitleLeft;

	/**
	 * 初始化界面
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);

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

		contentList = (PullToRefreshListView) findViewById(R.id.honor_list);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		contentList.setMode(PullToRefreshBase.Mode.BOTH);
		contentList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						listRefresh(teamId);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						listLoadMore(teamId);
					}
				});

		// The pull-to-refresh list's positions run one ahead of adapter indices, so tapping the
		// first row gives position 1 and adapter item 0. The details screen gets that model and
		// the team id, and the list is reloaded if it returns RESULT_OK.
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listAdapter !=null) {
					Intent intent = new Intent();
					intent.setClass(ClassHonorActivity.this,ClassHonorDetailsActivity.class);
					intent.putExtra("honor_model",listAdapter.getItem(position -1));
					intent.putExtra("team_id", teamId);
					startActivityForResult(intent,DETAILS);
				}
			}
		});
		// Long press asks before deleting. The adapter index is kept in deletePosition only when
		// the user confirms, because the delete success branch reads it later to remove the row.
		contentList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final ClassHonorMode honor = (ClassHonorMode) listAdapter.getItem(position - 1);
				new android.app.AlertDialog.Builder(ClassHonorActivity.this)
						.setMessage(R.string.cm2_delete)
						.setPositiveButton(R.string.cm2_delete, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								deletePosition = position - 1;
								deleteHonor(honor.getId());
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
				return true;
			}
		});
		titleText.setText(R.string.main_menu_class_honor_tag);

		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setImageResource(R.drawable.selector_small_add);

		// The adapter must be attached before any request, since getHonor's callback adds rows to
		// listAdapter directly.
		contentList = (PullToRefreshListView) findViewById(R.id.honor_list);
		listAdapter = new ClassHonorListAdapter(mContext);
		contentList.setAdapter(listAdapter);

		noDataView = findViewById(R.id.view_no_data);
		// noDataView must be looked up above, because initNoDataView reads its child text view.
		initNoticeView();
		initNoDataView();
		proDialog = new CMProgressDialog(this);

		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);

		// The title bar uses the image button for back and hides the wave button.
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
	}

	/**
	 * 初始化界面初始数据
	 */
	private void initData() {
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class cls = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(
				this);
		// Team, grade and team lists and both selections come from the shared class model; the
		// pre* copies start equal to the current picks, so dismissing the popup without a choice
		// changes nothing.
		teamId = cls.getCurrentTeamId();
		gradeNames = cls.getGradeNames();
		teamNames = cls.getCurreamTeamNames();
		gradeSelection = cls.getGradeSelection();
		teamSelection = cls.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		initSelectGradeTeamPop(gradeNames, teamNames);
		String name = cls.getCurrentClassName(this);
		if (name != null && !TextUtils.isEmpty(name)) {
			tvTab1.setText(name);
		} else {
			tvTab1.setText(R.string.class_name_useless);
		}
		// The dialog is shown only when a team exists. listRefresh returns early on an empty id,
		// and no reply would then arrive to hide the dialog.
		if (!TextUtils.isEmpty(teamId)) {
			handler.sendEmptyMessage(SHOW_PRO);
		}
		listRefresh(teamId);
	}


	/**
	 * 初始化 提示面板的UI元素
	 */
	private void initNoticeView() {
		// The error panel is inflated here, not taken from the layout, and added to the root
		// below. Its retry button reloads page 1 as a PAGE_REFRESH.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));

		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(SHOW_PRO);
				page = 1;
				getHonor(teamId, page, pageSize, PAGE_REFRESH);
			}
		});

		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero height with weight 1 lets the panel fill the space left in the vertical root.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView,params);
	}

	/**
	 * UI初始化 提示信息
	 */
	private void initNoDataView() {
		TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.no_related_data));
	}

	private int currentTab = -1;
	private boolean isGradeChanged = false;
	/**
	 * 初始化年级和班群选择器
	 *
	 * @param grades
	 * @param teams
	 */
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		// Without both lists no popup is built, and onClick's null check then keeps the tab from
		// opening one.
		if (grades == null || teams == null)
			return;
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
				teams, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Picking the current grade just closes the popup. Picking another grade marks
				// isGradeChanged, loads that grade's teams and preselects team 0, but leaves the
				// popup open for a team pick.
				if (gradeSelection == position) {
					selectGradeTeamPop.dismiss();
				} else {
					isGradeChanged = true;
					// 切换年级
					gradeSelection = position;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class mCls
							= com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
					String gradeId = mCls.getGradeId(gradeSelection);
					teamNames = mCls.getTeamNames(gradeId);
					teamSelection = 0;
					selectGradeTeamPop.setTeams(teamNames);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			}
		}, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// After a grade change any team tap commits, even at index 0, because
				// isGradeChanged forces the else branch.
				if (!isGradeChanged && teamSelection == position) {
					selectGradeTeamPop.dismiss();
				} else {
					isGradeChanged = false;

					teamSelection = position;
					// Committing a pick makes it the value the dismiss listener restores.
					preGradeSelection = gradeSelection;
					preTeamSelection = teamSelection;

					// Bounds checks keep the get calls below from throwing on an empty or shorter
					// list.
					if (!gradeNames.isEmpty() && !teamNames.isEmpty()
							&& gradeSelection >= 0
							&& gradeSelection < gradeNames.size()
							&& teamSelection >= 0
							&& teamSelection < teamNames.size()) {

						// Label is grade name, grade tag, team name, class tag; grade "3" with
						// team "2" gives "3", the grade tag, "2" and the class tag in that order.
						String name = "";
						name += gradeNames.get(gradeSelection);
						name += getResources().getString(R.string.grade_tag);
						name += teamNames.get(teamSelection);
						name += getResources().getString(R.string.class_tag);

						tvTab1.setText(name);
						com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class mCls
								= com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
						String newId = mCls.getTeamId(teamSelection,mCls.getGradeId(gradeSelection));
						// Same team as now: the method returns before the dismiss call and sends
						// no request.
						if (teamId != null && teamId.equals(newId)){
							return;
						}
						teamId = newId;
						page = 1;
						getHonor(teamId, page, pageSize,PAGE_REFRESH);
					}
					selectGradeTeamPop.dismiss();
				}
			}
		});

		// Clears the tab highlight and rolls the popup back to the last committed pair, so a grade
		// browsed but not confirmed is dropped.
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

				// 恢复上次选择的值
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				// The grade was changed without a team pick, so the popup's team list still
				// belongs to that grade and is reloaded for the restored one.
				if (isGradeChanged) {
					isGradeChanged = false;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class mCls
							= com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
					teamNames = mCls.getTeamNames(mCls.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});

		selectGradeTeamPop.setGradesClickId(gradeSelection);
		selectGradeTeamPop.setTeamsClickId(teamSelection);
	}

	/**
	 * Load-more and refresh from the refresh container are allowed only while the network is
	 * available; otherwise a toast is shown and the method returns false.
	 */
	@Override
	public boolean checkLoadMore() {
		// 网络不可用，禁止请求
		if (!Tool.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public boolean checkRefresh() {
		// 网络不可用，禁止请求
		if (!Tool.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void completeRefresh() {

	}

	/**
	 * Container callbacks reuse the same paths as the list's pull gestures.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多
		listLoadMore(teamId);
	}

	@Override
	public void onRefresh() {
		// 刷新
		listRefresh(teamId);
	}

	/**
	 * 刷新荣誉列表(顶部刷新)
	 */
	public void listRefresh(String teamId) {
		// Ignores requests with no team, so an unset class never reaches the server.
		if (teamId == null || TextUtils.isEmpty(teamId)) {
			return;
		}
		// Refresh always restarts at page 1; the callback clears the adapter before adding the new
		// rows.
		page = 1;
		getHonor(teamId, page, pageSize, LIST_REFRESH);
	}

	/**
	 * 加载更多
	 */
	public void listLoadMore(String teamId) {
		if (teamId == null || TextUtils.isEmpty(teamId)) {
			return;
		}
		// page itself is not raised here. The callback raises it only if rows arrive, so a failed
		// or empty load-more asks again for the same page.
		getHonor(teamId, page + 1, pageSize, LIST_LOAD_MORE);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()){
			// The condition tab records which tab is open so the dismiss listener can clear its
			// highlight.
			case R.id.rlTab1:
				currentTab = 1;
				rlTab1.setSelected(true);
				if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
					selectGradeTeamPop.showAsDropDown(llCondition);
				}
				break;
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.ivTitleRight:
				// Creation screen gets the current team; a RESULT_OK return reloads the list
				// through onActivityResult.
				intent = new Intent();
				intent.setClass(this, ClassHonorCreateActivity.class);
				intent.putExtra("team",teamId);
				startActivityForResult(intent, REQUESTCODE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	/**
	 * 释放资源
	 */
	private void release() {
		if (handler != null) {
			// Pending messages are removed and the handler is set to null on destroy; a request
			// callback that arrives after this sees the null handler and returns.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	// 待删除记录在列表中的位置
	private int deletePosition = 0;

	/**
	 *
	 * @param teamId 班群id
	 * @param pageIndex 当前页
	 * @param pageCount 每页展示记录数
	 * @param viewState 页面响应状态
	 *
	 */
	private void getHonor(String teamId,final int pageIndex, final int pageCount,
								final int viewState) {
		// Asks the server for one page of honors for teamId. Each reply posts one result message
		// plus viewState, and the rows are written into the adapter from inside the callback.
		URLManageUtil urlManager = URLManageUtil.getInstance();
		String actionUrl = urlManager.getClassGetHonorListUrl();
		RequestParams params = urlManager.getClassGetHonorListUrlParams(teamId,
				"", pageIndex, pageCount, "", "1");
		HttpUtil.post(mContext, actionUrl, params, new AbsJsonHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				// After release the handler is null, so late replies are dropped.
				if (handler == null) return;
				if ( response == null || TextUtils.isEmpty(response.toString())){
					Message msg = new Message();
					msg.what = GET_DATA_NULL;
					msg.arg1 = RESPONSE_EMPTY;
					msg.arg2 = viewState;
					handler.sendMessage(msg);
				} else {
					BasicList<ClassHonorMode> recordObject = new BasicList<>();
					recordObject.fromJson(response.toString(),
							ClassHonorMode.class);
					String result = recordObject.getResult();
					// Only a success result with a non-empty list changes the adapter; a failed
					// result, null data and an empty list all become GET_DATA_NULL with the same
					// arguments.
					if (ServerResult.isRequestSuccess(result)) {
						ArrayList<ClassHonorMode> recordList = (ArrayList<ClassHonorMode>) recordObject
								.getData();
						if (recordList != null) {
							if (recordList.size() > 0) {
								// A reload jumps to the top and replaces the rows, while a
								// load-more appends after the existing count.
								if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
									((ListView) contentList.getRefreshableView())
											.setSelection(0);
									listAdapter.clearData();
								} else {
									// A load-more that brought rows makes the fetched page the new
									// current page.
									ClassHonorActivity.this.page = ClassHonorActivity.this.page + 1;
								}

								for (ClassHonorMode record : recordList) {
									// Null records are skipped so one bad entry does not abort the
									// page.
									if (record == null || null == listAdapter) {
										continue;
									}
									listAdapter.addData(record,listAdapter.getCount());
								}
								handler.sendEmptyMessage(QUERY_DATA_SUCCESS);
							}else {
								Message msg = new Message();
								msg.what = GET_DATA_NULL;
								msg.arg1 = RESPONSE_EMPTY;
								msg.arg2 = viewState;
								handler.sendMessage(msg);
							}
							// The records were already handed to the adapter one by one before
							// this clear.
							recordList.clear();
						}else {
							Message msg = new Message();
							msg.what = GET_DATA_NULL;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = viewState;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = new Message();
						msg.what = GET_DATA_NULL;
						msg.arg1 = RESPONSE_EMPTY;
						msg.arg2 = viewState;
						handler.sendMessage(msg);
					}
				}
				// Each path through onSuccess ends here, so the pull animation and progress dialog
				// are always closed after the outcome message.
				handler.sendEmptyMessage(viewState);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable error) {
				// Any transport failure is reported as RESPONSE_NULL, which selects the
				// network-error text, and is followed by viewState for the same cleanup.
				if (handler == null) return;
				Message msg = new Message();
				msg.what = QUERY_DATA_FLASE;
				msg.arg1 = RESPONSE_NULL;
				msg.arg2 = viewState;
				handler.sendMessage(msg);
				handler.sendEmptyMessage(viewState);
			}
		});
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Create and details results reload page 1 only when the opened screen returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE || requestCode == DETAILS) {
				listRefresh(teamId);
			}
		}
	}

	/**
	 * Deletes one honor by id on the server. On success the handler removes the row at
	 * deletePosition, so that field must be set before this call.
	 */
	private void deleteHonor(String honorId) {
		URLManageUtil urlManager = URLManageUtil.getInstance();
		String actionUrl = urlManager.getClassDeleteHonorUrl();
		RequestParams params = urlManager.getClassDeleteHonorUrlParams(honorId);
		HttpUtil.post(this, actionUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				if (handler == null) return;
				// A blank body counts as failure; otherwise the result field decides between
				// success and failure.
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> object = new BasicObject<>();
					object.fromJson(responseString, Object.class);
					String result = object.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPDATE_DATA_FLASE);
					}
				} else {
					handler.sendEmptyMessage(UPDATE_DATA_FLASE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable error) {
				if (handler == null) return;
				handler.sendEmptyMessage(UPDATE_DATA_FLASE);
			}

			// Shows the dialog when the request starts; both UPDATE branches dismiss it.
			@Override
			public void onStart() {
				super.onStart();
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
			}
		});
	}

}
