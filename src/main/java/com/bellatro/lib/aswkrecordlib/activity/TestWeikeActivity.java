/*
 * Loads sample micro-lessons from the search endpoint and shows them in a grid, newest first.
 * initData asks for page 1 with up to 100 items. The async success callback parses the JSON reply
 * into WeiKeModel objects, appends them to li_weike and sorts that list, then binds an adapter on
 * the first load or refreshes it later. A failed request or a null parse result only shows a short
 * toast.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.widget.GridView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.WeikeTestAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TestWeikeActivity extends BaseFragmentActivity {
    private GridView gv_content;
    private List<WeiKeModel> li_weike;
    private WeikeTestAdapter mWeikeTestAdapter;
    private String url_search = ConstantsUrl.getInstance()
            .getSEARCH_WEIKE_BY_SEARCH_TYPE();
    /**
     * Query values sent as strings in every POST body; searchType is fixed and not taken as a
     * method argument.
     */
    private String pageNo = "1";
    private String pageSize = "100";
    private String searchType = "5";

    protected void initView() {
        setContentView(R.layout.activity_test_weike);
        gv_content = (GridView) findViewById(R.id.gv_content);
    }

    @Override
    protected void initData() {
        showMyWeike(pageNo, pageSize);
    }

    /**
     * 示范微课 list
     */
    private void showMyWeike(String mPageNo, String mPageSize) {
        FinalHttp fHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("posterId", "0");
        params.put("weiKeTitle", "");
        params.put("subjectName", "");
        params.put("gradeName", "");
        params.put("pageNo", mPageNo);
        params.put("pageSize", mPageSize);
        params.put("searchType", searchType);
        fHttp.configTimeout(10000);
        fHttp.post(url_search, params, new AjaxCallBack<String>() {

            public void onSuccess(String result) {
                List<WeiKeModel> weikes = null;
                try {
                    weikes = ResolveJsonHelper.getModelArray(result,
                            WeiKeModel.class);
                    if (weikes != null) {

                    } else {
                        Toast.makeText(mActivity, "获取示范微课失败", Toast.LENGTH_SHORT)
                                .show();
                        // Returning here still runs the finally block below, so the grid still
                        // gets an adapter, possibly over an empty list.
                        return;
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                } finally {
                    // The list is created lazily and kept between calls, so each later successful
                    // reply is appended to what is already shown rather than replacing it.
                    if (li_weike == null) {
                        li_weike = new ArrayList<WeiKeModel>();
                    }
                    if (weikes != null && weikes.size() > 0) {
                        li_weike.addAll(weikes);
                        myWeikeSort(li_weike);
                    }
                    // The adapter holds li_weike itself, so after the first bind
                    // notifyDataSetChanged is enough for the grid to pick up appended items.
                    if (mWeikeTestAdapter == null) {
                        mWeikeTestAdapter = new WeikeTestAdapter(mActivity,
                                li_weike);
                        gv_content.setAdapter(mWeikeTestAdapter);
                    } else {
                        mWeikeTestAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(mActivity, "获取示范微课失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微课 时间倒序排列
     */
    private void myWeikeSort(List<WeiKeModel> li_content) {
        Collections.sort(li_content, new Comparator<WeiKeModel>() {
            @Override
            public int compare(WeiKeModel lhs, WeiKeModel rhs) {
                int flag = 0;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date1 = parseDate(sdf, lhs.getCreateDate());
                Date date2 = parseDate(sdf, rhs.getCreateDate());
                if (date1 == null || date2 == null) {
                    // Unparseable dates sort last: if only lhs is null the result is 1 - 0 = 1, if
                    // only rhs is null it is 0 - 1 = -1, and two nulls compare equal.
                    flag = (date1 == null ? 1 : 0) - (date2 == null ? 1 : 0);
                } else {
                    // Reversed comparison gives newest first: when lhs is later than rhs,
                    // date2.compareTo(date1) is negative, so lhs is placed before rhs.
                    flag = date2.compareTo(date1);
                }
                return flag;

            }
        });
    }

    /**
     * Logs the parse failure and returns null instead of throwing, which the comparator then
     * treats as an unknown date.
     */
    private static Date parseDate(SimpleDateFormat sdf, String text) {
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            System.out.println(e.toString());
            return null;
        }
    }
}
