/*
 * Lists wage items as read-only name and value rows. The constructor keeps the caller's list by
 * reference, so later changes to it show after a refresh. getView puts the attribute name in the
 * label and the value in a disabled edit field.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.view.ClearEditText;

import java.util.ArrayList;

/**
 * <P>
 * 工资
 * </p>
 */
public class WagesInfoAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount then
     * returns 0.
     */
    private ArrayList<TeacherArchiveDetail.WagesBean> valueInfos = new ArrayList<TeacherArchiveDetail.WagesBean>();
    private LayoutInflater inflater;
    /**
     * These fields hold only the views of the row bound most recently and are reassigned on every
     * getView.
     */
    private TextView wage_info_name;
    private ClearEditText wage_info_value;

    public WagesInfoAdapter(Context context, ArrayList<TeacherArchiveDetail.WagesBean> valueInfos) {
        inflater = LayoutInflater.from(context);
        this.valueInfos = valueInfos;
    }

    @Override
    public int getCount() {
        return valueInfos != null ? valueInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The adapter returns no item and a constant id, so callers cannot look up entries through
        // it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wages_info, null);
        }
        // 每次都从当前条目取控件，避免复用时写到别的条目上
        wage_info_name = (TextView) convertView.findViewById(R.id.tv_wages_info);
        wage_info_value = (ClearEditText) convertView.findViewById(R.id.cet_wages_info);
        if (valueInfos != null && valueInfos.size() > 0) {
            wage_info_name.setText(valueInfos.get(position).getAttrName());
            // Concatenating with "" turns a value of any type into its string form.
            wage_info_value.setText("" + valueInfos.get(position).getValue());
            // Disabling the field makes it display only.
            wage_info_value.setEnabled(false);
        }
        return convertView;
    }
}
