/*
 * Lists incentive evaluation items as rows with a name and a checkbox, and records which ones the
 * user ticks. Each item's isChoose flag, 1 for chosen, sets the checkbox when a row is bound, and
 * a tap on the row toggles both the checkbox and the flag directly, without a redraw. The items
 * are held by reference, so the caller reads the choices straight from its own objects.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationItem;

import java.util.ArrayList;
import java.util.List;

public class IncentiveEvaluationItemAdapter extends BaseAdapter {

    private List<IncentiveEvaluationItem> evaluationItems = new ArrayList<IncentiveEvaluationItem>();
    private LayoutInflater inflater;
    private Context context;

    public IncentiveEvaluationItemAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list is ignored and the previous items stay shown, so this cannot clear the
     * list.
     */
    public void setData(List<IncentiveEvaluationItem> evaluationItems){
        if (evaluationItems != null && evaluationItems.size() > 0){
            this.evaluationItems = evaluationItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return evaluationItems.size();
    }

    @Override
    public Object getItem(int i) {
        return evaluationItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class_optimization_bad_behavior_list,null);
            viewHolder.tvBehaviorName = (TextView) view.findViewById(R.id.tvBehaviorName);
            viewHolder.cbBehavior = (CheckBox) view.findViewById(R.id.cbBehavior);
            viewHolder.llBehavior = (LinearLayout) view.findViewById(R.id.llBehavior);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        IncentiveEvaluationItem item = evaluationItems.get(i);
        viewHolder.tvBehaviorName.setText(item.getItemName());
        // The box is set in both branches, so a recycled row never keeps the previous item's tick.
        if (item.getIsChoose() == 1){
            viewHolder.cbBehavior.setChecked(true);
        }else{
            viewHolder.cbBehavior.setChecked(false);
        }
        final ViewHolder finalHolder = viewHolder;
        // A new listener on each bind replaces the old one, so a recycled row toggles the item at
        // its current position i. The checkbox's own state decides the direction, which matches
        // the flag because both were set together above.
        viewHolder.llBehavior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalHolder.cbBehavior.isChecked()){
                    evaluationItems.get(i).setIsChoose(0);
                    finalHolder.cbBehavior.setChecked(false);
                }else{
                    evaluationItems.get(i).setIsChoose(1);
                    finalHolder.cbBehavior.setChecked(true);
                }
            }
        });
        return view;
    }

    private class ViewHolder{
        private TextView tvBehaviorName;
        private CheckBox cbBehavior;
        private LinearLayout llBehavior;
    }
}
