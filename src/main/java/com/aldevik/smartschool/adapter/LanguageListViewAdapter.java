/*
 * Binds a list of Language entries into rows of listview_language, each row showing the language
 * text and a check box, with at most one row checked. setSelectedIndex stores the chosen position
 * and triggers a redraw. getView compares each row's position with that stored index, so the check
 * state comes from the adapter and not from the reused row view.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.Language;

import java.util.ArrayList;

/**
 * 语言列表
 */
public class LanguageListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	public LanguageListViewAdapter(Context context,
			ArrayList<Language> languageLisLResList) {
		mContext = context;
		languageList = languageLisLResList;
		inflater = LayoutInflater.from(context);
	}

	private ArrayList<Language> languageList;

	/**
	 * -1 matches no position, so no row is checked until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public void setSelectedIndex(int position) {
		selectedIndex = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return languageList.size();
	}

	@Override
	public Object getItem(int position) {
		return languageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_language, null);
			holder.tvLanguage = (TextView) convertView
					.findViewById(R.id.tvLanguage);
			holder.cbLanguage = (CheckBox) convertView
					.findViewById(R.id.cbLanguage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Language language = languageList.get(position);

		holder.tvLanguage.setText(language.getLanguage());
		// Both branches set the check box because convertView may be a recycled row still checked
		// from another position.
		if (selectedIndex == position) {
			holder.cbLanguage.setChecked(true);
		} else {
			holder.cbLanguage.setChecked(false);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tvLanguage;
		public CheckBox cbLanguage;
	}
}
