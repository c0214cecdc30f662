/*
 * Shows and edits one student's archive. The student comes from the intent's user_id, school_id
 * and user_name; when no user_id is given, the first entry in the parent's children list is used.
 * onCreate builds one editable row per archive field and locks them, then loads the archive and,
 * separately, whether it may be edited. Only an allowed reply unlocks the fields, the photo and
 * the save button. Saving posts all fields as one JSON string with a complete flag, and a new
 * photo arrives through onActivityResult as a uuid that the next save sends.
 */
package com.aldevik.smartschool.activity.archive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.mine.UserHeadImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;
import com.google.gson.JsonObject;

import org.apache.http.Header;

import java.util.List;

/**
 * 学生档案详情：老师从档案统计进入（user_id、school_id、user_name），家长直接看自己的孩子；
 * 班级开启编辑时可修改并保存
 */
public class StudentArchiveDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	private static final int SELECT_PHOTO = 102;
	/** 档案项：数据键与名称 */
	private static final String[] FIELD_KEYS = {"name", "sex", "birthDate", "nation", "nativePlace",
			"nowAddress", "guardian", "guardianMobile"};
	/**
	 * Parallel to FIELD_KEYS, with the same length and order: index i labels key i, and the fields
	 * array uses the same indices.
	 */
	private static final int[] FIELD_NAMES = {R.string.oa_archive_name, R.string.oa_archive_sex,
			R.string.oa_archive_birth_date, R.string.oa_archive_nation, R.string.oa_archive_native_place,
			R.string.oa_archive_address, R.string.oa_archive_guardian, R.string.oa_archive_guardian_mobile};

	private TextView tvTitleRight;
	private ImageView ivPhoto;
	private TextView tvState;
	private EditText[] fields = new EditText[FIELD_KEYS.length];
	private String userId;
	private String schoolId;
	/**
	 * Holds the uuid of the stored photo, taken from the archive or a new upload, and sent back on
	 * save.
	 */
	private String photo;
	private boolean editable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_archive_detail);
		String userName = getIntent().getStringExtra("user_name");
		userId = getIntent().getStringExtra("user_id");
		schoolId = getIntent().getStringExtra("school_id");
		if (userId == null) {
			// 家长：自己的孩子
			List<ChildrenWithSchool> children = Children.getInstance().getChildrenList();
			if (children != null && !children.isEmpty()) {
				// Only the first child is used; + "" turns the ids into strings to match the
				// intent extras.
				userId = children.get(0).getUserId() + "";
				schoolId = children.get(0).getSchoolId() + "";
				userName = children.get(0).getName();
			}
		}
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(userName == null ? getString(R.string.archive_detail) : userName);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleRight.setText(R.string.start_save);
		tvTitleRight.setOnClickListener(this);
		ivPhoto = (ImageView) findViewById(R.id.ivArchivePhoto);
		ivPhoto.setOnClickListener(this);
		tvState = (TextView) findViewById(R.id.tvArchiveState);
		LinearLayout llFields = (LinearLayout) findViewById(R.id.llArchiveFields);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < FIELD_KEYS.length; i++) {
			// Rows are inflated against the container for its layout params and then added by
			// hand.
			View row = inflater.inflate(R.layout.item_archive_field, llFields, false);
			((TextView) row.findViewById(R.id.tvName)).setText(FIELD_NAMES[i]);
			fields[i] = (EditText) row.findViewById(R.id.etArchiveValue);
			llFields.addView(row);
		}
		// Fields stay locked, and the save button hidden, until getCanEdit's reply allows editing.
		setEditable(false);
		// Without a student there is nothing to request, so the empty, locked form remains.
		if (userId == null) {
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
			return;
		}
		getArchive();
		getCanEdit();
	}

	private void setEditable(boolean editable) {
		this.editable = editable;
		for (EditText field : fields) {
			field.setEnabled(editable);
		}
		// The save button is shown only while editing is allowed.
		tvTitleRight.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	private void getArchive() {
		HttpUtil.post(this, URLManageUtil.getInstance().getArchiveCompleteUrl(),
				URLManageUtil.getInstance().getArchiveCompleteParams(userId, schoolId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicObject<JsonObject> object = new BasicObject<JsonObject>();
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, JsonObject.class);
						}
						if (!ServerResult.isRequestSuccess(object.getResult()) || object.getData() == null) {
							Toast.makeText(StudentArchiveDetailActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
							return;
						}
						JsonObject archive = object.getData();
						// A missing complete key counts as incomplete.
						tvState.setText(archive.has("complete") && archive.get("complete").getAsBoolean()
								? R.string.oa_archive_complete : R.string.oa_archive_incomplete);
						// When data is missing or not an object, an empty object is used, so every
						// field is cleared to "".
						JsonObject data = archive.has("data") && archive.get("data").isJsonObject()
								? archive.getAsJsonObject("data") : new JsonObject();
						for (int i = 0; i < FIELD_KEYS.length; i++) {
							fields[i].setText(text(data, FIELD_KEYS[i]));
						}
						// Keeps the stored photo's uuid so that a later save sends it back
						// unchanged.
						photo = text(data, "photo");
						String photoUrl = text(data, "photoUrl");
						// Shows photoUrl when present, otherwise the archive's userIcon, with the
						// default head image as fallback.
						ImageLoaderUtil.getInstance(StudentArchiveDetailActivity.this).ImageLoader(
								TextUtils.isEmpty(photoUrl) ? text(archive, "userIcon") : photoUrl, ivPhoto, 0, R.drawable.head_image_default);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						Toast.makeText(StudentArchiveDetailActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Missing keys and JSON null both give "", so the fields never show null.
	 */
	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private void getCanEdit() {
		HttpUtil.post(this, URLManageUtil.getInstance().getArchiveCanEditUrl(),
				URLManageUtil.getInstance().getArchiveCanEditParams(userId, schoolId), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicObject<Boolean> object = new BasicObject<Boolean>();
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, Boolean.class);
						}
						// Anything other than a successful true keeps the form locked. onFailure
						// is not overridden, so a failed request is only logged by
						// AbsTextHttpListener and the form also stays locked.
						setEditable(ServerResult.isRequestSuccess(object.getResult()) && Boolean.TRUE.equals(object.getData()));
					}
				});
	}

	private void saveArchive() {
		JsonObject data = new JsonObject();
		boolean complete = true;
		for (int i = 0; i < FIELD_KEYS.length; i++) {
			// Values are trimmed before saving, so input made only of spaces counts as empty.
			String value = fields[i].getText().toString().trim();
			data.addProperty(FIELD_KEYS[i], value);
			// The archive is complete only when all eight fields are non-empty; a blank
			// guardianMobile alone makes it false.
			complete = complete && !TextUtils.isEmpty(value);
		}
		// The photo key is sent only when a uuid is known.
		if (!TextUtils.isEmpty(photo)) {
			data.addProperty("photo", photo);
		}
		// Copied to a final local so that the callback can read it.
		final boolean isComplete = complete;
		HttpUtil.post(this, URLManageUtil.getInstance().getArchiveSetCompleteUrl(),
				URLManageUtil.getInstance().getArchiveSetCompleteParams(userId, schoolId, data.toString(), isComplete),
				new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						BasicObject<Object> object = new BasicObject<Object>();
						if (!TextUtils.isEmpty(response)) {
							object.fromJson(response, Object.class);
						}
						if (ServerResult.isRequestSuccess(object.getResult())) {
							tvState.setText(isComplete ? R.string.oa_archive_complete : R.string.oa_archive_incomplete);
							Toast.makeText(StudentArchiveDetailActivity.this, R.string.oa_archive_saved, Toast.LENGTH_SHORT).show();
							// Sets RESULT_OK for a caller that started this screen for a result.
							setResult(RESULT_OK);
						} else {
							Toast.makeText(StudentArchiveDetailActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
						Toast.makeText(StudentArchiveDetailActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 照片上传后返回200与文件uuid
		if (requestCode == SELECT_PHOTO && resultCode == 200 && data != null) {
			// Only result code 200 with data is accepted. The new uuid replaces photo even before
			// a save, and the local file, when given, is shown right away.
			photo = data.getStringExtra("uuid");
			String local = data.getStringExtra("local");
			if (local != null) {
				ImageLoaderUtil.getInstance(this).ImageLoader("file://" + local, ivPhoto, 0, R.drawable.head_image_default);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.tvTitleRight:
				saveArchive();
				break;
			case R.id.ivArchivePhoto:
				// The photo picker opens only while editing is allowed.
				if (editable) {
					startActivityForResult(new Intent(this, UserHeadImageActivity.class)
							.putExtra(UserHeadImageActivity.SELECT_MODE, UserHeadImageActivity.FROM_STUDENT_FILE), SELECT_PHOTO);
				}
				break;
		}
	}
}
