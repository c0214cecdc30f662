/*
 * Creates or edits a class trend with text and photos. Photos already on the trend are held as
 * uuids and newly picked ones as local paths, and the count shown is the sum of both. On confirm,
 * uploadNext uploads the local files one at a time and moves each returned uuid into fileUuids.
 * When no paths remain, send posts the create or update request with the uuids as a JSON array.
 * Any failure stops the chain and dismisses the dialog, and the files not yet uploaded stay queued
 * for another try.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ResolveJsonHelper;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布/编辑班级动态: text and photos; the photos are uploaded first, then the trend is sent with their uuids.
 * Extras: ClassTrendActivity.TEAM_TAG (team id), optional "class_trend_data" (the trend to edit).
 */
public class EditTrendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also used by ClassTrendDetailsActivity as the extra key for the trend it shows and passes
	 * here.
	 */
	public static final String TREND_TAG = "class_trend_data";
	/**
	 * Request code for the image picker.
	 */
	private static final int SELECT_IMAGE = 1;

	private EditText contentEdit;
	private TextView imageCountText;
	private CMProgressDialog proDialog;
	private String teamId;
	/**
	 * Null means create; non-null means an update identified by this trend's id.
	 */
	private ClassTrendData trend;
	/** uuids of the photos kept (edit) or uploaded */
	private ArrayList<String> fileUuids = new ArrayList<String>();
	/** local photos still to upload */
	private ArrayList<String> localPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_trend_layout);
		teamId = getIntent().getStringExtra(ClassTrendActivity.TEAM_TAG);
		trend = (ClassTrendData) getIntent().getSerializableExtra(TREND_TAG);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_class_trend_tag);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.trend_content_edit);
		imageCountText = (TextView) findViewById(R.id.trend_image_count_text);
		((Button) findViewById(R.id.trend_add_image_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSure)).setOnClickListener(this);
		proDialog = new CMProgressDialog(this);
		// A touch outside cannot dismiss the dialog while the upload chain is running.
		proDialog.setCanceledOnTouchOutside(false);
		if (trend != null) {
			contentEdit.setText(trend.getContent());
			if (trend.getFiles() != null) {
				for (CommonFileModel f : trend.getFiles()) {
					// Existing photos count as already uploaded, so an edit that adds nothing
					// sends these uuids again.
					fileUuids.add(f.getFileUuid());
				}
			}
		}
		showImageCount();
	}

	private void showImageCount() {
		// For example, two kept photos and one newly picked one show "3".
		imageCountText.setText(String.valueOf(fileUuids.size() + localPaths.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.trend_add_image_btn:
			// The picker runs in single-selection mode; the button can be pressed again to add
			// more photos.
			startActivityForResult(new Intent(this, SelectMoreImageActivity.class)
					.putExtra(SelectMoreImageActivity.MODE_TAG, SelectMoreImageActivity.MODE_SINGLE_SELECTION), SELECT_IMAGE);
			break;
		case R.id.btnSure:
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, R.string.please_output_the_content, Toast.LENGTH_SHORT).show();
				return;
			}
			// Creating needs a team id; an edit can go ahead without one because it is sent by
			// trend id.
			if (TextUtils.isEmpty(teamId) && trend == null) {
				Toast.makeText(this, R.string.params_useless, Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown once here; only send's success or failed dismisses it.
			proDialog.show();
			uploadNext(content);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> urls = data.getStringArrayListExtra(SelectMoreImageActivity.URLS_TAG);
			if (urls != null) {
				// New picks are appended and never replace earlier ones.
				localPaths.addAll(urls);
			}
			showImageCount();
		}
	}

	/** Uploads the local photos one by one, then sends the trend. */
	private void uploadNext(final String content) {
		// End of the recursion: when no local paths are left, including when none were picked, the
		// trend is sent right away.
		if (localPaths.isEmpty()) {
			send(content);
			return;
		}
		URLManageUtil um = URLManageUtil.getInstance();
		// a multipart upload sets its own content type (as ClassMemberStudent's upload does)
		HttpUtil.getClient().removeHeader("Content-Type");
		// Always uploads the head of localPaths and removes it only after its uuid is stored, so a
		// failed upload leaves it at index 0 and keeps the uuids already obtained.
		HttpUtil.post(this, um.getUploadFileUrl(), um.getUploadFileParams(new File(localPaths.get(0))), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// Restored in both callbacks before anything else, so later form posts, send
				// included, get the header back even when the upload fails.
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				BasicObject<String> obj = new BasicObject<String>();
				obj.fromJson(response, String.class);
				if (ServerResult.isRequestSuccess(obj.getResult()) && obj.getData() != null) {
					// fileUuids ends up with the kept photos first, then the new uploads in pick
					// order.
					fileUuids.add(obj.getData());
					localPaths.remove(0);
					uploadNext(content);
				} else {
					failed();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				failed();
			}
		});
	}

	private void send(String content) {
		URLManageUtil um = URLManageUtil.getInstance();
		// With no photos an empty string is sent rather than an empty JSON array.
		String files = fileUuids.isEmpty() ? "" : ResolveJsonHelper.getInstance().ObjectToJson(fileUuids);
		String url;
		RequestParams params;
		if (trend != null) {
			url = um.getUpdateClassTrendUrl();
			params = um.getUpdateClassTrendParams(trend.getId(), content, files);
		} else {
			UserInfo userInfo = User.getInstance().getUserInfo();
			url = um.getCreateClassTrendUrl();
			// Missing user info sends an empty poster id instead of stopping here.
			params = um.getCreateClassTrendParams(teamId, userInfo == null ? "" : String.valueOf(userInfo.getUserId()),
					content, files);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicObject<Object> obj = new BasicObject<Object>();
				obj.fromJson(response, Object.class);
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					proDialog.dismiss();
					Toast.makeText(EditTrendActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					failed();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				failed();
			}
		});
	}

	/**
	 * Shared by upload and send failures; the isShowing check keeps the dismiss to a dialog that
	 * is still up.
	 */
	private void failed() {
		if (proDialog.isShowing()) {
			proDialog.dismiss();
		}
		Toast.makeText(this, R.string.upload_false, Toast.LENGTH_SHORT).show();
	}
}
