/*
 * Shows each area from a caller-owned list as one text row.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.Area;

import java.util.ArrayList;

/**
 * 地区列表
 */
public class AreaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Area> areaList;

	public AreaAdapter(Context context, ArrayList<Area> areaList) {
		this.areaList = areaList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check, so areaList must be non-null or getCount throws.
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvArea;
		if (convertView == null) {
			// Rows are reused; only the text is reset on each call.
			convertView = inflater.inflate(R.layout.listview_area, null);
		}
		tvArea = (TextView) convertView.findViewById(R.id.tvArea);

		Area area = areaList.get(position);
		// With a province, the row joins province and city with no separator, so "A" and "B" give
		// "AB"; with a null province it shows the city alone.
		tvArea.setText(area.getProvince() != null ? area.getProvince() + area.getCity() : area.getCity());
		return convertView;
	}
}
