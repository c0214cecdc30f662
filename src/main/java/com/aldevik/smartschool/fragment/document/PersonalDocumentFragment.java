/*
 * Shows a pull-to-refresh list of ten document entries built in code, each a map with Title,
 * Summary, Sender and Date. onCreateView inflates fragment_personal_document, keeps the activity
 * as mContext and calls init. init styles the BaleRefreshContrain, fills mList, attaches a
 * DocumentListViewAdapter and registers a click listener. The click listener opens
 * DocumentDetailsActivity with show_count_tag false. Pull-to-refresh and load-more only close the
 * indicator after two seconds, leaving the list unchanged.
 */
package com.aldevik.smartschool.fragment.document;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.document.DocumentDetailsActivity;
import com.aldevik.smartschool.adapter.DocumentListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.view.BaleRefreshContrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:个人通知
 */
public class PersonalDocumentFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {

    private BaleRefreshContrain bfContain;
    private ListView listView;
    private DocumentListViewAdapter adapter;
    private ImageView ivNoContent;
    private Context mContext;

    /**
     * Assigned only in init; it is null before onCreateView.
     */
    List<Map<String, Object>> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_document, container, false);
        // Assigned before init because the adapter and each click Intent need a Context.
        mContext = getActivity();
        init(view);
        return view;
    }

    public void init(View view) {
        ivNoContent = (ImageView) view.findViewById(R.id.ivNoContent);

        bfContain = (BaleRefreshContrain) view.findViewById(R.id.bfContain);
        listView = (ListView) view.findViewById(R.id.listView);

        bfContain.setOnRefreshListener(this);
        bfContain.setUseFooter(true);
        bfContain.setUseHeader(true);
        bfContain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bfContain.setHeaderForeColor(Color.WHITE);
        bfContain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bfContain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bfContain.setFooterProgressColor(getResources().getColor(R.color.app_color));

        /**模拟 数据*/
        mList = new ArrayList<>();
        // Builds ten separate maps with the same values, so every row looks alike; no ImageArr key
        // is added.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("Title", "省领导莅临本校参观考察");
            map.put("Summary", "省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
            map.put("Sender", "王芳");
            map.put("Date", "2016-21-11 15:11");
            mList.add(map);
        }

        // Always taken with ten entries; otherwise the list would be INVISIBLE, which keeps its
        // layout space.
        if (mList.size() > 0) {
            adapter = new DocumentListViewAdapter(mContext, mList);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapped position is unused, so any row opens the same details screen with
                // show_count_tag false.
                startActivity(new Intent(mContext, DocumentDetailsActivity.class).putExtra("show_count_tag", false));
            }
        });

    }


    @Override
    public void completeRefresh() {

    }

    @Override
    public boolean checkRefresh() {
        return true;
    }

    @Override
    public void onRefresh() {
        // new Handler() uses the calling thread's looper, so finishRefreshing runs on that thread
        // 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000);
    }

    @Override
    public boolean checkLoadMore() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Mirrors onRefresh; no rows are added and the adapter is not notified.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000);
    }
}
