/*
 * Shows documents from a list of string-keyed maps. Each row reads "Title", "Summary", "Sender"
 * and "Date" as text, and passes the "ImageArr" String array to a new DocumentListViewItemAdapter
 * for a nested GridView. Row views are reused through ViewHolder. The grid is made non-clickable,
 * unpressed and disabled on each bind, so its cells do not respond to presses.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import java.util.List;
import java.util.Map;

public class DocumentListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Each map needs non-null values for the four text keys, because toString is called on them,
	 * and "ImageArr" is cast to String[].
	 */
	List<Map<String, Object>> mList;

	public DocumentListViewAdapter(Context context,
			List<Map<String, Object>> mList) {
		mContext = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setData(List<Map<String, Object>> mList) {
		this.mList = mList;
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

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_document,
					null);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
			holder.tvDocumentTitle = (TextView) convertView
					.findViewById(R.id.tvDocumentTitle);
			holder.tvDocumentSummary = (TextView) convertView
					.findViewById(R.id.tvDocumentSummary);
			holder.tvSender = (TextView) convertView.findViewById(R.id.tvSender);
			holder.tvDocumentTime = (TextView) convertView
					.findViewById(R.id.tvDocumentTime);

			holder.gv_ImageGrid = (GridView) convertView.findViewById(R.id.gv_ImageGrid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The new marker is made visible on every row, whatever the data holds.
		holder.ivNew.setVisibility(View.VISIBLE);
		holder.tvDocumentTitle.setText(mList.get(position).get("Title")
				.toString());
		holder.tvDocumentSummary.setText(mList.get(position).get("Summary")
				.toString());
		holder.tvSender.setText(mList.get(position).get("Sender")
				.toString());
		holder.tvDocumentTime.setText(mList.get(position).get("Date")
				.toString());

		// A new grid adapter is built on every bind because a recycled row may have shown another
		// document's images.
		if (holder.gv_ImageGrid != null) {
			// 通过key取出数据
			String[] imageArr = (String[]) mList.get(position).get("ImageArr");

			// 将数据设置到自定义的适配器里
			DocumentListViewItemAdapter gridViewAdapter = new DocumentListViewItemAdapter(mContext,imageArr);

			// 将自定义的适配器设置到gridview里
			holder.gv_ImageGrid.setAdapter(gridViewAdapter);
		}
		// These are applied on every bind, so a recycled row's grid never keeps an enabled or
		// pressed state.
		holder.gv_ImageGrid.setClickable(false);
		holder.gv_ImageGrid.setPressed(false);
		holder.gv_ImageGrid.setEnabled(false);
		

		return convertView;
	}

	private class ViewHolder {
		public ImageView ivNew;
		public TextView tvDocumentTitle;
		public TextView tvDocumentSummary;
		public TextView tvSender;
		public TextView tvDocumentTime;
		public GridView gv_ImageGrid;
	}

}
