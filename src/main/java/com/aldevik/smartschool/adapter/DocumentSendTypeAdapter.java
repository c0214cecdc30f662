/*
 * Binds rows of a two-dimensional Object array to a list, inflating one item_document_send_type
 * row per array row and showing that row's second column as text. getCount counts only dataArray
 * rows, so an adapter built with the ArrayList constructor reports zero rows, and getView, which
 * reads only dataArray, is never reached for it.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import java.util.ArrayList;

public class DocumentSendTypeAdapter extends BaseAdapter {

	private ArrayList<String> dataList;
	private Context context;
	private Object[][] dataArray;
	private LayoutInflater inflater;

	public DocumentSendTypeAdapter(Context mContext,
			ArrayList<String> dataList) {
		this.context = mContext;
		this.dataList = dataList;
		inflater = LayoutInflater.from(mContext);
	}

	public DocumentSendTypeAdapter(Context mContext, Object[][] dataArray) {
		this.context = mContext;
		this.dataArray = dataArray;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		if (dataArray == null)
			return 0;
		else
			return dataArray.length;
	}

	@Override
	public Object getItem(int i) {
		// Returns the dataArray row when the array constructor was used, else the dataList entry.
		return dataArray != null ? dataArray[i] : dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_document_send_type, null);
			viewHolder.tv_TypeName = (TextView) view
					.findViewById(R.id.tv_TypeName);
			view.setTag(viewHolder);
		}
		// Element [1] of each row is the displayed name; String.valueOf turns a null element into
		// the text null, and a row with fewer than two elements throws
		// ArrayIndexOutOfBoundsException.
		viewHolder.tv_TypeName.setText(String.valueOf(dataArray[i][1]));
		return view;
	}

	private class ViewHolder {
		private TextView tv_TypeName;
	}
}
