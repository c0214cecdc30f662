/*
 * Shows a pull-to-refresh list of document entries, each a map with Title, Summary, Sender, Date
 * and an ImageArr string array, built in code when the view is created. onCreateView inflates the
 * layout, keeps the activity as mContext and calls init. init styles the BaleRefreshContrain,
 * fills mList, attaches a DocumentListViewAdapter and wires item clicks. Tapping a row opens
 * DocumentDetailsActivity with that row's image array and show_count_tag false. Refresh and
 * load-more only close the indicator two seconds later; mList is left unchanged.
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
 * 描述:公文-全部
 */
public class AllDocumentFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {

    private BaleRefreshContrain bfContain;
    private ListView listView;
    private DocumentListViewAdapter adapter;
    private ImageView ivNoContent;
    private Context mContext;

    /**
     * Read by the adapter and by the click listener by position. It is assigned in init, so it
     * stays null until onCreateView has run.
     */
    List<Map<String, Object>> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_document, container, false);
        // Must be set before init, which hands it to the adapter and to each click's Intent.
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
        // Builds ten separate HashMaps with identical content, so every row shows the same text
        // and images.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("Title", "省领导莅临本校参观考察");
            map.put("Summary", "省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
            map.put("Sender", "王芳");
            map.put("Date", "2016-21-11 15:11");

            String ImageArr[] = {
                    "http://pic3.nipic.com/20090622/2605630_113023052_2.jpg",
                    "http://pic3.nipic.com/20090622/2605630_113023052_2.jpg",
                    "http://www.pptbz.com/pptpic/UploadFiles_6909/201110/20111014111307895.jpg",
                    "http://www.pptbz.com/pptpic/UploadFiles_6909/201110/20111014111307895.jpg",
                    "http://www.pptbz.com/pptpic/UploadFiles_6909/201110/20111014111307895.jpg",
            };

            // Stored as String[] because the click listener casts it back to String[]; a value of
            // any other type would throw ClassCastException on tap.
            map.put("ImageArr", ImageArr);
            mList.add(map);
        }

        // With ten entries just added, this branch is always taken. The else would use INVISIBLE,
        // which keeps the list's layout space, unlike GONE.
        if (mList.size() > 0) {
            adapter = new DocumentListViewAdapter(mContext, mList);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which holds because no header views are added
                // to this ListView. For example, tapping the third row sends mList.get(2)'s array
                // under the key ImageArr.
                startActivity(new Intent(mContext, DocumentDetailsActivity.class).putExtra("show_count_tag", false).putExtra("ImageArr", (String[]) mList.get(position).get("ImageArr")));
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
        // new Handler() binds to the calling thread's looper, so finishRefreshing runs on that
        // same thread 2000 ms later.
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
        // Ends the same way as onRefresh; no rows are appended to mList or the adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000);
    }
}
