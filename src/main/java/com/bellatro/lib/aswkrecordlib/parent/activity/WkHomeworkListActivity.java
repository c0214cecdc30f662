/*
 * Shows a paged list of homework items for one child, loaded from the server, and opens a detail
 * screen when an item is tapped. onCreate preselects the first child from the Children singleton
 * and calls getHW. Pull-to-refresh, load-more, the reconnect button, the child popup and a
 * broadcast all lead back into getHW with a page number and a query flag. The response callback
 * fills the adapter and posts messages to handler, which switches between the list and the notice
 * view and stops the refresh widget. The page field is shared state: refreshes reset it to 1, and
 * it grows only after a load-more returns items.
 */
package com.bellatro.lib.aswkrecordlib.parent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.view.BaleRefreshContrain;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.BaseActivity;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.parent.adapter.WkHomeworkListAdapter;
import com.bellatro.lib.aswkrecordlib.parent.bean.Children;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkHomeworkListBean;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkSubjectBean;
import com.bellatro.lib.aswkrecordlib.temp.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.PopSelectChild;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WkHomeworkListActivity extends BaseActivity implements View.OnClickListener, BaleRefreshContrain.OnCircleRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Action for broadcasts that reload the list; MyBroadcastReceiver, registered in onCreate,
     * listens for it and calls listRefresh.
     */
    public final static String REFLESH_LIST_BROADCAST = "com.bellatro.szxystudent.ui.WkHomeworkListActivity.REFLESH_LIST";
    /**
     * Flags 0 to 2 are used as handler message codes and also as arg1 of failure messages; codes 3
     * to 5 are result codes, so all six values must stay distinct for the handler switch to work.
     */
    private final int PAGE_REFRESH = 0;// 页面刷新
    private final int LIST_REFRESH = 1;// 下拉刷新
    private final int LIST_LOAD_MORE = 2;// 加载更多
    private final int QUERY_DATA_SUCCESS = 3;// 加载数据成功
    private final int QUERY_DATA_EMPTY = 4;// 加载数据为空
    private final int QUERY_DATA_FAIL = 5;

    /**
     * Item count sent as pageSize on every request.
     */
    private final int PAGE_SIZE = 10;

    /**
     * 1-based index of the last page shown; the refresh paths set it to 1 before loading, and a
     * load-more raises it only after its page arrives with items.
     */
    private int page = 1;
    private String userId = "";

    private TextView tvTitle;// 标题
    private RelativeLayout wk_rl_titleLeft;
    private PopSelectChild popSelectChild;
    private RelativeLayout rl_select_child_container;
    private TextView tv_select_child_name;

    private WkHomeworkListAdapter adapter;
    private BaleRefreshContrain mBaleRefreshContrain;
    private ListView contentListView;
    private RelativeLayout noticeReConnectBtn;// 重新连接按钮
    private TextView noticeTextView;// 页面提示文本
    private ImageView noticeImageView;

    private RelativeLayout hwChangeSubjectBtn;// 科目选择按钮
    private TextView hwSubjectTextView;// 当前科目文本
    private String subjectName = "";

    private Dialog wheelDialog;//科目选择器
    private View wheelDialogContent;

    private View noticeView;

    private CMProgressDialog waitDialog;

    private MyBroadcastReceiver mMyBroadcastReceiver;

    /**
     * Labels for the subject picker; while it is empty, the subject button shows a toast instead
     * of opening the dialog.
     */
    private ArrayList<String> subjectNames = new ArrayList<>();

    /**
     * -1 means no child is selected; getHW finishes the activity instead of sending a request when
     * it sees this value.
     */
    private int currentUserId = -1;
    private String currentUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_list_layout);
        initView();
        registerBrodcastList(REFLESH_LIST_BROADCAST);

        // Without children data a toast is shown and the activity is asked to finish.
        if (Children.getInstance() == null) {
            ToastUtil.showToastLong(this, "子女数据异常");
            finish();
        }
        // The first child in the list is preselected, and its id and name drive the first request.
        currentUserId = ((ChildrenWithSchool) Children.getInstance().getChildrenList().get(0)).getUserId();
        currentUserName = ((ChildrenWithSchool) Children.getInstance().getChildrenList().get(0)).getName();
        tv_select_child_name.setText(currentUserName);

        // PAGE_REFRESH relies on the wait dialog alone for progress; the handler case for this
        // flag does nothing more.
        getHW(PAGE_SIZE, page, PAGE_REFRESH);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created in onCreate; unregistering it here keeps broadcasts from
        // reaching a destroyed activity.
        if (mMyBroadcastReceiver != null) {
            unregisterReceiver(mMyBroadcastReceiver);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.wk_tv_title);
        wk_rl_titleLeft = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
        tvTitle.setText(R.string.wk_activity_index_title);
        wk_rl_titleLeft.setOnClickListener(this);

        rl_select_child_container = (RelativeLayout) findViewById(R.id.wk_rl_select_child_container);
        tv_select_child_name = (TextView) findViewById(R.id.wk_tv_select_child_name);
        tv_select_child_name.setOnClickListener(this);

        // Picking another child clears the shown items, resets paging and reloads with
        // LIST_REFRESH; because currentUserId changes first, a response still pending for the
        // previous child is dropped in getHW.
        popSelectChild = new PopSelectChild(mContext, Children.getInstance().getChildrenList(), new PopSelectChild.OnPopSelectChildListener() {
            @Override
            public void onItemClick(int selectId, String selectName) {
                currentUserId = selectId;
                currentUserName = selectName;
                tv_select_child_name.setText(currentUserName);
                if (adapter != null) {
                    adapter.clear();
                }
                page = 1;
                getHW(PAGE_SIZE, page, LIST_REFRESH);
            }
        });

        // Notice widgets are shown in place of the list when a query fails or returns no items.
        noticeImageView = (ImageView) findViewById(R.id.notice_imageview);
        noticeTextView = (TextView) findViewById(R.id.notice_textview);
        noticeReConnectBtn = (RelativeLayout) findViewById(R.id.notice_reconnect_btn);
        noticeImageView.setImageResource(R.drawable.notice_empty_content_pic);

        mBaleRefreshContrain = (BaleRefreshContrain) findViewById(R.id.refresh_contrain);
        mBaleRefreshContrain.setOnRefreshListener(this);

        contentListView = (ListView) findViewById(R.id.content_list);
        noticeView = findViewById(R.id.notice_view);

        hwSubjectTextView = (TextView) findViewById(R.id.hw_subject_textview);
        hwChangeSubjectBtn = (RelativeLayout) findViewById(R.id.hw_change_subject_btn);
        noticeReConnectBtn.setOnClickListener(this);
        hwChangeSubjectBtn.setOnClickListener(this);

        // The adapter is attached before any request is sent, so the success callback can add rows
        // to it.
        waitDialog = new CMProgressDialog(this);
        adapter = new WkHomeworkListAdapter(this);
        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(this);

        // Subject picker dialog; outside taps dismiss it, and a ColorDrawable of 0 gives it a
        // fully transparent window background.
        View wheelDialogContent = LayoutInflater.from(this)
                .inflate(R.layout.subject_selector_dialog_layout, null);
        wheelDialog = new Dialog(this, R.style.dialog_style);
        wheelDialog.setContentView(wheelDialogContent);
        wheelDialog.setCanceledOnTouchOutside(true);
        wheelDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));

        // When a subject list is present, an "all" label goes first, followed by each subject's
        // name.
        List<WkSubjectBean> subjects = null;
        if (null != subjects && !subjects.isEmpty()) {
            subjectNames.add(getResources().getString(R.string.all));
            for (WkSubjectBean bean : subjects) {
                subjectNames.add(bean.getName());
            }
        }

    }

    /**
     * Builds one receiver for every given action, skipping null or empty ones; the field keeps it
     * so onDestroy can unregister it.
     */
    private void registerBrodcastList(String... actions) {
        mMyBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            if (action != null && !TextUtils.isEmpty(action)) {
                filter.addAction(action);
            }
        }
        registerReceiver(mMyBroadcastReceiver, filter);
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * Returning false stops the pull-down refresh and shows a toast asking for a network
     * connection.
     */
    @Override
    public boolean checkRefresh() {
        boolean isConnected = false;
        if (Tool.isNetworkAvailable(this)) {
            isConnected = true;
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.please_connect_netword),
                    Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    /**
     * Same network check as checkRefresh, here gating load-more.
     */
    @Override
    public boolean checkLoadMore() {
        boolean isConnected = false;
        if (Tool.isNetworkAvailable(this)) {
            isConnected = true;
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.please_connect_netword),
                    Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    @Override
    public void onLoadMore() {
        listLoadMore();
    }

    @Override
    public void onClick(View v) {
        // library R.id values are not constants, so no switch here
        int viewId = v.getId();
        // Reconnect starts over from page 1 as a full-page load.
        if (viewId == R.id.notice_reconnect_btn) {//重新链接
            page = 1;
            getHW(PAGE_SIZE, page, PAGE_REFRESH);
        } else if (viewId == R.id.hw_change_subject_btn) {
            if (subjectNames.isEmpty()) {
                Toast.makeText(this, R.string.hw_subjects_none_tag,
                        Toast.LENGTH_SHORT).show();
            } else if (wheelDialog != null && !wheelDialog.isShowing()) {
                wheelDialog.show();
            }
        } else if (viewId == R.id.ensure_btn) {
            if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.dismiss();
            }
            // Confirming the picker shows subjectName and reloads from page 1.
            hwSubjectTextView.setText(subjectName);
            page = 1;
            getHW(PAGE_SIZE, page, PAGE_REFRESH);
        } else if (viewId == R.id.cancel_btn) {
            if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.dismiss();
            }
        } else if (viewId == R.id.wk_rl_titleLeft) {
            finish();
        } else if (viewId == R.id.wk_tv_select_child_name) {
            popSelectChild.showPopupWindow(this, rl_select_child_container);
        }
    }

    /**
     * Used by the pull-down gesture and by the refresh broadcast.
     */
    private void listRefresh() {// 刷新
        page = 1;
        getHW(PAGE_SIZE, page, LIST_REFRESH);
    }

    /**
     * Asks for the next page without changing the page field; the field only advances when that
     * page comes back with items, so a failed load-more retries the same number. Example: with
     * page 3 shown, this requests 4, and page becomes 4 only on success.
     */
    private void listLoadMore() {// 加载更多
        getHW(PAGE_SIZE, page + 1, LIST_LOAD_MORE);
    }

    /**
     * The page parameter shadows the field and is what gets sent; queryFlag decides whether
     * results replace or extend the list and which handler message ends the request.
     */
    private void getHW(int pageSize, final int page, final int queryFlag) {
        if (waitDialog != null) {
            waitDialog.show();
        }

        if (currentUserId == -1) {
            finish();
            return;
        }

        // The id is captured at send time so the callback can tell whether the selected child
        // changed while the request was in flight.
        final int requestUserId = currentUserId;
        String url = ConstantsUrl.getInstance().getHomeworkListToWeikeParent();
        RequestParams params = new RequestParams();
        params.put("userId", currentUserId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);

        HttpUtil.post(this, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply for a child who is no longer selected is ignored entirely; nothing from
                // it reaches the adapter or the handler.
                if (requestUserId != currentUserId) {
                    return;
                }
                if (response == null) {
                    requestFaile();
                } else {
                    String result = response.toString();
                    if (result == null || TextUtils.isEmpty(result)) {
                        requestFaile();
                    } else {
                        try {

                            BasicList<WkHomeworkListBean> parseResult = new BasicList<>();
                            parseResult.fromJson(result.toString(), WkHomeworkListBean.class);

                            String code = parseResult.getResult();
                            // The parsed result code decides success; any other code is treated
                            // like a failure with empty content.
                            if (ServerResult.isRequestSuccess(code)) {
                                List<WkHomeworkListBean> weikes = parseResult.getData();
                                // An empty page counts as a failure with arg2 set to
                                // QUERY_DATA_EMPTY, so the empty-content text is shown unless rows
                                // are kept (see the handler).
                                if (weikes == null || weikes.isEmpty()) {
                                    requestFaile();
                                } else {
                                    // Refresh flags scroll to the top and replace the list;
                                    // load-more keeps the rows and advances the page field by one.
                                    if (queryFlag == LIST_REFRESH || queryFlag == PAGE_REFRESH) {
                                        contentListView.setSelection(0);
                                        adapter.clear();
                                    } else {
                                        WkHomeworkListActivity.this.page = WkHomeworkListActivity.this.page + 1;
                                    }
                                    for (WkHomeworkListBean item : weikes) {
                                        if (item != null && adapter != null) {
                                            // Each item is inserted at the current count, which
                                            // keeps the server's order and appends after any
                                            // existing rows.
                                            adapter.addData(item, adapter.getCount());
                                        }
                                    }
                                    // Tells the handler to show the list, hide the notice and
                                    // redraw the adapter.
                                    handler.sendEmptyMessage(QUERY_DATA_SUCCESS);

                                }
                            } else {
                                requestFaile();
                            }
                        } catch (Exception e) {
                            requestFaile();
                            handler.sendEmptyMessage(queryFlag);
                        }
                    }
                }
                // The message whose code is the query flag is sent after the success path is done;
                // for LIST_REFRESH and LIST_LOAD_MORE it makes the handler finish the refresh
                // animation.
                handler.sendEmptyMessage(queryFlag);
            }

            // Reports a failure with the query flag in arg1 and QUERY_DATA_EMPTY in arg2, so the
            // handler shows the empty-content text.
            private void requestFaile() {
                Message message = handler.obtainMessage();
                message.what = QUERY_DATA_FAIL;
                message.arg1 = queryFlag;
                message.arg2 = QUERY_DATA_EMPTY;
                handler.sendMessage(message);
            }

            // Network or HTTP failures use arg2 -1, which makes the handler show the server-error
            // text, then send the flag message to stop the refresh widget.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Message message = handler.obtainMessage();
                message.what = QUERY_DATA_FAIL;
                message.arg1 = queryFlag;
                message.arg2 = -1;
                handler.sendMessage(message);
                handler.sendEmptyMessage(queryFlag);
            }

            // Same failure handling as above, for an error body parsed as a JSON array.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Message message = handler.obtainMessage();
                message.what = QUERY_DATA_FAIL;
                message.arg1 = queryFlag;
                message.arg2 = -1;
                handler.sendMessage(message);
                handler.sendEmptyMessage(queryFlag);
            }

            // Same failure handling as above, for an error body that could not be parsed as JSON.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Message message = handler.obtainMessage();
                message.what = QUERY_DATA_FAIL;
                message.arg1 = queryFlag;
                message.arg2 = -1;
                handler.sendMessage(message);
                handler.sendEmptyMessage(queryFlag);
            }
        });

    }

    private void getStudentSubjects(String userId) {
        String url = "";
        RequestParams params = null;
        HttpUtil.post(this, url, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread and can
     * safely touch views. Every message first dismisses the wait dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                case PAGE_REFRESH:// 页面刷新
                    break;
                case LIST_REFRESH:// 列表刷新
                case LIST_LOAD_MORE:// 列表加载更多
                    // Ends the pull-down or load-more animation started by the refresh widget.
                    if (mBaleRefreshContrain != null) {
                        mBaleRefreshContrain.finishRefreshing();
                    }
                    break;
                case QUERY_DATA_SUCCESS:// 加载数据成功
                    // On success the list is made visible and the notice view hidden, whichever of
                    // them was showing before.
                    if (contentListView.getVisibility() == View.GONE
                            || contentListView.getVisibility() == View.INVISIBLE) {
                        contentListView.setVisibility(View.VISIBLE);
                    }

                    if (noticeView.getVisibility() == View.VISIBLE
                            || noticeView.getVisibility() == View.INVISIBLE) {
                        noticeView.setVisibility(View.GONE);
                    }
                    adapter.reDraw();
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case QUERY_DATA_FAIL: // 加载数据失败或为空
                    // If a refresh or load-more fails while rows are already shown, the list is
                    // left as it is. Example: with 30 rows shown, an empty page 4 keeps all 30. A
                    // PAGE_REFRESH failure, or any failure with an empty adapter, swaps in the
                    // notice view.
                    if ((msg.arg1 == LIST_LOAD_MORE || msg.arg1 == LIST_REFRESH)
                            && adapter != null && adapter.getCount() > 0) {

                    } else {
                        if (contentListView.getVisibility() == View.VISIBLE
                                || contentListView.getVisibility() == View.INVISIBLE) {
                            contentListView.setVisibility(View.GONE);
                        }
                        if (noticeView.getVisibility() == View.GONE
                                || noticeView.getVisibility() == View.INVISIBLE) {
                            noticeView.setVisibility(View.VISIBLE);
                        }

                        // arg2 tells an empty result, QUERY_DATA_EMPTY, from a request error, -1.
                        if (msg.arg2 == QUERY_DATA_EMPTY) {
                            noticeTextView.setText(R.string.connect_server_empty);
                        } else {
                            noticeTextView.setText(R.string.connect_server_error);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A null item shows an invalid-data toast; otherwise the bean and the current child id, as
        // a string, are passed to the detail screen.
        WkHomeworkListBean bean = (WkHomeworkListBean) adapter.getItem(position);
        if (bean == null) {
            Toast.makeText(this, R.string.hw_data_invalid_tag,
                    Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, WkHomeworkDetailActivity.class).putExtra("entity", bean)
                    .putExtra("childrenId", String.valueOf(currentUserId)));
        }
    }

    /**
     * Receives the refresh broadcast for as long as the activity is alive.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action reloads the list, starting again from page 1.
            if (intent.getAction().equals(REFLESH_LIST_BROADCAST)) {
                listRefresh();
            }

        }

    }

}
