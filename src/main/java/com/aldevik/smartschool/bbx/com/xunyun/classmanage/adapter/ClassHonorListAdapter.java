/*
 * Backs a list of class honors. Each row shows an award image, the honor name, the award date as
 * yyyy年MM月dd日, the team name and a relative modify time. Callers fill the list through addData,
 * clearData or deleteData and then call redraw, because those methods do not notify the view. Rows
 * reuse their ViewHolder through the view tag.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassHonorListAdapter extends BaseAdapter {
	private Context context;
	private PicturesGridViewAdapter mPicturesAdapter;
	private ArrayList<ClassHonorMode> honorList;
	private LayoutInflater inflater;
	/**
	 * Formats the award date shown in each row; modify times go through DateUtils instead.
	 */
	private SimpleDateFormat dateFormat;

	public ClassHonorListAdapter(Context context) {
		this.context = context;
		honorList = new ArrayList<ClassHonorMode>();
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	}

	@Override
	public int getCount() {
		return honorList.size();
	}

	@Override
	public ClassHonorMode getItem(int position) {
		// Unlike deleteData, this has no bounds check, so an out-of-range position throws
		// IndexOutOfBoundsException.
		return honorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_honor_layout,
					null);
			convertView.setTag(holder);
			holder.honor_list_icon = (ImageView) convertView
					.findViewById(R.id.honor_list_icon);
			holder.honor_list_content = (TextView) convertView
					.findViewById(R.id.honor_list_content);
			holder.honor_award_time_text = (TextView) convertView
					.findViewById(R.id.honor_list_honro_time_text);
			holder.honor_list_class_text = (TextView) convertView
					.findViewById(R.id.honor_list_class_text);
			holder.honor_list_time_text = (TextView) convertView
					.findViewById(R.id.honor_list_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassHonorMode data = honorList.get(position);
		ImageLoaderUtil.getInstance(context).ImageLoader(data.getAwardImageURL(), holder.honor_list_icon, 0, R.drawable.honor_default_pic);
		holder.honor_list_content.setText(data.getName());
		// A null award time shows the none string. Otherwise the string is parsed by DateUtils and
		// reformatted with dateFormat.
		holder.honor_award_time_text.setText(data.getAwardTime() == null ? context.getResources().getText(R.string.none) : dateFormat.format(DateUtils.parseDate(data.getAwardTime())));
		holder.honor_list_class_text.setText(data.getTeamName());
		// The relative time comes from DateUtils.getTimeInterval, not from this class's own method
		// of the same name.
		holder.honor_list_time_text.setText(DateUtils.getTimeInterval(DateUtils.parseDate(data.getModifyDate())));
		return convertView;
	}

	/**
	 * 刷新界面
	 */
	public void redraw() {
		notifyDataSetChanged();
	}

	public void release() {
		honorList.clear();
	}

	/**
	 * 增加一条荣誉信息
	 *
	 * @param data
	 * @param index
	 */
	public void addData(ClassHonorMode data, int index) {
		// Null items are ignored. index must be in 0..size or ArrayList throws.
		if (data != null) {
			honorList.add(index, data);
		}
	}

	/**
	 * 清空列表
	 *
	 */
	public void clearData() {
		honorList.clear();
	}

	/**
	 * 删除一条荣誉信息
	 *
	 * @param index
	 * @return
	 */
	public boolean deleteData(int index) {
		boolean result = false;

		// Returns false instead of throwing for an index outside the list.
		if (honorList != null && index >= 0 && index < honorList.size()) {
			honorList.remove(index);
			result = true;
		}

		return result;
	}

	private class ViewHolder {
		private ImageView honor_list_icon;
		private TextView honor_list_content;
		private TextView honor_award_time_text;
		private TextView honor_list_class_text;
		private TextView honor_list_time_text;
	}

	public String getTimeInterval(Date tag) {
		// Returns null for a null date. Otherwise the result is 刚刚 under one minute, then whole
		// minutes, hours or days by truncating division, so 90 minutes gives 1小时前. A week or more
		// shows the date as yyyy-MM-dd.
		String result = null;
		if (tag == null) {

		} else {
			Date current = new Date();
			long interval = current.getTime() - tag.getTime();
			if (interval < 1 * 60 * 1000) {

				// 刚刚
				result = "刚刚";
			} else if (interval < 60 * 60 * 1000) {

				// 分钟前
				result = interval / (60 * 1000) + "分钟前";
			} else if (interval < 24 * 60 * 60 * 1000) {

				// 小时前
				result = interval / (60 * 60 * 1000) + "小时前";
			}

			else if (interval < 7 * 24 * 60 * 60 * 1000) {

				// 天前
				result = interval / (24 * 60 * 60 * 1000) + "天前";
			} else {

				// 发表的日期
				result = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}
		}

		return result;
	}
}
