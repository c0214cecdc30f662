/*
 * Lets the user pick one item from the list passed in base_data and returns it under the result
 * extra. Plain items are picked at once. A CityCode with children instead opens those children as
 * the next level and pushes the current list onto levels. Back and the title button then step up
 * one level rather than closing. The adapter is told whether the shown level is the last one,
 * meaning no item in it has children.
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
import com.aldevik.smartschool.adapter.ArchiveSelectConditionAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.view.WaveView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 档案选项选择：base_data为GeneralCode列表或分级的CityCode列表，选中的一项以result返回
 */
public class ArchiveSelectConditionActivity extends BaseActivity implements View.OnClickListener {

	private ArchiveSelectConditionAdapter<Object> adapter;
	/** 分级选择时上一级的列表 */
	private ArrayList<ArrayList<Object>> levels = new ArrayList<ArrayList<Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_select_condition);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tvTitle)).setText(title == null ? "" : title);
		ListView listView = (ListView) findViewById(R.id.lv_content);
		adapter = new ArchiveSelectConditionAdapter<Object>(this);
		listView.setAdapter(adapter);
		@SuppressWarnings("unchecked")
		ArrayList<Object> data = (ArrayList<Object>) getIntent().getSerializableExtra("base_data");
		// A missing extra shows an empty list instead of failing.
		showLevel(data == null ? new ArrayList<Object>() : data);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = adapter.getItem(position);
				// Drills down: saves the shown list, then shows the item's children as a new list.
				if (item instanceof CityCode && hasChildren((CityCode) item)) {
					levels.add(adapter.getData());
					showLevel(new ArrayList<Object>(((CityCode) item).getChildren()));
					return;
				}
				// Marks the tapped row, then returns the item as a Serializable extra under
				// result.
				adapter.setClickId(position);
				setResult(RESULT_OK, new Intent().putExtra("result", (Serializable) item));
				finish();
			}
		});
	}

	private static boolean hasChildren(CityCode code) {
		return code.getChildren() != null && !code.getChildren().isEmpty();
	}

	/**
	 * A level counts as last only when no CityCode in it has children, e.g. two leaf codes give
	 * true. The click mark is reset to -1 on every level change.
	 */
	private void showLevel(ArrayList<Object> data) {
		boolean last = true;
		for (Object o : data) {
			if (o instanceof CityCode && hasChildren((CityCode) o)) {
				last = false;
			}
		}
		adapter.setClickId(-1);
		adapter.setIsLast(last);
		adapter.setData(data);
	}

	@Override
	public void onBackPressed() {
		if (!levels.isEmpty()) {
			// Pops the parent list and shows it again.
			showLevel(levels.remove(levels.size() - 1));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleLeft) {
			// The title button acts exactly like the back key, including stepping up a level.
			onBackPressed();
		}
	}
}
