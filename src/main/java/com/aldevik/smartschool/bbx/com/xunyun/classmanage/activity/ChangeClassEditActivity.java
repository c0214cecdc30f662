/*
 * Form for publishing or editing a class-change notice. onCreate reads the mode from FUNCTION_TAG
 * and prefills the date and text from the intent. send() checks that the date is a strict
 * yyyy-MM-dd and that the text is not empty. It then posts to the edit URL with the notice id, or
 * to the create URL with the team and poster ids. Only a server-side success sets RESULT_OK and
 * closes; any other reply or failure shows upload_false and leaves the form open for another try.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 发布/编辑调课通知: the day of the change (yyyy-MM-dd) and what changes; returns RESULT_OK once the server
 * keeps it.
 */
public class ChangeClassEditActivity extends BaseActivity implements View.OnClickListener {

	/** What the screen is opened for (FUNCTION_TAG: CREATE_NOTICE or EDIT_NOTICE). */
	public static final class FUNCTION {
		public static final String FUNCTION_TAG = "function";
		public static final int CREATE_NOTICE = 1;
		public static final int EDIT_NOTICE = 2;
	}

	/**
	 * Intent extra keys shared with ChangeClassDetailActivity, which reads DATE_TAG, CONTENT_TAG
	 * and MESSAGE_TAG from the same intent it forwards here.
	 */
	public static final String TEAM_TAG = "team";
	public static final String DATE_TAG = "date";
	public static final String CONTENT_TAG = "content";
	public static final String MESSAGE_TAG = "message";
	public static final String POSTER_TAG = "poster";

	private EditText dateEdit;
	private EditText contentEdit;
	private CMProgressDialog proDialog;
	private int function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_class_edit_layout);
		// Without the extra the screen runs in create mode; only an exact EDIT_NOTICE switches
		// send() to the edit URL and id parameter.
		function = getIntent().getIntExtra(FUNCTION.FUNCTION_TAG, FUNCTION.CREATE_NOTICE);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cm1_change_class_title);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		dateEdit = (EditText) findViewById(R.id.change_class_date_edit);
		contentEdit = (EditText) findViewById(R.id.change_class_content_edit);
		((Button) findViewById(R.id.btnSure)).setOnClickListener(this);
		proDialog = new CMProgressDialog(this);
		String date = getIntent().getStringExtra(DATE_TAG);
		if (date != null) {
			// Stored dates can carry a time part; a 19-character "yyyy-MM-dd HH:mm:ss" value is
			// cut to its first 10 characters, so the field holds only the day that send()
			// validates.
			dateEdit.setText(date.length() > 10 ? date.substring(0, 10) : date);
		}
		if (getIntent().getStringExtra(CONTENT_TAG) != null) {
			contentEdit.setText(getIntent().getStringExtra(CONTENT_TAG));
		}
	}

	private void send() {
		String date = dateEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects out-of-range fields, such as month 13 or a day past the
		// month's end, instead of rolling them into another date; the ParseException stops the
		// send and shows the date hint.
		format.setLenient(false);
		try {
			format.parse(date);
		} catch (ParseException e) {
			Toast.makeText(this, R.string.cm1_change_class_date_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.please_output_the_content, Toast.LENGTH_SHORT).show();
			return;
		}
		// The team extra is read as a plain Object because String.valueOf below accepts whatever
		// type the caller put in the extras.
		Object team = getIntent().getExtras() == null ? null : getIntent().getExtras().get(TEAM_TAG);
		RequestParams params = new RequestParams();
		String url;
		if (function == FUNCTION.EDIT_NOTICE) {
			url = URLManageUtil.getInstance().getEditChangeClassNoticeUrl();
			// Edit mode identifies the notice by id alone (0 when MESSAGE_TAG is missing) and
			// sends no team or poster.
			params.put("id", String.valueOf(getIntent().getIntExtra(MESSAGE_TAG, 0)));
		} else {
			url = URLManageUtil.getInstance().getSendChangeClassNoticeUrl();
			params.put("teamId", String.valueOf(team));
			// With no logged-in user info, the poster id goes out as an empty string instead of
			// failing here.
			params.put("posterId", User.getInstance().getUserInfo() == null ? ""
					: String.valueOf(User.getInstance().getUserInfo().getUserId()));
		}
		// The validated day is widened to a midnight timestamp, the same 19-character form that
		// onCreate trims back to 10 characters.
		params.put("changeDate", date + " 00:00:00");
		params.put("content", content);
		proDialog.show();
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				proDialog.dismiss();
				BasicObject<Object> obj = new BasicObject<Object>();
				obj.fromJson(response, Object.class);
				// Only a success result closes the form with RESULT_OK; a rejected reply keeps the
				// user's input for another attempt.
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					Toast.makeText(ChangeClassEditActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ChangeClassEditActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(ChangeClassEditActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnSure:
			send();
			break;
		default:
			break;
		}
	}
}
