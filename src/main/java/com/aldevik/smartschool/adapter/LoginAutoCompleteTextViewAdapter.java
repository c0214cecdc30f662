/*
 * Supplies account suggestions for an autocomplete field, one user name per row, and narrows them
 * by the typed prefix. The first filtering pass copies the current mList into unfilteredData, and
 * every later pass filters from that copy. publishResults then swaps mList for the result, so
 * getCount, getItem and getView show only the matches. android.widget.Filter runs performFiltering
 * off the UI thread and publishResults on it.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class LoginAutoCompleteTextViewAdapter extends BaseAdapter implements
		Filterable {
	private LayoutInflater inflater;
	private List<UserAccount> mList;

	public LoginAutoCompleteTextViewAdapter(Context context,
			List<UserAccount> list) {
		mList = list;
		inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the shown list without notifying; unfilteredData is not touched, so later filter
	 * passes still start from the snapshot taken on the first pass.
	 */
	public void setData(List<UserAccount> list) {
		mList = list;
	}

	public List<UserAccount> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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

			convertView = inflater.inflate(
					R.layout.login_autocomplete_testview_item, null, false);

			holder.tvItemAccount = (TextView) convertView
					.findViewById(R.id.tvItemAccount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvItemAccount.setText(mList.get(position).getUserName());

		return convertView;
	}

	private class ViewHolder {
		private TextView tvItemAccount;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every query shares one filter and one snapshot.
		if (filter == null)
			filter = new ArrayFilter();
		return filter;
	}

	private ArrayFilter filter;
	private ArrayList<UserAccount> unfilteredData;

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken once, so each prefix filters the full list and not the already
			// narrowed mList; typing "ab" and then deleting back to "a" again finds every name
			// starting with "a".
			if (unfilteredData == null) {
				unfilteredData = new ArrayList<UserAccount>(mList);// 保存原始数据
			}

			// 检索数据
			if (prefix == null || prefix.length() == 0) {
				// 无过滤条件，返回全部数据
				ArrayList<UserAccount> list = unfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Search
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<UserAccount> unfilteredValues = unfilteredData;
				int count = unfilteredValues.size();
				ArrayList<UserAccount> newValues = new ArrayList<UserAccount>(
						count);
				for (int i = 0; i < count; i++) {
					UserAccount p = unfilteredValues.get(i);
					// Entries that are null, have a null user name or have the literal text "null"
					// as user name are skipped.
					if (p != null && p.getUserName() != null
							&& !p.getUserName().equals("null")) {
						// Matches when the stored user name begins with the lowercased prefix;
						// "Li" becomes "li" and matches "lisa".
						if (p.getUserName().startsWith(prefixString)) {
							newValues.add(p);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			mList = (List<UserAccount>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
