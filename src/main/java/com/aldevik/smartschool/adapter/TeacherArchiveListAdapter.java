/*
 * Generic adapter for an alphabetical contact list of BasePerson items, filling in rows for
 * Teachers and MemberStudent entries. Each row shows an avatar, a name, and a letter header on the
 * first item of each first-letter group. Rows are reused through a ViewHolder stored in the view
 * tag. getFirstLetterPosition(String) lets a caller find the first item whose letter matches a
 * character, for example to jump to that group.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.view.sidebarview.BasePerson;

import java.util.ArrayList;
import java.util.List;

public class TeacherArchiveListAdapter<T extends BasePerson> extends BaseAdapter {


    private Context         context;
    private LayoutInflater  inflater;
    /**
     * Replaced by reference in setData; headers only mark group starts correctly when the list is
     * ordered by first letter.
     */
    private List<T> dataList = new ArrayList<T>();

    public TeacherArchiveListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_teacher_archive_list, null);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = dataList.get(position);
        int imgResId = 0;
        // The fallback avatar depends on the logged-in user's sex, not the item's, so every row
        // gets the same default.
        if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.MAN)) {
            imgResId = R.drawable.ic_user_default_head_male;
        } else if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.WOMAN)) {
            imgResId = R.drawable.ic_user_default_head_female;
        } else {
            imgResId = R.drawable.head_image_default ;
        }

        // Items that are neither Teachers nor MemberStudent get no name or image here, so a
        // recycled row would keep the previous row's content.
        if (item instanceof Teachers) {
            holder.tvName.setText(  ( (Teachers) item).getName());

            String url = ((Teachers) item).getIcon();
            ImageLoaderUtil.getInstance(context).ImageLoader(url, holder.ivHead, 90, imgResId);

        } else if (item instanceof MemberStudent) {
            holder.tvName.setText(  ( (MemberStudent) item).getName());

            String url = ((MemberStudent) item).getUserIcon();
            ImageLoaderUtil.getInstance(context).ImageLoader(url, holder.ivHead, 90, imgResId);
        }

        // A header shows when this row is the first with its letter, unless the letter is "@". For
        // letters [A, A, B], rows 0 and 2 show "A" and "B" and row 1 shows none.
        if (position == getFirstLetterPosition(position) && !dataList.get(position).getFirstLetter().equals("@")) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 返回与指定位置对象首字母相同的第一个对象的位置，没有则返回-1
     * @param position
     * @return
     */
    private int getFirstLetterPosition(int position){
        // Scans the list from the start, so each row bind costs time proportional to the list
        // size.
        String letter = dataList.get(position).getFirstLetter();
        int size = dataList.size();
        for(int i=0;i<size;i++){
            if(letter.equals(dataList.get(i).getFirstLetter())){
                return i;
            }
        }
        return -1;
    }
    /**
     * 返回第一个首字母匹配的对象的位置，没有则返回-1
     * @param str
     * @return
     */
    public int getFirstLetterPosition(String str){
        int size = dataList.size();
        for(int i=0;i<size;i++){
            // Compares only the first character of str with each item's first letter, exactly as
            // stored, so case must match. An empty str makes charAt throw.
            if(str.charAt(0)==dataList.get(i).getFirstLetter().charAt(0)){
                return i;
            }
        }
        return -1;
    }


    private class ViewHolder {
        public TextView  tvTag;
        public ImageView ivHead;
        public TextView  tvName;
    }
}
