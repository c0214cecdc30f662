/*
 * Sets up a pull-to-refresh XListView for the homework list and registers this activity as its
 * refresh and load-more listener. Pull-to-load is switched off, and item clicks go to
 * ListViewOnItemClickListener. The refresh, load-more and click handlers have empty bodies, so
 * these gestures change nothing on screen.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.HomeworkListAdapter;
import com.bellatro.lib.aswkrecordlib.view.XListView;

public class HomeworkListActivity extends BaseActivity implements XListView.IXListViewListener{
    private static String TAG = "HomeworkListActivity";
    private XListView listView;
    private HomeworkListAdapter adapter;
    /**
     * Created when the field is initialised, so it already exists when initView attaches it.
     */
    private ListViewOnItemClickListener itemClickListener = new ListViewOnItemClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        initView();
    }
    private void initView() {
        listView = (XListView) findViewById(R.id.wk_lv_homework_list);
        // With pull-to-load disabled, onLoadMore is not expected to be triggered by scrolling to
        // the end.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTimeText();
        // Clears any padding so the rows reach the list's edges.
        listView.setPadding(0, 0, 0, 0);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
