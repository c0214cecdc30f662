/*
 * Expandable list of function groups: each group row shows its title, and each child row shows one
 * function's icon and label. Group and child positions index straight into groupList and into each
 * group's function list. Both lists must therefore match what the view was last told about them.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.Function;
import com.aldevik.smartschool.entity.mine.FunctionGroup;

import java.util.ArrayList;

/**
 * 功能列表：分组为已启用/未启用功能
 */
public class FunctionAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<FunctionGroup> groupList;

	public FunctionAdapter(Context context, ArrayList<FunctionGroup> groupList) {
		this.groupList = groupList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// groupList is used without a null check, so it must be non-null, and so must each group's
		// function list.
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getFunctionList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getFunctionList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false: an id identifies
		// nothing once the lists change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_function_group, null);
		}
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
		tvGroupName.setText(groupList.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_function_child, null);
		}
		ImageView ivFunction = (ImageView) convertView.findViewById(R.id.ivFunction);
		TextView tvFunction = (TextView) convertView.findViewById(R.id.tvFunction);
		Function function = groupList.get(groupPosition).getFunctionList().get(childPosition);
		// The value from getImageViewId is used directly as a drawable resource id.
		ivFunction.setImageResource(function.getImageViewId());
		tvFunction.setText(function.getItemTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
