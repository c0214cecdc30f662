/*
 * Lists condition entries of type CityCode or GeneralCode, showing each entry's name with either a
 * forward arrow or a check mark. setIsLast switches the list into selectable mode, where the row
 * at clickId gets a highlighted background and a green check. Otherwise every row shows an arrow
 * on white. Every setter calls notifyDataSetChanged, so the list redraws right after setData,
 * setClickId or setIsLast.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;

import java.util.ArrayList;

public class ArchiveSelectConditionAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * setData replaces this reference, and getData hands back the same object, so changes made
     * through it show up in the adapter.
     */
    private ArrayList<T> listData = new ArrayList<T>();
    private Context context;
    /**
     * Compared directly with row positions; -1 marks that nothing is selected.
     */
    private int clickId = -1;

    public ArchiveSelectConditionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<T> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData(){
        return listData;
    }

    public void setClickId(int id) {
        this.clickId = id;
        notifyDataSetChanged();
    }

    /**
     * Starts false, so rows show arrows until setIsLast(true) is called.
     */
    private boolean isLast;

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and reused; the holder kept in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_condition, null);
            holder.llBackground = convertView.findViewById(R.id.llBackground);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stays empty for element types other than CityCode or GeneralCode.
        String name = "";
        if (listData.get(position) instanceof CityCode) {
            CityCode model = (CityCode) listData.get(position);
            name = model.getName();
        } else if (listData.get(0) instanceof GeneralCode) {
            GeneralCode model = (GeneralCode) listData.get(position);
            name = model.getName();
        }

        holder.tvName.setText(name);

        // Each branch sets both the background and the icon, so a recycled row never keeps the
        // previous row's look.
        if (isLast) {
            // With clickId at -1, no position matches, so every row is drawn unchecked.
            if (clickId != -1 && clickId == position) {
                holder.llBackground.setBackgroundResource(R.color.color_check_items_list_selector);
                holder.imageView.setImageResource(R.drawable.ic_checked_green);
            } else {
                holder.llBackground.setBackgroundResource(R.color.white);
                holder.imageView.setImageResource(R.drawable.ic_uncheck_gray);
            }
        } else {
            holder.llBackground.setBackgroundResource(R.color.white);
            holder.imageView.setImageResource(R.drawable.ic_right_arrow_normal);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public View llBackground;
        public TextView tvName;
    }
}
