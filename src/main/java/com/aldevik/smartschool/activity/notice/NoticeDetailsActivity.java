/*
 * Loads one notice from the server by the id passed in the launch intent and shows its sender,
 * title, content, post date and images. onCreate reads the intent extras, builds the views in
 * initUi, then starts getNoticeDetail. A successful response is stored in mOANoticeEntity and
 * rendered by fillViewData. If the notice was flagged unread, setNoticeRead posts a read mark. An
 * empty, rejected or failed response hides the content and shows a placeholder with a
 * network-error text and a reconnect button that repeats the request. Deleting posts a request
 * whose outcome goes through handler, which on success sets RESULT_OK and closes the screen.
 */
package com.aldevik.smartschool.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollGridView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * @ClassName: NoticeDetailsActivity.java
 * 消息详情
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	private TextView tvSender;
	private TextView tvNoticeContent;
	public PicturesGridViewAdapter adapter;
	private CPopupWindow mWindow;
	private int popupWidth;
	private View windowView;
	private TextView tvNoticeTitle;
	private TextView tvNoticeTime;
	private NoScrollGridView gv_ImageGrid;
	private ScrollView sv_ScrollView;
	private ImageView ivSenderHead;
	public GridClickListener pictureClickListener;
	/** 标题 */
	private TextView tvTitle;
	/** 返回键 */
	private ImageButton ivTitleLeft;
	private WaveView btnTitleLeft;
	
	private Button btnDelete;
	
	/** 查看阅读详情 */
	private TextView tvTitleRight;
	/** 是否显示查看未读人数 */
	private boolean needToShowCount = false;
	/**
	 * Stays -1 when the intent carries no id; it is then sent to the server as the string "-1".
	 */
	private int noticeId = -1;
	// 1表示已阅读，0表示未阅读
	private int noticeReaded = 1;
	/**
	 * Intent extra keys for callers; a read flag of 0 marks the notice unread, so a read mark is
	 * posted after a successful load.
	 */
	public static final String SHOW_COUNT_TAG = "show_count_tag";
	public static final String NOTICE_ID = "notice_id";
	public static final String NOTICE_READ_FLAG = "notice_read_flag";

	private View contentView;
	private View noticeView;
	private TextView warmText;
	private WaveView reConnectBtn;
	private CMProgressDialog waitingDialog;

	/**
	 * Message codes that deleteNotice posts to handler.
	 */
	public static final int DELETE_NOTICE_FALSE = 0;
	public static final int DELETE_NOTICE_SUCCESS = 1;
	private View llBtn;
	private WaveView deleteBtn;
	private WaveView editBtn;
	private WaveView watchedBtn;
	private WaveView addBtn;
	private ImageView addImageView;
	/**
	 * Passed on to the reading-detail screen, and falls back to OFFICE_NOTICE when the intent
	 * lacks it.
	 */
	private OAFunctionType mOAFunctionType;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_notice_details);

		noticeId = getIntent().getIntExtra(NOTICE_ID, -1);
		// Defaults to 1 (read), so no read mark is posted unless the caller passes 0 explicitly.
		noticeReaded = getIntent().getIntExtra(NOTICE_READ_FLAG, 1);
		
		mOAFunctionType = (OAFunctionType) getIntent().getSerializableExtra("oa_function_type");
		if (mOAFunctionType == null) {
			mOAFunctionType = OAFunctionType.OFFICE_NOTICE;
		}
		
		// initUi must run first, because getNoticeDetail shows waitingDialog and its callbacks
		// touch views that initUi looks up.
		initUi();
		getNoticeDetail();
	}

	public void initUi() {
		contentView = findViewById(R.id.content_layout);
		noticeView = findViewById(R.id.notice_view);
		warmText = (TextView) findViewById(R.id.wait_warm_textview);
		reConnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);

		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		// Only the ImageButton acts as back here; its click goes through onClick to finish.
		btnTitleLeft.setVisibility(View.GONE);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		llBtn = (View) findViewById(R.id.llBtn);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setText(getResources().getString(R.string.watched_detail));

		tvSender = (TextView) findViewById(R.id.tvSender);
		tvNoticeContent = (TextView) findViewById(R.id.tvNoticeContent);
		tvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
		tvNoticeTime = (TextView) findViewById(R.id.tvNoticeTime);
		gv_ImageGrid = (NoScrollGridView) findViewById(R.id.gv_ImageGrid);
		ivSenderHead = (ImageView) findViewById(R.id.ivSenderHead);

		pictureClickListener = new GridClickListener();
		// The adapter and pictureClickListener each hold their own URL list; fillViewData
		// refreshes both together so that tap positions match the shown images.
		adapter = new PicturesGridViewAdapter(NoticeDetailsActivity.this, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
		gv_ImageGrid.setAdapter(adapter);
		gv_ImageGrid.setOnItemClickListener(pictureClickListener);

		waitingDialog = new CMProgressDialog(this);
		// The dialog cannot be dismissed by the user; only the request callbacks or fillViewData
		// close it.
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);

		tvTitle.setText(getResources().getString(R.string.notice_details));

		ivTitleLeft.setOnClickListener(this);
		
		reConnectBtn.setWaveClickListener(this);
		
		btnDelete.setOnClickListener(this);
		
		tvTitleRight.setOnClickListener(this);
	}

	/**
	 * Swaps the placeholder for the content layout. The data argument only selects the branch;
	 * every value shown is read from mOANoticeEntity, so that field must be assigned before this
	 * is called.
	 */
	private void fillViewData(Object data) {
		noticeView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		// 如果数据对象是公告
		if (data instanceof OANoticeEntity) {

			if (mOANoticeEntity.getPosterName() != null && !TextUtils.isEmpty(mOANoticeEntity.getPosterName())) {
				tvSender.setText(mOANoticeEntity.getPosterName());
			} else {
				tvSender.setText(R.string.school_home_notice_unknow_team_name);
			}
			tvNoticeTitle.setText(mOANoticeEntity.getTitle());
			tvNoticeContent.setText(mOANoticeEntity.getContent());

			ImageLoaderUtil.getInstance(this).ImageLoader(mOANoticeEntity.getPosterIcon(), ivSenderHead, 90, R.drawable.head_image_default);
			// Kept as shown when the post time is empty or fails to parse; otherwise a "yyyy-MM-dd
			// HH:mm:ss" value is reparsed into a year-month-day string with a prefix, and the time
			// of day is dropped.
			String time="暂无数据";
			if (!(TextUtils.isEmpty(mOANoticeEntity.getPostTime()))) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date d = format.parse(mOANoticeEntity.getPostTime());
					time=format1.format(d);
					time="发布于"+time;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			tvNoticeTime.setText(time);

			// The reading-detail link and the button row start visible only for a principal or
			// school leader.
			if (Identity.getInstance().getIdentity()==Identity.IdentityType.PRINCIPAL||
					Identity.getInstance().getIdentity()==Identity.IdentityType.SCHOOL_LEADER) {
				tvTitleRight.setVisibility(View.VISIBLE);
				llBtn.setVisibility(View.VISIBLE);
			} else {
				tvTitleRight.setVisibility(View.GONE);
				llBtn.setVisibility(View.GONE);
			}
			if (llBtn!=null) {
				
				// Narrows the button row further: the poster id must equal the current user's id
				// compared as strings. So a leader who did not post the notice sees the link but
				// not the buttons.
				if (mOANoticeEntity.getPosterId()!=null&&
						mOANoticeEntity.getPosterId().equals(User.getInstance().getUserInfo().getUserId()+"")&&
						(Identity.getInstance().getIdentity()==Identity.IdentityType.PRINCIPAL||
						Identity.getInstance().getIdentity()==Identity.IdentityType.SCHOOL_LEADER)) {
					llBtn.setVisibility(View.VISIBLE);
				}else {
					llBtn.setVisibility(View.GONE);
				}
				
			}
			
			ArrayList<CommonFileModel> imageFiles = mOANoticeEntity.getFiles();

			// Null or empty URLs are filtered out. If every file is filtered, the grid is still
			// shown, but it is empty.
			if (imageFiles != null && !imageFiles.isEmpty()) {
				gv_ImageGrid.setVisibility(View.VISIBLE);
				// 显示图片
				ArrayList<String> urls = new ArrayList<String>();
				for (CommonFileModel file : imageFiles) {
					if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl())) {
						urls.add(file.getFileUrl());
					}
				}
				pictureClickListener.updateData(urls);
				adapter.clean();
				adapter.add(urls);
				adapter.redraw();
			} else {
				gv_ImageGrid.setVisibility(View.GONE);
			}
			// 如果数据传过来的是家庭作业
		} else if (data instanceof HomeWordBean) {
			if (mOANoticeEntity.getPosterName() != null && !TextUtils.isEmpty(mOANoticeEntity.getPosterName())) {
				tvSender.setText(mOANoticeEntity.getPosterName());
			} else {
				tvSender.setText(R.string.school_home_notice_unknow_team_name);
			}
			tvNoticeContent.setText(mOANoticeEntity.getContent());

			ArrayList<CommonFileModel> imageFiles = mOANoticeEntity.getFiles();

			if (imageFiles != null && !imageFiles.isEmpty()) {
				gv_ImageGrid.setVisibility(View.VISIBLE);
				// 显示图片
				ArrayList<String> urls = new ArrayList<String>();
				for (CommonFileModel file : imageFiles) {
					if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl())) {
						urls.add(file.getFileUrl());
					}
				}
				pictureClickListener.updateData(urls);
				adapter.clean();
				adapter.add(urls);
				adapter.redraw();
			} else {
				gv_ImageGrid.setVisibility(View.GONE);
			}

		}
		// Closing the dialog here covers both branches and any data type that matches neither.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnDelete:
				// Any open popup is closed before deleting; deleteNotice shows the waiting dialog
				// itself from onStart.
				if (mWindow != null && mWindow.isShowing()) {
					mWindow.dismiss();
				}
				deleteNotice();
				break;
			case R.id.wait_warm_reconnect_btn:
				// Reconnect simply repeats the whole detail request.
				getNoticeDetail();
				break;
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.btnTitleRight:
				if (mOANoticeEntity == null && mOANoticeEntity == null) {
					Toast.makeText(NoticeDetailsActivity.this, R.string.detail_invalid_data_tag, Toast.LENGTH_SHORT).show();
					return;
				}
				if (mWindow != null && !mWindow.isShowing()) {
					// Shifts the popup left so its right edge lines up with the anchor, minus 10
					// px; for example, popupWidth 300 and an anchor width of 100 give x =
					// -(300-100)-10 = -210.
					int x = -(popupWidth - v.getWidth()) - 10;
					mWindow.onShowDropDown(v, x, 0);
					
				}
				break;
			case R.id.tvTitleRight:
				if (mWindow != null && mWindow.isShowing()) {
					mWindow.dismiss();
				}
				// 获取公告id
				String noticeId = "";
				
				if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
					if (mOANoticeEntity != null ) {
						noticeId = mOANoticeEntity.getId()+"";
					} 
				} else {
					if (mOANoticeEntity != null) {
						noticeId = mOANoticeEntity.getId() + "";
					}
				}
				if (noticeId != null && !TextUtils.isEmpty(noticeId)) {
					Intent intent = new Intent(NoticeDetailsActivity.this, OANoticeReadFragmentActivity.class);
					intent.putExtra("oa_function_type", mOAFunctionType);
					intent.putExtra("notice_id", noticeId);
					startActivity(intent);
				} else {
					Toast.makeText(NoticeDetailsActivity.this, R.string.notice_data_not_found, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * Null until a detail response succeeds with non-null data; fillViewData and the
	 * reading-detail link depend on it.
	 */
	private OANoticeEntity mOANoticeEntity;

	// 获取详情
	private void getNoticeDetail() {
		String url = null;
		RequestParams params = null;
		

		// Both function types build the same URL and parameters from the intent's noticeId.
		if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {

			url = URLManageUtil.getInstance().getQueryOAOfficeNoticeDetailUrl();
			params = URLManageUtil.getInstance().getOANoticeDetailOrReadRequestParams(noticeId + "");

		} else {

			url = URLManageUtil.getInstance().getQueryOAOfficeNoticeDetailUrl();
			params = URLManageUtil.getInstance().getOANoticeDetailOrReadRequestParams(noticeId + "");
		}
		// 显示加载进度条
		if (waitingDialog != null && !waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		HttpUtil.post(NoticeDetailsActivity.this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
				// Success needs three things: a non-empty body, a result code that ServerResult
				// accepts, and non-null data. Missing any of them drops through to the error
				// display.
				if (response != null && !TextUtils.isEmpty(response)) {
					//如果属于OA公告类型
					if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
						BasicObject<OANoticeEntity> object=new BasicObject<OANoticeEntity>();
						object.fromJson(response, OANoticeEntity.class);
						String code = object.getResult();
						// 请求成功
						if (ServerResult.isRequestSuccess(code)) {
						mOANoticeEntity=object.getData();
						if (null!=mOANoticeEntity) {
							fillViewData(mOANoticeEntity);
							// 如果之前未读，发送已读消息
							if (noticeReaded == 0) {
								setNoticeRead();
							}
							// Returning here skips the error display below.
							return;
						}
							} 
					} 
						//如果属于其他公告类型
					else {
							BasicObject<OANoticeEntity> object=new BasicObject<OANoticeEntity>();
							object.fromJson(response, OANoticeEntity.class);
							String code = object.getResult();
					// 请求成功
							if (ServerResult.isRequestSuccess(code)) {
						mOANoticeEntity=object.getData();
								if (null!=mOANoticeEntity) {
									fillViewData(mOANoticeEntity);
								
								if (noticeReaded == 0) {
									// 发送已读消息
									setNoticeRead();
								}
							return;
							}
							}
						}
					}
				// Reached when the body is empty, the result code is rejected, or the data is
				// null.
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}

				if (contentView != null) {
					contentView.setVisibility(View.GONE);
				}

				if (noticeView != null) {
					noticeView.setVisibility(View.VISIBLE);
				}

				if (warmText != null) {
					warmText.setText(R.string.error_netword_exception);
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				// 操作完成关闭等待弹框
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				// 隐藏内容布局
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
				}
				// 显示占位内容布局
				if (noticeView != null) {
					noticeView.setVisibility(View.VISIBLE);
				}
				// 显示警示文字
				if (warmText != null) {
					warmText.setText(R.string.error_netword_exception);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}

	// 发送已读状态
	public void setNoticeRead() {
		// Fire-and-forget: both callbacks ignore the outcome, and noticeReaded is not changed
		// here.
		String url = URLManageUtil.getInstance().getUploadOAOfficeHasReadUrl();
		// Requires logged-in user info; its id is sent as text together with the notice id.
		int userId = User.getInstance().getUserInfo().getUserId();
		RequestParams params = URLManageUtil.getInstance().getOANoticeSetReadOrDeleteRequestParams(noticeId + "", userId + "");
		
		HttpUtil.post(NoticeDetailsActivity.this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
			}
		});
	}

	/**
	 * 删除公告
	 * 
	 */
	private void deleteNotice() {
		// Uses the id from the launch intent rather than the loaded entity's id.
		String url = URLManageUtil.getInstance().getDeleteOAOfficeNoticeUrl();
		int userId = User.getInstance().getUserInfo().getUserId();
		RequestParams params = URLManageUtil.getInstance().getOANoticeSetReadOrDeleteRequestParams(this.noticeId + "", userId + "");
		// The outcome is sent to handler as a message code instead of being handled directly;
		// handleMessage shows the toast and closes on success.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (waitingDialog != null && waitingDialog.isShowing()) {
							waitingDialog.dismiss();
						}
						if (responseString != null && !TextUtils.isEmpty(responseString)) {
							// Parsed as Object because only the result code is checked.
							BasicObject<Object> object=new BasicObject<Object>();
							object.fromJson(responseString, Object.class);
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								handler.sendEmptyMessage(DELETE_NOTICE_SUCCESS);
								
							} else {
								handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
							}

						} else {
							handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The failure code is sent before the dialog is closed, so the toast and
						// the dismissal both happen on this path.
						super.onFailure(statusCode, headers, responseString, throwable);
						handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
						if (waitingDialog != null && waitingDialog.isShowing()) {
							waitingDialog.dismiss();
						}
				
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
	 * Created during field initialisation, so it uses the looper of the thread that constructs the
	 * activity. Both message codes show a toast; only success also closes the screen.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case DELETE_NOTICE_FALSE:
					Toast.makeText(NoticeDetailsActivity.this, R.string.delete_false, Toast.LENGTH_LONG).show();
					break;
				case DELETE_NOTICE_SUCCESS:
					Toast.makeText(NoticeDetailsActivity.this, R.string.delete_success, Toast.LENGTH_LONG).show();
					// Reports RESULT_OK to the launching activity if it started this screen for a
					// result.
					setResult(RESULT_OK);
					finish();
					break;
			}
			return true;
		}
	});

	/***
	 * 图片点击事件监听器
	 * 
	 */
	private class GridClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Copy of the image URLs that is handed to the image browser on a tap.
		 */
		private ArrayList<String> urls = new ArrayList<String>();

		public GridClickListener() {
		}

		public void updateData(ArrayList<String> datas) {
			// Cleared first so that repeated loads replace the list instead of adding to it.
			urls.clear();
			// 过滤无效URL
			if (datas != null && datas.size() > 0) {
				for (String str : datas) {
					if (str != null && !TextUtils.isEmpty(str)) {
						urls.add(str);
					}
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored while the list is empty; otherwise the full list and the tapped
			// index are passed on.
			if (urls != null && urls.size() > 0) {
				Intent intent = new Intent(NoticeDetailsActivity.this, BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1);
				startActivity(intent);
			}

		}
	}
}
