/*
 * Lists app functions in an expandable list split into an enabled group and a disabled group.
 * initUi builds both groups in memory and binds them through FunctionAdapter. Every group is
 * expanded after binding and group clicks are consumed, so the list stays fully open. Tapping a
 * child shows its position in a toast, and onClick acts only on the back button.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.FunctionAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.mine.Function;
import com.aldevik.smartschool.entity.mine.FunctionGroup;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

public class FunctionActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context             mContext = this;
	// title
	private TextView            tvTitle;
	private WaveView            btnTitleLeft;
	private ExpandableListView  eListView;
	private FunctionAdapter     adapter;
	private ArrayList<FunctionGroup> groupList;
	/**
	 * Used as scratch while the groups are built. Each pass assigns a fresh list, so the two
	 * groups never share one.
	 */
	private ArrayList<Function> childList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		eListView = (ExpandableListView) findViewById(R.id.eListView);

		tvTitle.setText(res.getString(R.string.functions));

		btnTitleLeft.setWaveClickListener(this);

		groupList = new ArrayList<FunctionGroup>();

		// Builds two groups with ids "0" and "1". Group 0 gets five 微课 entries with default_img,
		// group 1 gets five 试卷 entries with the test-paper icon, and each group's child ids run
		// "0" to "4".
		for (int i = 0; i < 2; i++)
		{
			FunctionGroup groupEntity = new FunctionGroup();
			groupEntity.setId(i + "");
			if (i == 0)
			{
				groupEntity.setTitle("已启用功能");
				childList = new ArrayList<Function>();
				for (int j = 0; j < 5; j++)
				{
					Function entity = new Function();
					entity.setFunctionId(j + "");
					entity.setImageViewId(R.drawable.default_img);
					entity.setItemTitle("微课");
					childList.add(entity);
				}
			}
			else
			{
				groupEntity.setTitle("未启用功能");
				childList = new ArrayList<Function>();
				for (int j = 0; j < 5; j++)
				{
					Function entity = new Function();
					entity.setFunctionId(j + "");
					entity.setImageViewId(R.drawable.ic_test_paper_with_bg);
					entity.setItemTitle("试卷");
					childList.add(entity);
				}
			}
			groupEntity.setFunctionList(childList);
			groupList.add(groupEntity);
		}
		// null removes the default expand/collapse arrow; groups here cannot be collapsed.
		eListView.setGroupIndicator(null);
		adapter = new FunctionAdapter(mContext, groupList);
		eListView.setAdapter(adapter);
		// Runs after setAdapter because the adapter supplies the group count, here 2.
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			eListView.expandGroup(i);
		}
		eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// Returning true marks the click as handled, so the list skips its default
				// expand/collapse toggle.
				return true;
			}
		});
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// childPosition counts within one group, so the third item of either group shows
				// "2".
				Tool.showToast(childPosition + "");
				// false reports the click as not handled, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;

		default:
			break;
		}
	}
}
