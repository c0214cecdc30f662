/*
 * Builds the school documents screen: onCreateView stores the host activity and calls init, which
 * fills a top tab bar with eight tabs, styles a pull-to-refresh container and binds ten identical
 * document rows to a ListView. The fragment registers itself as the container's refresh listener,
 * so onRefresh and onLoadMore answer its callbacks by posting finishRefreshing 2000 ms later.
 * Tapping a row opens the document details screen with show_count_tag set to false.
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.document.DocumentDetailsActivity;
import com.aldevik.smartschool.adapter.DocumentListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校内文件
 */
public class SchoolDocumentFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener {

    /**
     * Host activity, assigned in onCreateView before init runs, because the adapter and the click
     * handler both read it.
     */
    private Context mContext;

    private TopNavigationBar tnBar;
    private ImageView ivNoContent;
    private BaleRefreshContrain bfContain;
    private ListView listView;
    /**
     * Rows for the list; each map holds Title, Summary, Sender and Date strings and is passed to
     * the adapter.
     */
    List<Map<String, Object>> mList;
    private DocumentListViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_school_document, container, false);
        mContext= getActivity();
        init(view);
        return view;
    }

    public void init(View view) {
        ivNoContent= (ImageView) view.findViewById(R.id.ivNoContent);
        tnBar= (TopNavigationBar) view.findViewById(R.id.tnBar);

        //init menus---start ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝##
        tnBar.addItem("测试1");
        tnBar.addItem("测试2");
        tnBar.addItem("测试3");
        tnBar.addItem("测试4");
        tnBar.addItem("测试5");
        tnBar.addItem("测试6");
        tnBar.addItem("测试7");
        tnBar.addItem("测试8");
        // Each tab change shows a toast with the zero-based index, e.g. selecting the third tab
        // shows "index= 2".
        tnBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
            @Override
            public void onTabChange(int index) {
                Tool.showToast("index= " + index);
            }
        });
        // 布局完成后结束添加并选中第一项
        tnBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tnBar.finishAdd();
                // Removing the listener inside its own callback makes this block run on the first
                // layout pass only; left in place, every later layout would call finishAdd again
                // and move the selection back to tab 0.
                tnBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tnBar.setSelectedIndex(0);

            }
        });
        //init menus---end   ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝##

        bfContain= (BaleRefreshContrain) view.findViewById(R.id.bfContain);
        listView= (ListView) view.findViewById(R.id.listView);
        // Makes this fragment the container's OnCircleRefreshListener, so its refresh and
        // load-more callbacks reach the methods below.
        bfContain.setOnRefreshListener(this);
        bfContain.setUseFooter(true); // 开启可加载
        bfContain.setUseHeader(true); // 开启有刷新

        bfContain.setHeaderBackColor(getResources().getColor(R.color.app_color));
        bfContain.setHeaderForeColor(Color.WHITE);
        bfContain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
        bfContain.setFooterHiniTextColor(Color.parseColor("#999999"));
        bfContain.setFooterProgressColor(getResources().getColor(R.color.app_color));

        mList= new ArrayList<>();
        // Adds ten maps built from the same fixed strings, so every row shows identical content.
        for(int i=0;i<10;i++) {
            Map<String,Object> param= new HashMap<>();
            param.put("Title","省领导莅临本校参观考察");
            param.put("Summary","省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
            param.put("Sender","李明");
            param.put("Date","2016-21-11 15:11");
            mList.add(param);
        }
        // The loop above leaves ten entries, so the adapter branch is taken; the INVISIBLE branch
        // is reached only when no entries are added.
        if(mList.size()>0) {
            adapter= new DocumentListViewAdapter(mContext,mList);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored, so every row opens the same details activity with
                // show_count_tag set to false.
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

        // new Handler() binds to the Looper of the calling thread, so finishRefreshing runs on
        // that thread once the 2000 ms delay has passed; mList is not changed in between.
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
        // Ends load-more through the same finishRefreshing call as onRefresh, posted with the same
        // 2000 ms delay; no rows are added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bfContain.finishRefreshing();
            }
        }, 2000); // 2秒后收回松开加载完成
    }
}
