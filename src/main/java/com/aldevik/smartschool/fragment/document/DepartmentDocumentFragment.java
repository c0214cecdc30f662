/*
 * Shows a pull-to-refresh list of ten document entries built in code, each a map with Title,
 * Summary, Sender and Date but no ImageArr. onCreateView inflates fragment_department_document,
 * keeps the activity as mContext and calls initUi. initUi styles the BaleRefreshContrain, fills
 * mList, attaches a DocumentListViewAdapter and sets the click listener. Every tap opens
 * DocumentDetailsActivity with show_count_tag false and no other extra. Refresh and load-more just
 * close the indicator after two seconds.
 */
package com.aldevik.smartschool.fragment.document;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
 * 描述:部门通知
 */
public class DepartmentDocumentFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {

    private BaleRefreshContrain bfContain;
    private ListView listView;
    private DocumentListViewAdapter adapter;
    private ImageView ivNoContent;
    private Context mContext;

    /**
     * Assigned only in initUi, so it is null before onCreateView runs.
     */
    List<Map<String, Object>> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_document, container, false);
        // Must be assigned before initUi, because the adapter and the click Intent both take
        // mContext.
        mContext = getActivity();
        initUi(view);
        return view;
    }

    public void initUi(View view) {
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
        // These maps carry no ImageArr key, so a reader of that key gets null from Map.get.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("Title", "省领导莅临本校参观考察");
            map.put("Summary", "省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
            map.put("Sender", "王芳");
            map.put("Date", "2016-21-11 15:11");
            mList.add(map);
        }

        // Always true here with ten entries; the else hides the list with INVISIBLE, which keeps
        // its space.
        if (mList.size() > 0) {
            adapter = new DocumentListViewAdapter(mContext, mList);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used, so every row opens the same screen with the
                // same single extra.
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
        // The Handler is tied to the calling thread's looper; finishRefreshing runs there 2000 ms
        // later, and the data stays unchanged.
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
        // Load-more ends exactly like refresh and adds nothing to mList.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000);
    }
}
