/*
 * Shows one part of an archive summary as a list of items sorted by the pinyin initial of each
 * name, with a letter side bar for jumping and a placeholder view when the list is empty. The
 * "data" argument supplies the summary and "type" picks its part: 1 means the finished items,
 * anything else the unfinished ones. onCreateView builds the views, fills the adapter through
 * setListData and switches between list and placeholder, and refresh repeats this later for a new
 * summary. setListData tags each item with its initial and sorts a new list, which the side bar
 * then searches through the adapter. Tapping a row opens the student's archive detail with its
 * user id, the current school id and the name.
 */
package com.aldevik.smartschool.fragment.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.archive.StudentArchiveDetailActivity;
import com.aldevik.smartschool.adapter.ArchiveStatisticsAdapter;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.smartschool.entity.archive.ArchiveSummaryItem;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 档案统计界面
 */
public class ArchiveStatisticsFragment extends Fragment {

    /**
     * Set only when the chosen part has items. Until then setListviewPosition ignores every
     * letter, so the side bar does nothing.
     */
    private ArrayList<ArchiveSummaryItem> listData;

    // TODO : 视图定义
    private RelativeLayout rlList;
    private ListView listView;
    private TextView tvTips;
    private View contentView, noDataView;
    private SideBarView sideBarView;

    // TODO : 变量定义
    private ArchiveStatisticsAdapter adapter;
    /**
     * 1 selects finished items and any other value selects unfinished ones; 2 also sets the
     * placeholder's image and text in initNoDataView.
     */
    private int type;

    // TODO : 实体类定义
    private ArchiveSummary students;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TODO : 获取相关参数
        Bundle bundle = getArguments();
        students = (ArchiveSummary) bundle.getSerializable("data");
        // type must be read before initNoDataView below, which picks the placeholder image and
        // text from it.
        type = bundle.getInt("type");

        contentView = inflater.inflate(R.layout.fragment_archive_statistics, null);

        // TODO : 绑定
        rlList = (RelativeLayout) contentView.findViewById(R.id.rlList);
        listView = (ListView) contentView.findViewById(R.id.read_list);
        sideBarView = (SideBarView) contentView.findViewById(R.id.sideBarView);
        tvTips = (TextView) contentView.findViewById(R.id.tvTips);
        noDataView = contentView.findViewById(R.id.view_no_data);

        // TODO : 初始化
        initNoDataView();

