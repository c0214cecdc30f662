/*
 * Lets a teacher write a praise note for one student, pick one of five medals and send it to the
 * server, either as a new praise or as an edit of an existing one. onCreate reads the student, the
 * existing praise and the team id from the launching intent, then initView builds the medal tab
 * bar and fills the form. Tapping the client row opens PraiseSelectStudentActivity, whose result
 * comes back through onActivityResult. The confirm button validates the input and posts it. The
 * HTTP callbacks only send message codes to MyHandler, which shows toasts, hides the waiting
 * dialog and opens the praise list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseMetalModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ResolveJsonHelper;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.IncentiveEvaluationTopBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PraiseColumPublishActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	
	public static final String TAG = PraiseColumPublishActivity.class.getSimpleName();
	/**
	 * Request code for the student picker; onActivityResult only reacts to this code.
	 */
	public static final int SELECT_STUDENT = 5;
	public static final String PRAISE_ENTITY_TAG = "praise_entity";
	public static final String TEAM_TAG = "team";
	/**
	 * The four private int constants are the message codes that the HTTP callbacks send to
	 * MyHandler.
	 */
	private final int SEND_PRAISE_SUCCESS = 1;
	private final int SEND_PRAISE_FLASE = 2;
	private final int HIDE_WAITING_DAILOG = 3;
	private final int SHOW_WAITING_DAILOG = 4;
	/**
	 * Maximum length of the praise text; onTextChanged cuts longer input down to this many
	 * characters and the counter shows it as the total.
	 */
	private final int COUNT = 200;
	
	private WaveView backBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;
	
	private View clientBtn;
	private Button btnSure;
	private ImageView clientIcon;
	private TextView clientName;
	private EditText contentEditView;
	private TextView contentCountView;
	
	private LinearLayout llBar;
	
	private IncentiveEvaluationTopBar bar;
	private ArrayList<PraiseMetalModel> data;
	/**
	 * Medal id that is sent to the server: tab position plus one, so tabs 0..4 map to ids 1..5. It
	 * stays -1 until the tab listener fires.
	 */
	private int selectedId = -1;
	private StudentInfoModel studentEntity;
	/**
	 * When non-null the screen is editing this praise, and confirming calls updatePraise instead
	 * of buildPraise.
	 */
	private PraiseColumData praiseEntity;
	private String teamId;
	private MyHandler handler;
	private CMProgressDialog waitingDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_colum_publish_layout);
		handler = new MyHandler(this);
		Intent intent = getIntent();
		// A praise passed for editing takes priority: its first student replaces any student given
		// under "entity".
		studentEntity = (StudentInfoModel) intent.getSerializableExtra("entity");
		praiseEntity = (PraiseColumData) intent.getSerializableExtra(PRAISE_ENTITY_TAG);
		if(praiseEntity != null && praiseEntity.getStudents() != null &&
				praiseEntity.getStudents().size() > 0){
			studentEntity = praiseEntity.getStudents().get(0);
		}
		// Kept so it can be passed on to the student picker and sent as the class id when a praise
		// is created.
		teamId = intent.getStringExtra(TEAM_TAG);
		initView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and unknown request codes are ignored, so the current selection stays.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case SELECT_STUDENT:
				handleStudentInfo(data);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Replaces the selected student with the one returned by the picker, then refreshes the name
	 * and avatar. A null extra leaves the previous student and view untouched. A missing or empty
	 * name falls back to the unknown-name string.
	 */
	public void handleStudentInfo(Intent data){
		StudentInfoModel thisStudents = (StudentInfoModel) data.getSerializableExtra("entity");
		if(thisStudents != null){
			studentEntity = thisStudents;
			if(studentEntity != null){
				String name = studentEntity.getName();
				if(name == null || TextUtils.isEmpty(name)){
					name = this.getResources().getString(R.string.unknow_name);
				}
				clientName.setText(name);
				ImageLoaderUtil.getInstance(mContext).ImageLoader(studentEntity.getUserIcon(), clientIcon, 150,R.drawable.head_image_default);
			}else{
				clientName.setText(getResources().getString(R.string.praise_client_message_hini));
				ImageLoaderUtil.getInstance(this).ImageLoader("drawable://2130838120",
						clientIcon, 90,R.drawable.head_image_default);
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s, so the check also sees the text that was just
		// replaced below.
		Editable editable = contentEditView.getText();
		int len = editable.length();
		// Example: pasting until the text has 205 characters with the cursor at 205 keeps the
		// first 200. The cursor is then clamped to 200. setText fires this listener again, but
		// then the length is 200, so no second cut happens.
		if(len > COUNT){
			int selEndIndex = Selection.getSelectionEnd(editable);  
			String str = editable.toString();  
            //截取新字符串  
			String newStr = str.substring(0,COUNT);  
			contentEditView.setText(newStr);  
            editable = contentEditView.getText();  
              
            int newLen = editable.length();  
            if(selEndIndex > newLen)  
            {  
                selEndIndex = editable.length();  
            }  
            // setText moves the cursor, so the old position is restored here, clamped to the new
            // length.
            Selection.setSelection(editable, selEndIndex); 
		}
		// The counter shows the current length in blue and "/200" in grey. Example: 37 characters
		// gives "37/200".
		contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">"+editable.length()
				+"</font><font color=\"#969696\">/"+COUNT+"</font>"));
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.praise_client_btn:
			startActivityForResult(new Intent(this, PraiseSelectStudentActivity.class).putExtra(TEAM_TAG, teamId), SELECT_STUDENT);
			break;
		case R.id.btnSure:
			// Validation runs in order: student chosen, then logged-in user with a non-zero id and
			// a school id, then non-blank trimmed text. The first check that fails shows a toast
			// and stops the click.
			if(studentEntity == null){
				Toast.makeText(this, R.string.praise_plz_choise_a_student_prompt, Toast.LENGTH_SHORT).show();
				return;
			}
			final UserInfo userInfo = User.getInstance().getUserInfo();
			if (userInfo == null || userInfo.getUserId() == 0
					|| userInfo.getSchoolId() == null
					|| TextUtils.isEmpty(userInfo.getSchoolId())) {
				Toast.makeText(this, R.string.user_message_useless,
						Toast.LENGTH_LONG).show();
				return;
			}
			
			String content = contentEditView.getText().toString().trim();
			
			if(content == null || TextUtils.isEmpty(content)){
				Toast.makeText(this, R.string.praise_colum_publish_edit_content_empty, Toast.LENGTH_LONG).show();
		    	return;
			}
			// The server receives the student ids as a JSON list, here always holding a single id.
			List<Integer> students = new ArrayList<Integer>();
			students.add(studentEntity.getId());
			// Editing sends only the praise id, medal, text and students. Creating also needs the
			// school, the class (teamId) and the poster's user id.
			if(praiseEntity != null){
				updatePraise(praiseEntity.getId(), selectedId, content
						, ResolveJsonHelper.getInstance().ObjectToJson(students));
			}else{
				buildPraise(userInfo.getSchoolId(), teamId, selectedId, content
						, String.valueOf(userInfo.getUserId()), ResolveJsonHelper.getInstance().ObjectToJson(students));
			}
			// The list has already been turned into a JSON string for the request, so clearing it
			// does not change what is sent.
			students.clear();
			break;
		default:
			break;
		}
	}
	private void initView(){
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSure = (Button) findViewById(R.id.btnSure);
		clientBtn = findViewById(R.id.praise_client_btn);
		clientIcon = (ImageView) findViewById(R.id.praise_client_icon);
		clientName = (TextView) findViewById(R.id.praise_client_name);
		contentEditView = (EditText) findViewById(R.id.praise_content_edit_view);
		contentCountView = (TextView) findViewById(R.id.praise_content_count_text);
		llBar = (LinearLayout) findViewById(R.id.llBar);
		
		// The five medals get ids 1 to 5 in tab order; selectedId and the edit-mode index below
		// depend on that order.
		data = new ArrayList<PraiseMetalModel>();
		PraiseMetalModel de = new PraiseMetalModel();
		de.setMetalId(1);
		de.setMetalName(getResources().getString(R.string.praise_colum_metal_de));
		de.setMetalIcon(R.drawable.ic_de);
		data.add(de);
		PraiseMetalModel zhi = new PraiseMetalModel();
		zhi.setMetalId(2);
		zhi.setMetalName(getResources().getString(R.string.praise_colum_metal_zhi));
		zhi.setMetalIcon(R.drawable.ic_zhi);
		data.add(zhi);
		PraiseMetalModel mei = new PraiseMetalModel();
		mei.setMetalId(3);
		mei.setMetalName(getResources().getString(R.string.praise_colum_metal_mei));
		mei.setMetalIcon(R.drawable.ic_mei);
		data.add(mei);
		PraiseMetalModel ti = new PraiseMetalModel();
		ti.setMetalId(4);
		ti.setMetalName(getResources().getString(R.string.praise_colum_metal_ti));
		ti.setMetalIcon(R.drawable.ic_ti);
		data.add(ti);
		PraiseMetalModel lao = new PraiseMetalModel();
		lao.setMetalId(5);
		lao.setMetalName(getResources().getString(R.string.praise_colum_metal_lao));
		lao.setMetalIcon(R.drawable.ic_lao);
		data.add(lao);
		bar = new IncentiveEvaluationTopBar(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		bar.setLayoutParams(lp);
		llBar.addView(bar);
		bar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
			
			@Override
			public void onTabChange(int position) {
				// Turns the zero-based tab position into the one-based medal id, for example tab 2
				// gives id 3.
				selectedId = position+1;
			}
		});
		for (int i = 0; i < data.size(); i++) {
			
			bar.addItem(getResources().getDrawable(data.get(i).getMetalIcon()), data.get(i).getMetalName());
		}
		// finishAdd is called after the bar's first layout pass. The listener then removes itself,
		// so it runs only once.
		bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				bar.finishAdd();
				bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		waitingDialog = new CMProgressDialog(this);
		
		titleText.setText(R.string.praise_colum_publish_title);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		clientBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		contentEditView.addTextChangedListener(this);
		// The avatar here comes from getIconUrl at size 90. handleStudentInfo uses getUserIcon at
		// size 150.
		if(studentEntity != null){
			String name = studentEntity.getName();
			if(name == null || TextUtils.isEmpty(name)){
				name = this.getResources().getString(R.string.unknow_name);
			}
			clientName.setText(name);
			ImageLoaderUtil.getInstance(this).ImageLoader(studentEntity.getIconUrl(), clientIcon, 90,R.drawable.head_image_default);
		}else{
			clientName.setText(getResources().getString(R.string.praise_client_message_hini));
			ImageLoaderUtil.getInstance(this).ImageLoader("drawable://2130838120",
					clientIcon, 90,R.drawable.head_image_default);
		}
		
		String content = null;
		int metalId = -1;
		// In edit mode the text and counter are filled from the existing praise. Otherwise the
		// counter starts at 0.
		if(praiseEntity != null){
			content = praiseEntity.getContent();
			if(content == null || TextUtils.isEmpty(content)){
				contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">"+0
						+"</font><font color=\"#969696\">/"+COUNT+"</font>"));
			}else{
				contentEditView.setText(content);
				contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">"+content.length()
						+"</font><font color=\"#969696\">/"+COUNT+"</font>"));
			}
			// Medal ids outside 0..5 become -1. Example: medal "3" selects tab index 2. "0"
			// selects index 0. "9" becomes -1, which is passed to setSelectedIndex unchanged.
			metalId = Integer.parseInt(praiseEntity.getMedalId());
			if(metalId < 0 || metalId > data.size()){
				metalId = -1;
			}
		}else{
			contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">"+0
					+"</font><font color=\"#969696\">/"+COUNT+"</font>"));
		}
		if(metalId > 0){
			bar.setSelectedIndex(metalId - 1);
		}else{
			bar.setSelectedIndex(metalId);
		}
	}
	/**
	 * 
	 * 创建表扬
	 * 
	 * @param schoolId
	 *            学校ID
	 * @param classId
	 *            班级ID
	 * @param metalId
	 *            奖章ID
	 * @param content
	 *            表扬内容
	 * @param posterId
	 *            发起者ID
	 * @param studentId
	 *            被表扬者ID列表(JSON)
	 */
	private void buildPraise(String schoolId, String classId,int metalId,
			String content, String posterId, String studentId) {
		// The URL and form fields come from URLManageUtil, and the medal id is sent as a string.
		String url = URLManageUtil.getInstance().getCreatePraiseColumUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getCreatePraiseColumParams(posterId,schoolId, classId, content, studentId, String.valueOf(metalId));
		// onStart shows the waiting dialog before the request goes out. Each outcome then posts a
		// result message followed by HIDE_WAITING_DAILOG, so the dialog is dismissed after the
		// toast or navigation is queued.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json) {
				// Counts as success only when the body is non-empty and its result field passes
				// ServerResult.isRequestSuccess. An empty body or any other result is handled like
				// a network failure.
				if (json != null && !TextUtils.isEmpty(json)) {
					BasicObject<Object> ro = new BasicObject<Object>();
					ro.fromJson(json, Object.class);
					String result = ro.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						handler.sendEmptyMessage(SEND_PRAISE_SUCCESS);
						handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
						return;
					} 
				}
				handler.sendEmptyMessage(SEND_PRAISE_FLASE);
				handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String json, Throwable e) {
				handler.sendEmptyMessage(SEND_PRAISE_FLASE);
				handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});
	}

	/**
	 * 
	 * 更新表扬
	 * 
	 * @param praiseId
	 *            表扬ID
	 * @param metalId
	 *            奖章ID
	 * @param content
	 *            表扬内容
	 * @param studentId
	 *            被表扬者ID列表(JSON)
	 */
	private void updatePraise(String praiseId, int metalId,
			String content ,String studentId) {
		// Uses the same callback flow as buildPraise, but with the update URL and the shorter set
		// of parameters.
		String url = URLManageUtil.getInstance().getUpdatePraiseColumUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getUpdatePraiseColumUrlParams(praiseId, content, studentId, String.valueOf(metalId));
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json) {
				// Same success rule as in buildPraise: a non-empty body whose result passes
				// ServerResult.isRequestSuccess. Anything else falls through to the failure
				// message.
				if (json != null && !TextUtils.isEmpty(json)) {
					BasicObject<Object> ro = new BasicObject<Object>();
					ro.fromJson(json, Object.class);
					String result = ro.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						handler.sendEmptyMessage(SEND_PRAISE_SUCCESS);
						handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
						return;
					} 
				}
				handler.sendEmptyMessage(SEND_PRAISE_FLASE);
				handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String json, Throwable e) {
				handler.sendEmptyMessage(SEND_PRAISE_FLASE);
				handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler{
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
			switch (msg.what) {
			// On success the praise list screen is started. This activity is not finished here.
			case SEND_PRAISE_SUCCESS:
				Intent intent = new Intent(getActivity(), PraiseColumActivity.class);
				startActivity(intent);
				break;
			case SEND_PRAISE_FLASE:
				Toast.makeText(PraiseColumPublishActivity.this, R.string.post_server_failure, Toast.LENGTH_SHORT).show();
				break;
			// Both dialog cases check isShowing first, so a repeated show or hide message has no
			// further effect.
			case HIDE_WAITING_DAILOG:
				if(waitingDialog != null && waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				break;
			case SHOW_WAITING_DAILOG:
				if(waitingDialog != null && !waitingDialog.isShowing()){
					waitingDialog.show();
				}
				break;
			}
		}
	}
}
