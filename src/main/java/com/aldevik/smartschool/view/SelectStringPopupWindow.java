/*
 * Shows a popup with an optional gray title above a single list of strings. Clicks go directly to
 * the listener given to the constructor. setData replaces the rows and setTitle shows or hides the
 * title.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择一个字符串的弹窗：标题加一列选项，点击选项回调传入的 OnItemClickListener
 */
public class SelectStringPopupWindow extends PopupWindow {
    private final TextView titleView;
    private final ArrayAdapter<String> adapter;

    public SelectStringPopupWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Converts 12 dp to pixels; at density 2.0 this is 24 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#999999"));
        // The bottom padding is half of pad, 12 px at density 2.0, so the title sits close to the
        // list.
        titleView.setPadding(pad, pad, pad, pad / 2);
        // The title stays hidden until setTitle receives non-empty text.
        titleView.setVisibility(View.GONE);
        content.addView(titleView);

        ListView listView = new ListView(activity);
        // The adapter gets its own empty ArrayList, so clear and addAll never touch a list the
        // caller passed in.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The color is reapplied on every bind because row views are recycled.
                view.setTextColor(Color.parseColor("#333333"));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        content.addView(listView);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view so no blank gap is left above the list.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A null list acts like an empty one.
     */
    public void setData(List<String> data) {
        adapter.clear();
        if (data != null) {
            adapter.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }
}
