/*
 * Form for adding a class honor, or editing one passed in as entity. A newly picked certificate
 * photo is uploaded first, and the uuid it returns is passed to save(), which posts the name, time
 * and uuid to the create or update URL. Without a new photo, save() runs at once with a null uuid.
 * Any rejected reply or network failure ends in the same failure toast and leaves the form open;
 * success sets RESULT_OK and closes.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加/编辑班级荣誉（extras: team 班级id, entity 编辑时的荣誉）；奖状照片先上传，再带着uuid保存
 */
public class ClassHonorCreateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the image picker; onActivityResult matches on it.
	 */
	private static final int REQUEST_IMAGE_CODE = 1;

	private EditText nameEdit;
	private EditText timeEdit;
	private ImageView imageView;
	private String teamId;
	/**
	 * Non-null means edit mode: the fields are prefilled from it, and save() updates this honor by
	 * its id.
	 */
	private ClassHonorMode entity;
	/**
	 * Local path of a newly picked photo; it stays null until a pick returns, and it decides
	 * between uploading first and saving directly.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_honor_create);
		teamId = getIntent().getStringExtra("team");
		entity = (ClassHonorMode) getIntent().getSerializableExtra("entity");
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_class_honor_tag);
		nameEdit = (EditText) findViewById(R.id.cm2_title_edit);
		timeEdit = (EditText) findViewById(R.id.cm2_content_edit);
		imageView = (ImageView) findViewById(R.id.ivActionPic);
		imageView.setOnClickListener(this);
		((Button) findViewById(R.id.btnSend)).setOnClickListener(this);
		if (entity != null) {
			nameEdit.setText(entity.getName());
			timeEdit.setText(entity.getAwardTime());
			ImageLoaderUtil.getInstance(this).ImageLoader(entity.getAwardImageURL(), imageView, 0, R.drawable.class_action_lable_icon);
		} else {
			// New honors start with the current time in yyyy-MM-dd HH:mm:ss form; the user can
			// change it, and no format is checked before sending.
			timeEdit.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.ivActionPic: {
				Intent intent = new Intent(this, SelectMoreImageActivity.class);
				// Only the first path in the returned "urls" list is used.
				intent.putExtra("selectMode", 0);
				startActivityForResult(intent, REQUEST_IMAGE_CODE);
			}
				break;
			case R.id.btnSend:
				// Only the name is required; the time field and the photo may be left as they are.
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					Toast.makeText(this, R.string.praise_colum_publish_edit_content_empty, Toast.LENGTH_SHORT).show();
				} else if (imagePath != null) {
					upload();
				} else {
					save(null);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> urls = data.getStringArrayListExtra("urls");
			if (urls != null && !urls.isEmpty()) {
				imagePath = urls.get(0);
				ImageLoaderUtil.getInstance(this).ImageLoader("file://" + imagePath, imageView, 0, R.drawable.class_action_lable_icon);
			}
		}
	}

	private void upload() {
		URLManageUtil urls = URLManageUtil.getInstance();
		// 上传文件时去除请求头的Content-Type属性，完成后再加回
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, urls.getUploadFileUrl(), urls.getUploadFileParams(new File(imagePath)), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				BasicObject<String> object = new BasicObject<String>();
				object.fromJson(responseString, String.class);
				// The uuid must be non-empty; an accepted reply without data goes to failed()
				// instead of saving.
				if (ServerResult.isRequestSuccess(object.getResult()) && !TextUtils.isEmpty(object.getData())) {
					save(object.getData());
				} else {
					failed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				failed();
			}
		});
	}

	/** uuid 为 null 时保留原来的奖状照片 */
	private void save(String uuid) {
		URLManageUtil urls = URLManageUtil.getInstance();
		String name = nameEdit.getText().toString().trim();
		String time = timeEdit.getText().toString().trim();
		String url;
		RequestParams params;
		// Edit mode updates by the honor's id, and create mode attaches the new honor to teamId
		// from the intent; both pass the same name, time and uuid, with an empty last argument.
		if (entity != null) {
			url = urls.getClassUpdateHonorUrl();
			params = urls.getClassUpdateHonorUrlParams(entity.getId(), name, time, uuid, "");
		} else {
			url = urls.getClassCreateHonorUrl();
			params = urls.getClassCreateHonorUrlParams(teamId, name, time, uuid, "");
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(responseString, Object.class);
				if (ServerResult.isRequestSuccess(object.getResult())) {
					setResult(RESULT_OK);
					finish();
				} else {
					failed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failed();
			}
		});
	}

	/**
	 * Every failure path, whether upload or save, rejected or network, shares this one message.
	 */
	private void failed() {
		Toast.makeText(this, R.string.school_home_publish_notice_upload_failed, Toast.LENGTH_SHORT).show();
	}
}
