/*
 * Lists the teachers passed in the intent, each given an initial letter from the pinyin of their
 * name and sorted, and opens a teacher's archive on tap.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 部门老师列表，点击查看老师档案
 */
public class TeacherArchiveListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_archive_list);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		// A missing school id falls back to 0, which is then passed on like any other id.
		final int schoolId = getIntent().getIntExtra("school_id", 0);
		ArrayList<Teachers> teachers = (ArrayList<Teachers>) getIntent().getSerializableExtra("teachers");
		// A missing teachers extra shows an empty list instead of failing.
		if (teachers == null) {
			teachers = new ArrayList<Teachers>();
		}
		for (Teachers teacher : teachers) {
			String pinyin = CnToSpell.getPinYin(teacher.getName());
			// Takes the upper-cased first pinyin character; for example, pinyin "li" gives "L",
			// while an empty pinyin or a first character outside A..Z, such as a digit, is grouped
			// under "#".
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			teacher.setFirstLetter(letter.matches("[A-Z]") ? letter : "#");
		}
		// Sorts in place the same list the adapter then shows, so adapter positions follow this
		// order.
		Collections.sort(teachers, new CompareSort());
		final TeacherArchiveListAdapter<Teachers> adapter = new TeacherArchiveListAdapter<Teachers>(this);
		adapter.setData(teachers);
		ListView listView = (ListView) findViewById(R.id.lv_content);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read back from the adapter, so the tapped position maps into the
				// sorted list.
				Teachers teacher = (Teachers) adapter.getItem(position);
				// Ids are sent as strings because the detail screen reads them with
				// getStringExtra.
				startActivity(new Intent(TeacherArchiveListActivity.this, TeacherArchiveDetailActivity.class)
						.putExtra("user_id", teacher.getUserId() + "")
						.putExtra("user_name", teacher.getName())
						.putExtra("school_id", schoolId + ""));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleLeft) {
			finish();
		}
	}
}
