/*
 * Lists thirty placeholder user names inside a BaleRefreshContrain that has refresh and load-more
 * disabled. onCreateView inflates the layout, keeps the activity as mContext, then calls init to
 * find and style the views and initData to fill mDataList and attach a
 * DocumentBrowseDetailsReadAdapter. The order matters, because initData uses lv_ListView, which
 * init looks up. The refresh callbacks are empty, and both check methods return false.
 */
package com.aldevik.smartschool.fragment.document;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.DocumentBrowseDetailsReadAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.view.BaleRefreshContrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentBrowseDetailsReadFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {
    private Context mContext;
    private BaleRefreshContrain bf_Contain;
    private ListView lv_ListView;
    private ImageView iv_NoDataContent;
    private DocumentBrowseDetailsReadAdapter adapter;
    /**
     * Holds the names passed to the adapter; it is created anew on each initData call.
     */
    private ArrayList<String> mDataList;
     List<Map<String, Object>> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_browse_details_read, container, false);
        mContext = getActivity();
        init(view);
        // Must follow init; if lv_ListView were still null, setAdapter would throw
        // NullPointerException.
        initData();
        return view;
    }

    public void init(View view) {
        bf_Contain = (BaleRefreshContrain) view.findViewById(R.id.bf_Contain);
        lv_ListView = (ListView) view.findViewById(R.id.lv_ListView);
        iv_NoDataContent = (ImageView) view.findViewById(R.id.iv_NoDataContent);

        bf_Contain.setOnRefreshListener(this);
        bf_Contain.setUseFooter(true);
        bf_Contain.setUseHeader(true);
        bf_Contain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bf_Contain.setHeaderForeColor(Color.WHITE);
        bf_Contain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bf_Contain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bf_Contain.setFooterProgressColor(getResources().getColor(R.color.app_color));
    }

    private void initData() {
        mDataList = new ArrayList<>();
        // Produces UserName0 through UserName29, i.e. the index appended to a fixed prefix.
        for (int i = 0; i < 30; i++) {
            mDataList.add("UserName" + i);
        }
        adapter = new DocumentBrowseDetailsReadAdapter(mContext,mDataList);
        lv_ListView.setAdapter(adapter);


    }


    @Override
    public void completeRefresh() {

    }

    @Override
    public boolean checkRefresh() {
        // Returns false, unlike the list fragments that return true, so this fragment's onRefresh
        // has nothing to do and is empty.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean checkLoadMore() {
        // Returns false, matching the empty onLoadMore below.
        return false;
    }

    @Override
    public void onLoadMore() {

    }
}
