/*
 * Lets a user pick which students are on duty for the day given by the DutyModel extra. onCreate
 * checks the extras, then loadStudents fetches the class's students, marks those already on duty
 * by name and sorts them by first letter. Tapping a row toggles its selection. The confirm button
 * makes save post the selected ids for the day, after which readBack fetches that day again and
 * returns it in the result intent. The progress dialog covers the load, and covers save together
 * with the read-back.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutySelectAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ResolveJsonHelper;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择值日生: picks the students on duty for one day (DUTY_TAG's date); saving returns RESULT_OK with the
 * day's duty as the server now holds it.
 */
public class DutySelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key for both the DutyModel received and the DutyModel returned in the result.
	 */
	public static final String DUTY_TAG = "duty";
	public static final String TEAM_TAG = "team";

	private DutyModel duty;
	private String teamId;
	private DutySelectAdapter adapter;
	private CMProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duty_select_layout);
		duty = (DutyModel) getIntent().getSerializableExtra(DUTY_TAG);
		teamId = getIntent().getStringExtra(TEAM_TAG);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((Button) findViewById(R.id.btnSure)).setOnClickListener(this);
		proDialog = new CMProgressDialog(this);
		// Both extras are required; this return runs before the adapter is created, which is why
		// onClick checks the adapter for null.
		if (duty == null || TextUtils.isEmpty(teamId)) {
			Toast.makeText(this, R.string.params_useless, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The title shows only the date part of the duty date; see day().
		title.setText(day());
		ListView list = (ListView) findViewById(R.id.duty_select_list);
		adapter = new DutySelectAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberStudent student = adapter.getData().get(position);
				// Only the model and the list change here; nothing is sent until the confirm
				// button.
				student.setSelect(!student.isSelect());
				adapter.redraw();
			}
		});
		loadStudents();
	}

	/** The date part of the duty date. */
	private String day() {
		// A duty date such as "D 08:00:00" gives "D": the text before the first space. A date with
		// no space is returned whole.
		String date = duty.getDutyDate();
		int index = date.indexOf(" ");
		return index == -1 ? date : date.substring(0, index);
	}

	private void loadStudents() {
		proDialog.show();
		URLManageUtil um = URLManageUtil.getInstance();
		HttpUtil.post(this, um.getStudentMemberUrl(), um.getStudentMemberParams(teamId), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				proDialog.dismiss();
				BasicList<MemberStudent> obj = new BasicList<MemberStudent>();
				obj.fromJson(response, MemberStudent.class);
				if (!ServerResult.isRequestSuccess(obj.getResult()) || obj.getData() == null) {
					Toast.makeText(DutySelectActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
					return;
				}
				// Copied into a new list so sorting does not reorder the parsed response's own
				// list.
				ArrayList<MemberStudent> students = new ArrayList<MemberStudent>(obj.getData());
				for (MemberStudent s : students) {
					// The sort key comes from PraiseSelectStudentActivity's firstLetter helper.
					s.setFirstLetter(PraiseSelectStudentActivity.firstLetter(s.getName()));
					// Matching is by student name, not id, so if two students share a name and one
					// is on duty, both start selected.
					if (duty.getStudents() != null) {
						for (DutyModel.Duty d : duty.getStudents()) {
							if (d != null && s.getName() != null && s.getName().equals(d.getStudentName())) {
								s.setSelect(true);
							}
						}
					}
				}
				// Collections.sort is stable, so students with the same first letter keep the
				// order the server sent them in.
				Collections.sort(students, new Comparator<MemberStudent>() {
					@Override
					public int compare(MemberStudent a, MemberStudent b) {
						return a.getFirstLetter().compareTo(b.getFirstLetter());
					}
				});
				adapter.setDatas(students);
				adapter.redraw();
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				proDialog.dismiss();
				Toast.makeText(DutySelectActivity.this, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save() {
		// Only selected students are collected; with none selected an empty JSON array is sent.
		List<Integer> ids = new ArrayList<Integer>();
		for (MemberStudent s : adapter.getData()) {
			if (s.isSelect()) {
				ids.add(s.getId());
			}
		}
		// The dialog stays up through save and readBack, and is dismissed in failed or in
		// readBack's callbacks.
		proDialog.show();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		// The time is always sent as midnight, whatever time the incoming duty date carried.
		params.put("dutyDate", day() + " 00:00:00");
		params.put("students", ResolveJsonHelper.getInstance().ObjectToJson(ids));
		HttpUtil.post(this, URLManageUtil.getInstance().getUpdateDutyUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				BasicObject<Object> obj = new BasicObject<Object>();
				obj.fromJson(response, Object.class);
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					readBack();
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

	/** Reads the day back so the roster shows what the server keeps. */
	private void readBack() {
		// The query covers the whole day, from 00:00:00 to 23:59:59, so it finds the row just
		// saved.
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		params.put("startDate", day() + " 00:00:00");
		params.put("endDate", day() + " 23:59:59");
		HttpUtil.post(this, URLManageUtil.getInstance().getDutyListUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				proDialog.dismiss();
				BasicList<DutyModel> obj = new BasicList<DutyModel>();
				obj.fromJson(response, DutyModel.class);
				Intent intent = new Intent();
				// Only the first returned row is used; with none, the result intent has no
				// DUTY_TAG extra.
				if (ServerResult.isRequestSuccess(obj.getResult()) && obj.getData() != null && !obj.getData().isEmpty()) {
					// the row is matched by its date text, so the date is the one the roster sent
					DutyModel saved = obj.getData().get(0);
					// The saved row is turned into JSON, every occurrence of its date text is
					// replaced with the incoming duty's date text, and the JSON is parsed back.
					// The returned model therefore carries the caller's original date string.
					intent.putExtra(DUTY_TAG, ResolveJsonHelper.getInstance().getModel(
							ResolveJsonHelper.getInstance().ObjectToJson(saved).replace(saved.getDutyDate(), duty.getDutyDate()),
							DutyModel.class));
				}
				Toast.makeText(DutySelectActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				proDialog.dismiss();
				// The save itself already succeeded, so a failed read-back still returns
				// RESULT_OK, only with an empty intent.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}

	/**
	 * Called only when the save fails; the screen stays open with the selection intact so it can
	 * be retried.
	 */
	private void failed() {
		proDialog.dismiss();
		Toast.makeText(this, R.string.upload_false, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnSure:
			// The adapter is null only when onCreate returned early on missing extras.
			if (adapter != null) {
				save();
			}
			break;
		default:
			break;
		}
	}
}
