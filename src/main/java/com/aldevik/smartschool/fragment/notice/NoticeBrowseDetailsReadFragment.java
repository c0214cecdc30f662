/*
 * Shows a list of thirty user name strings inside a pull-to-refresh container: onCreateView stores
 * the host activity, init finds the views and styles the container, and initData then fills
 * mDataList and binds it to the ListView through the adapter. Both check methods return false and
 * the refresh callbacks are empty.
 */
package com.aldevik.smartschool.fragment.notice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NoticeBrowseDetailsReadAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.view.BaleRefreshContrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已接收浏览详情——已读表
 */
public class NoticeBrowseDetailsReadFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {

    private Context mContext;

    private BaleRefreshContrain bf_Contain;
    private ListView lv_ListView;
    private ImageView iv_NoDataContent;

    List<Map<String, Object>> mList;
    private NoticeBrowseDetailsReadAdapter adapter;
    /**
     * Holds the strings "UserName0" to "UserName29" produced by initData and handed to the
     * adapter.
     */
    private ArrayList<String> mDataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_notice_browse_details_read, container, false);
        mContext= getActivity();
        init(view);
        // Must follow init, because initData calls setAdapter on lv_ListView, which init assigns.
        initData();
        return view;
    }

    public void init(View view) {
        bf_Contain= (BaleRefreshContrain) view.findViewById(R.id.bf_Contain);
        lv_ListView= (ListView) view.findViewById(R.id.lv_ListView);
        iv_NoDataContent= (ImageView) view.findViewById(R.id.iv_NoDataContent);

        // Registers this fragment so the container's check and refresh callbacks come to the
        // overrides below.
        bf_Contain.setOnRefreshListener(this);
        bf_Contain.setUseFooter(true); // 开启可加载
        bf_Contain.setUseHeader(true); // 开启有刷新

        bf_Contain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bf_Contain.setHeaderForeColor(Color.WHITE);
        bf_Contain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bf_Contain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bf_Contain.setFooterProgressColor(getResources().getColor(R.color.app_color));


    }

    private void initData() {
        mDataList= new ArrayList<>();
        for(int i=0;i<30;i++) {
            mDataList.add("UserName"+i);
        }

        adapter= new NoticeBrowseDetailsReadAdapter(mContext,mDataList);
        lv_ListView.setAdapter(adapter);


    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public boolean checkRefresh() {
        // Returns false on every call, even though init turns the header and footer on.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean checkLoadMore() {
        // Also false; onRefresh and onLoadMore have empty bodies.
        return false;
    }

    @Override
    public void onLoadMore() {

    }
}
