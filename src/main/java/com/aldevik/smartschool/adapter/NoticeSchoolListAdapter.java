/*
 * Shows schools as tag-style rows from item_homeword_subject and highlights the one whose school
 * id equals schoolSelection. The selection is held as a school id rather than a position, so it
 * still points to the same school when other rows move or are removed. getSchoolSelection(int)
 * both stores and returns the id at a position, while setSchoolSelection sets it directly. The
 * list mutators do not notify; redraw does.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.notice.SchoolMembership;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表适配器
 */
public class NoticeSchoolListAdapter extends BaseAdapter {
	private List<SchoolMembership> datas; // 数据
	private Context context;
	private LayoutInflater inflater;

	public NoticeSchoolListAdapter(Context context) {
		datas = new ArrayList<SchoolMembership>();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public SchoolMembership getItem(int position) {
		return datas != null && position >= 0 && position < datas.size() ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		// 首次创建时加载视图,之后复用已有视图
		if (convertView == null) {
			cache = new Cache();
			convertView = inflater.inflate(R.layout.item_homeword_subject, null);
			cache.titleText = (TextView) convertView
					.findViewById(R.id.subject_item_title);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}

		SchoolMembership model = this.getItem(position);
		// 无名称时显示默认名称
		String message;
		// A null or empty name falls back to the unknow_name string resource.
		if (model != null && model.getName() != null
				&& !TextUtils.isEmpty(model.getName())) {
			message = model.getName();
		} else {
			message = context.getResources().getString(R.string.unknow_name);
		}
		cache.titleText.setText(message);

		// Both branches set the background and the text colour, because a recycled row may still
		// carry the other style; the default of -1 matches no school unless some school has id -1.
		if (model != null && model.getSchoolId() == schoolSelection) {
			cache.titleText
					.setBackgroundResource(R.drawable.tag_app_color);
			cache.titleText.setTextColor(Color.WHITE);
		} else {
			cache.titleText.setBackgroundResource(R.drawable.tag_normal_gray);
			cache.titleText.setTextColor(Color.parseColor("#808080"));
		}

		return convertView;
	}

	/**
	 * 添加指定数据
	 * 
	 * @param data
	 */
	public void addData(SchoolMembership data) {
		if (data != null) {
			datas.add(data);
		}
	}

	public void addAllData(List<SchoolMembership> datas) {
		// A null list is ignored; otherwise its entries are appended after the existing ones.
		if (datas != null) {
			this.datas.addAll(datas);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		datas.clear();
	}

	/**
	 * 删除指定位置上的数据
	 * 
	 * @param position
	 * @return 是否删除成功
	 */
	public boolean deleteData(int position) {
		if (datas != null && position >= 0 && position < datas.size()) {
			datas.remove(position);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新
	 */
	public void redraw() {
		notifyDataSetChanged();
	}

	/** 学校选择 **/
	private int schoolSelection = -1;

	/**
	 * Stores the id of the school at index as the selection and returns it without redrawing;
	 * index must be valid, since getItem returns null out of range and getSchoolId would then be
	 * called on null.
	 */
	public int getSchoolSelection(int index) {
		schoolSelection = getItem(index).getSchoolId();
		return schoolSelection;
	}

	public int getSchoolSelection() {
		return schoolSelection;
	}

	public void setSchoolSelection(int subjectSelection) {
		this.schoolSelection = subjectSelection;
	}

	private class Cache {
		private TextView titleText; // 标题
	}

}
