/*
 * Shows the class declaration of one team and, for a head teacher, opens SendDeclarationActivity
 * to change it. For a parent the team is the first child's team; otherwise it is the current
 * class. query() fetches the text once and show() renders it. After a successful edit, the new
 * text comes back in the result intent and is shown without asking the server again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 班级宣言: shows the class declaration; the head teacher edits it through SendDeclarationActivity.
 */
public class ClassDeclarationActivity extends BaseActivity implements View.OnClickListener {

	private TextView declarationText;
	/**
	 * Latest known declaration text; it is null until the query succeeds, and it is what the edit
	 * screen receives to prefill.
	 */
	private String declaration;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_declaration_layout);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.class_declaration_title);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		declarationText = (TextView) findViewById(R.id.declaration_text);
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
			// Parents always see the team of child index 0, and the class-name label is set only
			// in the teacher branch.
			teamId = "" + Children.getInstance().getChildTeamId(0);
		} else {
			teamId = Class.getInstance(this).getCurrentTeamId();
			((TextView) findViewById(R.id.declaration_class_text)).setText(Class.getInstance(this).getCurrentClassName(this));
		}
		// Only the head teacher gets the title-bar edit button made visible and wired here.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			ImageButton edit = (ImageButton) findViewById(R.id.ivTitleRight);
			edit.setVisibility(View.VISIBLE);
			edit.setOnClickListener(this);
		}
		// With no team id, no request is made and the text view keeps its layout content.
		if (!TextUtils.isEmpty(teamId)) {
			query();
		}
	}

	private void query() {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(this, URLManageUtil.getInstance().getDeclarationUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicObject<String> obj = new BasicObject<String>();
				obj.fromJson(response, String.class);
				// A success with empty data ends up as no_related_data through show(), while a
				// rejected or failed request shows prompt_request_falsed.
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					declaration = obj.getData();
					show();
				} else {
					declarationText.setText(R.string.prompt_request_falsed);
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				declarationText.setText(R.string.prompt_request_falsed);
			}
		});
	}

	private void show() {
		if (TextUtils.isEmpty(declaration)) {
			declarationText.setText(R.string.no_related_data);
		} else {
			declarationText.setText(declaration);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			// SendDeclarationActivity.TAG doubles as the request code checked in onActivityResult.
			startActivityForResult(new Intent(this, SendDeclarationActivity.class)
					.putExtra(SendDeclarationActivity.DECLARATION, declaration)
					.putExtra(SendDeclarationActivity.TEAM, teamId), SendDeclarationActivity.TAG);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data != null check covers a result with no intent; the declaration extra may still
		// be null, which show() renders as no_related_data.
		if (requestCode == SendDeclarationActivity.TAG && resultCode == RESULT_OK && data != null) {
			declaration = data.getStringExtra(SendDeclarationActivity.DECLARATION);
			show();
		}
	}
}
