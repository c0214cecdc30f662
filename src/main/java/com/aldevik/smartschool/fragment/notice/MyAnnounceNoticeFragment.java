/*
 * Drives a notice list with the same flow as the other notice fragments: onCreateView stores the
 * host activity and calls initUi, which styles the pull-to-refresh container, builds ten notice
 * maps and attaches the adapter. The difference lies in the click handler, which opens the notice
 * details activity with show_count_tag set to true. The fragment also implements
 * View.OnClickListener with an empty onClick, and its refresh callbacks post finishRefreshing
 * after 2000 ms.
 */
package com.aldevik.smartschool.fragment.notice;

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
import com.aldevik.smartschool.activity.notice.NoticeDetailsActivity;
import com.aldevik.smartschool.adapter.NoticeListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.view.BaleRefreshContrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发布的公告
 */
public class MyAnnounceNoticeFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener, View.OnClickListener {

    private Context mContext;

    private ImageView ivNoContent;
    private BaleRefreshContrain bfContain;
    private ListView listView;
    List<Map<String, Object>> mList;
    private NoticeListViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_my_announce_notice, container, false);
        // Stored before initUi runs, since initUi passes mContext to the adapter and the Intent.
        mContext= getActivity();
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        ivNoContent= (ImageView) view.findViewById(R.id.ivNoContent);
        bfContain= (BaleRefreshContrain) view.findViewById(R.id.bfContain);
        listView= (ListView) view.findViewById(R.id.listView);
        // Only the refresh listener is registered here; this fragment is not set as a click
        // listener on any view in initUi, so onClick is not reached through it.
        bfContain.setOnRefreshListener(this);
        bfContain.setUseFooter(true); // 开启可加载
        bfContain.setUseHeader(true); // 开启有刷新

        bfContain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bfContain.setHeaderForeColor(Color.WHITE);
        bfContain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bfContain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bfContain.setFooterProgressColor(getResources().getColor(R.color.app_color));

        mList= new ArrayList<>();
        for(int i=0;i<10;i++) {
            Map<String,Object> param= new HashMap<>();
            param.put("Title","省领导莅临本校参观考察");
            param.put("Summary","省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
            param.put("Sender","李明");
            param.put("Date","2016-21-11 15:11");
            mList.add(param);

        }

        // The size is 10 at this point, so the adapter is attached.
        if(mList.size()>0) {
            adapter= new NoticeListViewAdapter(mContext);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other notice lists, this passes true under show_count_tag; the row
                // position is ignored.
                startActivity(new Intent(mContext, NoticeDetailsActivity.class).putExtra("show_count_tag", true));
            }
        });

    }

    @Override
    public void onClick(View v) {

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

        // Handler() binds to the calling thread's Looper, so finishRefreshing runs on that thread
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000); // 2秒后收回松开加载
    }

    @Override
    public boolean checkLoadMore() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses finishRefreshing with the same 2000 ms delay; no entries are added to
        // mList.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000); // 2秒后收回松开加载完成
    }
}
