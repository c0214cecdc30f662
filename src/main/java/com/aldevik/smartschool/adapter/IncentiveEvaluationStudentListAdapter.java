/*
 * Shows students as rows of name and head image, with a letter tag above the first row of each
 * first-letter group. setData copies the given students into the adapter's own list. getView scans
 * from the top to decide whether its row is the first with that letter, and the public
 * getFirstLetterPosition(String) answers the same question for a letter, returning the first
 * matching index or -1.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationStudent;

import java.util.ArrayList;

public class IncentiveEvaluationStudentListAdapter extends BaseAdapter {

    private ArrayList<IncentiveEvaluationStudent> students = new ArrayList<IncentiveEvaluationStudent>();
    private LayoutInflater inflater;
    private Context context;

    public IncentiveEvaluationStudentListAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies rather than keeps the caller's list, so later changes to that list are not seen; a
     * null argument makes addAll throw NullPointerException.
     */
    public void setData(ArrayList<IncentiveEvaluationStudent> students){
        this.students.clear();
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class_optimization_student_list,null);
            viewHolder.tvTag = (TextView) view.findViewById(R.id.tvTag);
            viewHolder.ivStudentHead = (ImageView) view.findViewById(R.id.ivStudentHead);
            viewHolder.tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        IncentiveEvaluationStudent student = students.get(i);
        viewHolder.tvStudentName.setText(student.getStudentName());
        // Sex "1" picks the boy drawable and any other value picks the girl one; that drawable and
        // 90 are passed to ImageLoaderUtil along with the icon URL.
        ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(),viewHolder.ivStudentHead,90,
                student.getSex().equals("1") ? R.drawable.ic_small_boy_class_optimization : R.drawable.ic_small_girl_class_optimization);
        // For letters A, A, B at positions 0 to 2, positions 0 and 2 show tags A and B and
        // position 1 hides its tag; rows under "@" never get a tag.
        if (i == getFirstLetterPosition(i) && !students.get(i).getFirstLetter().equals("@")){
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setText(students.get(i).getFirstLetter().toUpperCase());
        }else{
            viewHolder.tvTag.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns the first index whose letter equals this row's letter; for a valid i it never
     * returns -1, since i itself matches. Rows are grouped under one tag only if students are
     * sorted by letter.
     */
    private int getFirstLetterPosition(int i){
        String letter = students.get(i).getFirstLetter();
        int length = students.size();
        for (int j = 0;j < length;j++){
            if (letter.equals(students.get(j).getFirstLetter())){
                return j;
            }
        }
        return -1;
    }

    /**
     * Compares first characters only, case-sensitively; an empty letter, either passed in or on a
     * student, throws StringIndexOutOfBoundsException.
     */
    public int getFirstLetterPosition(String letter){
        int length = students.size();
        for (int j = 0;j < length;j++){
            if (letter.charAt(0) == students.get(j).getFirstLetter().charAt(0)){
                return j;
            }
        }
        return -1;
    }

    private class ViewHolder{
        private TextView tvTag;
        private ImageView ivStudentHead;
        private TextView tvStudentName;
    }
}
