/*
 * Lists plain user names, reusing the browse-details row layout with its tag and role views
 * hidden.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import java.util.ArrayList;

/**
 * 浏览详情——已读人员列表（用户名）
 */
public class NoticeBrowseDetailsReadAdapter extends BaseAdapter {
	private ArrayList<String> dataList;
	private LayoutInflater inflater;

	public NoticeBrowseDetailsReadAdapter(Context context, ArrayList<String> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notice_browse_details_list, null);
			// The tag and role views are hidden only at inflation. Every view this adapter
			// recycles was inflated here, so they stay hidden.
			convertView.findViewById(R.id.tvTag).setVisibility(View.GONE);
			convertView.findViewById(R.id.tvRole).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(dataList.get(position));
		return convertView;
	}
}
