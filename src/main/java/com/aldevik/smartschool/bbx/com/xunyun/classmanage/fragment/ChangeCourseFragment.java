/*
 * Shows a team's class-change notices in a pull-to-refresh list, fetched by posting the team id to
 * a server URL. A one-shot flag, isNeedRequest, is set when the team changes, when the reconnect
 * button is pressed or when a detail or edit screen returns OK; requestServer consumes it, shows a
 * blocking progress dialog and starts the fetch. The HTTP callback refills the adapter and posts
 * codes to mHandler, and every change to views, dialog and toasts happens in that handler. It
 * switches between the list, a failure view and an empty view, then dismisses the dialog or ends
 * the pull animation. The view tree and adapter are built once and returned again on later
 * onCreateView calls.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassDetailActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassChangeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.CourseInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ChangeClassModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Its overrides of setTeamId, setTeamName and requestServer let an owning screen switch teams and
 * ask for a reload without touching the views.
 */
public class ChangeCourseFragment extends Fragment implements CourseInterface  {
    
    /**
     * Modal progress dialog: cancelling is disabled, so it goes away only when mHandler handles
     * HIDE_PRO or PAGE_REFRESH.
     */
    private CMProgressDialog					cmpDialog;
    /**
     * Root layout, kept across view recreation so the list, the two prompt views and their state
     * are built only once.
     */
    private RelativeLayout                      contrain2;
    private TextView                            warmText;
    private WaveView                            reconnectBtn;
    private PullToRefreshListView               list;
    /**
     * Shown alone for an empty result, while warmView with its reconnect button is shown for
     * failures.
     */
    private View                                nullView;
    private View                                warmView;
    
    /**
     * Request codes for startActivityForResult, TAG for the edit screen and DETAIL_TAG for the
     * detail screen; onActivityResult reloads for either one when the result is RESULT_OK.
     */
    private final int                           TAG = 300;
    private final int                           DETAIL_TAG = 301;
    /**
     * Message codes for mHandler; LIST_REFRESH, LIST_LOAD_MORE and PAGE_REFRESH are also passed to
     * getChangeData as viewState and sent after the result so the matching loading indicator ends.
     */
    private final int                           HIDE_PRO                            = 1;                   // 隐藏提示
    private final int                           SHOW_PRO                            = 2;                   // 显示提示
    private final int                           NETWORD_ANOMALY                     = 3;                   // 请求失败
    private final int                           CONTENT_EMPTY                       = 4;                   // 内容为空
    private final int                           UNKNOW_ERROR                        = 5;                   // 未知错误
    private final int                           REQUEST_SUCCESS                     = 6;                   // 请求成功
    private final int                           DELETE_SUCCESS                      = 7;                   // 删除成功
    private final int                           DELETE_FALSE                        = 8;                   // 删除失败
    private final int                           LIST_REFRESH                        = 9;                   // 下拉刷新
    private final int                           LIST_LOAD_MORE                      = 10;                  // 加载更多
    private final int                           PAGE_REFRESH                        = 11;                  // 页面刷新
    
    private String                              teamId                              = null;
    private String                              teamName                            = null;
    private ClassChangeAdapter                   mAdapter;
    /**
     * Gate for requestServer, cleared as soon as a request starts so repeated visibility changes
     * do not send the same request twice.
     */
    private boolean                             isNeedRequest;
    
