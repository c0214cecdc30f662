/*
 * Lets the user find a school by keyword and returns that school's server address string to the
 * screen that started it. A tap on the search button trims the keyword, shows a waiting dialog and
 * posts the keyword to the school-query endpoint from URLManageUtil. The reply is parsed into a
 * BasicList of SchoolBean. On a success code with rows, that list replaces datas and is pushed
 * into the adapter. Tapping a row reads datas at that position and returns the row's server
 * address under SetServerAdrActivity.SCHOOL_INFO with RESULT_OK, then closes.
 */
package com.aldevik.smartschool.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SearchSchoolAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.serveraddress.SchoolBean;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * describe: 搜索学校
 */
public class SearchSchoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WaveView.WaveClickListener {

    /**
     * Set to this activity in onCreate and used as the Context for the adapter and the HTTP call.
     */
    private Context                  context;
    /**
     * Starts empty and is swapped for the parsed result on each search that returns rows.
     */
    private ArrayList<SchoolBean>    datas    = new ArrayList<SchoolBean>();
    private SearchSchoolAdapter      adapter;
    private EditText                 edt_input_school_key;
    private TextView                 tv_do_search;
    private ListView                 lv_school_result;
    private WaveView                 btnTitleLeft;
    private TextView                 tvTitle;
    /**
     * Shown while a search request is in flight and closed by both response callbacks.
     */
    private CMProgressDialog         waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        context = this;
        // initView must run before anything uses the views or the dialog. initData has an empty
        // body.
        initView();
        initData();
    }

    private void initView() {
        waitingDialog = new CMProgressDialog(mContext);
        // The back key can dismiss the dialog, but a touch outside it cannot. Dismissing does not
        // cancel the request, so its callback still runs.
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("搜索学校");
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setWaveClickListener(this);

        edt_input_school_key = (EditText) findViewById(R.id.edt_input_school_key);
        // The focus listener has an empty body, so focus changes have no effect.
        edt_input_school_key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        tv_do_search = (TextView) findViewById(R.id.tv_do_search);
        tv_do_search.setOnClickListener(this);
        lv_school_result = (ListView) findViewById(R.id.lv_school_result);
        lv_school_result.setOnItemClickListener(this);
        // The adapter gets rows only through setData in doSearch.
        adapter = new SearchSchoolAdapter(context);
        lv_school_result.setAdapter(adapter);
    }

    private void initData() {
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. In initView, only tv_do_search is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_do_search :
                doSearch();
                break;
            case R.id.btnTitleLeft :
                finish();
                break;
            default :
                break;
        }
    }

    /**
     * 开始搜索
     */
    private void doSearch() {
        String searchKey = edt_input_school_key.getText().toString().trim();
        // A blank or whitespace-only keyword does nothing: no dialog, no request and no message.
        // For example "  " trims to "" and is skipped.
        if (!TextUtils.isEmpty(searchKey)) {
            // The isShowing check stops a second tap during a search from showing the dialog
            // twice. It does not stop a second request.
            if (waitingDialog != null && !waitingDialog.isShowing()) {
                waitingDialog.show();
            }
            String url = URLManageUtil.getInstance().getQuerySchoolBaseUrl();
            RequestParams params = URLManageUtil.getInstance().getQuerySchoolBaseUrlParams(searchKey);
            HttpUtil.post(context, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    // The dialog is closed before parsing, so it goes away on every success path.
                    // That includes an empty body, which leaves the list as it was and shows no
                    // message.
                    dismissDialog();
                    if (!TextUtils.isEmpty(responseString)) {
                        BasicList<SchoolBean> object = new BasicList<>();
                        // fromJson fills this object in place. getResult then gives the server's
                        // status code, which ServerResult.isRequestSuccess judges.
                        object.fromJson(responseString, SchoolBean.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // Replaces the field outright rather than filling the existing list,
                            // but only when the result has rows.
                            // The cast requires getData() to return an ArrayList, or it throws
                            // ClassCastException.
                            ArrayList<SchoolBean> result = (ArrayList<SchoolBean>) object.getData();
                            // On an empty or null result only a toast is shown and both the adapter
                            // and datas keep the previous rows, so datas still matches the rows on
                            // screen.
                            if (result != null && result.size() > 0) {
                                datas = result;
                                adapter.setData(datas);
                            } else {
                                Tool.showToast("暂无数据！");
                            }
                        } else {
                            // On a non-success code, the server's detail message from getInfo is
                            // shown and the list keeps its previous rows.
                            Tool.showToast(object.getInfo().getDetail());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A failed request closes the dialog and shows a fixed message. The list is
                    // left untouched.
                    dismissDialog();
                    Tool.showToast("获取网络数据失败！");
                }

                // Shared by both callbacks. The null and isShowing checks let it run even when the
                // dialog was already dismissed, such as by the back key.
                private void dismissDialog() {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index into datas, the list last handed to the adapter. The list is replaced only on a
        // successful search that returns rows, so it matches the shown rows. A null datas would
        // throw here.
        SchoolBean bean = datas.get(position);
        // A null row or an empty address is rejected with a toast and the screen stays open. The
        // address string is returned as is, and SetServerAdrActivity parses it as JSON into a
        // SchoolUrlBean.
        if (bean != null && !TextUtils.isEmpty(bean.getServerAddress())) {
            setResult(RESULT_OK, new Intent().putExtra(SetServerAdrActivity.SCHOOL_INFO, bean.getServerAddress()));
            finish();
        } else {
            Tool.showToast("数据无效！");
        }
    }


}
