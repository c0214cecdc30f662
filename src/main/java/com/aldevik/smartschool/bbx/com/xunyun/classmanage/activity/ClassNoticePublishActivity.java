/*
 * Creates a new class notice or updates an existing one, depending on whether an "entity" extra
 * was passed. onCreate reads the extras and pre-fills both fields in edit mode. send validates the
 * input, stamps the current time as plan time, picks the create or update endpoint and posts. A
 * successful server result returns RESULT_OK, which the notice list uses to reload; any failure
 * keeps the screen open with the entered text.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布/编辑班级通知（extras: entity 编辑时的通知, team 班级id）
 */
public class ClassNoticePublishActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleEdit;
	private EditText contentEdit;
	/**
	 * Null means create mode; non-null means an update of this notice, identified by its id.
	 */
	private ClassNoticeData entity;
	/**
	 * Used only when creating; an update sends the notice id alone.
	 */
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_notice_publish);
		entity = (ClassNoticeData) getIntent().getSerializableExtra("entity");
		teamId = getIntent().getStringExtra("team");
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cm2_class_notice_title);
		titleEdit = (EditText) findViewById(R.id.cm2_title_edit);
		contentEdit = (EditText) findViewById(R.id.cm2_content_edit);
		((Button) findViewById(R.id.btnSend)).setOnClickListener(this);
		if (entity != null) {
			titleEdit.setText(entity.getTitle());
			contentEdit.setText(entity.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.btnSend:
				send();
				break;
		}
	}

	private void send() {
		// Trimmed, so input of only spaces counts as empty.
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Title and content are both required; one toast covers either being empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.praise_colum_publish_edit_content_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Plan time is always the device's current time in the form yyyy-MM-dd HH:mm:ss, so an
		// edit also replaces the earlier plan time with now.
		String planTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String url;
		RequestParams params;
		if (entity != null) {
			url = URLManageUtil.getInstance().getUpdateClassNoticeUrl();
			params = URLManageUtil.getInstance().getUpdateClassNoticeParams(entity.getId(), title, content, planTime, "");
		} else {
			// Create mode takes the school id and poster id from the logged-in user; the numeric
			// user id becomes a string by concatenation.
			UserInfo info = User.getInstance().getUserInfo();
			url = URLManageUtil.getInstance().getCreateClassNoticeUrl();
			params = URLManageUtil.getInstance().getCreateClassNoticeParams(info.getSchoolId(), teamId,
					"" + info.getUserId(), title, content, planTime, "");
		}
		// Success is decided by the result code in the JSON body, not only by the HTTP status
		// reaching onSuccess.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(responseString, Object.class);
				if (ServerResult.isRequestSuccess(object.getResult())) {
					// The result is set before finish so the caller's onActivityResult sees
					// RESULT_OK and reloads.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ClassNoticePublishActivity.this, R.string.school_home_publish_notice_upload_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(ClassNoticePublishActivity.this, R.string.school_home_publish_notice_upload_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