        // TODO : 添加字母索引监听
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String str) {
                // Each of the three callbacks jumps the list to the first item under the letter.
                // The tips bubble appears on touch, follows the letter while dragging and hides on
                // release.
                setListviewPosition(str);
                tvTips.setText(str);
                tvTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String str) {
                setListviewPosition(str);
                tvTips.setText(str);
            }

            @Override
            public void onLetterReleased(String str) {
                setListviewPosition(str);
                tvTips.setVisibility(View.GONE);
            }
        });

        // TODO : 根据type判断显示已完成或未完成
        ArrayList<ArchiveSummaryItem> data;
        if (students == null) {
            data = null;
        } else if (type == 1) {
            data = students.getFinished();
        } else {
            data = students.getUnfinished();
        }
        // A missing part becomes an empty list, so setListData gives the adapter an empty list
        // rather than leaving it without data.
        if (data == null) {
            data = new ArrayList<>();
        }

        // TODO : 填充adapter
        adapter = new ArchiveStatisticsAdapter(getActivity(), null, R.layout.item_teacher_archive_statistics);
        setListData(data);
        listView.setAdapter(adapter);

        // TODO : 设置item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StudentArchiveDetailActivity.class);
                // Items are read back from the adapter, so position follows the sorted order, not
                // the order in the summary. The user id is passed as a string.
                intent.putExtra("user_id", ((ArchiveSummaryItem) parent.getAdapter().getItem(position)).getUserId() + "");
                intent.putExtra("school_id", User.getInstance().getUserInfo().getSchoolId());
                intent.putExtra("user_name", ((ArchiveSummaryItem) parent.getAdapter().getItem(position)).getName());
                startActivity(intent);
            }
        });

        // TODO : 处理数据中已完成或未完成是否有数据：初始化
        if (rlList.getVisibility() != View.VISIBLE) {
            rlList.setVisibility(View.VISIBLE);
        }
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        if (students != null) {
            // TODO : 处理数据中已完成或未完成是否有数据：有数据
            if (rlList.getVisibility() != View.VISIBLE) {
                rlList.setVisibility(View.VISIBLE);
            }
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }

            if (type == 1) {
                if (students.getFinished() == null || students.getFinished().isEmpty()) {
                    // TODO : 处理数据中已完成或未完成是否有数据：没有数据
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // listData keeps the unsorted source list. Letter jumps only check its size,
                    // and they take their positions from the adapter's sorted copy.
                    listData = students.getFinished();
                    setListData(listData);
                    return contentView;
                }
            } else {
                if (students.getUnfinished() == null || students.getUnfinished().isEmpty()) {
                    // TODO : 处理数据中已完成或未完成是否有数据：没有数据
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listData = students.getUnfinished();
                    setListData(listData);
                    return contentView;
                }
            }
            return contentView;
        } else {
            // TODO : 处理数据中已完成或未完成是否有数据：没有数据
            if (rlList.getVisibility() == View.VISIBLE) {
                rlList.setVisibility(View.GONE);
            }
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return contentView;
        }
    }

    /**
     * refresh updates listData, so letter jumps follow the new data, and toggles the no-data
     * view.
     */
    public void refresh(ArchiveSummary result) {
        // Does nothing before onCreateView has created the adapter. Unlike onCreateView, a null
        // part goes straight to setListData, which then empties the adapter. The list is also
        // scrolled back to its first row.
        if (adapter != null) {
            ArrayList<ArchiveSummaryItem> data;
            if (type == 1) {
                data = result.getFinished();
            } else {
                data = result.getUnfinished();
            }
            setListData(data);
            listData = data;
            boolean hasData = data != null && !data.isEmpty();
            rlList.setVisibility(hasData ? View.VISIBLE : View.GONE);
            noDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            listView.setSelection(0);
        }
    }

    /**
     * TODO : 初始化没有数据的Layout
     */
    private void initNoDataView() {
        ImageView ivNoDataHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        TextView tvNoDataDes = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        tvNoDataDes.setVisibility(View.VISIBLE);
        // This default text stays for any type other than 1 or 2, and the image is then left as
        // the layout defines it.
        String dataDes = getResources().getString(R.string.no_related_data);
        if (type == 1) {
            ivNoDataHead.setImageResource(R.drawable.img_bg_boy_cry);
            dataDes = getResources().getString(R.string.teacher_statistics_no_archive_finish);
        } else if (type == 2) {
            ivNoDataHead.setImageResource(R.drawable.img_bg_boy_smile);
            dataDes = getResources().getString(R.string.teacher_statistics_all_archive_finish);
        }
        tvNoDataDes.setText(dataDes);
    }

    /**
     * 摇动右侧选择字母时对列表的处理
     *
     */
    private void setListviewPosition(String str) {
        if (adapter != null) {
            if (listData != null && listData.size() > 0) {
                // A position of -1 means no item starts with that letter, and the list is left
                // where it is.
                int position = adapter.getFirstLetterPosition(str);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        }
    }

    /**
     * 按照拼音排序
     */
    public void setListData(ArrayList<ArchiveSummaryItem> dataList) {
        if (adapter != null) {
            // Items are copied into a new list before sorting, so the caller's list keeps its
            // order, though each item's first letter is set in place.
            ArrayList<ArchiveSummaryItem> list = new ArrayList<>();
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    ArchiveSummaryItem content = dataList.get(i);
                    String pinyin = CnToSpell.getPinYin(content.getName());
                    String sortString;
                    if (pinyin.length() > 0) {
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    } else {
                        sortString = "";
                    }
                    // Only a single letter A–Z is used as the index key. For example, a pinyin of
                    // "wang" gives "W", while an empty pinyin or one starting with a digit gives
                    // "#".
                    if (sortString.matches("[A-Z]")) {
                        content.setFirstLetter(sortString);
                    } else {
                        content.setFirstLetter("#");
                    }
                    list.add(content);
                }
                // The final order is left to CompareSort over the tagged items.
                Collections.sort(list, new CompareSort());
            }
            // A null or empty input still reaches here and sets an empty list on the adapter.
            adapter.setDatas(list);
        }
    }
}
