/*
 * Lists school search results. Each SchoolBean's server address holds JSON that Gson parses into a
 * name and an education server address, which fill the row's two text views.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.serveraddress.SchoolBean;
import com.aldevik.smartschool.entity.serveraddress.SchoolUrlBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 搜索学校结果列表，每行显示学校名称（取自学校的服务器地址信息）
 */
public class SearchSchoolAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount works before setData; setData may replace it with null, which also
	 * shows no rows.
	 */
	private ArrayList<SchoolBean> data = new ArrayList<SchoolBean>();
	private Gson gson = new Gson();

	public SearchSchoolAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<SchoolBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_school, parent, false);
			holder = new ViewHolder();
			holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.tvSchoolAddress = (TextView) convertView.findViewById(R.id.tv_school_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both start empty, so a null bean or a null server address gives a blank row.
		String name = "";
		String address = "";
		SchoolBean bean = data.get(position);
		if (bean != null && bean.getServerAddress() != null) {
			try {
				// Parsed again on every bind; nothing is cached between calls.
				SchoolUrlBean url = gson.fromJson(bean.getServerAddress(), SchoolUrlBean.class);
				if (url != null) {
					name = url.getName();
					address = url.getEdu_sever();
				}
			} catch (Exception e) {
				// When the address is not valid JSON, the row shows no name and the raw address
				// text instead.
				address = bean.getServerAddress();
			}
		}
		holder.tvSchoolName.setText(name);
		holder.tvSchoolAddress.setText(address);
		return convertView;
	}

	private class ViewHolder {
		TextView tvSchoolName;
		TextView tvSchoolAddress;
	}
}
