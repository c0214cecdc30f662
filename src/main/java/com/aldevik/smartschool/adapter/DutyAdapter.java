/*
 * Shows a list of duty teachers in which each row holds up to five teacher cells, and lets the
 * user toggle teachers on and off when selection is enabled. setData supplies the rows, each an
 * ArrayList whose indexes 0 to 4 feed the five cells, and getView binds them. A click flips the
 * teacher's isChoose flag between 0 and 1 and calls notifyDataSetChanged, so the row is bound
 * again with the new selected look. getDutyData then walks the same objects to collect each
 * teacher whose flag is 1. Selection state lives on the DutyTeacher objects themselves, so it
 * survives rebinding and scrolling.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.classevaluation.DutyTeacher;

import java.util.ArrayList;

public class DutyAdapter extends BaseAdapter {

    /**
     * One entry per displayed row; inner lists are read at fixed indexes 0 to 4, and a null entry
     * means an empty cell.
     */
    private ArrayList<ArrayList<DutyTeacher>> teachersList = new ArrayList<ArrayList<DutyTeacher>>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Decides at bind time whether cells get click listeners; getView reads it again on each call.
     */
    private boolean canBeSelected = false;

    /**
     * Data starts as an empty list, so getCount is 0 until setData is called.
     */
    public DutyAdapter(Context context,boolean canBeSelected){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.canBeSelected = canBeSelected;
    }

    /**
     * Stores the caller's list by reference, so clicks change the caller's DutyTeacher objects
     * too; then asks the list to redraw.
     */
    public void setData(ArrayList<ArrayList<DutyTeacher>> teachersList){
        this.teachersList = teachersList;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old listeners and
     * the new value reaches only rows bound after the next redraw.
     */
    public void setCanBeSelected(boolean canBeSelected){
        this.canBeSelected = canBeSelected;
    }

    @Override
    public int getCount() {
        // A null list passed to setData makes this throw NullPointerException.
        return teachersList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the whole inner list for the row, not a single teacher.
        return teachersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A fresh view has its 21 child views looked up once and cached in a ViewHolder tag; a
        // recycled view reuses them, so each field below must be reset on every bind.
        if (view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_duty_teacher_list,null);
            viewHolder.tvItemNum = (TextView) view.findViewById(R.id.tvItemNum);
            viewHolder.rlFirstDay = (RelativeLayout) view.findViewById(R.id.rlFirstDay);
            viewHolder.ivFirstDayHead = (ImageView) view.findViewById(R.id.ivFirstDayHead);
            viewHolder.tvFirstDayName = (TextView) view.findViewById(R.id.tvFirstDayName);
            viewHolder.ivFirstDaySelected = (ImageView) view.findViewById(R.id.ivFirstDaySelected);
            viewHolder.rlSecondDay = (RelativeLayout) view.findViewById(R.id.rlSecondDay);
            viewHolder.ivSecondDayHead = (ImageView) view.findViewById(R.id.ivSecondDayHead);
            viewHolder.tvSecondDayName = (TextView) view.findViewById(R.id.tvSecondDayName);
            viewHolder.ivSecondDaySelected = (ImageView) view.findViewById(R.id.ivSecondDaySelected);
            viewHolder.rlThirdDay = (RelativeLayout) view.findViewById(R.id.rlThirdDay);
            viewHolder.ivThirdDayHead = (ImageView) view.findViewById(R.id.ivThirdDayHead);
            viewHolder.tvThirdDayName = (TextView) view.findViewById(R.id.tvThirdDayName);
            viewHolder.ivThirdDaySelected = (ImageView) view.findViewById(R.id.ivThirdDaySelected);
            viewHolder.rlFourthDay = (RelativeLayout) view.findViewById(R.id.rlFourthDay);
            viewHolder.ivFourthDayHead = (ImageView) view.findViewById(R.id.ivFourthDayHead);
            viewHolder.tvFourthDayName = (TextView) view.findViewById(R.id.tvFourthDayName);
            viewHolder.ivFourthDaySelected = (ImageView) view.findViewById(R.id.ivFourthDaySelected);
            viewHolder.rlFifthDay = (RelativeLayout) view.findViewById(R.id.rlFifthDay);
            viewHolder.ivFifthDayHead = (ImageView) view.findViewById(R.id.ivFifthDayHead);
            viewHolder.tvFifthDayName = (TextView) view.findViewById(R.id.tvFifthDayName);
            viewHolder.ivFifthDaySelected = (ImageView) view.findViewById(R.id.ivFifthDaySelected);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rows are numbered from 1, so position 0 shows 1 and position 4 shows 5.
        viewHolder.tvItemNum.setText("" + (position + 1));
        // Final so the click listeners below can capture it; each inner list needs at least five
        // entries, because indexes 0 to 4 are read unconditionally and get throws
        // IndexOutOfBoundsException otherwise.
        final ArrayList<DutyTeacher> teachers = teachersList.get(position);
        // INVISIBLE rather than GONE keeps the empty cell's layout space.
        if (teachers.get(0) == null){
            viewHolder.rlFirstDay.setVisibility(View.INVISIBLE);
        }else{
            DutyTeacher teacher = teachers.get(0);
            viewHolder.rlFirstDay.setVisibility(View.VISIBLE);
            // When selection is off the listener is cleared, so a recycled row never keeps a
            // listener from an earlier bind.
            if (canBeSelected){
                // A new listener is created on each bind and replaces the one set earlier on this
                // recycled cell, so clicks always act on the row currently shown.
                viewHolder.rlFirstDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the flag on the shared teacher object; any value other than 1
                        // counts as unselected and becomes 1.
                        if (teachers.get(0).getIsChoose() == 1){
                            teachers.get(0).setIsChoose(0);
                        }else{
                            teachers.get(0).setIsChoose(1);
                        }
                        // Binding again is what updates the tick icon and selected state; the
                        // click itself changes only data.
                        notifyDataSetChanged();
                    }
                });
            }else{
                viewHolder.rlFirstDay.setOnClickListener(null);
            }
            // Passes the teacher's URL, the head view, 90 and a man or lady head drawable chosen
            // by sex to ImageLoaderUtil; getSex must not return null, or equals throws
            // NullPointerException.
            ImageLoaderUtil.getInstance(context).ImageLoader(
                    teacher.getUrl(),viewHolder.ivFirstDayHead,90,teacher.getSex().equals(Member.Sex.MAN) ?
                    R.drawable.ic_man_head : R.drawable.ic_lady_head);
            viewHolder.tvFirstDayName.setText(teacher.getTeacherName());
            // The tick icon and the cell's selected state are both set in either branch, so a
            // recycled cell never shows a previous teacher's selection.
            if (teacher.getIsChoose() == 1){
                viewHolder.ivFirstDaySelected.setVisibility(View.VISIBLE);
                viewHolder.rlFirstDay.setSelected(true);
            }else{
                viewHolder.ivFirstDaySelected.setVisibility(View.INVISIBLE);
                viewHolder.rlFirstDay.setSelected(false);
            }
        }
        // Cells two to five repeat the first cell's binding with their own index and views; each
        // block reads only its own index, so a change to one block affects that cell alone.
        if (teachers.get(1) == null){
            viewHolder.rlSecondDay.setVisibility(View.INVISIBLE);
        }else {
            DutyTeacher teacher = teachers.get(1);
            viewHolder.rlSecondDay.setVisibility(View.VISIBLE);
            if (canBeSelected) {
                viewHolder.rlSecondDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (teachers.get(1).getIsChoose() == 1) {
                            teachers.get(1).setIsChoose(0);
                        } else {
                            teachers.get(1).setIsChoose(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.rlSecondDay.setOnClickListener(null);
            }
            ImageLoaderUtil.getInstance(context).ImageLoader(
                    teacher.getUrl(), viewHolder.ivSecondDayHead, 90, teacher.getSex().equals(Member.Sex.MAN) ?
                    R.drawable.ic_man_head : R.drawable.ic_lady_head);
            viewHolder.tvSecondDayName.setText(teacher.getTeacherName());
            if (teacher.getIsChoose() == 1) {
                viewHolder.ivSecondDaySelected.setVisibility(View.VISIBLE);
                viewHolder.rlSecondDay.setSelected(true);
            } else {
                viewHolder.ivSecondDaySelected.setVisibility(View.INVISIBLE);
                viewHolder.rlSecondDay.setSelected(false);
            }
        }
        if (teachers.get(2) == null){
            viewHolder.rlThirdDay.setVisibility(View.INVISIBLE);
        }else {
            DutyTeacher teacher = teachers.get(2);
            viewHolder.rlThirdDay.setVisibility(View.VISIBLE);
            if (canBeSelected) {
                viewHolder.rlThirdDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (teachers.get(2).getIsChoose() == 1) {
                            teachers.get(2).setIsChoose(0);
                        } else {
                            teachers.get(2).setIsChoose(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.rlThirdDay.setOnClickListener(null);
            }
            ImageLoaderUtil.getInstance(context).ImageLoader(
                    teacher.getUrl(), viewHolder.ivThirdDayHead, 90, teacher.getSex().equals(Member.Sex.MAN) ?
                    R.drawable.ic_man_head : R.drawable.ic_lady_head);
            viewHolder.tvThirdDayName.setText(teacher.getTeacherName());
            if (teacher.getIsChoose() == 1) {
                viewHolder.ivThirdDaySelected.setVisibility(View.VISIBLE);
                viewHolder.rlThirdDay.setSelected(true);
            } else {
                viewHolder.ivThirdDaySelected.setVisibility(View.INVISIBLE);
                viewHolder.rlThirdDay.setSelected(false);
            }
        }
        if (teachers.get(3) == null){
            viewHolder.rlFourthDay.setVisibility(View.INVISIBLE);
        }else {
            DutyTeacher teacher = teachers.get(3);
            viewHolder.rlFourthDay.setVisibility(View.VISIBLE);
            if (canBeSelected) {
                viewHolder.rlFourthDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (teachers.get(3).getIsChoose() == 1) {
                            teachers.get(3).setIsChoose(0);
                        } else {
                            teachers.get(3).setIsChoose(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.rlFourthDay.setOnClickListener(null);
            }
            ImageLoaderUtil.getInstance(context).ImageLoader(
                    teacher.getUrl(), viewHolder.ivFourthDayHead, 90, teacher.getSex().equals(Member.Sex.MAN) ?
                    R.drawable.ic_man_head : R.drawable.ic_lady_head);
            viewHolder.tvFourthDayName.setText(teacher.getTeacherName());
            if (teacher.getIsChoose() == 1) {
                viewHolder.ivFourthDaySelected.setVisibility(View.VISIBLE);
                viewHolder.rlFourthDay.setSelected(true);
            } else {
                viewHolder.ivFourthDaySelected.setVisibility(View.INVISIBLE);
                viewHolder.rlFourthDay.setSelected(false);
            }
        }
        // The fifth cell reads index 4, the highest index any row is read at; entries past it are
        // never shown, but getDutyData still scans them.
        if (teachers.get(4) == null){
            viewHolder.rlFifthDay.setVisibility(View.INVISIBLE);
        }else {
            DutyTeacher teacher = teachers.get(4);
            viewHolder.rlFifthDay.setVisibility(View.VISIBLE);
            if (canBeSelected) {
                viewHolder.rlFifthDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (teachers.get(4).getIsChoose() == 1) {
                            teachers.get(4).setIsChoose(0);
                        } else {
                            teachers.get(4).setIsChoose(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.rlFifthDay.setOnClickListener(null);
            }
            ImageLoaderUtil.getInstance(context).ImageLoader(
                    teacher.getUrl(), viewHolder.ivFifthDayHead, 90, teacher.getSex().equals(Member.Sex.MAN) ?
                    R.drawable.ic_man_head : R.drawable.ic_lady_head);
            viewHolder.tvFifthDayName.setText(teacher.getTeacherName());
            if (teacher.getIsChoose() == 1) {
                viewHolder.ivFifthDaySelected.setVisibility(View.VISIBLE);
                viewHolder.rlFifthDay.setSelected(true);
            } else {
                viewHolder.ivFifthDaySelected.setVisibility(View.INVISIBLE);
                viewHolder.rlFifthDay.setSelected(false);
            }
        }
        return view;
    }

    /**
     * Gathers every selected teacher across all rows, in row order and then cell order, skipping
     * null cells. contains uses DutyTeacher.equals, so a teacher object listed in several rows, or
     * equal to one already gathered, is returned once. Returns an empty list when nothing is
     * chosen or no data was set.
     */
    public ArrayList<DutyTeacher> getDutyData(){
        ArrayList<DutyTeacher> dutyData = new ArrayList<DutyTeacher>();
        if (teachersList.size() > 0){
            for (int i = 0;i<teachersList.size();i++){
                if (teachersList.get(i).size() > 0){
                    for (int j = 0;j<teachersList.get(i).size();j++){
                        if (teachersList.get(i).get(j) != null
                                && teachersList.get(i).get(j).getIsChoose() == 1
                                && !dutyData.contains(teachersList.get(i).get(j))){
                            dutyData.add(teachersList.get(i).get(j));
                        }
                    }
                }
            }
        }
        return dutyData;
    }

    /**
     * Caches the row number view and, for each of the five cells, its container, head image, name
     * and tick icon.
     */
    private class ViewHolder{
        private TextView tvItemNum;
        private RelativeLayout rlFirstDay;
        private ImageView ivFirstDayHead;
        private TextView tvFirstDayName;
        private ImageView ivFirstDaySelected;
        private RelativeLayout rlSecondDay;
        private ImageView ivSecondDayHead;
        private TextView tvSecondDayName;
        private ImageView ivSecondDaySelected;
        private RelativeLayout rlThirdDay;
        private ImageView ivThirdDayHead;
        private TextView tvThirdDayName;
        private ImageView ivThirdDaySelected;
        private RelativeLayout rlFourthDay;
        private ImageView ivFourthDayHead;
        private TextView tvFourthDayName;
        private ImageView ivFourthDaySelected;
        private RelativeLayout rlFifthDay;
        private ImageView ivFifthDayHead;
        private TextView tvFifthDayName;
        private ImageView ivFifthDaySelected;
    }
}
