/*
 * Shows a list of notice send types, one text row per entry, taken from either a string list or a
 * two-dimensional object array. Each constructor fills only one of the two sources. getCount,
 * getItem and getView all check dataArray first, so the array is used whenever it is set. Rows
 * reuse inflated views through a ViewHolder stored in the view's tag.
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

public class NoticeSendTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> dataList;
    private Object[][] dataArray;

    /**
     * Leaves dataArray null, so the rows come from dataList.
     */
    public NoticeSendTypeAdapter(Context mContext, ArrayList<String> dataList) {
        this.context = mContext;
        this.dataList = dataList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Leaves dataList null. Every inner array needs at least two elements, because getView reads
     * index 1 as the label.
     */
    public NoticeSendTypeAdapter(Context mContext, Object[][] dataArray) {
        this.context = mContext;
        this.dataArray = dataArray;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The count comes from dataArray, or from dataList when the list constructor was used.
        if (null != dataArray) {
            return dataArray.length;
        }
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // In array mode this returns the whole inner array rather than its label, so callers can
        // still reach the other columns, such as index 0.
        return null != dataArray ? dataArray[i] : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            // Inflates only when there is no recycled view. A recycled view already carries its
            // holder in the tag set below.
            view = inflater.inflate(R.layout.item_notice_send_type, null);
            holder.tv_TypeName = (TextView) view.findViewById(R.id.tv_TypeName);
            view.setTag(holder);
        }
        if (null != dataArray) {
            // String.valueOf turns a null cell into the text "null" instead of throwing.
            holder.tv_TypeName.setText(String.valueOf(dataArray[i][1]));
        } else {
            holder.tv_TypeName.setText(dataList.get(i));
        }
        return view;
    }

    /**
     * Caches the label view so that findViewById runs once per inflated row and not on every bind.
     */
    private class ViewHolder {
        private TextView tv_TypeName;
    }
}
