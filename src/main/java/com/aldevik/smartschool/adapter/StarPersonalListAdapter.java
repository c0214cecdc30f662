/*
 * Adapter for the personal red-star ranking. Each row shows a rank, student name, class name and
 * total score, and rows are reused through a ViewHolder kept in the view tag. setData replaces the
 * list and decides whether the class name is shown. The first three list positions get their own
 * score colours, and later rows share one colour.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalStudent;

import java.util.ArrayList;
import java.util.List;

/**
 * 红星榜个人榜适配器
 */
public class StarPersonalListAdapter extends BaseAdapter {

    private List<StarPersonalStudent> students = new ArrayList<>();
    private LayoutInflater            inflater;
    private Context                   context;
    private boolean                   isNeedTeam = false; //是否需要显示班级

    public StarPersonalListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list reference and the class-visibility flag together, then redraws all rows.
     */
    public void setData(List<StarPersonalStudent> data,boolean isNeedTeam) {
        this.students = data;
        this.isNeedTeam = isNeedTeam;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates only when there is no recycled view to reuse; otherwise the holder is read back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_star_personal_list, null);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
            holder.tvStudentName = (TextView) convertView.findViewById(R.id.tvStudentName);
            holder.tvSubTitleGradeTeam = (TextView) convertView.findViewById(R.id.tvSubTitleGradeTeam);
            holder.tvCardNum = (TextView) convertView.findViewById(R.id.tvCardNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StarPersonalStudent item = students.get(position);
        // The rank and score are turned into strings first, because TextView.setText with an int
        // would look up a string resource instead.
        holder.tvOrderNum.setText(""+item.getRank());
        holder.tvStudentName.setText(item.getStudentName());
        holder.tvSubTitleGradeTeam.setText(item.getTeamName());
        holder.tvCardNum.setText("" + item.getTotalScore());

        // Visibility is set in both directions because a recycled row keeps whatever state it had
        // for its last position.
        if (isNeedTeam) {
            if (holder.tvSubTitleGradeTeam.getVisibility() != View.VISIBLE) {
                holder.tvSubTitleGradeTeam.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.tvSubTitleGradeTeam.getVisibility() == View.VISIBLE) {
                holder.tvSubTitleGradeTeam.setVisibility(View.GONE);
            }
        }
        // Colours follow list position, not getRank, so the top three rows are coloured even when
        // ranks tie. Every branch sets a colour, so recycled rows never carry an old one.
        if (position == 0) {
            holder.tvCardNum.setTextColor(context.getResources().getColor(R.color.color_incentive_evaluation_rank1_text));
        } else if (position == 1) {
            holder.tvCardNum.setTextColor(context.getResources().getColor(R.color.color_incentive_evaluation_rank2_text));
        } else if (position == 2) {
            holder.tvCardNum.setTextColor(context.getResources().getColor(R.color.color_incentive_evaluation_rank3_text));
        }else{
            holder.tvCardNum.setTextColor(context.getResources().getColor(R.color.color_check_items_text));
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView tvOrderNum;
        private TextView tvStudentName;
        private TextView tvSubTitleGradeTeam;  //班级名称
        private TextView tvCardNum; //总分
    }
}
