/*
 * Lists SubjectModel entries as tags that can be selected, showing each subject's name or a
 * fallback string when the name is missing. The adapter holds one subject code as the current
 * selection. The tag whose code matches it gets the highlighted background and white text, and the
 * others are drawn grey. addData, clearData and deleteData change the list without refreshing it,
 * so callers call redraw afterwards.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;

import java.util.ArrayList;
import java.util.List;

public class HomeWordSubjectListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<SubjectModel> datas;

    /**
     * Holds the code of the selected subject, not a list position; -1 until one is chosen.
     */
    private int subjectSelection = -1;

    public HomeWordSubjectListAdapter(Context context) {
        datas = new ArrayList<SubjectModel>();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.datas != null ? this.datas.size() : 0;
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public SubjectModel getItem(int position) {
        SubjectModel model = null;
        if (this.datas != null && position >= 0
                && position < this.datas.size()) {
            model = this.datas.get(position);
        }
        return model;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Cache cache = null;
        SubjectModel model;
        if (convertView == null) {
            cache = new Cache();

            convertView = inflater.inflate(R.layout.item_homeword_subject,
                    null);

            cache.titleText = (TextView) convertView
                    .findViewById(R.id.subject_item_title);

            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }

        String title;

        model = getItem(position);

        // Both a null name and an empty name fall back to the unknow_name string resource.
        if (model != null && model.getName() != null
                && !TextUtils.isEmpty(model.getName())) {
            title = model.getName();
        } else {
            title = context.getResources().getString(R.string.unknow_name);
        }
        cache.titleText.setText(title);

        // Selection is matched by code, so the same subject stays highlighted even after other
        // items are deleted or the list changes order.
        if (model != null && model.getCode() == subjectSelection) {
            cache.titleText.setBackgroundResource(R.drawable.tag_app_color);
            cache.titleText.setTextColor(Color.WHITE);
        } else {
            cache.titleText.setBackgroundResource(R.drawable.tag_normal_gray);
            cache.titleText.setTextColor(Color.parseColor("#1f1f1f"));
        }

        return convertView;
    }

    private class Cache {

        private TextView titleText;

    }

    /**
     * 添加数据
     * 
     * @param data 要添加的科目，为null时忽略
     */
    public void addData(SubjectModel data) {
        // Adding does not notify the view; call redraw to show the new item.
        if (data != null) {
            this.datas.add(data);
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        this.datas.clear();
    }

    /**
     * 删除个某个数据
     * 
     * @param position 下标
     * @return boolean 是否删除成功
     */
    public boolean deleteData(int position) {
        boolean ret = false;
        if (this.datas != null && position >= 0 && position < this.datas.size()) {
            // remove(int) removes by index, so the list items after the removed one shift down by
            // one.
            this.datas.remove(position);
            ret = true;
        }
        return ret;
    }

    /**
     * 当数据更新时重画
     */
    public void redraw() {
        this.notifyDataSetChanged();
    }

    /**
     * 将指定位置科目的编码设为选中项并返回
     * 
     * @param position 下标
     * @return 选中科目的编码
     */
    public int getSubjectSelection(int position) {
        SubjectModel model = getItem(position);

        // getItem returns null for an out-of-range position, so position must point at an existing
        // subject here.
        subjectSelection = model.getCode();

        // Only the stored code changes; call redraw to move the highlight on screen.
        return subjectSelection;
    }

    public int getSubjectSelection() {
        return subjectSelection;
    }

    public void setSubjectSelection(int subjectSelection) {
        // Like the method above, this does not refresh the list.
        this.subjectSelection = subjectSelection;
    }
}
