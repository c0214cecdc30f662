/*
 * Checklist of behavior items: tapping a row toggles its check box and writes the choice into the
 * item as isChoose 1 or 0. The adapter keeps the list object that setData received. getChosenItems
 * therefore returns every item with its current choice, and selected ones are told apart by
 * getIsChoose.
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
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationItem;

import java.util.ArrayList;
import java.util.List;

public class ClassOptimizationBadBehaviorAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ClassOptimizationItem> optimizationItems = new ArrayList<ClassOptimizationItem>();

    private Context context;

    public ClassOptimizationBadBehaviorAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<ClassOptimizationItem> optimizationItems){

        // Null or empty input is ignored, so the previously shown list stays in place.
        if(optimizationItems == null || optimizationItems.size() <= 0)
            return;

        this.optimizationItems = optimizationItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return optimizationItems.size();
    }

    @Override
    public Object getItem(int i) {
        return optimizationItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        final ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class_optimization_bad_behavior_list, null);

            holder.tvBehaviorName = (TextView)view.findViewById(R.id.tvBehaviorName);
            holder.cbBehavior = (CheckBox)view.findViewById(R.id.cbBehavior);
            holder.llBehavior = (LinearLayout)view.findViewById(R.id.llBehavior);


            view.setTag(holder);

        }else{
            holder = (ViewHolder)view.getTag();
        }

        final ClassOptimizationItem item = optimizationItems.get(i);
        holder.tvBehaviorName.setText(item.getItemName());

        // Any value other than 1 shows as unchecked.
        if(item.getIsChoose() == 1)
            holder.cbBehavior.setChecked(true);
        else
            holder.cbBehavior.setChecked(false);

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a recycled row toggles the item it now shows.
        holder.llBehavior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the state from the check box, then updates the item and the box together
                // so they stay in step.
                if(holder.cbBehavior.isChecked()){
                    optimizationItems.get(i).setIsChoose(0);
                    holder.cbBehavior.setChecked(false);
                }else{
                    optimizationItems.get(i).setIsChoose(1);
                    holder.cbBehavior.setChecked(true);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView tvBehaviorName;

        private CheckBox cbBehavior;

        private LinearLayout llBehavior;
    }


    /**
     * Returns the whole list, including unchosen items, not a filtered copy.
     */
    public List<ClassOptimizationItem> getChosenItems(){
        return optimizationItems;
    }
}
