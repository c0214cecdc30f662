/*
 * Shows a popup list of schools of type T and displays each school's getName(). An internal click
 * handler records the clicked position as clickId, refreshes the highlight, and then forwards the
 * click to the caller's listener. setData replaces the rows and sets the highlight in one call.
 * getItem turns a clicked position back into its school object.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.entity.notice.SchoolMembership;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校的下拉弹窗：列出所属学校名，当前学校高亮，点击回调传入的 OnItemClickListener
 */
public class SelectSchoolPopupWindow<T extends SchoolMembership> extends PopupWindow {
    /**
     * This list is the adapter's backing list itself, so setData changes it in place and then
     * notifies the adapter.
     */
    private final List<T> data = new ArrayList<T>();
    private final ArrayAdapter<T> adapter;
    private int clickId = -1;

    public SelectSchoolPopupWindow(Context context, final AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Replaces the text that ArrayAdapter would otherwise take from toString() with
                // the school name.
                view.setText(getItem(position).getName());
                view.setTextColor(position == clickId ? Color.parseColor("#03a9f5") : Color.parseColor("#333333"));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before the caller's listener runs. That listener is called
                // without a null check, so the constructor needs a non-null one.
                clickId = position;
                adapter.notifyDataSetChanged();
                listener.onItemClick(parent, view, position, id);
            }
        });

        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * A null list clears all rows. Pass -1 as clickId to highlight nothing.
     */
    public void setData(List<T> schools, int clickId) {
        data.clear();
        if (schools != null) {
            data.addAll(schools);
        }
        this.clickId = clickId;
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions outside the current data throw IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return data.get(position);
    }
}
