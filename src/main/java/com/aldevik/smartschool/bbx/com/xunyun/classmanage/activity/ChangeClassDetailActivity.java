/*
 * Shows one class-change notice, with its day and text read from the launching intent under
 * ChangeClassEditActivity's keys. Only a head teacher sees edit and delete; for everyone else both
 * buttons are hidden. Delete posts the notice id and returns RESULT_OK when the server accepts it.
 * Edit opens ChangeClassEditActivity with a copy of this intent, and a RESULT_OK from there is
 * passed straight back, so either path gives the caller one signal to reload.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 调课通知详情: the day and the change; the head teacher edits or deletes it (RESULT_OK reloads the list).
 * Extras keyed by ChangeClassEditActivity's constants.
 */
public class ChangeClassDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the edit screen; onActivityResult matches on it.
	 */
	private static final int EDIT = 1;
	private CMProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_class_detail_layout);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cm1_change_class_title);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.change_class_date_text)).setText(getIntent().getStringExtra(ChangeClassEditActivity.DATE_TAG));
		((TextView) findViewById(R.id.change_class_content_text)).setText(getIntent().getStringExtra(ChangeClassEditActivity.CONTENT_TAG));
		proDialog = new CMProgressDialog(this);
		Button edit = (Button) findViewById(R.id.change_class_edit_btn);
		Button delete = (Button) findViewById(R.id.change_class_delete_btn);
		// Listeners are attached only in the head-teacher branch, so for other identities the
		// hidden buttons also have no click handling.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			edit.setOnClickListener(this);
			delete.setOnClickListener(this);
		} else {
			edit.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
	}

	private void delete() {
		RequestParams params = new RequestParams();
		// The notice id travels as an int extra under MESSAGE_TAG; when the extra is missing it
		// defaults to 0 and is sent as "0".
		params.put("id", String.valueOf(getIntent().getIntExtra(ChangeClassEditActivity.MESSAGE_TAG, 0)));
		// Both callbacks dismiss the dialog, so it closes whether the post succeeds, is rejected
		// or fails.
		proDialog.show();
		HttpUtil.post(this, URLManageUtil.getInstance().getDeleteChangeClassNoticeUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				proDialog.dismiss();
				BasicObject<Object> obj = new BasicObject<Object>();
				obj.fromJson(response, Object.class);
				// A reply that parses but carries a non-success result is handled like a network
				// failure: the same delete_false toast, and the screen stays open.
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					Toast.makeText(ChangeClassDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ChangeClassDetailActivity.this, R.string.delete_false, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(ChangeClassDetailActivity.this, R.string.delete_false, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.change_class_edit_btn:
			// Copying the intent carries every extra (date, content, message id and any others) to
			// the edit screen, which prefills from DATE_TAG and CONTENT_TAG.
			startActivityForResult(new Intent(getIntent()).setClass(this, ChangeClassEditActivity.class), EDIT);
			break;
		case R.id.change_class_delete_btn:
			delete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a saved edit this screen still holds the old text, so it closes and forwards
		// RESULT_OK instead of redisplaying.
		if (requestCode == EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
