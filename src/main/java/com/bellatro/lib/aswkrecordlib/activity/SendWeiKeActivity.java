/*
 * Lets the user publish the micro-lessons handed in through the intent extra "weikeList" to a set
 * of chosen classes, within a start and end time. init fills the title and count from that list
 * and sets the default times. It builds microList with one entry per lesson and binds the class
 * list from BaseData to the list view. Each row click toggles that row's checkbox and adds or
 * removes an entry in classList, labelled with the class name and subject. onClick opens the
 * shared time picker for either time and routes the title-bar button to postDate. postDate checks
 * the title and the class selection, then posts everything as form fields, with both lists
 * serialized to JSON by Gson.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.WKSelectClassAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WkSubjectModel;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkClassSaveModel;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.SelectPopupWindow;
import com.bellatro.lib.aswkrecordlib.view.TimePopupWindow;
import com.bellatro.lib.aswkrecordlib.view.TimePopupWindow.OnTimeSelectListener;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class SendWeiKeActivity extends BaseFragmentActivity {

	private static final String TAG = "SendWeiKeActivity";
    private EditText wk_tv_post_weike_title;
	private TextView wk_tv_title_right, wk_send_wk_start_time,
			wk_send_wk_end_time,wk_tv_selent_send;
	 /** 时间选择器 */
	private TimePopupWindow pwTime;
	 /** 开始时间 */
 	private Date startTime;
	 /** 结束时间 */
	private Date endTime;
	// Hour precision only: any date parsed with this format lands on the hour, and minutes in the
	// parsed text are not read.
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
	
	
    // Replaced in init by the intent extra. The extra must be a non-empty list, because init reads
    // element 0 without a check.
    private ArrayList<WeiKeModel> list = new ArrayList<WeiKeModel>();
    // Built once in init, in the intent's lesson order, and sent unchanged as the microList form
    // field.
    private ArrayList<microListJSONArray> microList = new ArrayList<microListJSONArray>();
    // Changes with each checkbox toggle. postDate refuses to send while it is empty.
    private ArrayList<classListJSONArray> classList = new ArrayList<classListJSONArray>();
    private SelectPopupWindow mSelectReceivePersonPopupWindow; // 接受人
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since init looks up every view with findViewById.
		setContentView(R.layout.wk_activity_send_weike);
		
		init();
	}
  
    // Row positions in the list view are one ahead of indexes in this list.
    private List<WkClassSaveModel> classSaveModelList;
	private WKSelectClassAdapter selectAdapter;
	private XListView xlistView ;
	
	
	/**
	 * 初始化数据
	 */
	public void init(){
		list =(ArrayList<WeiKeModel>) getIntent().getSerializableExtra("weikeList");
		
		wk_tv_title_right = (TextView) findViewById(R.id.wk_tv_title_right);
		wk_tv_title_right.setText(getResources().getString(R.string.wk_post));
		wk_tv_title_right.setVisibility(View.VISIBLE);
		
		wk_tv_post_weike_title = (EditText) findViewById(R.id.wk_tv_post_weike_title);
		
		wk_tv_selent_send = (TextView) findViewById(R.id.wk_tv_selent_send);		
		wk_send_wk_start_time = (TextView) findViewById(R.id.wk_send_wk_start_time);
		wk_send_wk_end_time = (TextView) findViewById(R.id.wk_send_wk_end_time);
		// One picker serves both time fields. Each open replaces its select listener, so a
		// selection is applied only to the field that was opened last.
		pwTime = new TimePopupWindow(SendWeiKeActivity.this,TimePopupWindow.Type.ALL);
		pwTime.setCyclic(true);
		
		/** 微课标题 */
		wk_tv_post_weike_title.setText(list.get(0).getTitle());
		/** 选定微课个数 */
		wk_tv_selent_send.setText("已选定微课"+list.size()+"个");
		// The start label shows the current time plus the hour suffix, matching the value given to
		// startTime below.
		wk_send_wk_start_time.setText(Tool.getTime(new Date())+"时");
		wk_send_wk_end_time.setText(Tool.getOneHoursDateStr()+"时");
		// startTime keeps the current minutes, while endTime is parsed at hour precision. If the
		// parse fails, endTime stays at its previous value.
		try {
			startTime = new Date();
			endTime = df.parse(Tool.getOneHoursDateStr());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		xlistView = (XListView) findViewById(R.id.wk_select_class_listview);
		// Paging and refresh are turned off, so all classes are shown as one static list.
		xlistView.setPullLoadEnable(false);
		xlistView.setPullRefreshEnable(false);
		
		classSaveModelList = BaseData.getInstance().getClassList();
		selectAdapter = new WKSelectClassAdapter(SendWeiKeActivity.this, classSaveModelList);
		xlistView.setAdapter(selectAdapter);
		xlistView.setOnItemClickListener(listener);
		
		// Each lesson's uuid becomes the id, and its title is copied, for the JSON sent as
		// microList.
		for(WeiKeModel weikeModel : list){
			microListJSONArray mj = new microListJSONArray();
			mj.setId(weikeModel.getUuid());
			mj.setTitle(weikeModel.getTitle());
			
			microList.add(mj);
		}
		
		
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
			
			// getChildAt 使用可见行的下标
			RelativeLayout r =  (RelativeLayout)((LinearLayout)parent.getChildAt(position - parent.getFirstVisiblePosition())).getChildAt(0);
			CheckBox box = (CheckBox)r.getChildAt(1);
			// The checkbox is flipped first, and its new state decides below whether the class is
			// added to or removed from classList.
			box.setChecked(!box.isChecked());
			
			WkClassSaveModel teamClsss = classSaveModelList.get(position-1);// 标题头部占一个位置
			// Without subject data the screen closes before classList is touched. The checkbox has
			// already been toggled by then.
			if (BaseData.getInstance() == null || BaseData.getInstance().getSubjectList() == null
					|| BaseData.getInstance().getSubjectList().isEmpty()) {
				BaseData.getInstance().exception(false);
				finish();
				return;
			}
			// Type 1 always takes the first subject's name; type 2 stops at the first subject whose
			// team id matches, and the name is "Null" if none matches; any other type closes the
			// screen.
			for (WkSubjectModel bean : BaseData.getInstance().getSubjectList()) {
				if (Integer.valueOf(teamClsss.getType()) == 1) {
					teamClsss.setSubjectName(BaseData.getInstance()
							.getSubjectList().get(0).getName());
					break;
				}
				if (Integer.valueOf(teamClsss.getType()) == 2) {
					if (bean.getTeamId().equals(teamClsss.getId())) {
						teamClsss.setSubjectName(bean.getName());
						break;
					} else {
						teamClsss.setSubjectName("Null");
					}
				} else {
					BaseData.getInstance().exception(false);
					finish();
					return;
				}
			}
		
			// With class "Class A" and subject "Math", the entry's name becomes "Class A[Math]",
			// and its id is the class id.
			if(box.isChecked()){
				classListJSONArray cj = new classListJSONArray();
				cj.setRelateId(teamClsss.getId());
				
				teamClsss.getName().split(",");
				
				String name = teamClsss.getName() + "[" + teamClsss.getSubjectName() + "]";
				
				cj.setRelateName(name);
				cj.setRelateType("01");
				classList.add(cj);
				
			}else{
				// Unchecking removes entries whose relateId equals this class's id.
				for(int i=0;i<classList.size();i++){
					if(classList.get(i).relateId.equals(teamClsss.getId())){
						classList.remove(i);
					}
				}
			}			
		}

	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The view id picks the action: start picker, end picker, send, or close.
		int ids = v.getId();
		if(ids == R.id.wk_send_wk_start_time){
			// Year, month and day columns are shown, so a date can be chosen as well as an hour.
			pwTime.setYearVisibilityVisible();
			pwTime.setMonthVisibilityVisible();
			pwTime.setDayVisibilityVisible();
			pwTime.showAtLocation(wk_send_wk_start_time, Gravity.BOTTOM, 0, 0);
			pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// A start time is accepted only if it is after now. Accepting it also resets
					// endTime from Tool.getOneHoursDateStr(startTime) and refreshes both labels,
					// so the end follows the new start.
					if (new Date().before(date)) {
						startTime = date;
						try {
							endTime = df.parse(Tool.getOneHoursDateStr(startTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						wk_send_wk_start_time.setText(Tool.getTime(startTime)+ getResources().getString(R.string.wk_date_HH));
						wk_send_wk_end_time.setText(Tool.getTime(endTime)+ getResources().getString(R.string.wk_date_HH));
					} else {
						showToast(R.string.wk_start_meet_create_meet_time_error);
					}
				}
			});
		}else if(ids == R.id.wk_send_wk_end_time){
			pwTime.setYearVisibilityVisible();
			pwTime.setMonthVisibilityVisible();
			pwTime.setDayVisibilityVisible();
			try {
				// df.parse runs before showAtLocation. If the parse throws, the picker is never
				// shown for this tap.
				pwTime.showAtLocation(wk_send_wk_end_time, Gravity.BOTTOM, 0, 0, df.parse(Tool.getOneHoursDateStr()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// Falls back to now if no start time has been set.
					if(startTime == null)
						startTime=new Date();
					// The end must be strictly after the start. An equal time is rejected with a
					// toast.
					if (startTime.before(date)) {
						wk_send_wk_end_time.setText(Tool.getTime(date)+ getResources().getString(R.string.wk_date_HH));
						endTime = date;
					} else {
						showToast(R.string.wk_end_meet_create_meet_time_error);
					}
				}
			});
		}else if (ids == R.id.wk_tv_title_right) {
			// 确定发送
			postDate();
		}else if(ids == R.id.wk_rl_titleLeft){
			finish();
		}
	}
	
	void postDate() {
		// The title is trimmed, so a title of only spaces counts as empty.
		String title = wk_tv_post_weike_title.getText().toString().trim();
		if(title.equals("") || title.isEmpty() || title == null){
			ToastUtil.showToastLong(mContext, "请输入标题！");
			return;
		}
	    if(classList.size()<=0){
		   ToastUtil.showToastLong(mContext, "请选择班级！");
		   return;
	    }
		 
		Gson gson = new Gson();
		AjaxParams params = new AjaxParams();
		// startTime and endTime are sent formatted with Tool.FORMAT_Hms, not in the hour-only
		// display format of the labels.
		params.put("publisherId", BaseData.getInstance().getCurrentUserId());
		params.put("startDate", Tool.getDateFormat(startTime, Tool.FORMAT_Hms));
		params.put("finishedDate", Tool.getDateFormat(endTime, Tool.FORMAT_Hms));
		params.put("title", title);
		// Gson writes each element as an object keyed by field name: relateId, relateName and
		// relateType for classes, and id and title for lessons.
		params.put("classList", gson.toJson(classList));
		params.put("microList", gson.toJson(microList));
		FinalHttp fHttp = new FinalHttp();
		// Thirty-second timeout. The progress dialog shown in onStart is dismissed in onSuccess or
		// onFailure.
		fHttp.configTimeout(30 * 1000);
		fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");

		fHttp.post(ConstantsUrl.getInstance().getUPLPAD_SEND_WEIKE(), params,
				new AjaxCallBack< String>() {
					@Override
					public void onStart() {
						super.onStart();
						showMyProDialog();
					}

					@Override
					public void onSuccess(String result) {
						dismissMyProDialog();
						Log.d(TAG, "Server Result：" + result);
						// An empty or null response body shows the wk_failure_delete message
						// rather than the commit failure message.
						if (result != null && !TextUtils.isEmpty(result)) {
							BasicList<WeiKeModel> parseResult = new BasicList<>();
							parseResult.fromJson(result.toString(), WeiKeModel.class);
							String code = parseResult.getResult();
							// Success is judged only by the result code in the parsed reply. The
							// list the reply carries is not read here.
							if (ServerResult.isRequestSuccess(code)) {
								Toast.makeText(
										SendWeiKeActivity.this,
										getResources().getString(R.string.wk_success_commit),
										Toast.LENGTH_LONG).show();
								
								
								//发送更新数据的请求
					        	Intent intent = new Intent();
					        	// The action and the extra are both set to
					        	// ConstantsType.CLEANDATE.
					        	intent.setAction(ConstantsType.CLEANDATE);
					        	intent.putExtra(ConstantsType.CLEANDATE, ConstantsType.CLEANDATE);
					        	sendBroadcast(intent);
								
								// Registers this activity with AppManager before opening the
								// success screen. This screen is not finished here.
								AppManager.getAppManager().addActivity(mActivity);
								Intent gotoTipsAcitivty = new Intent(mActivity,SuccessPostActivity.class);
								startActivity(gotoTipsAcitivty);
							} else {
								Toast.makeText(
										SendWeiKeActivity.this,
										getResources().getString(R.string.wk_failure_commit),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mActivity,
									getResources().getString(R.string.wk_failure_delete),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						// The error number is appended to the failure text.
						Toast.makeText(
								mActivity,getResources().getString(R.string.wk_failure_commit) + errorNo,
								Toast.LENGTH_SHORT).show();
						dismissMyProDialog();
					}
				});

	}

	// Holds the same publish fields that postDate sends, plus startClock and finishedClock, with
	// publisherId as an Integer.
	class publishDataJson implements Serializable{
		private Integer publisherId;
		private String startDate;
		private String finishedDate;
		private String startClock;
		private String finishedClock;
		private String title;
		private ArrayList<microListJSONArray> microList;
		private ArrayList<classListJSONArray> classList;

		public Integer getPublisherId() {
			return publisherId;
		}

		public void setPublisherId(Integer publisherId) {
			this.publisherId = publisherId;
		}
		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getFinishedDate() {
			return finishedDate;
		}

		public void setFinishedDate(String finishedDate) {
			this.finishedDate = finishedDate;
		}

		public String getStartClock() {
			return startClock;
		}

		public void setStartClock(String startClock) {
			this.startClock = startClock;
		}

		public String getFinishedClock() {
			return finishedClock;
		}

		public void setFinishedClock(String finishedClock) {
			this.finishedClock = finishedClock;
		}
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<microListJSONArray> getMicroList() {
			return microList;
		}

		public void setMicroList(ArrayList<microListJSONArray> microList) {
			this.microList = microList;
		}

		public ArrayList<classListJSONArray> getClassList() {
			return classList;
		}

		public void setClassList(ArrayList<classListJSONArray> classList) {
			this.classList = classList;
		}
		
	}
	
	// One selected lesson: the id is the lesson's uuid, and the title is its title.
	class microListJSONArray implements Serializable {
		private String id;
		private String title;
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}		
	}
	
	// One selected class, built in the row click handler and removed again when its row is
	// unchecked.
	class classListJSONArray implements Serializable{
		//classList[].relateId相关ID,班上ID
		//classList[].relateName 班级名称
		//classList[].relateType 类型 01 表示班级
		private String relateId;
		private String relateName;
		private String relateType;
		
		public String getRelateId() {
			return relateId;
		}

		public void setRelateId(String relateId) {
			this.relateId = relateId;
		}

		public String getRelateName() {
			return relateName;
		}

		public void setRelateName(String relateName) {
			this.relateName = relateName;
		}

		public String getRelateType() {
			return relateType;
		}

		public void setRelateType(String relateType) {
			this.relateType = relateType;
		}
    
	}
}
