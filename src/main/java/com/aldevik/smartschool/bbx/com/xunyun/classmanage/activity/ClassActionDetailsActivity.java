/*
 * Shows one class activity passed in through the intent and lets users who are not parents delete
 * or edit it. onCreate reads the ClassActionBean and team id from the extras, then init binds the
 * views and fills each field with the bean's value, or a placeholder string when that value is
 * empty. Delete posts the id to the server, and the HTTP callbacks only send message codes to the
 * handler, which shows or hides the progress dialog, toasts the outcome and, on success, finishes
 * with RESULT_OK. Edit opens ClassActionCreateActivity for a result, and a RESULT_OK from it is
 * passed back to this screen's caller in the same way.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

import org.apache.http.Header;

/**
 * 
 * 功能说明 ： 活动详情页面
 * 
 */
public class ClassActionDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/** 页面标识 */
	public static final String ACTION_MODEL = "action_model";
	/** 页面标识 */
	public static final String TEAM_ID = "team_id";

	/** 启动编辑页面的请求码 */
	public static final int EDIT = 5;

	/** banner圆图标左 */
	private WaveView btnTitleLeft;
	/** banner返回按钮 */
	private ImageButton ivTitleLeft;
	/** banner标题 */
	private TextView tvTitle;
	/** 活动标题 */
	private TextView tvActionTitle;
	/** 活动内容 */
	private TextView tvContent;
	/** 活动图片 */
	private ImageView ivActionPic;
	/** 活动时间 */
	private TextView tvTime;
	/** 活动地点 */
	private TextView tvLocation;
	/** 删除 */
	private Button btnDelete;
	/** 编辑 */
	private Button btnEdit;
	/** 编辑内容的容器 */
	private LinearLayout ll_edit_btn;
	/** 传递过来的数据 */
	private ClassActionBean classActionBean;
	/** 用于对时间的转换 */
	private SimpleDateFormat dateFormat1;
	/** 进度条 */
	private CMProgressDialog proDialog;

	/** 班组ID */
	private String teamId;
	/** 删除/编辑按钮的容器 */
	private View llBtn;

	/** 显示进度条 */
	private final int SHOW_PRO = 1;
	/** 隐藏进度条 */
	private final int HIDE_PRO = 2;
	/** 删除成功 */
	private final int DELETE_SUCCESS = 3;
	/** 删除失败 */
	private final int DELETE_FLASE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_action_details);
		// Without extras, classActionBean and teamId stay null: init then leaves the content
		// fields unset, and delete shows a toast instead of sending a request.
		if (getIntent().getExtras() != null) {
			classActionBean = (ClassActionBean) getIntent().getExtras().get(
					ACTION_MODEL);
			teamId = getIntent().getExtras().getString(TEAM_ID);
		}
		init();
	}

	/**
	 * 
	 * 内容初始化
	 * 
	 */
	public void init() {
		Resources res = getResources();
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvActionTitle = (TextView) findViewById(R.id.tvActionTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivActionPic = (ImageView) findViewById(R.id.ivActionPic);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		llBtn = (View) findViewById(R.id.llBtn);
		tvTitle.setText(res.getString(R.string.action_details));

		// Parents can only view, and hiding this one container removes both the delete and the
		// edit buttons.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
			llBtn.setVisibility(View.GONE);
		}

		if (classActionBean != null) {
			if (!TextUtils.isEmpty(classActionBean.getName())) {
				tvActionTitle.setText(classActionBean.getName());
			} else {
				tvActionTitle.setText(res
						.getString(R.string.action_no_content));
			}

			if (!TextUtils.isEmpty(classActionBean.getComment())) {
				tvContent.setText(classActionBean.getComment());
			} else {
				tvContent.setText(res.getString(R.string.action_no_content));
			}

			ImageLoaderUtil.getInstance(mContext).ImageLoader(
					classActionBean == null ? null
							: "assets://" + classActionBean.getActivityImage()
									+ ".png", ivActionPic, 0,
					R.drawable.img_class_action_no_pic);

			// The range is shown only when both ends are set. For example, start and finish times
			// on 5 March at 08:00 and 10:30 format to "03月05日 08:00 ~ 03月05日 10:30".
			if (!TextUtils.isEmpty(classActionBean.getStartTime())
					&& !TextUtils.isEmpty(classActionBean.getFinishTime())) {
				String time = "";
				dateFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
				// If either end fails to parse, the whole range is replaced by the time_useless
				// text rather than showing only one half.
				try {
					time = dateFormat1.format(DateUtils.parseDate(classActionBean
							.getStartTime()))
							+ " ~ "
							+ dateFormat1.format(DateUtils
									.parseDate(classActionBean.getFinishTime()));
				} catch (Exception e) {
					e.printStackTrace();
					time = mContext.getResources().getString(
							R.string.time_useless);
				}
				tvTime.setText(time);
			} else {
				tvTime.setText(res.getString(R.string.action_no_content));
			}

			if (!TextUtils.isEmpty(classActionBean.getPlace())) {
				tvLocation.setText(classActionBean.getPlace());
			} else {
				tvLocation.setText(res.getString(R.string.action_no_content));
			}
		}

		btnTitleLeft.setVisibility(View.INVISIBLE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		// The dialog cannot be cancelled by touch or back, so only a HIDE_PRO message closes it
		// while a delete request is running.
		proDialog = new CMProgressDialog(this);
		proDialog.setCanceledOnTouchOutside(false);
		// 设置进度条不能被取消
		proDialog.setCancelable(false);
	}

	/**
	 * The handler is created with the activity on the main thread, so the HTTP callbacks reach the
	 * UI only through these message codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 显示进度条 */
			case SHOW_PRO:
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			/** 隐藏进度条 */
			case HIDE_PRO:
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			/** 删除成功 */
			case DELETE_SUCCESS:
				Toast.makeText(mContext,
						getResources().getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the launching screen that the activity was deleted before this
				// screen closes.
				setResult(RESULT_OK);
				finish();
				break;
			/** 删除失败 */
			case DELETE_FLASE:
				Toast.makeText(
						mContext,
						getResources().getString(R.string.request_server_false),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 设置点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回按钮 */
		case R.id.ivTitleLeft:
			finish();
			break;
		/** 删除按钮 */
		case R.id.btnDelete:
			// With no bean or no id there is nothing to identify on the server, so no request is
			// sent.
			if (classActionBean != null && classActionBean.getId() != null) {
				deleteAction(classActionBean.getId());
			} else {
				Toast.makeText(this, "id无效", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnEdit:
			// The editor receives the team id under "team" and the whole bean under "entity". EDIT
			// is the request code that onActivityResult checks.
			Intent intent2 = new Intent();
			intent2.setClass(mContext, ClassActionCreateActivity.class);
			intent2.putExtra("team", teamId);
			intent2.putExtra("entity", classActionBean);
			startActivityForResult(intent2, EDIT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled edit keeps this screen open. A saved edit closes it and forwards RESULT_OK,
		// because init is not run again and the shown fields would otherwise be out of date.
		if (requestCode == EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 
	 * 删除活动
	 * 
	 */
	public void deleteAction(int id) {
		// The URL and the request parameters for the id both come from URLManageUtil.
		String url = URLManageUtil.getInstance().getDeleteClassActionUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getDeleteClassActionParams(id);
		HttpUtil.post(ClassActionDetailsActivity.this, url, params,
				new AbsTextHttpListener() {

					@Override
					public void onStart() {
						super.onStart();
						handler.sendEmptyMessage(SHOW_PRO);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// An empty body counts as a failure, the same as a result that
						// ServerResult does not accept as success.
						if (responseString != null
								&& !TextUtils.isEmpty(responseString)) {
							BasicObject<Object> baseObj = new BasicObject<Object>();
							baseObj.fromJson(responseString, Object.class);
							String result = baseObj.getResult();
							if (ServerResult.isRequestSuccess(result)) {
								handler.sendEmptyMessage(DELETE_SUCCESS);
							} else {
								handler.sendEmptyMessage(DELETE_FLASE);
							}
						} else {
							handler.sendEmptyMessage(DELETE_FLASE);
						}
						// HIDE_PRO is queued after the outcome message, so the handler shows the
						// toast, and on success calls finish, before it dismisses the dialog.
						handler.sendEmptyMessage(HIDE_PRO);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						// A network or HTTP failure takes the same path as a server-side failure:
						// first the failure toast, then the dialog is hidden.
						handler.sendEmptyMessage(DELETE_FLASE);
						handler.sendEmptyMessage(HIDE_PRO);
					}
				});
	}
}
