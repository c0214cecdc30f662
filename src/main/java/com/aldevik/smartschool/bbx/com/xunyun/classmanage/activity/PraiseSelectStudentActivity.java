/*
 * Lists the students of a team, sorted by the first letter of their name's pinyin, and hands the
 * tapped student on. Members are fetched as raw JSON objects; each gets a computed firstLetter
 * property before Gson maps it to StudentInfoModel. A tap either returns the student to a caller
 * that asked for a result, or opens the publish screen for that student. Both paths close this
 * screen.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseChooseStudentAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择表扬学生: the class's students; a tap opens PraiseColumPublishActivity for that student (or, when started
 * for a result, hands the student back as "entity").
 */
public class PraiseSelectStudentActivity extends BaseActivity implements View.OnClickListener {

	private PraiseChooseStudentAdapter adapter;
	/**
	 * The adapter is given this same list, and taps index into it, so rows and positions always
	 * match.
	 */
	private ArrayList<StudentInfoModel> students = new ArrayList<StudentInfoModel>();
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_select_student_layout);
		teamId = getIntent().getStringExtra(PraiseColumPublishActivity.TEAM_TAG);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_praise_column_tag);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.praise_student_list);
		adapter = new PraiseChooseStudentAdapter(this);
		adapter.setData(students);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setClickId(position);
				// position indexes students directly, which holds because the adapter shows this
				// same list.
				choose(students.get(position));
			}
		});
		// Without a team id no request is made and the list stays empty.
		if (TextUtils.isEmpty(teamId)) {
			Toast.makeText(this, R.string.params_useless, Toast.LENGTH_SHORT).show();
			return;
		}
		URLManageUtil um = URLManageUtil.getInstance();
		HttpUtil.post(this, um.getStudentMemberUrl(), um.getStudentMemberParams(teamId), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicList<JsonObject> obj = new BasicList<JsonObject>();
				obj.fromJson(response, JsonObject.class);
				if (ServerResult.isRequestSuccess(obj.getResult()) && obj.getData() != null) {
					students.clear();
					Gson gson = new Gson();
					for (JsonObject o : obj.getData()) {
						// The letter is computed on the client and written into the JSON before
						// mapping, so every model has a non-null first letter to sort on.
						o.addProperty("firstLetter", firstLetter(o.has("name") ? o.get("name").getAsString() : null));
						students.add(gson.fromJson(o, StudentInfoModel.class));
					}
					// '#' sorts before 'A'. Collections.sort is stable, so students with the same
					// letter keep the server's order.
					Collections.sort(students, new Comparator<StudentInfoModel>() {
						@Override
						public int compare(StudentInfoModel a, StudentInfoModel b) {
							return a.getFirstLetter().compareTo(b.getFirstLetter());
						}
					});
					// Passed again after the sort so the adapter picks up the new content.
					adapter.setData(students);
				} else {
					Toast.makeText(PraiseSelectStudentActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				Toast.makeText(PraiseSelectStudentActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void choose(StudentInfoModel student) {
		// getCallingActivity() is non-null only when this screen was started for a result.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("entity", student));
		} else {
			startActivity(new Intent(this, PraiseColumPublishActivity.class).putExtra("entity", student)
					.putExtra(PraiseColumPublishActivity.TEAM_TAG, teamId));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleLeft) {
			finish();
		}
	}

	/** The letter a name is listed under: the first letter of its pinyin, "#" for any other. */
	static String firstLetter(String name) {
		// A null name gives an empty pinyin and so "#". A pinyin of "zhang" gives "Z", while one
		// starting with a digit or other symbol gives "#".
		String pinyin = name == null ? "" : CharacterParser.getInstance().getSelling(name);
		String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
