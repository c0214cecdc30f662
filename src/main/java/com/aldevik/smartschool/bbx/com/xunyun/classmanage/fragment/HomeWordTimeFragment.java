/*
 * Shows one team's homework entries as a paged list, loaded with POST requests, and lets the user
 * pull to refresh, load further pages, edit an entry in another activity, or delete one. Network
 * callbacks never touch views directly: they post Message codes to the handler, which switches
 * views, shows or hides the progress dialog, and ends the refresh gesture. The page index, team
 * id, the pending-request flag and the row chosen for deletion are fields shared between the user
 * actions and those callbacks. A full reload happens only after setTeamId or setNeedRequest has
 * raised the flag, and it runs once per raise, when requestServer is called or the page becomes
 * visible.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHomeWordCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordContentListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.HomewordInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.IHomeWorkFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class HomeWordTimeFragment extends Fragment implements BaleRefreshContrain.OnCircleRefreshListener,
        HomeWordContentListAdapter.OnMenuClickListener, HomewordInterface {
    public static final String TAG = "HomeWordTimeFragment";
    /**
     * Message what codes for the handler. They share one switch with the viewState codes 6–8
     * below, so every code in this class must stay distinct.
     */
    private final int GET_HW_SUCCESS = 1;
    private final int GET_HW_FALSE = 2;
    private final int DELETE_HW_SUCCESS = 3;
    private final int DELETE_HW_FALSE = 4;
    /**
     * Put in arg1 of a GET_HW_FALSE message to choose the warning text: RESPONSE_EMPTY gives the
     * empty-content message, anything else the network-error message.
     */
    private final int RESPONSE_NULL = 10;
    private final int RESPONSE_EMPTY = 11;
    /**
     * viewState codes passed to getHW; each is both put in arg2 of a failure message and sent
     * alone as a what code when the request ends, so the handler knows whether to dismiss the
     * dialog or finish the refresh gesture.
     */
    private final int PAGE_REFRESH = 6;
    private final int LIST_REFRESH = 7;
    private final int LIST_LOAD_MORE = 8;
    private final int SHOW_PRO = 13;
    private final int HIDE_PRO = 12;
    public static final int ADD = 14;
    public static final int EDIT = 15;
    /**
     * Request code for the edit activity; onActivityResult only reacts to this code.
     */
    public static final int REQUESTCODE = 16;
    private IHomeWorkFragmentInterface mHomeWorkFragmentInterface;
    private View contentView;
    /**
     * Last page held in the adapter, counted from 1. A refresh resets it to 1, and a load-more
     * raises it only when the next page actually returns items.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    private String teamId = null;
    /**
     * When true, the next requestServer call or visibility change reloads page 1; requestServer
     * clears it so one raise gives one reload.
     */
    private boolean isNeedRequest;
    //refresh
    private BaleRefreshContrain contrain;
    private ListView list;
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;

    private CMProgressDialog cmpDialog;

    private HomeWordContentListAdapter adapter;
    /**
     * Adapter row chosen for deletion, stored before the delete request and read again when its
     * success message arrives.
     */
    private int deletePosition;

    /**
     * Runs on the thread that built the fragment, which is where the views may be changed; each
     * what code maps to one view update and unknown codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Data has already been added to the adapter by the callback; here the list is
                // redrawn and shown in place of the warning view.
                case GET_HW_SUCCESS: {
                    adapter.notifyDataSetChanged();
                    //switch views
                    if (list.getVisibility() == View.GONE) {
                        list.setVisibility(View.VISIBLE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    break;
                }
                case GET_HW_FALSE: {
                    //now a user click the refresh button,we should judge
                    //whether the adapter is null or size is 0
                    if (msg.arg2 == LIST_REFRESH || msg.arg2 == LIST_LOAD_MORE) {
                        if (adapter != null && adapter.getCount() > 0) {
                            //do nothing
                            break;
                        }
                    }

                    // Reached on a page refresh, or on a list refresh or load-more when there is
                    // nothing already shown; the list is then hidden and the warning view shown.
                    if (msg.arg1 == RESPONSE_EMPTY) {
                        //switch views,space view -> warm view
                        warmText.setText(warmText.getResources().getString(
                                R.string.error_content_is_empty));
                    } else {
                        warmText.setText(warmText.getResources().getString(
                                R.string.error_netword_exception));
                    }
                    if (list.getVisibility() == View.VISIBLE) {
                        list.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.GONE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case DELETE_HW_SUCCESS: {
                    // The position is checked again because the list may have been reloaded or
                    // shortened between sending the delete and getting its answer; out of range,
                    // no row is removed but the toast still shows.
                    if (adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()) {
                        adapter.deleteData(deletePosition);
                        if (adapter.getCount() > 0) {
                            adapter.redraw();
                        } else {
                            //switch views,space view -> warm view
                            if (list.getVisibility() == View.VISIBLE) {
                                list.setVisibility(View.GONE);
                            }
                            if (warmView.getVisibility() == View.GONE) {
                                warmView.setVisibility(View.VISIBLE);
                            }
                            warmText.setText(warmText.getResources().getString(
                                    R.string.error_content_is_empty));
                        }
                    }
                    // The fragment may have been detached while the request ran, and Toast needs a
                    // context.
                    if (getActivity() == null) break;
                    Toast.makeText(getActivity(),
                            HomeWordTimeFragment.this.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                case DELETE_HW_FALSE: {
                    if (getActivity() == null) break;
                    Toast.makeText(getActivity(),
                            HomeWordTimeFragment.this.getResources().getString(R.string.request_server_false),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // A page refresh ends the same way as any other dialog-backed request: by
                // dismissing the progress dialog that requestServer showed.
                case PAGE_REFRESH:
                case HIDE_PRO: {
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                }
                // Pull-to-refresh and load-more use the container's own indicator rather than the
                // dialog, so only that indicator is stopped.
                case LIST_REFRESH:
                case LIST_LOAD_MORE: {
                    if (contrain != null) {
                        contrain.finishRefreshing();
                    }
                    break;
                }
                case SHOW_PRO: {
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IHomeWorkFragmentInterface; any other activity makes
        // this cast throw ClassCastException.
        mHomeWorkFragmentInterface = (IHomeWorkFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, adapter and dialog are built once and kept across view recreation; when
        // reused, the root is first removed from its old parent, because Android will not add a
        // view that still has a parent.
        if (contrain == null) {
            contentView = inflater.inflate(R.layout.fragment_homeword_time_layout, null);
            contrain = (BaleRefreshContrain) contentView.findViewById(R.id.refresh_contrain);
            list = (ListView) contentView.findViewById(R.id.list);
            list.addHeaderView(inflater.inflate(R.layout.space, null));
            list.addFooterView(inflater.inflate(R.layout.space, null));

            warmView = (View) contentView.findViewById(R.id.notice_view);
            warmText = (TextView) contentView.findViewById(R.id.wait_warm_textview);
            reconnectBtn = (WaveView) contentView.findViewById(R.id.wait_warm_reconnect_btn);
            reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
                @Override
                public void onClick(View v) {
                    // requestServer does nothing unless the flag is set, so the retry button
                    // raises it first to force a reload of page 1.
                    isNeedRequest = true;
                    requestServer();
                }
            });

            contrain.setOnRefreshListener(this);
            adapter = new HomeWordContentListAdapter(this.getActivity());
            adapter.setOnMenuClickListener(HomeWordTimeFragment.this);
            list.setAdapter(adapter);

            cmpDialog = new CMProgressDialog(this.getActivity());
            cmpDialog.setCanceledOnTouchOutside(false);
            cmpDialog.setCancelable(false);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload waits until the page is shown; if the flag was raised while hidden, the load
        // runs on the next visible call.
        if (isVisibleToUser && isNeedRequest) {
            requestServer();
        }
    }

    /**
     * 设置team id
     *
     * @param tid
     */
    @Override
    public void setTeamId(String tid) {
        // Compares references, so a different String object with the same text also counts as a
        // change and triggers a reload.
        if (this.teamId != tid) {
            this.teamId = tid;
            isNeedRequest = true;
        }
    }

    /**
     * 设置是否需要请求服务器更新view
     *
     * @param isNeedRequest
     */
    @Override
    public void setNeedRequest(boolean isNeedRequest) {
        this.isNeedRequest = isNeedRequest;
    }

    @Override
    public void requestServer() {
        // Clearing the flag before sending keeps repeated calls from starting several page-1
        // loads; the dialog shown here is dismissed by the PAGE_REFRESH message getHW sends when
        // it ends.
        if (isNeedRequest) {
            isNeedRequest = false;
            handler.sendEmptyMessage(SHOW_PRO);
            pageIndex = 1;
            getHW(pageIndex, pageCount, PAGE_REFRESH);
        }
    }

    @Override
    public void completeRefresh() {
    }

    @Override
    public boolean checkRefresh() {
        boolean isNetwork = true;
        // With no network or no team id, the gesture is refused and a toast asks for a connection;
        // the same test is used for load-more.
        if (!Tool.isNetworkAvailable(this.getActivity()) || teamId == null || TextUtils.isEmpty(teamId)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT)
                    .show();
            isNetwork = false;
        }

        return isNetwork;
    }

    @Override
    public boolean checkLoadMore() {
        boolean isNetwork = true;
        if (!Tool.isNetworkAvailable(this.getActivity()) || teamId == null || TextUtils.isEmpty(teamId)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT)
                    .show();
            isNetwork = false;
        }

        return isNetwork;
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    public void listRefresh() {
        // Without a team id no request is sent, so the refresh indicator is not stopped by getHW
        // here.
        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            pageIndex = 1;
            getHW(pageIndex, pageCount, LIST_REFRESH);
        }
    }

    @Override
    public void onLoadMore() {
        listLoadMore();
    }

    public void listLoadMore() {
        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            // Asks for the page after the last loaded one; pageIndex itself only moves forward in
            // getHW once that page returns items. Example: with pageIndex 2, page 3 is requested;
            // if it is empty, pageIndex stays 2 and the next load-more asks for page 3 again.
            getHW(pageIndex + 1, pageCount, LIST_LOAD_MORE);
        }
    }

    @Override
    public void onMenuEditDown(String did, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassHomeWordCreateActivity.class);
        // Passes the adapter's entry at this position and the team id to the edit activity; a
        // RESULT_OK answer comes back to onActivityResult.
        intent.putExtra("entity", (HomeWordBean) adapter.getItem(position));
        intent.putExtra("team", teamId);
        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    public void onMenuDeleteDown(String did, int position) {
        // Only a non-empty id and a position inside the adapter lead to a request; other taps are
        // ignored without feedback.
        if (did != null && !TextUtils.isEmpty(did) && position >= 0 && position < adapter.getCount()) {
            deletePosition = position;
            deleteHW(did);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE: {
                // After a successful edit, the list reloads page 1 and the host is told so it can
                // update its other pages.
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                    if (mHomeWorkFragmentInterface != null) {
                        mHomeWorkFragmentInterface.updateFragmentData();
                    }
                }
                break;
            }
        }
    }

    /**
     * Fetches one page of size psize for the current team. Every outcome sends a GET_HW_SUCCESS or
     * GET_HW_FALSE message and then the viewState itself, so the dialog or refresh indicator
     * always stops.
     */
    public void getHW(final int page, int psize, final int viewState) {
        String url = URLManageUtil.getInstance().getClassHomeWordUrl();
        RequestParams params = URLManageUtil.getInstance().getClassHomeWordParams(teamId, "", "", "", page, psize);

        HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // An empty body is treated the same as a network failure, not as an empty
                    // list.
                    if (responseString == null || TextUtils.isEmpty(responseString)) {
                        Message msg = new Message();
                        msg.what = GET_HW_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    } else {
                        BasicList<HomeWordBean> object = new BasicList<HomeWordBean>();
                        object.fromJson(responseString, HomeWordBean.class);
                        String code = object.getResult();
                        // A result code the server marks as failed also ends with the
                        // network-error text.
                        if ((ServerResult.isRequestSuccess(code))) {
                            ArrayList<HomeWordBean> datas = (ArrayList<HomeWordBean>) object.getData();

                            //data
                            if (datas != null && datas.size() > 0) {
                                //if is page refresh or list refresh, clear the old data
                                if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                                    // Old rows are dropped only once new rows have arrived; a
                                    // refresh that returns no items leaves the previous list in
                                    // the adapter.
                                    list.setSelection(0);
                                    adapter.clearData();
                                } else {
                                    // Only a load-more that returned items advances the page.
                                    pageIndex++;
                                }
                                for (HomeWordBean item : datas) {
                                    if (item != null) {
                                        adapter.addData(item);
                                    }
                                }
                                adapter.sort();
                                datas.clear();
                                handler.sendEmptyMessage(GET_HW_SUCCESS);
                            } else {
                                Message msg = new Message();
                                msg.what = GET_HW_FALSE;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = viewState;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = GET_HW_FALSE;
                            msg.arg1 = RESPONSE_NULL;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling the adapter is reported as a network
                    // error, and the viewState message below still follows.
                    Message msg = new Message();
                    msg.what = GET_HW_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                }

                //this is just for refresh view
                handler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request ends like an unreadable response: network-error text, or no
                // change if a list or load-more already has rows.
                Message msg = new Message();
                msg.what = GET_HW_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);

                handler.sendEmptyMessage(viewState);
            }
        });
    }

    /**
     * Deletes one entry by id; the dialog is shown in onStart and hidden by the HIDE_PRO message
     * that each outcome sends last.
     */
    private void deleteHW(String did) {
        String url = URLManageUtil.getInstance().getDeleteClassHomeWordUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteClassHomeWordParams(did);

        HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    handler.sendEmptyMessage(DELETE_HW_FALSE);
                } else {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(responseString, Object.class);
                    String code = object.getResult();
                    // On success the host is told right away, while the row itself is removed
                    // later by the handler using deletePosition.
                    if ((ServerResult.isRequestSuccess(code))) {
                        handler.sendEmptyMessage(DELETE_HW_SUCCESS);
                        if (mHomeWorkFragmentInterface != null) {
                            mHomeWorkFragmentInterface.updateFragmentData();
                        }
                    } else {
                        handler.sendEmptyMessage(DELETE_HW_FALSE);
                    }
                }

                // Sent after the result message, so the dialog stays up until the outcome has been
                // queued.
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(DELETE_HW_FALSE);

                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown when the request starts, not when the delete menu is tapped.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });

    }
}
