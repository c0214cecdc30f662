/*
 * Lists system notices, each row showing a notice's title and date from the list passed to the
 * constructor.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.SystemNotice;

import java.util.ArrayList;

/**
 * 系统通知列表
 */
public class SystemNoticeListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SystemNotice> noticeList;

	public SystemNoticeListViewAdapter(Context context, ArrayList<SystemNotice> noticeList) {
		this.noticeList = noticeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, since there is no null check.
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder keeps the two text views from the first inflation, so rebinding skips
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_system_notice, null);
			holder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
			holder.tvNoticeTime = (TextView) convertView.findViewById(R.id.tvNoticeTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The date is shown exactly as getDate returns it, with no formatting here.
		SystemNotice notice = noticeList.get(position);
		holder.tvNoticeTitle.setText(notice.getTitle());
		holder.tvNoticeTime.setText(notice.getDate());
		return convertView;
	}

	private class ViewHolder {
		public TextView tvNoticeTitle;
		public TextView tvNoticeTime;
	}
}
