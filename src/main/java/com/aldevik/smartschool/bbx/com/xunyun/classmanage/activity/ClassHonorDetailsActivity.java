/*
 * Shows one class honor. The intent's copy is displayed at once, then load() fetches the current
 * record by its id and redraws when the server returns it. The edit button opens
 * ClassHonorCreateActivity with this honor and the team id. After a saved edit the screen stays
 * open, reloads, and sets its own result to OK for the caller.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.apache.http.Header;

/**
 * 班级荣誉详情（extras: honor_model, team_id）；可进入编辑
 */
public class ClassHonorDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the edit screen; onActivityResult matches on it.
	 */
	private static final int EDIT = 1;

	private ClassHonorMode honor;
	private String teamId;
	private TextView nameText, timeText, classText;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_action_details);
		honor = (ClassHonorMode) getIntent().getSerializableExtra("honor_model");
		teamId = getIntent().getStringExtra("team_id");
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_class_honor_tag);
		nameText = (TextView) findViewById(R.id.tvActionTitle);
		timeText = (TextView) findViewById(R.id.tvTime);
		classText = (TextView) findViewById(R.id.tvLocation);
		imageView = (ImageView) findViewById(R.id.ivActionPic);
		((Button) findViewById(R.id.btnEdit)).setOnClickListener(this);
		// The shared layout's delete button is hidden, so from this screen honors can only be
		// viewed and edited.
		findViewById(R.id.btnDelete).setVisibility(View.GONE);
		show();
		// show() first renders the passed-in data, so the screen is filled while load() is still
		// waiting.
		load();
	}

	private void show() {
		nameText.setText(honor.getName());
		timeText.setText(honor.getAwardTime());
		classText.setText(honor.getTeamName());
		ImageLoaderUtil.getInstance(this).ImageLoader(honor.getAwardImageURL(), imageView, 0, R.drawable.class_action_lable_icon);
	}

	private void load() {
		URLManageUtil urls = URLManageUtil.getInstance();
		HttpUtil.post(this, urls.getClassGetHonorUrl(), urls.getClassGetHonorUrlParams(honor.getId()), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicObject<ClassHonorMode> object = new BasicObject<ClassHonorMode>();
				object.fromJson(responseString, ClassHonorMode.class);
				// Only a success with a non-null record replaces honor; otherwise the displayed
				// copy is kept.
				if (ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null) {
					honor = object.getData();
					show();
				}
			}

			// A failed refresh is silent, and the intent's or last loaded data stays on screen.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EDIT && resultCode == RESULT_OK) {
			// RESULT_OK is set so the screen that opened this one can refresh its list, while
			// load() brings this view up to date without closing it.
			setResult(RESULT_OK);
			load();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.btnEdit: {
				Intent intent = new Intent(this, ClassHonorCreateActivity.class);
				// The edit form prefills from the latest loaded honor, not only from the intent's
				// copy.
				intent.putExtra("entity", honor);
				intent.putExtra("team", teamId);
				startActivityForResult(intent, EDIT);
			}
				break;
		}
	}
}
