/*
 * Shows a class's homework filtered by subject: a horizontal subject strip is filled from the
 * local database for the current team, and the chosen subject's homework is fetched page by page
 * from the server into a pull-to-refresh list whose rows can be edited or deleted. Background work
 * and network callbacks report outcomes by sending message codes to one Handler, which switches
 * between the list, the warning view and the subject strip and opens or closes the progress
 * dialog. The isNeedRequest flag gates page loads: team changes, subject clicks and edits mark the
 * data stale, and requestServer clears the flag as it loads page 1. onCreateView must run first,
 * since it builds the adapters and runs the subject lookup that sets the subjectId sent with every
 * request.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHomeWordCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordContentListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordSubjectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.HomewordInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.IHomeWorkFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * @类名:HomeWordSubjectFragment.java
 * @类的用途:按科目显示班级作业
 */
public class HomeWordSubjectFragment extends Fragment implements
		HomeWordContentListAdapter.OnMenuClickListener,
		BaleRefreshContrain.OnCircleRefreshListener, HomewordInterface {
	// 打印标记
	public static final String TAG = "HomeWordSubjectFragment";
	// 请求码
	public final static int REQUESTCODE = 16;
	public final static int ADD = 14;
	public final static int EDIT = 15;
	/**
	 * Message codes for the fetch and delete outcomes. They share the handler's what values with
	 * the INIT codes and with the view-state codes below, so every value handled in the switch
	 * must stay distinct.
	 */
	private final int GET_HW_SUCCESS = 1;
	private final int GET_HW_FALSE = 2;
	private final int DELETE_HW_SUCCESS = 3;
	private final int DELETE_HW_FALSE = 4;
	// 刷新数据库后接口初始化
	private final int INIT_SUCCESS = 16;
	private final int INIT_FALSE = 17;
	// 请求结果错误码
	private final int RESPONSE_NULL = 10;
	/**
	 * These travel in arg1 of a GET_HW_FALSE message; the handler shows the empty-content text
	 * only for RESPONSE_EMPTY, and any other arg1 shows the network-error text.
	 */
	private final int RESPONSE_EMPTY = 11;
	// 控制显示等待控件
	private final int PAGE_REFRESH = 6;
	/**
	 * The three refresh kinds are passed to getHW as its view state and come back in arg2 of
	 * failure messages. Each is also sent as a message code when its request ends, so the handler
	 * stops the matching progress indicator.
	 */
	private final int LIST_REFRESH = 7;
	private final int LIST_LOAD_MORE = 8;
	private final int HIDE_PRO = 12;
	private final int SHOW_PRO = 13;
	// 保存标识身份Id(家长、学生、老师)
	public final String SAVE_INSTANCE_IDENTITY_ID = "identity_id";
	// 科目列表是否加载成功
	private boolean isMeetTheConditions;
	// 是否初始
	private boolean isInit;
	// 身份标识(老师、家长、学生)
	private String identityId;
	// 页面数据新鲜度
	private boolean isNeedRequest;
	// 布局控件
	private View contentView;
	private HorizontalListView subjectList;
	private BaleRefreshContrain contrain;
	private ListView list;
	private View warmView;
	private WaveView reconnectBtn;
	private TextView warmText, subjectWarmText;
	// 加载框
	private CMProgressDialog waitingDialog;
	// 数据适配器
	private HomeWordSubjectListAdapter subjectAdapter;
	private HomeWordContentListAdapter contentAdapter;
	// 分页默认从第一页开始,每页10条记录
	private int pageSize = 10;
	/**
	 * Last page loaded so far. A refresh resets it to 1, and load-more asks for pageIndex + 1,
	 * raising it only when that page returns data; after pages 1 and 2 it is 2, so the next
	 * load-more requests page 3.
	 */
	private int pageIndex = 1;
	// 班级id
	private String teamId = null;
	// 删除的作业详情位置
	private int deletePosition = -1;
	// 科目id
	private int subjectId = -1;
	// 父类接口对象
	private IHomeWorkFragmentInterface mHomeWorkFragmentInterface;
	// 单线程执行器
	private Executor executor = Executors.newSingleThreadExecutor();
	// 用户ID
	private int userId = 0;
	/*
	 * 控制UI界面的线程Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every show/hide change for the list, warning view, subject strip and dialog is made
			// here in response to the codes above.
			switch (msg.what) {
			// 更新内容成功
			case GET_HW_SUCCESS:
				// The rows were already put into the adapter by the getHW callback, so this only
				// redraws and swaps the list in for the warning view.
				contentAdapter.notifyDataSetChanged();
				if (list.getVisibility() == View.GONE) {
					list.setVisibility(View.VISIBLE);
				}
				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}
				break;
			// 网络异常,获取列表内容失败
			case GET_HW_FALSE:
				// A failed pull refresh or load-more keeps the rows already shown; only a page
				// refresh, or a failure while the list is empty, falls through to the warning
				// view.
				if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
						&& contentAdapter != null
						&& contentAdapter.getCount() > 0) {
					// nothing to do
				} else {
					if (msg.arg1 == RESPONSE_EMPTY) {
						warmText.setText(warmText.getResources().getString(
								R.string.error_content_is_empty));
					} else {
						warmText.setText(warmText.getResources().getString(
								R.string.error_netword_exception));
					}
					if (list.getVisibility() == View.VISIBLE) {
						list.setVisibility(View.GONE);
					}
					if (warmView.getVisibility() == View.GONE) {
						warmView.setVisibility(View.VISIBLE);
					}
				}
				break;
			// 删除作业信息成功
			case DELETE_HW_SUCCESS:
				// deletePosition was stored by onMenuDeleteDown before the request; the bounds are
				// checked again because the row count can change while the delete is in flight.
				if (contentAdapter != null && deletePosition >= 0
						&& deletePosition < contentAdapter.getCount()) {
					contentAdapter.deleteData(deletePosition);
					// Removing the last row replaces the list with the warning view showing the
					// empty-content text.
					if (contentAdapter.getCount() > 0) {
						contentAdapter.redraw();
					} else {
						if (list.getVisibility() == View.VISIBLE) {
							list.setVisibility(View.GONE);
						}
						if (warmView.getVisibility() == View.GONE) {
							warmView.setVisibility(View.VISIBLE);
						}
						warmText.setText(warmText.getResources().getString(
								R.string.error_content_is_empty));
					}
				}
				// A toast needs an attached activity, so a reply that arrives after the fragment
				// is detached only updates the adapter.
				if (getActivity() == null) break;
				Toast.makeText(getActivity(),
						getResources().getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
				break;
			// 删除作业信息失败
			case DELETE_HW_FALSE:
				if (getActivity() == null) break;
				Toast.makeText(getActivity(),
						getResources().getString(R.string.request_server_false),
						Toast.LENGTH_SHORT).show();
				break;
			// A page refresh showed the dialog through SHOW_PRO in requestServer, so its
			// end-of-request code only has to close it, the same as HIDE_PRO.
			case HIDE_PRO:
			case PAGE_REFRESH:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			// 刷新列表
			case LIST_REFRESH:
			// Pull refresh and load-more end by stopping the container's animation and then
			// chaining HIDE_PRO so that any open dialog also closes.
			case LIST_LOAD_MORE:
				if (contrain != null) {
					contrain.finishRefreshing();
				}
				handler.sendEmptyMessage(HIDE_PRO);
				break;
			case SHOW_PRO:
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
				break;
			// Marks the subject list as loaded, so later init() calls, such as from onCreateView
			// on a reused view, only redraw it without querying the database again.
			case INIT_SUCCESS:
				isInit = true;
				isMeetTheConditions = true;
				subjectAdapter.redraw();
				if (subjectWarmText.getVisibility() == View.VISIBLE) {
					subjectWarmText.setVisibility(View.GONE);
				}
				if (subjectList.getVisibility() == View.GONE) {
					subjectList.setVisibility(View.VISIBLE);
				}
				break;
			// isInit is still set so setTeamId will rerun the lookup on a team change, while the
			// false condition makes the next init() query again as well.
			case INIT_FALSE:
				isInit = true;
				isMeetTheConditions = false;
				if (subjectAdapter != null && subjectAdapter.getCount() > 0) {
					subjectAdapter.clearData();
					subjectAdapter.redraw();
				}
				if (subjectWarmText.getVisibility() == View.GONE) {
					subjectWarmText.setVisibility(View.VISIBLE);
				}
				if (subjectList.getVisibility() == View.VISIBLE) {
					subjectList.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 某个科目条目点击事件
	 * 将会根据班级id和科目id请求服务器,以获得相应的班级科目作业
	 */
	private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the subject id the adapter gives for the clicked position and forces a reload;
			// the flag must be set first because requestServer does nothing while it is clear.
			subjectId = subjectAdapter.getSubjectSelection(position);
			subjectAdapter.redraw();
			setNeedRequest(true);
			requestServer();
		}
	};

	// 数据库查询工具
	private DataBaseTool dbTool = DataBaseTool.getInstance(getActivity());

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IHomeWorkFragmentInterface, otherwise this cast throws
		// ClassCastException at attach time.
		mHomeWorkFragmentInterface = (IHomeWorkFragmentInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the identity id comes from the saved bundle; on a first start it is
		// read from the login singleton.
		if (savedInstanceState != null) {
			identityId = savedInstanceState
					.getString(SAVE_INSTANCE_IDENTITY_ID);
		} else {
			// 获取整个应用中的单例登录信息
			Identity identity = Identity.getInstance();
			identityId = identity.getIdentity().getId();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id is saved only when known, so a restore without it leaves identityId null.
		if (identityId != null) {
			outState.putString(SAVE_INSTANCE_IDENTITY_ID, identityId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is inflated once and kept across onCreateView calls; a kept view is
		// detached from its old parent first, because a View that still has a parent cannot be
		// added to a new container.
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.fragment_homeword_subject_layout, null);
			subjectWarmText = (TextView) contentView
					.findViewById(R.id.no_subject_warm_text);
			subjectList = (HorizontalListView) contentView
					.findViewById(R.id.subject_list);
			contrain = (BaleRefreshContrain) contentView
					.findViewById(R.id.refresh_contrain);
			list = (ListView) contentView.findViewById(R.id.list);
			// Blank header and footer rows are added before setAdapter, which older ListView
			// versions require for header views.
			list.addHeaderView(inflater.inflate(R.layout.space, null));
			list.addFooterView(inflater.inflate(R.layout.space, null));
			warmView = contentView.findViewById(R.id.notice_view);
			warmText = (TextView) contentView
					.findViewById(R.id.wait_warm_textview);
			reconnectBtn = (WaveView) contentView
					.findViewById(R.id.wait_warm_reconnect_btn);
			reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

				@Override
				public void onClick(View v) {
					// The retry button on the warning view shows the dialog and forces a page 1
					// reload, bypassing the stale-data flag.
					handler.sendEmptyMessage(HomeWordSubjectFragment.this.SHOW_PRO);
					isNeedRequest = true;
					requestServer();
				}
			});

			// 监听器
			contrain.setOnRefreshListener(this);
			// 初始化进度条
			waitingDialog = new CMProgressDialog(getActivity());
			waitingDialog.setCanceledOnTouchOutside(false);
			waitingDialog.setCancelable(false);
			// 初始化
			subjectAdapter = new HomeWordSubjectListAdapter(getActivity());
			subjectList.setAdapter(subjectAdapter);
			subjectList.setOnItemClickListener(subjectItemClickListener);
			contentAdapter = new HomeWordContentListAdapter(getActivity());
			contentAdapter.setOnMenuClickListener(this);
			list.setAdapter(contentAdapter);

		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		// 初始化科目列表
		init();
		return contentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes visible, for example as a pager page, it loads only if its
		// data was marked stale.
		if (isVisibleToUser && isNeedRequest) {
			requestServer();
		}
	}

	@Override
	public void setTeamId(String teamId) {
		// A new team marks the data stale; the subject strip is reloaded here only after init has
		// finished, since a pending init reads teamId itself.
		if (this.teamId != teamId) {
			this.teamId = teamId;
			setNeedRequest(true);
			if (isInit) {
				// 进行科目列表查询
				initSubject(userId, identityId);
			}
		}
	}

	@Override
	public void setNeedRequest(boolean flag) {
		this.isNeedRequest = flag;
	}

	/*
	 * 请求服务器，获取数据
	 */
	@Override
	public void requestServer() {
		// Clearing the flag first means repeated calls start only one load; each such load
		// restarts at page 1 with the dialog shown.
		if (isNeedRequest) {
			isNeedRequest = false;
			handler.sendEmptyMessage(SHOW_PRO);
			pageIndex = 1;
			getHW(pageIndex, pageSize, PAGE_REFRESH);
		}
	}

	@Override
	public void completeRefresh() {
		// nothing to do

	}

	@Override
	public boolean checkRefresh() {
		boolean isNetWorkAvailable = false;
		// Pull refresh is allowed only with a network connection and a non-empty team id;
		// otherwise a toast is shown and the container is told to stop.
		if (Tool.isNetworkAvailable(getActivity()) && teamId != null
				&& !TextUtils.isEmpty(teamId)) {
			isNetWorkAvailable = true;
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.please_connect_netword),
					Toast.LENGTH_SHORT).show();
		}
		return isNetWorkAvailable;
	}

	@Override
	public void onRefresh() {
		listRefresh();
	}

	public void listRefresh() {
		// Uses LIST_REFRESH, so the container's own indicator is used instead of the dialog and
		// existing rows survive a failure.
		if (teamId != null && !TextUtils.isEmpty(teamId)) {
			pageIndex = 1;
			getHW(pageIndex, pageSize, LIST_REFRESH);
		}
	}

	/**
	 * 重写上拉加载检查是否可以使用警告
	 */
	@Override
	public boolean checkLoadMore() {
		boolean isNetWorkAvailable = false;
		if (Tool.isNetworkAvailable(getActivity()) && teamId != null
				&& !TextUtils.isEmpty(teamId)) {
			isNetWorkAvailable = true;
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.please_connect_netword),
					Toast.LENGTH_SHORT).show();
		}
		return isNetWorkAvailable;
	}

	@Override
	public void onLoadMore() {
		listLoadMore();
	}

	/**
	 * 上拉加载
	 */
	public void listLoadMore() {
		if (teamId != null && !TextUtils.isEmpty(teamId)) {
			// pageIndex is not changed here; the success callback raises it only when the next
			// page actually returns rows.
			getHW(pageIndex + 1, pageSize, LIST_LOAD_MORE);
		}
	}

	@Override
	public void onMenuEditDown(String id, int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ClassHomeWordCreateActivity.class);
		// The edited homework item and the team id go to the create activity, whose result comes
		// back under REQUESTCODE.
		intent.putExtra("entity",
				(HomeWordBean) contentAdapter.getItem(position));
		intent.putExtra("team", teamId);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void onMenuDeleteDown(String id, int position) {
		// A delete needs a non-empty id and an in-range position; the position is stored so
		// DELETE_HW_SUCCESS can remove that row.
		if (id != null && !TextUtils.isEmpty(id) && position >= 0
				&& position < contentAdapter.getCount()) {
			deletePosition = position;
			deleteHW(id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful edit the list reloads from page 1 and the host is told so it can
		// refresh its other pages.
		if (requestCode == REQUESTCODE && resultCode == getActivity().RESULT_OK) {
			onRefresh();
			if (mHomeWorkFragmentInterface != null) {
				mHomeWorkFragmentInterface.updateFragmentData();
			}
		}
	}

	/**
	 * 加载内容
	 */
	private void init() {
		// 进行科目查询
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on the single-thread executor. A loaded subject list is just redisplayed;
				// otherwise a logged-in user id is needed and the database lookup is posted back
				// to the handler's thread.
				if (isInit && isMeetTheConditions) {
					handler.sendEmptyMessage(INIT_SUCCESS);
				} else {
					// 获取用户id
					UserInfo info = User.getInstance().getUserInfo();
					if (info != null && info.getUserId() != 0) {
						userId = info.getUserId();
						// 进行科目查询
						handler.post(new Runnable() {

							@Override
							public void run() {
								initSubject(userId, identityId);
							}
						});
					} else {
						handler.sendEmptyMessage(INIT_FALSE);
					}
				}
			}
		});
	}

	/**
	 * 初始化班级科目
	 * 
	 * @param userId
	 * @param identityId
	 */
	private void initSubject(int userId, String identityId) {
		// Runs on the UI thread through the handler when called from init(), and on the caller's
		// thread when called from setTeamId.
		List<SubjectModel> subjectList_ = (ArrayList<SubjectModel>) dbTool
				.select(SubjectModel.class, true, "teacher_subject", null,
						new String[] { "teamId" },
						new String[] { teamId },
						null, null, null);
		// Reset before the lookup so a team without subjects does not keep the previous team's
		// subject id.
		subjectId = -1;
		if (subjectList_ != null && subjectList_.size() != 0) {
			subjectAdapter.clearData();
			for (SubjectModel item : subjectList_) {
				if (item != null) {
					subjectAdapter.addData(item);
				}
			}
			if (subjectList_ != null && subjectList_.size() != 0) {
				// The first subject becomes the default selection, and its code is the subjectId
				// sent with later homework requests.
				subjectId = subjectAdapter.getItem(0).getCode();
				subjectAdapter.setSubjectSelection(subjectId);
				handler.sendEmptyMessage(INIT_SUCCESS);
			} else {
				handler.sendEmptyMessage(INIT_FALSE);
			}
		} else {
			handler.sendEmptyMessage(INIT_FALSE);
		}
	}

	/*
	 * 访问网络请求作业信息
	 */
	public void getHW(final int index, final int count, final int viewState) {
		// subjectId is sent as text, so with no subject selected the request carries "-1".
		String url = URLManageUtil.getInstance().getClassHomeWordUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getClassHomeWordParams(teamId, "", "", subjectId + "", index,
						count);
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header,
					String response) {
				try {
					if (response != null && !TextUtils.isEmpty(response)) {
						BasicList<HomeWordBean> object = new BasicList<HomeWordBean>();
						object.fromJson(response, HomeWordBean.class);
						String code = object.getResult();// 获取服务器返回码
						if (ServerResult.isRequestSuccess(code)) {
							ArrayList<HomeWordBean> datas = (ArrayList<HomeWordBean>) object
									.getData();
							if (datas != null && datas.size() > 0) {
								// A refresh scrolls to the top and replaces the rows; a load-more
								// appends and advances the page, so from pageIndex 1 a load-more
								// returning 10 items leaves pageIndex at 2.
								if (viewState == LIST_REFRESH
										|| viewState == PAGE_REFRESH) { // 如果数据刷新
																			// 或者页刷新
									list.setSelection(0);
									contentAdapter.clearData();
								} else {
									pageIndex++;
								}
								for (HomeWordBean item : datas) {
									if (item != null) {
										contentAdapter.addData(item);
									}
								}
								// The adapter sorts its whole content after each batch, so
								// appended rows are merged into order rather than left at the end.
								contentAdapter.sort();
								// The rows are already held by the adapter, so the parsed list is
								// emptied after copying.
								datas.clear();
								// 更新主界面显示
								handler.sendEmptyMessage(GET_HW_SUCCESS);
							} else {
								// A successful reply with no rows is marked RESPONSE_EMPTY so an
								// empty list shows the empty-content text rather than the network
								// error.
								Message msg = new Message();
								msg.what = GET_HW_FALSE;
								msg.arg1 = RESPONSE_EMPTY;// 从服务器端获取后解析,发现内容为空,错误码
								msg.arg2 = viewState; // 伴随异常的Message记录产生异常时是属于那种方式刷新（如listRefresh
														// loadMore pageRefresh）
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = GET_HW_FALSE;
							msg.arg1 = RESPONSE_NULL;// 从服务器端获取后解析,当success为false时,错误码为响应结果为空
							msg.arg2 = viewState; // 伴随异常的Message记录产生异常时是属于那种方式刷新（如listRefresh
													// loadMore pageRefresh）
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = GET_HW_FALSE;
						msg.arg1 = RESPONSE_NULL;// 从服务器端获取后解析,当响应结果为空时,错误码为响应结果为空
						msg.arg2 = viewState; // 伴随异常的Message记录产生异常时是属于那种方式刷新（如listRefresh
												// loadMore pageRefresh）
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A reply that fails to parse is reported like a network failure, with
					// RESPONSE_NULL.
					Message msg = new Message();
					msg.what = GET_HW_FALSE;
					msg.arg1 = RESPONSE_NULL;// 从服务器端获取后解析,当解析异常时,错误码为响应结果为空
					msg.arg2 = viewState; // 伴随异常的Message记录产生异常时是属于那种方式刷新（如listRefresh
											// loadMore pageRefresh）
					handler.sendMessage(msg);
				}
				// Sent after the result message on the same handler, so the result is applied
				// before the spinner for this kind of load is stopped.
				handler.sendEmptyMessage(viewState);
			}

			@Override
			public void onFailure(int state, Header[] header,
					String response, Throwable throwable) {
				Message msg = new Message();
				msg.what = GET_HW_FALSE;
				msg.arg1 = RESPONSE_NULL;// 服务器请求失败
				msg.arg2 = viewState; // 伴随异常的Message记录产生异常时是属于那种方式刷新（如listRefresh
										// loadMore pageRefresh）
				handler.sendMessage(msg);
				// A failed request also ends with its view-state code so the refresh container or
				// dialog does not stay active.
				handler.sendEmptyMessage(viewState);
			}

		});
	}

	/*
	 * 访问网络删除作业信息
	 */
	private void deleteHW(String id) {
		String url = URLManageUtil.getInstance().getDeleteClassHomeWordUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getDeleteClassHomeWordParams(id);
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] header,
					String response) {
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(response, Object.class);
					String code = object.getResult();// 获取服务器返回码
					if (ServerResult.isRequestSuccess(code)) {
						// On success the host is told as well, so its other pages can refresh
						// their homework.
						handler.sendEmptyMessage(DELETE_HW_SUCCESS);
						if (mHomeWorkFragmentInterface != null) {
							mHomeWorkFragmentInterface.updateFragmentData();
						}
					} else {
						handler.sendEmptyMessage(DELETE_HW_FALSE);
					}
				} else {
					handler.sendEmptyMessage(DELETE_HW_FALSE);
				}
				// Closes the dialog opened in onStart, after the delete result message has been
				// queued.
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onFailure(int state, Header[] header,
					String response, Throwable throwable) {
				handler.sendEmptyMessage(DELETE_HW_FALSE);
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog opens when the delete request starts and stays up until HIDE_PRO
				// arrives from either callback.
				handler.sendEmptyMessage(SHOW_PRO);
			}

		});
	}
}
