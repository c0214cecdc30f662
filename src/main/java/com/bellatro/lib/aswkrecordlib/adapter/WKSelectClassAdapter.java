/*
 * Shows a list of classes with checkboxes and records selections in two maps keyed by class model.
 * mSelectMap keeps the last checked value of every row the user has toggled. mSelectSingleMap
 * keeps only the classes currently checked. All three fields are static, so every adapter instance
 * shares them, and each constructor replaces the list and starts both maps empty. getSelectItems
 * and the static checkedL read this shared state from outside the list.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkClassSaveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 班级选择列表的适配器
 */
public class WKSelectClassAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Static and replaced by each new adapter, so checkedL and the listeners always work on the
     * latest instance's data.
     */
    private static List<WkClassSaveModel> listClass;
    private static HashMap<WkClassSaveModel, Boolean> mSelectMap;
    private static HashMap<WkClassSaveModel, Boolean> mSelectSingleMap;

    public WKSelectClassAdapter(Context mContext, List<WkClassSaveModel> listClass) {
        this.mContext = mContext;
        WKSelectClassAdapter.listClass = listClass;
        mSelectMap = new HashMap<WkClassSaveModel, Boolean>();
        mSelectSingleMap = new HashMap<WkClassSaveModel, Boolean>();
    }

    @Override
    public int getCount() {
        return listClass.size();
    }

    @Override
    public Object getItem(int position) {
        return listClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wk_item_select_class_popuwiondow, null);
            holder.wk_item_tv_class = (TextView) convertView.findViewById(R.id.wk_item_tv_class);
            holder.wk_item_cb_class = (CheckBox) convertView.findViewById(R.id.wk_item_cb_class);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.wk_item_tv_class.setText(listClass.get(position).getName());
        //当checkbox选择改变的时候记录选择状态
        holder.wk_item_cb_class.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectMap.put(listClass.get(position),isChecked);
                if (isChecked){
                    mSelectSingleMap.put(listClass.get(position),isChecked);
                }else {
                    if (mSelectSingleMap.size()>0&&mSelectSingleMap.containsKey(listClass.get(position))){
                        mSelectSingleMap.remove(listClass.get(position));//清除指定的key-value
                    }
                }

            }
        });
        // Rows never toggled show unchecked. Setting the state here also fires the new listener,
        // which writes the same value back.
        holder.wk_item_cb_class.setChecked(mSelectMap.containsKey(listClass.get(position))?mSelectMap.get(listClass.get(position)):false);
        return convertView;
    }
    /**
     * Uses the value in mSelectMap as the state before a toggle: false adds the class to
     * mSelectSingleMap, and true removes it. The class must already be a key in mSelectMap, since
     * unboxing a missing value throws NullPointerException.
     */
    public static void checkedL(WkClassSaveModel ttrs){
        if (!mSelectMap.get(ttrs)){
            mSelectSingleMap.put(ttrs,true);
        }else {
            if (mSelectSingleMap.size()>0&&mSelectSingleMap.containsKey(ttrs)){
                mSelectSingleMap.remove(ttrs);
            }
        }
    }

    class ViewHolder {

        public TextView wk_item_tv_class;
        public CheckBox wk_item_cb_class;

    }
    /**
     * Returns every class whose last recorded value is true, in HashMap order rather than list
     * order. The list is empty if nothing was checked.
     */
    public ArrayList<WkClassSaveModel> getSelectItems() {
        ArrayList<WkClassSaveModel> list = new ArrayList<WkClassSaveModel>();
        Iterator<Map.Entry<WkClassSaveModel, Boolean>> iterator = mSelectMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WkClassSaveModel, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }


}
