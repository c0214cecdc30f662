/*
 * Shows a language picker. initUi binds the title bar and a pull-to-refresh list with pulling
 * turned off, fills the list with entries, and hands them to LanguageListViewAdapter, which tracks
 * a single selected index. Item taps move that index, and the title bar's back button closes the
 * screen. The adapter and its list of entries are created in initUi and shared with the item click
 * listener.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.LanguageListViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.mine.Language;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 多语言选择Activity
 */
public class MultiLanguageActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext = MultiLanguageActivity.this;

    /** 标题栏左侧按钮 */
    private WaveView btnTitleLeft;
    /** 标题栏右侧按钮 */
    private WaveView btnTitleRight;
    /** 标题 */
    private TextView tvTitle;

    /** 多语言列表 */
    private PullToRefreshListView pullToRefreshListView;
    /** 多语言列表适配器 */
    private LanguageListViewAdapter adapter;
    /** 多语言列表集合 */
    private ArrayList<Language> languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_language);
        initUi();
    }

    public void initUi() {
        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        // 标题
        tvTitle.setText(res.getString(R.string.multi_language));
        // 标题栏右侧按钮显示
        btnTitleRight.setVisibility(View.VISIBLE);

        btnTitleLeft.setWaveClickListener(this);
        btnTitleRight.setWaveClickListener(this);

        // 列表初始化
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        languageList = new ArrayList<Language>();
        // Builds five entries with ids 0 to 4, each labelled with the same string.
        for (int i = 0; i < 5; i++) {
            Language language = new Language();
            language.setLanguageId(i);
            language.setLanguage("简体中文");
            languageList.add(language);
        }
        adapter = new LanguageListViewAdapter(mContext, languageList);
        pullToRefreshListView.setAdapter(adapter);
        // Marks index 0, the first entry, as selected when the screen opens.
        adapter.setSelectedIndex(0);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts a header row ahead of the entries, so one is subtracted to get
                // the adapter index: tapping the second language reports position 2 and selects
                // index 1.
                adapter.setSelectedIndex(position - 1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case here; any other id falls through to default.
        switch (v.getId()) {
            // 标题栏左侧按钮
            case R.id.btnTitleLeft:
                finish();
                break;

            default:
                break;
        }

    }
}
