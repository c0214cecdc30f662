/*
 * Sets up a pull-to-refresh list of items with string paging state and a newest-first date sort,
 * like the collection screen but with a different searchType value. onCreateView inflates the
 * layout, and initView makes this fragment the list's refresh listener with load-more turned off.
 * onRefresh and refreshData reset the page to "1" and clear any existing list, and onLoadMore
 * raises isPullLoading and advances the page; no request is sent from here.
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
 * 共享微课
 */
public class WebShareWeikeFragment extends BaseXListViewFragment implements XListView.IXListViewListener {

    private WebShareWeikeAdapter mAdapter;
    private List<WeiKeModel> li_weike;
    /**
     * Kept as a decimal string so onLoadMore can parse it, add one and store it again.
     */
    private String pageNo = "1";
    private String pageSize = "20";
    private String searchType = "3";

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
     * Parses each createDate with a year-month-day pattern that uses Chinese unit characters. The
     * comparator returns -1 when lhs is not before rhs and 1 otherwise, which puts newer items
     * first. A parse failure is printed and the result stays at 1.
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
        // Example: "1" becomes "2" after a single load-more.
        pageNo = (Integer.parseInt(pageNo) + 1) + "";
    }
}
