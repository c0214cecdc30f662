/*
 * Shows a list of notices inside a BaleRefreshContrain pull-to-refresh container. onCreateView
 * inflates the layout, captures the context and runs init. init looks up the views, styles the
 * header and footer, and fills mList with ten identical maps. It attaches the adapter only when
 * mList has entries and opens NoticeDetailsActivity when a row is tapped. The refresh and
 * load-more callbacks each end the container's busy state after a two-second delay posted on a
 * Handler.
 */
package com.aldevik.smartschool.fragment.notice;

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
import com.aldevik.smartschool.activity.notice.NoticeDetailsActivity;
import com.aldevik.smartschool.adapter.NoticeListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.view.BaleRefreshContrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalNoticeFragment extends BaseFragment
        implements BaleRefreshContrain.OnCircleRefreshListener {
    /**
     * Set from getActivity() in onCreateView; init later uses it for the adapter and for the
     * detail Intent.
     */
    private Context mContext;
    private ListView listView;
    private ImageView ivNoContent;
    private NoticeListViewAdapter adapter;
    private BaleRefreshContrain bfContain;
    /**
     * Filled by init; each entry is a map with the keys Title, Summary, Sender and Date.
     */
    List<Map<String,Object>> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_personal_notice,container,false);
        // Must be assigned before init runs, because init passes mContext to the adapter and to
        // the click handler.
        mContext=getActivity();

        init(view);
        return view;
    }

    public void init(View view) {
        ivNoContent= (ImageView) view.findViewById(R.id.ivNoContent);
        bfContain= (BaleRefreshContrain) view.findViewById(R.id.bfContain);
        listView= (ListView) view.findViewById(R.id.listView);
        // This fragment receives the container's refresh and load-more callbacks, and both header
        // and footer pulls are enabled.
        bfContain.setOnRefreshListener(this);
        bfContain.setUseFooter(true);
        bfContain.setUseHeader(true);

        bfContain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bfContain.setHeaderForeColor(Color.WHITE);
        bfContain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bfContain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bfContain.setFooterProgressColor(getResources().getColor(R.color.app_color));


        mList=new ArrayList<>();

        // The loop builds ten maps with the same values, so mList.size() is 10 and the branch that
        // attaches the adapter is taken.
        for (int i = 0; i <10 ; i++) {
            Map<String,Object> map=new HashMap<>();
            map.put("Title","省领导莅临本校参观考察");
            map.put("Summary","省领导省领导莅临本校参观考察" +
                    "省领导莅临本校参观考察省领导莅临本校参观考察");
            map.put("Sender","李明");
            map.put("Date","2016-21-11 15:11");

            mList.add(map);
        }

        if(mList.size()>0){
            adapter=new NoticeListViewAdapter(mContext);
            listView.setAdapter(adapter);
        }else {
            // INVISIBLE hides the list but still keeps its space in the layout.
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same activity with show_count_tag set to false; neither
                // position nor id is passed on.
                startActivity(new Intent(mContext, NoticeDetailsActivity.class)
                        .putExtra("show_count_tag",false));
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
        // The Handler is bound to the looper of the calling thread; after 2000 ms finishRefreshing
        // ends the header animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        },2000);
    }

    @Override
    public boolean checkLoadMore() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Load-more is ended through finishRefreshing as well, after the same 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        },2000);
    }


}
