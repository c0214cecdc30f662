/*
 * Edits the welcome screen shown on the class computer: its text and its background template. It
 * first asks for the class's own welcome; if none comes back it loads the default welcome as a
 * draft, and remembers which of the two it has in isClassWelcome. Once a welcome is loaded, two
 * template lists are requested and appended to one grid, where a tap marks the chosen template.
 * Saving either updates the class welcome by its id or adds a new one for the class from the
 * draft. Only the text and the background file change; every other setting is copied unchanged
 * from the loaded welcome.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PCWTemplateGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.WelcomeTemplateModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 班级电脑欢迎屏：欢迎语文字和背景模板；班级还没有欢迎屏时以默认欢迎屏为底稿新增
 */
public class PCWelcomeSettingActivity extends BaseActivity implements View.OnClickListener {

	/** 欢迎屏设置（getByTeamId / getDefault 返回） */
	public static class Welcome {
		/**
		 * Sent only when updating an existing class welcome; an added welcome gets its ids from
		 * the school and team instead.
		 */
		private int id;
		private String backgroundType;
		private String backgroundColor;
		/**
		 * Kept as the background when the user picks no template in the grid.
		 */
		private String fileUuid;
		private String fileUrl;
		private String content;
		private int playSpeed;
		private int fontSize;
		private String fontColor;
		private String fontBackcolor;
	}

	private String teamId;
	private Welcome welcome;
	/**
	 * True when welcome came from the class endpoint, so save updates it. False when it is the
	 * default draft, so save adds a new welcome for the class.
	 */
	private boolean isClassWelcome;
	private EditText contentEdit;
	private PCWTemplateGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_welcome_setting);
		// Parsed as an int for the first request, so a null or non-numeric team id throws
		// NumberFormatException in onCreate.
		teamId = Class.getInstance(this).getCurrentTeamId();
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_pc_welcome_tag);
		contentEdit = (EditText) findViewById(R.id.cm2_content_edit);
		((Button) findViewById(R.id.btnSend)).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.gv_action_image);
		adapter = new PCWTemplateGridViewAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped position and its file URL, then redraws so the mark shows.
				adapter.setSelection(position);
				adapter.setSelectLink(adapter.getItem(position).getFileUrl());
				adapter.notifyDataSetChanged();
			}
		});
		// ofClass is true, so an empty or failed answer here falls back to the default welcome
		// instead of showing an error.
		loadWelcome(URLManageUtil.getInstance().getWelcomeByTeamIdUrl(),
				URLManageUtil.getInstance().getWelcomeByTeamIdParams(Integer.parseInt(teamId)), true);
	}

	/**
	 * Chain: class welcome, then default welcome, then an error toast. A network failure shows the
	 * toast at once and does not try the default.
	 */
	private void loadWelcome(String url, RequestParams params, final boolean ofClass) {
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicObject<Welcome> object = new BasicObject<Welcome>();
				object.fromJson(responseString, Welcome.class);
				if (ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null) {
					welcome = object.getData();
					isClassWelcome = ofClass;
					contentEdit.setText(welcome.content);
					// Records the current background's URL as the selected link, the same kind of
					// value a grid tap stores, before any templates arrive.
					adapter.setSelectLink(welcome.fileUrl);
					// Both template requests run at once and each appends on arrival, so class
					// templates are not sure to come before the default ones.
					loadTemplates(URLManageUtil.getInstance().getClassWelcomeTemplateUrl(),
							URLManageUtil.getInstance().getClassWelcomeTemplateParams(teamId));
					loadTemplates(URLManageUtil.getInstance().getdefaultWelcomeTemplateUrl(),
							URLManageUtil.getInstance().getdefaultWelcomeTemplateParams());
				} else if (ofClass) {
					loadWelcome(URLManageUtil.getInstance().getDefaultWelcomeUrl(),
							URLManageUtil.getInstance().getDefaultWelcomeParams(), false);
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

	private void loadTemplates(String url, RequestParams params) {
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicList<WelcomeTemplateModel> list = new BasicList<WelcomeTemplateModel>();
				list.fromJson(responseString, WelcomeTemplateModel.class);
				if (ServerResult.isRequestSuccess(list.getResult()) && list.getData() != null) {
					for (WelcomeTemplateModel model : list.getData()) {
						// Inserting at getCount() appends to the end, after anything the other
						// request has already added.
						adapter.addData(model, adapter.getCount());
					}
					adapter.notifyDataSetChanged();
				}
			}

			// A failed template list is dropped quietly; the grid keeps whatever the other request
			// added.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private void save() {
		// welcome is null until a load has succeeded, so saving before then only shows the error
		// toast.
		if (welcome == null) {
			failed();
			return;
		}
		String content = contentEdit.getText().toString().trim();
		// A template picked in the grid wins; otherwise the loaded welcome's file stays.
		String fileUuid = adapter.getSelectUuid() != null ? adapter.getSelectUuid() : welcome.fileUuid;
		URLManageUtil urls = URLManageUtil.getInstance();
		String url;
		RequestParams params;
		if (isClassWelcome) {
			url = urls.getUpdateWelcomeUrl();
			params = urls.getUpdateWelcomeParams(welcome.id, welcome.backgroundType, welcome.backgroundColor, fileUuid,
					content, welcome.playSpeed, welcome.fontSize, welcome.fontColor, welcome.fontBackcolor);
		} else {
			url = urls.getAddWelcomeUrl();
			// The school id and the team id must both be numeric strings, or parseInt throws
			// before any request is sent.
			params = urls.getAddWelcomeParams(Integer.parseInt(User.getInstance().getUserInfo().getSchoolId()),
					Integer.parseInt(teamId), welcome.backgroundType, welcome.backgroundColor, fileUuid, content,
					welcome.playSpeed, welcome.fontSize, welcome.fontColor, welcome.fontBackcolor);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(responseString, Object.class);
				if (ServerResult.isRequestSuccess(object.getResult())) {
					Toast.makeText(PCWelcomeSettingActivity.this, R.string.school_home_publish_notice_upload_success, Toast.LENGTH_SHORT).show();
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
	 * Shared by load and save failures, including server rejections, so each shows the same
	 * network-error toast.
	 */
	private void failed() {
		Toast.makeText(this, R.string.error_netword_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.btnSend:
				save();
				break;
		}
	}
}
