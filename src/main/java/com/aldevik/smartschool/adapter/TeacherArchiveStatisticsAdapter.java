/*
 * Shows teacher statistics rows with avatar, name and job number, and puts an upper-cased letter
 * header above the first row of each first-letter group. setData copies new rows into the
 * adapter's own list and refreshes the view. getView reuses row views through a ViewHolder stored
 * in the view tag, and asks getFirstLetterPosition whether the row starts its letter group. The
 * headers only make sense if the rows arrive already grouped by first letter.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatistics;

import java.util.ArrayList;

/**
 * 教师档案统计
 */
public class TeacherArchiveStatisticsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The adapter owns this list and never replaces it, so changes the caller makes to its own
	 * list appear only after another setData.
	 */
	private ArrayList<TeacherArchiveStatistics> dataList = new ArrayList<TeacherArchiveStatistics>();
	private Context context;

	public TeacherArchiveStatisticsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param dataList
	 */
	public void setData(ArrayList<TeacherArchiveStatistics> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null itemView means there is no recycled row: inflate one and cache its four views in
		// a holder. Otherwise the cached holder is reused, so findViewById runs only once per row
		// view.
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.item_teacher_archive_statistics, null);
			// 控件初始化
			holder.ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) itemView.findViewById(R.id.tvName);
			holder.tvTag = (TextView) itemView.findViewById(R.id.tvTag);
			holder.tvJobNum = (TextView) itemView.findViewById(R.id.tvJobNum);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// 绘制item中的内容
		TeacherArchiveStatistics model = dataList.get(position);
		String name = model.getName();
		String number = model.getNumber();

		holder.tvName.setText(name);
		// A null or empty number shows the no-data text instead of the bare prefix.
		if (!TextUtils.isEmpty(number)) {
			holder.tvJobNum.setText("工号：" + number);
		} else {
			holder.tvJobNum.setText("工号：暂无数据");
		}
		ImageLoaderUtil.getInstance(context).ImageLoader(model.getUserIcon(), holder.ivHead, 90,
				R.drawable.head_image_default);

		// 首字母列表头控制
		if (position == getFirstLetterPosition(position)
				&& !dataList.get(position).getFirstLetter().equals("@")) {
			// The header shows only when this row is the first with its letter. For letters a, a,
			// b, rows 0 and 2 get headers A and B and row 1 gets none. Rows whose letter is "@"
			// never get one.
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
		} else {
			// The header must be hidden explicitly, because a recycled row may still show one from
			// an earlier position.
			holder.tvTag.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * 获取指定位置该项首字母对应的首字母第一次出现的条目位置
	 *
	 * @param position
	 * @return 返回首字母第一次出现的条目位置
	 */
	private int getFirstLetterPosition(int position) {
		// This is a linear scan, so each getView costs O(n). It finds a match at or before
		// position, since the row itself matches, so -1 is not reached for a valid position.
		String letter = dataList.get(position).getFirstLetter();
		int size = this.dataList.size();
		for (int pos = 0; pos < size; pos++) {
			if (letter.equals(dataList.get(pos).getFirstLetter())) {
				return pos;
			}
		}
		return -1;
	}

	/**
	 * 根据字母返回其第一个出现的位置
	 * 
	 * @param letter
	 */
	public int getFirstLetterPosition(String letter) {
		int size = this.dataList.size();
		for (int pos = 0; pos < size; pos++) {
			// Only first characters are compared, and the match is case-sensitive. An empty letter
			// throws at charAt(0), and -1 means no row matches.
			if (letter.charAt(0) == dataList.get(pos).getFirstLetter().charAt(0)) {
				return pos;
			}
		}
		return -1;
	}

	private class ViewHolder {
		public ImageView ivHead;
		public TextView tvName;
		public TextView tvTag;
		public TextView tvJobNum;
	}
}
