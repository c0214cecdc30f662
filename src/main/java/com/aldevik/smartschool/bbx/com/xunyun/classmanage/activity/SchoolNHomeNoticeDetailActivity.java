/*
 * Loads and shows one notice, either a school-home notice or a homework notice chosen by the
 * notice_type extra, by posting its id to the server and filling the layout from the parsed reply.
 * initView sets which controls each identity sees, and fillViewData later adjusts them from the
 * loaded data. Delete results go to the Handler, which shows a toast and closes the screen on
 * success. Edit and read-list buttons open other screens with the loaded id. Tapping a picture
 * opens the image browser at that position.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity.NoticeType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter.AdapterType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollGridView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SchoolNHomeNoticeDetailActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener{
	private TextView tvTitleRight;
	private TextView titleText;
	private TextView contentText;
	private View contentView,noticeView;
	private TextView warmText;
	private WaveView reConnectBtn;
	private WaveView btnTitleLeft;
	private CMProgressDialog waitingDialog;
	private ImageButton ivTitleLeft;
	private ImageView senderImageView;
	private TextView senderNameText;
	private TextView	senderIdentityText;
	private TextView	senderSchoolNameText;
	private ImageView addImageView;
	/**
	 * Overwritten in onCreate by getStringExtra, which returns null when the extra is absent. That
	 * value is passed as is to the detail-query parameters.
	 */
	private String noticeId="";
	private String teamId="";//用于标记用户所查看的公告属于哪个班级
	/**
	 * String form of the logged-in user's id, sent with both the detail query and the school-home
	 * delete request.
	 */
	private String userId="";
	/**
	 * 作业通知科目名称
	 */
	private TextView subjectNameText;
	private TextView classNameText;
	public PicturesGridViewAdapter adapter;
	/**
	 * Only one of these two models is filled per screen, depending on mNoticeType; the other stays
	 * null. fillViewData reads the field rather than its argument, so the field must be assigned
	 * before that call.
	 */
	private SchoolHomeNoticeModel mSchoolHomeNoticeModel;
	private HomeWordBean  mHomeWordBean;
	/**
	 * HOMEWORK_NOTICE selects the homework endpoints and edit support; any other value, including
	 * the default set in onCreate, takes the school-home path.
	 */
	private NoticeType mNoticeType;
	private NoScrollGridView picturesGridView;
	public GridClickListener pictureClickListener;
	private Identity identity;
	private Button btnDelete;
	private Button btnEdit;
	//作业通知所带的选项
	private View llSubject;
	private View llEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_school_home_notice_detail_layout);
		mNoticeType = (NoticeType) getIntent().getSerializableExtra("notice_type");
		noticeId = getIntent().getStringExtra(NOTICE_ID);
		teamId = getIntent().getStringExtra(TEAM_ID);
		userId = ""+User.getInstance().getUserInfo().getUserId();
		// A missing or wrongly typed extra falls back to the school-home notice flow.
		if(mNoticeType==null)
			mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;
		// initView must run before getNoticeDetail, because the request uses waitingDialog and the
		// callbacks write to the views it looks up.
		initView();
		getNoticeDetail();
	}
	private void initView(){
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.school_home_notice_read_notice_title);
		addImageView = (ImageView) findViewById(R.id.ivBtnTitleRight);
		addImageView.setImageResource(R.drawable.more_option_icon);
		
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.GONE);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setText(getResources().getString(R.string.watched_detail));
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		llSubject = findViewById(R.id.llSubject);
		llEdit = findViewById(R.id.llEdit);
		contentView = findViewById(R.id.content_layout);
		noticeView = findViewById(R.id.notice_view);
		warmText = (TextView) findViewById(R.id.wait_warm_textview);
		reConnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		identity = Identity.getInstance();// 获取用户身份信息
		// Non-parents get the read-list title button, delete and the edit row, with listeners
		// attached. School-home notices then lose the edit and subject rows, and principals and
		// school leaders never get edit. Parents get none of these controls and no listeners, so
		// those clicks do nothing.
		if (identity.getIdentity() != IdentityType.PARENT) {
			tvTitleRight.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
			llEdit.setVisibility(View.VISIBLE);
			if(mNoticeType==NoticeType.SCHOOL_HOME_NOTICE){
				llEdit.setVisibility(View.GONE);
				llSubject.setVisibility(View.GONE);
			}
			if(identity.getIdentity() == IdentityType.PRINCIPAL || identity.getIdentity() == IdentityType.SCHOOL_LEADER){
				llEdit.setVisibility(View.GONE);
			}
			btnDelete.setOnClickListener(this);
			btnEdit.setOnClickListener(this);
			tvTitleRight.setOnClickListener(this);
		}else{
			tvTitleRight.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			llEdit.setVisibility(View.GONE);
		}
		senderImageView = (ImageView)findViewById(R.id.detail_sender_person_image);
		senderNameText = (TextView)findViewById(R.id.detail_sender_name_text);
		senderIdentityText = (TextView)findViewById(R.id.detail_sender_identity_text);
		senderSchoolNameText = (TextView)findViewById(R.id.detail_sender_school_text);
		subjectNameText = (TextView)findViewById(R.id.detail_subject_name_text);
		classNameText = (TextView) findViewById(R.id.detail_class_name_text);
		contentText = (TextView)findViewById(R.id.detail_content_text);
		picturesGridView = (NoScrollGridView)findViewById(R.id.detail_moreImage);
		pictureClickListener = new GridClickListener();
		// The adapter and the click listener each receive the same URL list in fillViewData, so a
		// grid position maps to the same image in the browser.
		adapter = new PicturesGridViewAdapter(this, AdapterType.SHOW_PICTURE);
		picturesGridView.setAdapter(adapter);
		picturesGridView.setOnItemClickListener(pictureClickListener);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		reConnectBtn.setWaveClickListener(this);
	}

	/**
	 * Swaps the retry view for the content view, then fills it by the runtime type of the model.
	 * It ends by dismissing the waiting dialog, which is the only dismissal on a successful load,
	 * because getNoticeDetail returns before its own dismiss code.
	 */
	private void fillViewData(Object obj){
		noticeView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		subjectNameText.setVisibility(View.GONE);
		if(obj instanceof SchoolHomeNoticeModel){
			llSubject.setVisibility(View.GONE);
			// A null or empty receiver name shows the unknown-team string instead.
			if(mSchoolHomeNoticeModel.getReceiverName()!=null&&!TextUtils.isEmpty(mSchoolHomeNoticeModel.getReceiverName()))
				classNameText.setText(mSchoolHomeNoticeModel.getReceiverName());
			else
				classNameText.setText(R.string.school_home_notice_unknow_team_name);
			classNameText.setVisibility(View.VISIBLE);
			contentText.setText(mSchoolHomeNoticeModel.getContent());
			ArrayList<CommonFileModel> imageFiles = mSchoolHomeNoticeModel.getFiles();
			// Null file entries and blank URLs are skipped. For example, three files where one is
			// null and one has an empty URL give a one-item list, and tapping position 0 opens
			// that single image.
			if(imageFiles!=null&& ! imageFiles.isEmpty()){
				picturesGridView.setVisibility(View.VISIBLE);
				ArrayList<String> urls = new ArrayList<String>();
				for(CommonFileModel file : imageFiles){
					if (file == null) {
						continue;
					}
					if(file.getFileUrl()!=null&&!TextUtils.isEmpty(file.getFileUrl()))
						urls.add(file.getFileUrl());
				}
				pictureClickListener.updateData(urls);
				// Clearing before adding means a reload after reconnect replaces the pictures
				// instead of appending duplicates.
				adapter.clean();
				adapter.add(urls);
				adapter.redraw();
			}else{
				picturesGridView.setVisibility(View.GONE);
			}
			// Loads the poster's icon into the sender image, with the default head drawable as
			// fallback.
			ImageLoaderUtil.getInstance(this).ImageLoader(mSchoolHomeNoticeModel.getPosterIcon(),senderImageView,90,R.drawable.head_image_default);
			if(mSchoolHomeNoticeModel.getPosterSchoolName()!=null&&!TextUtils.isEmpty(mSchoolHomeNoticeModel.getPosterSchoolName()))
				senderSchoolNameText.setText(mSchoolHomeNoticeModel.getPosterSchoolName());
			else
				senderSchoolNameText.setText(R.string.school_home_notice_unknow_school_name);
			if(mSchoolHomeNoticeModel.getPosterName()!=null&&!TextUtils.isEmpty(mSchoolHomeNoticeModel.getPosterName()))
				senderNameText.setText(mSchoolHomeNoticeModel.getPosterName());
			else
				senderNameText.setText(R.string.school_home_notice_unknow_publisher_name);
			// Re-applies the identity rule for delete after loading; the edit row stays as
			// initView left it.
			if (identity.getIdentity() != IdentityType.PARENT) {
				btnDelete.setVisibility(View.VISIBLE);
			}else{
				btnDelete.setVisibility(View.GONE);
			}
		}else if(obj instanceof HomeWordBean){
			// Homework shows the subject row and name even though the initial rule may have hidden
			// other controls.
			llSubject.setVisibility(View.VISIBLE);
			subjectNameText.setVisibility(View.VISIBLE);
			classNameText.setVisibility(View.VISIBLE);
			if(mHomeWordBean.getTeamName()!=null&&!TextUtils.isEmpty(mHomeWordBean.getTeamName()))
				classNameText.setText(mHomeWordBean.getTeamName());
			else
				classNameText.setText(R.string.school_home_notice_unknow_team_name);
			contentText.setText(mHomeWordBean.getContent());
			if(mHomeWordBean.getSubjectName()!=null&&!TextUtils.isEmpty(mHomeWordBean.getSubjectName()))
				subjectNameText.setText(mHomeWordBean.getSubjectName());
			else
				subjectNameText.setText(R.string.school_home_notice_unknow_subject_name);
			List<CommonFileModel> imageFiles = mHomeWordBean.getFiles();
			if(imageFiles!=null&& ! imageFiles.isEmpty()){
				picturesGridView.setVisibility(View.VISIBLE);
				ArrayList<String> urls = new ArrayList<String>();
				for(CommonFileModel file : imageFiles){
					if (file == null) {
						continue;
					}
					if(file.getFileUrl()!=null&&!TextUtils.isEmpty(file.getFileUrl()))
						urls.add(file.getFileUrl());
				}
				pictureClickListener.updateData(urls);
				adapter.clean();
				adapter.add(urls);
				adapter.redraw();
			}else{
				picturesGridView.setVisibility(View.GONE);
			}
			ImageLoaderUtil.getInstance(this).ImageLoader(mHomeWordBean.getPosterIcon(),senderImageView,90,R.drawable.head_image_default);
			if(mHomeWordBean.getPosterSchoolName()!=null&&!TextUtils.isEmpty(mHomeWordBean.getPosterSchoolName()))
				senderSchoolNameText.setText(mHomeWordBean.getPosterSchoolName());
			else
				senderSchoolNameText.setText(R.string.school_home_notice_unknow_school_name);
			if(mHomeWordBean.getPosterName()!=null&&!TextUtils.isEmpty(mHomeWordBean.getPosterName()))
				senderNameText.setText(mHomeWordBean.getPosterName());
			else
				senderNameText.setText(R.string.school_home_notice_unknow_publisher_name);
			// A subject teacher keeps edit and delete only on homework whose poster id equals the
			// current user's id. Other teachers' homework hides both.
			if(identity.getIdentity() == IdentityType.SUBJECT_TEACHER){
				if(mHomeWordBean.getPostId()==User.getInstance().getUserInfo().getUserId()){
					llEdit.setVisibility(View.VISIBLE);
					btnDelete.setVisibility(View.VISIBLE);
				}else{
					llEdit.setVisibility(View.GONE);
					btnDelete.setVisibility(View.GONE);
				}
			}
			// Principals and school leaders never edit homework, but delete keeps the visibility
			// set earlier.
			if(identity.getIdentity() == IdentityType.PRINCIPAL || identity.getIdentity() == IdentityType.SCHOOL_LEADER){
				llEdit.setVisibility(View.GONE);
			}
		}
		if(waitingDialog!=null&&waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
	}
	
	/**
	 * One dispatcher serves the title back button, delete, edit, reconnect and read-list views,
	 * keyed by view id.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnDelete:
			deleteNotice();
			break;
		case R.id.btnEdit:
			// Edit applies only to homework. It opens the create screen with the loaded bean and
			// team id, and the outcome comes back through onActivityResult.
			if(mNoticeType==NoticeType.HOMEWORK_NOTICE){
				Intent intent = new Intent(this, SchoolNHomeNoticeCreateActivity.class);
				intent.putExtra("notice_type", mNoticeType);
				intent.putExtra("entity", mHomeWordBean);
				intent.putExtra("team", teamId);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.wait_warm_reconnect_btn:
				// Retries the same detail query with the ids taken from the intent.
				getNoticeDetail();
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.tvTitleRight: {
			// The id comes from the loaded model, not the intent extra, so before a successful
			// load it stays empty and a toast is shown instead.
			String currentNoticeId = "";
			if(mNoticeType==NoticeType.SCHOOL_HOME_NOTICE){
				if(mSchoolHomeNoticeModel!=null)
					currentNoticeId = ""+mSchoolHomeNoticeModel.getId();
			}else{
				if(mHomeWordBean!=null)
					currentNoticeId = ""+mHomeWordBean.getId();
			}
			if(currentNoticeId==null||TextUtils.isEmpty(currentNoticeId)){
				Toast.makeText(this, R.string.notice_data_not_found, Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(this,NoticeReadFragmentActivity.class);
				intent.putExtra("notice_type", mNoticeType);
				intent.putExtra(NOTICE_ID, currentNoticeId);
				intent.putExtra(TEAM_ID, teamId);
				startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	};

	
	/**
	 * An OK result from the edit screen, the only screen started for a result here, is passed on
	 * unchanged to this activity's caller, and this screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			setResult(resultCode,data);
			finish();
		}
	};


	private void deleteNotice(){
		// Shadows the field of the same name; the value comes from the loaded model and is empty
		// if nothing has loaded yet.
		String noticeId = "";
		RequestParams params;
		String url;
		if(mNoticeType==NoticeType.SCHOOL_HOME_NOTICE){
			if(mSchoolHomeNoticeModel==null)
				noticeId = "";
			else
				noticeId = mSchoolHomeNoticeModel.getId()+"";
			url = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeUrl();
			// School-home deletion sends notice, user and team ids, while homework deletion sends
			// only the homework id.
			params = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeParams(noticeId, userId, teamId);
		}else{
			if(mHomeWordBean==null)
				noticeId = "";
			else
				noticeId = mHomeWordBean.getId()+"";
			url = URLManageUtil.getInstance().getDeleteClassHomeWordUrl();
			params = URLManageUtil.getInstance().getDeleteClassHomeWordParams(noticeId);
		}
		// The waiting dialog is shown in onStart and dismissed in both outcomes. Results are
		// posted to the Handler rather than acted on directly in the callback.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int httpState, Header[] headers, String responseString) {
				if(waitingDialog!=null&&waitingDialog.isShowing())
					waitingDialog.dismiss();
				//先根据返回值来判断本次请求是否成功
				if(responseString!=null&&!TextUtils.isEmpty(responseString)){
					// Data is parsed as plain Object because only the result code and info are
					// read.
					BasicObject<Object> basicObject = new BasicObject<Object>();
					basicObject.fromJson(responseString, Object.class);
					String result = basicObject.getResult();
					if(ServerResult.isRequestSuccess(result)){
						//请求成功
						handler.sendEmptyMessage(DELETE_NOTICE_SUCCESS);
					}else{
						//请求失败
						String failedStr = basicObject.getInfo()==null?"":basicObject.getInfo().getDetail();
						Message msg = new Message();
						msg.what = DELETE_NOTICE_FALSE;
						msg.obj = failedStr;
						handler.sendMessage(msg);
					}
				}else{
					handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				}
			}
			@Override
			public void onFailure(int httpState, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				if(waitingDialog!=null&&waitingDialog.isShowing())
					waitingDialog.dismiss();
			}
			@Override
			public void onStart() {
				super.onStart();
				if(waitingDialog!=null&&!waitingDialog.isShowing())
					waitingDialog.show();
			}
		});
	}
	
	/**
	 * 查询公告详细信息
	 */
	private void getNoticeDetail(){
		// Homework queries send the notice and user ids. School-home queries also send the team
		// id. Unlike deleteNotice, the dialog is shown before posting.
		RequestParams params;
		String url;
		if(mNoticeType==NoticeType.HOMEWORK_NOTICE){
			url = URLManageUtil.getInstance().getQueryHomeWorkNoticeDetailUrl();
			params = URLManageUtil.getInstance().getQueryHomeWorkNoticeDetailUrlParams(noticeId,userId);
		}else{
			url = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeDetailUrl();
			params = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeDetailParams(noticeId,teamId,userId);
		}
		if(waitingDialog!=null&&!waitingDialog.isShowing())
			waitingDialog.show();
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int httpState, Header[] headers, String responseString) {
				//先根据返回值来判断本次请求是否成功
				if(responseString!=null&&!TextUtils.isEmpty(responseString)){
					// The reply is parsed into the model type matching mNoticeType, and the result
					// is stored in the matching field.
					if(mNoticeType==NoticeType.HOMEWORK_NOTICE){
						BasicObject<HomeWordBean> basicObject = new BasicObject<HomeWordBean>();
						basicObject.fromJson(responseString, HomeWordBean.class);
						String result = basicObject.getResult();
						if(ServerResult.isRequestSuccess(result)){
							//请求成功
							mHomeWordBean = basicObject.getData();
							// A success code with null data still falls through to the error view
							// below.
							if(mHomeWordBean!=null){
								fillViewData(mHomeWordBean);
								return;
							}
						}
					}else{
						BasicObject<SchoolHomeNoticeModel> basicObject = new BasicObject<SchoolHomeNoticeModel>();
						basicObject.fromJson(responseString, SchoolHomeNoticeModel.class);
						String result = basicObject.getResult();
						if(ServerResult.isRequestSuccess(result)){
							//请求成功
							mSchoolHomeNoticeModel = basicObject.getData();
							if(mSchoolHomeNoticeModel!=null){
								fillViewData(mSchoolHomeNoticeModel);
								return;
							}
						}
					}
				}
				// Reached for an empty body, a failure code or null data. It hides the content and
				// shows the retry view with the network-exception text.
				if(waitingDialog!=null&&waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				if(contentView!=null){
					contentView.setVisibility(View.GONE);
				}
				if(noticeView!=null){
					noticeView.setVisibility(View.VISIBLE);
				}
				if(warmText!=null){
					warmText.setText(R.string.error_netword_exception);
				}
			}
			@Override
			public void onFailure(int httpState, Header[] headers, String responseString, Throwable throwable) {
				// A transport failure gives the same retry view as a bad reply.
				if(waitingDialog!=null&&waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				if(contentView!=null){
					contentView.setVisibility(View.GONE);
				}
				if(noticeView!=null){
					noticeView.setVisibility(View.VISIBLE);
				}
				if(warmText!=null){
					warmText.setText(R.string.error_netword_exception);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	/**
	 * Intent extra keys used here and passed on to the read-list screen.
	 */
	public static final String NOTICE_ID = "notice_id";
	public static final String TEAM_ID = "team_id";
	
	/**
	 * Message codes for the delete outcome, handled by the Handler below.
	 */
	public static final int DELETE_NOTICE_FALSE = 0;
	public static final int DELETE_NOTICE_SUCCESS = 1;
	
	/**
	 * Built with no explicit Looper while the activity is constructed, so messages are handled on
	 * the thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_NOTICE_FALSE:
				if(msg.obj!=null)
					Toast.makeText(SchoolNHomeNoticeDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(SchoolNHomeNoticeDetailActivity.this, R.string.delete_false, Toast.LENGTH_LONG).show();
				break;
			// Sets RESULT_OK without data before finishing, so the caller can tell a deletion
			// happened.
			case DELETE_NOTICE_SUCCESS:
				Toast.makeText(SchoolNHomeNoticeDetailActivity.this, R.string.delete_success, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	/**
	 * 监听gridView,通过传递过来的urls中每一个url地址,点击后到显示网络大图页面
	 */
	private class GridClickListener implements OnItemClickListener{
		/**
		 * Keeps its own copy of the URLs, separate from the adapter's contents.
		 */
		private ArrayList<String> urls = new ArrayList<String>();
		
		public GridClickListener(){
			
		}
		
		/**
		 * Replaces the whole list. Null, empty or blank input leaves it empty, and clicks are then
		 * ignored.
		 */
		public void updateData(ArrayList<String> paths ){
			urls.clear();
			if(paths!=null && paths.size()>0){
				for(String path : paths){
					if (path == null || TextUtils.isEmpty(path)) {
						continue;
					}
					urls.add(path);
				}
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			if(urls!=null && urls.size()>0){
				Intent intent = new Intent(SchoolNHomeNoticeDetailActivity.this,BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1);
				startActivity(intent);
			}
		}
	}
}
