/*
 * Sets up a pull-to-refresh list of items that keeps its paging state as strings and can order
 * items newest-first by creation date. onCreateView inflates the layout and passes it to initView,
 * which makes this fragment the list's refresh listener and turns load-more off. onRefresh and
 * refreshData reset the page to "1" and empty the item list if one exists, while onLoadMore raises
 * isPullLoading and moves to the next page; none of them sends a request itself.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.WebShareWeikeAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 微课收藏
 */
public class WebCollectWeikeFragment extends BaseXListViewFragment implements XListView.IXListViewListener {

    private WebShareWeikeAdapter mAdapter;
    private List<WeiKeModel> li_weike;
    /**
     * Page number stored as a decimal string, because onLoadMore parses it back to an int before
     * adding one.
     */
    private String pageNo = "1";
    private String pageSize = "20";
    private String searchType = "4";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_my_web_file, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initWaitLayout(view);
        xlv_content = (XListView) view.findViewById(R.id.xlv_content);
        xlv_content.setPullLoadEnable(false);
        xlv_content.setXListViewListener(this);
        xlv_content.setRefreshTimeText();
    }

    /**
     * Sorts in place after parsing both createDate strings with a year-month-day pattern that uses
     * Chinese unit characters. The comparator returns -1 when lhs is on or after rhs and 1
     * otherwise, so later dates come first. A date that fails to parse is printed and leaves the
     * result at 1.
     */
    private void mySort(List<WeiKeModel> li_content) {
        Collections.sort(li_content, new Comparator<WeiKeModel>() {
            @Override
            public int compare(WeiKeModel lhs, WeiKeModel rhs) {
                int ret = 1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date dt1 = sdf.parse(lhs.getCreateDate());
                    Date dt2 = sdf.parse(rhs.getCreateDate());
                    if (!dt1.before(dt2)) {
                        ret = -1;
                    }
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                return ret;
            }
        });
    }

    public void refreshData() {
        pageNo = "1";
        if (li_weike != null) {
            li_weike.clear();
        }
    }

    /**
     * Removes the entry at the given index and, when an adapter exists, tells it so the rows
     * redraw. Nothing happens when the list is null or empty.
     */
    public void removeItemAndRefresh(int postion) {
        if (li_weike != null && li_weike.size() > 0) {
            li_weike.remove(postion);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        isPullRefleshing = true;
        pageNo = "1";
        if (li_weike != null) {
            li_weike.clear();
        }
    }

    @Override
    public void onLoadMore() {
        isPullLoading = true;
        // Example: "3" is parsed to 3, becomes 4 and is stored back as "4".
        pageNo = (Integer.parseInt(pageNo) + 1) + "";
    }
}
