/*
 * Shows a class's duty roster for one Monday-to-Sunday week, and lets the user step up to two
 * weeks back or ahead, jump to the current week, pull to reload, or pick another grade and class
 * from a drop-down. Every reload goes through getDuty, which posts the team id and the week bounds
 * to the duty-list URL. It reports the outcome to mHandler as a result message followed by the
 * caller's view-state message. The week bounds live in start and end, recomputed by
 * getDateDistance from weekDistance, while the chosen class lives in teamId beside grade and team
 * indexes that the popup callbacks keep in step with their last confirmed values. A duty returned
 * from another screen replaces the row with the same date.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutyAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 主要功能是实现班级值日列表的查看，
 * 查看指定时间段功能为获取指定时间的时间戳，
 * 并在该时间所在一个星期的开始时间和结束时间的区间内获取该班级的值日信息
 */
public class DutyActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	/**
	 * Request code for the edited duty expected back in onActivityResult; only results with this
	 * code and RESULT_OK are applied.
	 */
	public static final int SELECT_TAG = 300;

	/** 隐藏进度对话框 */
	private final int HIDE_PRO = 1;
	/** 显示进度对话框 */
	private final int SHOW_PRO = 2;
	/** 没有网络提示 */
	private final int NETWORD_ANOMALY = 3;
	/** 没有内容 */
	private final int CONTENT_EMPTY = 4;
	/** 未知原因 */
	private final int UNKNOW_ERROR = 5;
	/** 表示请求成功 */
	private final int REQUEST_SUCCESS = 6;
	/** 表示列表的下拉刷新 */
	private final int LIST_REFRESH = 9;
	/** 表示列表的上拉加载 */
	private final int LIST_LOAD_MORE = 10;
	/** 表示刷新页面：上一周等 */
	private final int PAGE_REFRESH = 11;

	/** 本页返回按钮 */
	private WaveView			backBtn;
	private ImageButton ivTitleLeft;
	private ImageButton addBtn;
	/** 显示当前页面名称 */
	private TextView		titleText;
	private WaveView reconnectBtn;
	/** 提示信息 */
	private TextView		warmText;
	/** 提示界面 */
	private View			 warmView;
	/** 数据显示的ListView，从网络获取的数据主要在该列表显示 */
	private PullToRefreshListView list;
	/** 装载所有查询的值日信息 */
	private DutyAdapter adapter;
	/** 对话框 */
	private CMProgressDialog			cmpDialog;
	
	//控制搜索条件部分
	private LinearLayout llCondition;//条件选择部分的根段布局
	private RelativeLayout rlTab1,rlTab2,rlTab3,rlTab4;//条件选择环的容器
	private TextView tvTab1,tvTab2,tvTab3,tvTab4;//条件选择的文字提示
	
	private String teamId;//当前选择的班级
	
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;//保存当前年级下的班级
	private int gradeSelection;
	private int teamSelection;
	private int preGradeSelection;//用于当点击取消的时候，恢复原值
	private int preTeamSelection;
	
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	
	private SelectStringPopupWindow selectChildrenPop;
	
	// 主线程消息更新Handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread, so HTTP callbacks change views only through these messages.
			// getDuty always sends a result message (failure, empty or success) before the
			// view-state message, so the list or notice is switched first and the dialog or pull
			// indicator is closed afterwards.
			switch (msg.what)
			{
			case HIDE_PRO:
				if(cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if(cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			// The three failure kinds differ only in notice text; each hides the list and shows
			// the notice view, whose reconnect button reloads the page.
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				
				Resources res = getResources();
				if(msg.what == NETWORD_ANOMALY) {
					warmText.setText(res.getString(R.string.prompt_request_falsed));
				} else if(msg.what == CONTENT_EMPTY) {
					warmText.setText(res.getString(R.string.prompt_content_is_empty));
				} else {
					warmText.setText(res.getString(R.string.prompt_unknow_tag));
				}
				list.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				break;
			case REQUEST_SUCCESS:
				
				list.setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				((ListView)list.getRefreshableView()).setSelection(0);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case LIST_REFRESH:
			case LIST_LOAD_MORE:
				list.onRefreshComplete();
				break;
			// Same effect as HIDE_PRO; sent after a page-level load (first load, week change,
			// class change, reconnect) to close the dialog opened with SHOW_PRO.
			case PAGE_REFRESH:
				if(cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置此 Activity 在 InstanceState 的时候可以保存
		super.setSaveInstanceAble(true);
		setContentView(R.layout.duty_layout);
		
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(getResources().getString(R.string.duty_title));
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		addBtn.setImageResource(R.drawable.selector_small_add);
		addBtn.setVisibility(View.GONE);
		
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		
		//初始化条件搜索
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		
		findViewById(R.id.selector_left_btn).setOnClickListener(this);
		findViewById(R.id.selector_right_btn).setOnClickListener(this);
		findViewById(R.id.this_week_btn).setOnClickListener(this);
		
		list = (PullToRefreshListView)  findViewById(R.id.duty_list);
		list.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Only pull-down is enabled, so the empty onPullUpToRefresh is not reached; a pull-down
		// reloads the current week and ends with LIST_REFRESH to stop the indicator.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDuty(LIST_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
		});
		list.setVisibility(View.GONE);
		
		warmView = findViewById(R.id.notice_view);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn =(WaveView)warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SHOW_PRO);
				getDuty(PAGE_REFRESH);
			}
		});
		warmView.setVisibility(View.GONE);
		
		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		adapter = new DutyAdapter(this);
		list.setAdapter(adapter);
		
		// The first load shows the current week, since weekDistance starts at 0.
		today = new Date();
		Date[] distances = getDateDistance(today, weekDistance);
		start = distances[0];
		end = distances[1];
		// Initial class, grade and team indexes come from the shared Class instance; the
		// pre-values start equal to them, which is what the popup falls back to if dismissed
		// before any confirmation.
		final Class tempClass = Class.getInstance(this);
		//初始化选定的班级
		teamId = tempClass.getCurrentTeamId();
		
		gradeNames = tempClass.getGradeNames();
		teamNames = tempClass.getCurreamTeamNames();
		
		gradeSelection = tempClass.getGradeSelection();
		teamSelection = tempClass.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		
		String className = tempClass.getCurrentClassName(this);
		// Without a class name the tab shows a placeholder and gets no click listener, so the
		// class popup cannot be opened.
		if(className != null && !TextUtils.isEmpty(className)) {
			tvTab1.setText(className);
			rlTab1.setOnClickListener(this);
		} else {
			tvTab1.setText(getResources().getString(R.string.class_name_useless));
			rlTab1.setOnClickListener(null);
		}
		
		initSelectGradeTeamPop(gradeNames, teamNames);
		// The dialog is shown before the request; the PAGE_REFRESH message that getDuty sends last
		// closes it.
		mHandler.sendEmptyMessage(SHOW_PRO);
		getDuty(PAGE_REFRESH);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SELECT_TAG && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if(bundle != null) {
				DutyModel dutys = (DutyModel) bundle.getSerializable(DutySelectActivity.DUTY_TAG);
				if(dutys != null) {
					String dateText = dutys.getDutyDate();
					//尝试以日期为标志进行替换
					DutyModel item;
					// Rows are matched by duty date; only the first matching row is replaced
					// before returning, and if no date matches the result is dropped without a
					// reload.
					for(int i = 0; i != adapter.getDate().size(); i++) {
						item = (DutyModel) adapter.getDate().get(i);
						if(item != null) {
							if(item.getDutyDate().equals(dateText)) {
								adapter.getDate().set(i, dutys);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			}
		}
	}


	@Override
	public void onClick(View clickView) {
		switch(clickView.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			rlTab1.setSelected(true);
			// Records which tab opened the popup so the dismiss listener can clear that tab's
			// selected state.
			currentTab = 1;
			selectGradeTeamPop.showAsDropDown(llCondition);
			break;
		case R.id.selector_left_btn:
		case R.id.this_week_btn:
		case R.id.selector_right_btn:
			// Worked limit: at weekDistance -2 a left click makes -3, which is set back to -2 and
			// breaks out without a request; the same holds at 2 on the right. The this-week button
			// at 0 also does nothing, so a reload happens only when the offset changes.
			if(clickView.getId() == R.id.selector_left_btn) {
				weekDistance -= 1;
				if(weekDistance < -2) {
					weekDistance = -2;
					break;
				}
			} else if(clickView.getId() == R.id.selector_right_btn) {
				weekDistance += 1;
				if(weekDistance > 2) {
					weekDistance = 2;
					break;
				}
			} else {
				if(weekDistance == 0) {
					break;
				}
				weekDistance = 0; 
			}
			// The week is recomputed from the current time on each click, not from the stored
			// start, so the offset is always relative to the week containing now.
			today = new Date();
			Date[] distances = getDateDistance(today, weekDistance);
			start = distances[0];
			end = distances[1];
			mHandler.sendEmptyMessage(SHOW_PRO);
			getDuty(PAGE_REFRESH);
			break;
		default:
			break;
		}
	}
	
	private Date start;
	private Date end;
	
	/** 相对于本周偏移的周数，范围为-2到2 */
	private int weekDistance = 0;
	
	@SuppressLint("SimpleDateFormat")
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		
	private  Date today;
	@SuppressLint("SimpleDateFormat")
	private DateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日");
	
	/**
	 * Set when a grade was tapped but no team confirmed; it makes the next team tap confirm even
	 * at the old index, and tells the dismiss listener to reload the confirmed grade's teams.
	 */
	private boolean isGradeChanged = false;
	
	/**
	 * Number of the tab whose popup is open, 1 to 4, or -1 when none is.
	 */
	private int currentTab = -1;
	
	/**
	 * 从服务器中获取值日信息
	 */
	private void getDuty(final int viewState) {
		// Without a week range no request is made; the failure notice is shown and viewState still
		// sent so the dialog or pull indicator does not stay open.
		if(start == null || end == null) {
			mHandler.sendEmptyMessage(NETWORD_ANOMALY);
			mHandler.sendEmptyMessage(viewState);
			return;
		}
		String url = URLManageUtil.getInstance().getDutyListUrl();
		RequestParams params = new RequestParams();
		// Both bounds use format, so the server gets times to the second, such as Monday 00:00:00
		// and Sunday 23:59:59 of the chosen week.
		params.put("teamId", teamId);
		params.put("startDate", format.format(start));
		params.put("endDate", format.format(end));
		
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int state, Header[] header, String response) {
				try {
					if(response != null && !TextUtils.isEmpty(response)) {
						BasicList<DutyModel> object = new BasicList<DutyModel>();
						
						object.fromJson(response, DutyModel.class);
						String code = object.getResult();
						// A non-success result code shows the same network notice as a transport
						// failure.
						if(ServerResult.isRequestSuccess(code)) {
							ArrayList<DutyModel> datas = (ArrayList<DutyModel>) object.getData();
							
							if(datas != null && datas.size() > 0) {
								// The adapter is replaced only when rows came back; an empty or
								// failed answer leaves its old rows and just hides the list.
								adapter.clearData();
								adapter.setTeamId(teamId);
								adapter.setData(datas);
								mHandler.sendEmptyMessage(REQUEST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
							}
						} else {
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						}
					} else {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					}
				} catch(Exception e) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				// Sent on every success-callback path, including after a parse exception, so the
				// view state always follows the result message.
				mHandler.sendEmptyMessage(viewState);
			}
			
			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(viewState);
			}
		});
	}
	
	/**
	 * 根据date和周偏移计算出目标周的周一和周日的时间
	 * 
	 * <p><b>注</b>一个周的首日指的是周一，周日属于前一周
	 * 
	 * @param date 当前时间
	 * @param weekDistanse 相对于date周移动的周数，当为0时代表date当前所在的周
	 * @return 长度为2的数组，下标为0的表示该周周一的时间，
	 * 			下标为1表示该周周日的时间
	 */
	private Date[] getDateDistance(Date date, int weekDistanse) {
		// Worked example at offset 0: for a Wednesday, setting MONDAY gives the Monday two days
		// earlier, and adding a week then setting SUNDAY gives the Sunday four days after the
		// Wednesday. On a Sunday, setting MONDAY would move to the next day, so that case keeps
		// the Sunday as the end and steps back a week to reach the Monday six days before it.
		Date[] datas = new Date[2];
		Calendar cal = Calendar.getInstance();
		// With Sunday as first day, setting DAY_OF_WEEK stays inside the Sunday-to-Saturday week,
		// which both branches below rely on.
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.setTime(date);
		// Clearing the time makes the Monday bound start at 00:00:00.000.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Rolling from the target week: weekDistance -2..2 moves the current date by whole weeks
		// before the Monday/Sunday range is found. The range runs from Monday 00:00:00 to
		// Sunday 23:59:59.
		cal.add(Calendar.WEEK_OF_MONTH, weekDistanse);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		
		if(week == Calendar.SUNDAY) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			datas[1] = cal.getTime();
			cal.add(Calendar.WEEK_OF_MONTH, -1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			datas[0] = cal.getTime();
		} else {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			datas[0] = cal.getTime();
			cal.add(Calendar.WEEK_OF_MONTH, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			datas[1] = cal.getTime();	
		}
		
		// The end keeps the zeroed milliseconds, so it is 23:59:59.000 on the Sunday.
		cal.setTime(datas[1]);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		datas[1] = cal.getTime();
		return datas;
	}
	
	
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		// The popup is built only when both name lists are non-null; otherwise selectGradeTeamPop
		// stays null.
		if(grades != null && teams != null) {
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(DutyActivity.this, grades, teams,
					new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping the current grade just closes the popup; another grade loads
							// its teams and preselects the first, but the popup stays open and the
							// change is unconfirmed until a team is tapped.
							if(gradeSelection == position) {
								selectGradeTeamPop.dismiss();
							} else {
								isGradeChanged = true;
								gradeSelection = position;
								Class classObj = Class.getInstance(DutyActivity.this);
								String gradeId = classObj.getGradeId(gradeSelection);
								teamNames = classObj.getTeamNames(gradeId);
								teamSelection = 0;
								selectGradeTeamPop.setTeams(teamNames);
								selectGradeTeamPop.setTeamsClickId(teamSelection);
							}
						}
				
			}, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A team tap confirms: the pre-values take the new indexes before the range
					// check, then, with both indexes inside the lists, the label is built as grade
					// name, grade tag, team name and class tag, teamId is looked up and the week
					// reloads.
					if(!isGradeChanged && teamSelection == position) {
						selectGradeTeamPop.dismiss();
					} else {
						isGradeChanged = false;
						teamSelection = position;
						preGradeSelection = gradeSelection;
						preTeamSelection = teamSelection;
						if(gradeNames.isEmpty() || teamNames.isEmpty()) {
							
						} else if(gradeSelection >= 0 && gradeSelection < gradeNames.size()
								&& teamSelection >= 0 && teamSelection < teamNames.size()){
							String name = "";
							name += gradeNames.get(gradeSelection);
							name += getResources().getString(R.string.grade_tag);
							name += teamNames.get(teamSelection);
							name += getResources().getString(R.string.class_tag);
							tvTab1.setText(name);
							
							Class classObject = Class.getInstance(DutyActivity.this);
							teamId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
							
							mHandler.sendEmptyMessage(SHOW_PRO);
							getDuty(PAGE_REFRESH);
						}
						// Dismissing here also runs the dismiss listener, which copies the
						// just-confirmed pre-values back, so the new selection holds.
						selectGradeTeamPop.dismiss();
					}
					
				}
				
			});
			
			// The popup starts highlighting the selection read from Class in onCreate.
			selectGradeTeamPop.setGradesClickId(gradeSelection);
			selectGradeTeamPop.setTeamsClickId(teamSelection);
			selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					//取消标签的选中状态，并恢复之前确认的年级和班级选择
					switch(currentTab) {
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
					default:break;
					}
					currentTab = -1;
					// Every dismiss, confirmed or cancelled, resets to the last confirmed grade
					// and team, so an unconfirmed grade change does not carry over. Before any
					// confirmation both values hold the selection read in onCreate.
					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					// Only an unconfirmed grade change replaced teamNames, so only then is the
					// confirmed grade's team list loaded back into the popup.
					if(isGradeChanged) {
						isGradeChanged = false;
						Class classObj = Class.getInstance(DutyActivity.this);
						teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
						selectGradeTeamPop.setTeams(teamNames);
					}
					selectGradeTeamPop.setGradesClickId(gradeSelection);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			});
		}
	}
}
