/*
 * Feeds SubjectBean names to a dropdown as TextViews built in code. refreshData swaps in a whole
 * new list, stores a selected index, and notifies the view so it rebuilds its rows.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.bean.SubjectBean;

import java.util.ArrayList;

/**
 * 下拉列表的学科项
 */
public class SpinerAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<SubjectBean> mList;
	private int mSelectItem;

	public SpinerAdapter(Context context, ArrayList<SubjectBean> list) {
		mContext = context;
		mList = list;
	}

	public void refreshData(ArrayList<SubjectBean> list, int selIndex) {
		mList = list;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so the same id can refer to a different subject after
		// refreshData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is always one of this adapter's TextViews; only a newly created one gets
		// padding, color and text size.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 10 dp converted to pixels, e.g. 20 px at density 2.0.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
		}
		tv.setText(mList.get(position).getSubjectname());
		return tv;
	}

	/**
	 * Callback that takes a chosen position; nothing in this adapter calls it.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}
}
