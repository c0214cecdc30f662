/*
 * Grid of evaluation items for single-record scoring. Each cell shows the large icon for the
 * item's code from ClassEvaluationActivity.getIconByCode, or, for an empty code, a gray default
 * icon with the name's first character. Items arrive only through setData, which replaces the list
 * and redraws.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.entity.classevaluation.EvaluateItem;

import java.util.ArrayList;
import java.util.List;

public class ClassEvaluationSingleRecordGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 until setData is called; setData replaces the reference rather
     * than copying.
     */
    private List<EvaluateItem> evaluateItems = new ArrayList<EvaluateItem>();
    private Context mContext;

    public ClassEvaluationSingleRecordGridAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<EvaluateItem> evaluateItems) {
        this.evaluateItems = evaluateItems;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return evaluateItems.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are inflated once and recycled, with the holder kept in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_single_mode_score_grid, null);
            holder.ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.etChangeScore = (EditText) convertView.findViewById(R.id.etChangeScore);
            holder.tvItemIcon = (TextView) convertView.findViewById(R.id.tvItemIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //设置行数据
        EvaluateItem item = evaluateItems.get(position);
        String itemName = item.getItemName();
        // INVISIBLE rather than GONE keeps the character view's space in the cell layout.
        if (item.getCode().equals("")) {//查看是否有图标，若无则显示文字名称首个字符
            holder.tvItemIcon.setVisibility(View.VISIBLE);
            if (itemName.length() > 0)
                holder.tvItemIcon.setText(itemName.substring(0, 1));
            holder.ivItemIcon.setImageResource(R.drawable.ic_big_evaluation_default_gray);
        } else {
            holder.tvItemIcon.setVisibility(View.INVISIBLE);
            // Passes false here, where the batch list passes true, to pick the icon variant for
            // this grid.
            holder.ivItemIcon.setImageDrawable(ClassEvaluationActivity.getIconByCode(mContext, item.getCode(), false));
        }
        holder.tvItemName.setText(itemName);

        return convertView;
    }

    private class ViewHolder {
        public ImageView ivItemIcon;
        public TextView tvItemName;
        public TextView tvItemIcon;
        public EditText etChangeScore;
    }
}