    @SuppressLint("HandlerLeak")
    private Handler                             mHandler                            = new Handler() {
														                                @Override
														                                public void handleMessage(Message msg) {
														                                    switch (msg.what) {
														                                    case HIDE_PRO:
														                                        if (cmpDialog != null && cmpDialog.isShowing()) {
														                                            cmpDialog.dismiss();
														                                        }
														                                        break;
														                                    case SHOW_PRO:
														                                        if (cmpDialog != null && !cmpDialog.isShowing()) {
														                                            cmpDialog.show();
														                                            
														                                        }
														                                        break;
														                                    // All three error codes hide the list; only the
														                                    // empty case shows nullView, while network failure
														                                    // and unknown error show warmView with its prompt
														                                    // text.
														                                    case NETWORD_ANOMALY: // 无网或者请求失败
														                                    case CONTENT_EMPTY:
														                                    case UNKNOW_ERROR:
														                                        Resources res = warmText.getResources();
														                                        if (msg.what == NETWORD_ANOMALY) {
														                                            warmText.setText(res.getString(R.string.prompt_request_falsed));
														                                            warmView.setVisibility(View.VISIBLE);
														                                            nullView.setVisibility(View.GONE);
														                                        } else if (msg.what == CONTENT_EMPTY) {
														                                            
														                                            warmText.setText(res.getString(R.string.prompt_content_is_empty));
														                                            nullView.setVisibility(View.VISIBLE);
														                                            warmView.setVisibility(View.GONE);
														                                        } else {
														                                            warmText.setText(res.getString(R.string.prompt_unknow_tag));
														                                            warmView.setVisibility(View.VISIBLE);
														                                            nullView.setVisibility(View.GONE);
														                                            
														                                        }
														                                        list.setVisibility(View.GONE);
														                                        break;
														                                    // Shows the list only after getChangeData has
														                                    // already replaced the adapter contents, then tells
														                                    // the adapter to redraw.
														                                    case REQUEST_SUCCESS:
														                                        list.setVisibility(View.VISIBLE);
														                                        warmView.setVisibility(View.GONE);
														                                        nullView.setVisibility(View.GONE);
														                                        if (mAdapter != null) {
														                                            mAdapter.notifyDataSetChanged();
														                                        }
														                                        break;
														                                    case DELETE_SUCCESS:
														                                        Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
														                                        break;
														                                    case DELETE_FALSE:
														                                        Toast.makeText(getActivity(), getResources().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
														                                        break;
														                                    // Both pull directions end the same way, by stopping
														                                    // the list's refresh animation.
														                                    case LIST_REFRESH:
														                                    case LIST_LOAD_MORE:
														                                        list.onRefreshComplete();
														                                        break;
														                                    // Ends a full-page load started by requestServer,
														                                    // which is the one path that shows the dialog.
														                                    case PAGE_REFRESH:
														                                        if (cmpDialog != null && cmpDialog.isShowing()) {
														                                            cmpDialog.dismiss();
														                                        }
														                                        break;
														                                    
														                                    }
														                                    
														                                }
														                            };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call builds everything; later calls reuse contrain2 but first detach it from its
        // old parent, since adding a view that still has a parent throws IllegalStateException.
        if (contrain2 == null) {
            contrain2 = new RelativeLayout(getActivity());
            contrain2.setBackgroundColor(Color.parseColor("#eeeeee"));
            
            list = new PullToRefreshListView(getActivity());
            // Transparent selector and divider, with the divider height set to 1dp, leave a thin
            // gap between rows that shows the grey background.
            list.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            list.setBackgroundColor(Color.parseColor("#eeeeee"));
            list.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            list.getRefreshableView().setDividerHeight(dip2px(1));
            list.setVisibility(View.GONE);
            // Only pull-from-start is enabled, so the pull-up callback below is not reached by a
            // gesture in this mode.
            list.setMode(Mode.PULL_FROM_START);
            list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    
                    // A pull-down fetch bypasses isNeedRequest and the progress dialog, and ends
                    // with LIST_REFRESH to stop the pull animation.
                    ChangeCourseFragment.this.onRefresh();
                }
                
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    
                    ChangeCourseFragment.this.onLoadMore();
                }
            });
            
            warmView = inflater.inflate(R.layout.fragment_wait_layout, null); // 提示界面
            warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
            reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
            // Forces the flag on, because requestServer does nothing when it is false.
            reconnectBtn.setWaveClickListener(new WaveClickListener() {
                
                @Override
                public void onClick(View v) {
                    isNeedRequest = true;
                    requestServer();
                    
                }
            });
            warmView.setVisibility(View.GONE);
            nullView = inflater.inflate(R.layout.fragment_wait_null_layout, null);
            nullView.setVisibility(View.GONE);
            
            cmpDialog = new CMProgressDialog(getActivity());
            cmpDialog.setCanceledOnTouchOutside(false);
            cmpDialog.setCancelable(false);
            
            // The adapter starts with no data and survives view rebuilds; the stored team name is
            // applied here in case setTeamName ran before the view existed.
            if(mAdapter == null) {
                mAdapter = new ClassChangeAdapter(getActivity(), null);
            }
            mAdapter.setTeamName(teamName);
            list.setAdapter(mAdapter);
            // A tap opens the read-only detail screen; if the item at that position is null, edit
            // does nothing.
            list.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChangeClassModel data = (ChangeClassModel) parent.getItemAtPosition(position);
                    edit(data, true);
                }
            });
            
            // All three children fill the parent and overlap, so visibility alone decides which
            // one the user sees.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contrain2.addView(list, params);
            contrain2.addView(warmView, params);
            contrain2.addView(nullView, params);
        }
        else {
            ViewGroup parent = (ViewGroup) contrain2.getParent();
            if (parent != null) {
                parent.removeView(contrain2);
            }
        }
        return contrain2;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TAG && resultCode == Activity.RESULT_OK) {
            isNeedRequest = true;
            requestServer();
        }
        else if(requestCode == DETAIL_TAG && resultCode == Activity.RESULT_OK) {
            isNeedRequest = true;
            requestServer();
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(isNeedRequest) {
                requestServer();
            }
        }
    }
    
    @Override
    public void requestServer() {
        if(isNeedRequest) {
            isNeedRequest = false;
            mHandler.sendEmptyMessage(SHOW_PRO);
            getChangeData(PAGE_REFRESH);
        }
        
    }
    
    /**
     * Builds the intent for the detail screen or the edit screen, both in EDIT_NOTICE mode; date
     * and content are added only when non-null, while team, message and poster ids are always
     * added. The request code chosen here decides which branch of onActivityResult reloads, and a
     * null item starts nothing.
     */
    public void edit(ChangeClassModel data, boolean isDetail) {
        if(data != null) {
            Intent intent = null;
            if(isDetail) {
                intent = new Intent(getActivity(), ChangeClassDetailActivity.class);
            }
            else {
                intent = new Intent(getActivity(), ChangeClassEditActivity.class);
            }
            intent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.EDIT_NOTICE);
            if(data.getChangeDate() != null) {
                intent.putExtra(ChangeClassEditActivity.DATE_TAG, data.getChangeDate());
            }
            if(data.getContent() != null) {
                intent.putExtra(ChangeClassEditActivity.CONTENT_TAG, data.getContent());
            }
            intent.putExtra(ChangeClassEditActivity.TEAM_TAG, data.getTeamId());
            intent.putExtra(ChangeClassEditActivity.MESSAGE_TAG, data.getId());
            intent.putExtra(ChangeClassEditActivity.POSTER_TAG, data.getPosterId());
            if(isDetail) {
                startActivityForResult(intent, DETAIL_TAG);
            }
            else {
                startActivityForResult(intent, TAG);
            }
        }
    }
    
    @Override
    public void setTeamId(String teamId) {
        if(!TextUtils.equals(this.teamId, teamId)) {
            this.teamId = teamId;
            isNeedRequest = true;
        }
    }
    
    @Override
    public void setTeamName(String teamName) {
        this.teamName = teamName;
        if(mAdapter != null) {
            mAdapter.setTeamName(teamName);
        }
    }
    
    public void completeRefresh() {
        
    }
    
    /**
     * Returns true when Tool reports a network connection; otherwise it shows a toast asking the
     * user to connect and returns false.
     */
    public boolean checkRefresh() {
        boolean result = false;
        if (Tool.isNetworkAvailable(getActivity())) {
            result = true;
        }
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
            
        }
        
        return result;
    }
    
    /**
     * Pull-down handler; it refetches the whole list, because getChangeData has no paging.
     */
    public void onRefresh() {
        getChangeData(LIST_REFRESH);
    }
    
    public boolean checkLoadMore() {
        
        return false;
    }
    
    public void onLoadMore() {
        
    }
    
    // 获取调课信息的接口
    private void getChangeData(final int viewState) {
        // Posts only teamId. A success code with at least one item clears the adapter, appends
        // each non-null item, sorts and sends REQUEST_SUCCESS. A success code with no items sends
        // CONTENT_EMPTY. Any other code, an empty response or an exception while parsing sends
        // NETWORD_ANOMALY.
        String url = URLManageUtil.getInstance().getChangeClassNoticeUrl();
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        
                        BasicList<ChangeClassModel> object = new BasicList<ChangeClassModel>();
                        object.fromJson(response, ChangeClassModel.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ArrayList<ChangeClassModel> datas = (ArrayList<ChangeClassModel>) object.getData();
                            if(datas != null && datas.size() > 0) {
                                // The adapter is cleared only when new items arrived; on an empty
                                // or failed result the old rows stay in the adapter while the list
                                // is hidden.
                                mAdapter.clearData();
                                for(ChangeClassModel item : datas) {
                                    if(item != null) {
                                        // Appending at getCount keeps the server order until sort
                                        // reorders the whole set.
                                        mAdapter.addData(item, mAdapter.getCount());
                                    }
                                }
                                mAdapter.sort();
                                datas.clear();
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            }
                            else {
                                mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            }
                            
                        }
                        else {
                            mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        }
                    }
                    else {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }
                // Sent on every success path, including after the catch, so the dialog or pull
                // animation always ends.
                mHandler.sendEmptyMessage(viewState);
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Transport failure is shown as the same network prompt, followed by viewState to
                // end the loading indicator.
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(viewState);
            }
        });
    }
    /**
     * Rounds to the nearest pixel: at density 1.5, 1dp gives 1 * 1.5 + 0.5 = 2.0, which becomes
     * 2px. This needs an attached activity.
     */
    private int dip2px(float dipValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Only sets the flag; the next requestServer call or visibility change acts on it.
     */
    public void setNeedRequest(boolean isNeedRequest) {
        this.isNeedRequest = isNeedRequest;
    }
    
    
}
