/*
 * Shows one paged list of OA notices or documents, its kind set by noticeType before the view is
 * built, inside a pull-to-refresh container. Loading goes through getOANotice, which picks the
 * endpoint for the kind and posts the school id, user id, page size and page number. On success it
 * fills the adapter, then sends MyHandler two messages: one decides whether the list, an error
 * notice or an empty view is shown, and one closes the progress dialog or refresh indicator. For
 * school-leadership notices a drop-down picks the school, and its index is kept in sync with
 * NoticeActivity. A change sets isNeedReset, so the next visible moment or selection reloads page
 * 1, and tapping an unread row marks it read locally before its id goes to the host activity.
 */
package com.aldevik.smartschool.fragment.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.adapter.NoticeListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.interfaces.OANoticeItemClickListener;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectSchoolPopupWindow;
import com.aldevik.smartschool.view.TopNavigationBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 通知（学校、部门、人事、收到的公文、发布的公文）列表的页面
 */

public class OANoticeFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener,WaveView.WaveClickListener, View.OnClickListener {

    private final int DELETE_NOTICE = 2184;

    /**
     * Message "what" codes for MyHandler; each outcome of a request is reported through one of
     * these so view changes happen on the handler's thread.
     */
    private final int GET_NOTICE_SUCCESS = 1;
    private final int GET_NOTICE_FALSE = 2;
    private final int GET_DATA_NULL = 20;
    private final int DELETE_NOTICE_SUCCESS = 3;
    private final int DELETE_NOTICE_FALSE = 4;
    /**
     * Reason codes carried in arg1 of a failure or empty message; arg2 carries the load type so
     * the handler can tell a pull or load-more from a full page load.
     */
    private final int RESPONSE_NULL = 10;
    private final int RESPONSE_EMPTY = 11;
    /**
     * Load types are passed as arg2 and also sent on their own as a "what" value after each
     * request, so they must stay distinct from the codes above (1, 2, 12, 13, 20).
     */
    private final int PAGE_REFRESH = 6;
    private final int LIST_REFRESH = 7;
    private final int LIST_LOAD_MORE = 8;
    private final int SHOW_PRO = 13;
    private final int HIDE_PRO = 12;

    /**
     * Notice kinds; getOANotice switches on these values to pick the endpoint, and the adapter
     * receives the same value through setNoticeType.
     */
    private final int OFFICE_SCHOOL_NOTICE = 0;//校领导通知
    private final int OFFICE_DEPARTMENT_NOTICE = 1;//部门通知
    private final int OFFICE_RELATIVE_NOTICE = 2;// OA人事相关 所有通知
    private final int OFFICE_MINE_PUBLISH_NOTICE = 3;//我发布的通知
    private final int OFFICE_ALL_NOTICE = 4;// 所有通知(OA办公室 老师通知时)
    private final int DOCUMENT_RECEIVE_NOTICE = 5;// 我收到的公文
    private final int DOCUMENT_PUBLISH_NOTICE = 6;// 我发布的公文

    /**
     * The kinds offered under each OA function, returned by getNoticeTypeValue.
     */
    private final int[] OFFICE_NOTICE_TYPE = {OFFICE_SCHOOL_NOTICE, OFFICE_DEPARTMENT_NOTICE, OFFICE_RELATIVE_NOTICE, OFFICE_MINE_PUBLISH_NOTICE};
    private final int[] DOCUMENT_NOTICE_TYPE = {DOCUMENT_RECEIVE_NOTICE, DOCUMENT_PUBLISH_NOTICE};

    /**
     * Must be set through setNoticeType before onAttach and onCreateView, since both read it to
     * decide whether the school selector is used.
     */
    private int noticeType = OFFICE_SCHOOL_NOTICE;//通知数据的类型：办公室校领导通知，部门通知，人事相关通知（理论上显示所有）

    private OANoticeItemClickListener listener;
    private Context mContext;
    private NoticeListViewAdapter adapter;
    private BaleRefreshContrain bfContain;
    private ListView listView;
    private View noticeView;
    private TextView noticeText;
    private WaveView reconnectBtn;

    private View nullDataView;

    private TopNavigationBar tnBar;

    private CMProgressDialog waitingDialog;

    private LinearLayout llCondition;
    private SelectSchoolPopupWindow selectSchoolPop;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1;

    //学校id
    private int schoolId = -1;
    //当前选中的学校对应数组值
    private int schoolSelectPosition = 0;

    /**
     * userId and schoolId stay -1 until resolved from User; pageIndex is the last page already
     * shown, so load-more asks for pageIndex + 1.
     */
    private int userId = -1;
    private int pageSize = 10;
    private int pageIndex = 1;

    private int clickPosition = -1;

    //标记是否需要重新获取数据；
    private boolean isNeedReset = true;
    /**
     * Created in the constructor with no Looper argument, so it handles messages on the thread
     * that constructed the fragment.
     */
    private MyHandler handler;
    private OAFunctionType mOAFunctionType;

    public OANoticeFragment() {
        handler = new MyHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OANoticeItemClickListener; any other activity makes
        // this cast throw.
        listener = (OANoticeItemClickListener) activity;
        mContext = activity;
        userId = User.getInstance().getUserInfo().getUserId();
        // Only the school-leadership kind uses a school choice; other kinds leave schoolId as it
        // is.
        if (noticeType == 0) {
            int prePosition = schoolSelectPosition;
            // Copies the activity's current school index; a different index marks the data stale
            // so the next visible moment reloads it.
            if (getContext() != null) {
                int currentPosition = ((NoticeActivity) getContext()).getSchoolSelection();
                if (schoolSelectPosition != currentPosition) {
                    schoolSelectPosition = currentPosition;
                    isNeedReset = true;
                }
            }
            List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
            if (schools != null && !schools.isEmpty()) {
                // An index out of range for the membership list falls back to the first school;
                // with a null or empty list schoolId keeps its previous value (initially -1).
                if (schoolSelectPosition >= 0 && schoolSelectPosition < schools.size()) {
                    schoolId = schools.get(schoolSelectPosition).getSchoolId();
                } else {
                    schoolSelectPosition = 0;
                    schoolId = schools.get(schoolSelectPosition).getSchoolId();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_notice, container, false);
        init(view);
        return view;
    }

    /**
     * Called as the page's visibility changes; it reloads only when the page becomes visible and
     * isNeedReset is set. Example: the activity's index moves from 0 to 2 while this page is
     * hidden, so on showing, isNeedReset turns true, schoolId is looked up for index 2 and page 1
     * is requested.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int currentPosition = schoolSelectPosition;
        if (getContext() != null) {
            currentPosition = ((NoticeActivity) getContext()).getSchoolSelection();
            if (currentPosition != schoolSelectPosition) {
                isNeedReset = true;
            }
        }

        if (isVisibleToUser && isNeedReset) {
            // The user id may still be -1 if this hint arrives before onAttach ran.
            if (userId == -1) {
                userId = User.getInstance().getUserInfo().getUserId();
            }
            // Looks the school up again only when none is resolved yet or the activity's index
            // differs from the stored one; an out-of-range index resets to 0.
            if (schoolId == -1 || currentPosition != schoolSelectPosition) {
                schoolSelectPosition = currentPosition;
                List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
                if (schools != null && !schools.isEmpty()) {
                    if (schoolSelectPosition >= 0 && schoolSelectPosition < schools.size()) {
                        schoolId = schools.get(schoolSelectPosition).getSchoolId();
                    } else {
                        schoolSelectPosition = 0;
                        schoolId = schools.get(schoolSelectPosition).getSchoolId();
                    }
                }
            }
            requestServer();
        }
    }

    // 需要重新获取数据时，从第一页重新请求
    public void requestServer() {
        // Clearing the flag first means repeated visibility changes do not start a second full
        // load until something sets it again.
        if (isNeedReset) {
            isNeedReset = false;
            pageIndex = 1;
            // Shows the waiting dialog; the PAGE_REFRESH message sent after the response dismisses
            // it.
            handler.sendEmptyMessage(SHOW_PRO);
            getOANotice(pageIndex, pageSize, PAGE_REFRESH);
        }
    }

    public void init(View view) {
        waitingDialog = new CMProgressDialog(mContext);
        Resources res = getResources();
        llCondition = (LinearLayout) view.findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) view.findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) view.findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) view.findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) view.findViewById(R.id.rlTab4);
        tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
        // For school-leadership notices the condition bar is shown even with no schools, then
        // reading "no data" instead of a school name.
        if (noticeType == OFFICE_SCHOOL_NOTICE) {
            List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
            if (schools != null && !schools.isEmpty()) {
                llCondition.setVisibility(View.VISIBLE);
                // Relies on onAttach, which runs before this, having brought schoolSelectPosition
                // into range for the non-empty list.
                String name = schools.get(schoolSelectPosition).getName();
                tvTab1.setText(name);
                initSelectSchoolPop(schools, schoolSelectPosition);
            } else {
                llCondition.setVisibility(View.VISIBLE);
                tvTab1.setText(res.getString(R.string.no_data));
            }
        } else {
            llCondition.setVisibility(View.GONE);
        }
        bfContain = (BaleRefreshContrain) view.findViewById(R.id.refresh_contrain);
        listView = (ListView) view.findViewById(R.id.notice_list);
        bfContain.setOnRefreshListener(this);


        noticeView = view.findViewById(R.id.notice_view);
        noticeText = (TextView) view.findViewById(R.id.wait_warm_textview);

        reconnectBtn = (WaveView) view.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(this);

        nullDataView = view.findViewById(R.id.null_data_view);
        ImageView nullDataImage = (ImageView) nullDataView.findViewById(R.id.wait_warm_imageview);
        nullDataImage.setImageResource(R.drawable.img_no_notice_now);

        adapter = new NoticeListViewAdapter(mContext);
        adapter.setNoticeType(noticeType);
        listView.setAdapter(adapter);
        // Tapping a row passes the notice id and its read flag as they were before the tap; a row
        // that is not an OANoticeEntity reports id -1 and read flag 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = (int) id;
                Object object = adapter.getItem(position);
                int noticeId = -1;
                int isRead = 1;
                if (object != null && object instanceof OANoticeEntity) {
                    OANoticeEntity entity = (OANoticeEntity) object;
                    noticeId = entity.getId();
                    isRead = entity.getHasRead();
                    // An unread row (flag 0) is marked read in the adapter at once so the list
                    // redraws without waiting for the server.
                    if (isRead == 0) {
                        entity.setHasRead(1);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (listener != null) {
                    listener.onNoticeItemClick(noticeId, isRead);
                }
            }
        });
        // Only the first tab (the school picker) is used here; the others are hidden.
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        rlTab1.setOnClickListener(this);
    }

    public void initSelectSchoolPop(List<SchoolMembership> datas, int selection) {
        // With no data or an out-of-range selection the popup is not created, so selectSchoolPop
        // stays null and tapping the tab opens nothing.
        if (datas == null || datas.isEmpty() || selection < 0 || selection >= datas.size()) {
            return;
        }

        selectSchoolPop = new SelectSchoolPopupWindow<>(mContext, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the already selected school only closes the popup; another school
                // updates the activity's index and the label, and reloads page 1 only if its
                // school id differs from the current one.
                if (schoolSelectPosition == i) {
                    selectSchoolPop.dismiss();
                } else {
                    schoolSelectPosition = i;
                    if (getContext() != null) {
                        ((NoticeActivity) getContext()).setSchoolSelection(schoolSelectPosition);
                    }
                    int newSchoolId = selectSchoolPop.getItem(i).getSchoolId();
                    String schoolName = selectSchoolPop.getItem(i).getName();
                    tvTab1.setText(schoolName);

                    if (newSchoolId != schoolId) {
                        schoolId = newSchoolId;
                        isNeedReset = true;
                        requestServer();
                    }
                    selectSchoolPop.dismiss();
                }
            }
        });

        selectSchoolPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the pressed look that onClick put on the tab, however the popup was
                // closed.
                if (rlTab1.isSelected()) {
                    rlTab1.setSelected(false);
                }
            }
        });

        selectSchoolPop.setData(datas, selection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a full reload from page 1 with the waiting dialog, without checking
            // isNeedReset.
            case R.id.wait_warm_reconnect_btn:
                pageIndex = 1;
                handler.sendEmptyMessage(SHOW_PRO);
                getOANotice(pageIndex, pageSize, PAGE_REFRESH);
                break;
            case R.id.rlTab1:
                rlTab1.setSelected(true);
                // Opens the school list under the condition bar unless it is already open or was
                // never created.
                if (selectSchoolPop != null && !selectSchoolPop.isShowing()) {
                    selectSchoolPop.showAsDropDown(llCondition);
                }
                break;
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public boolean checkRefresh() {
        // Always allows both pull-to-refresh and load-more; the container alone decides when they
        // fire.
        return true;
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 1; old rows are cleared only once the response holds data.
        pageIndex = 1;
        getOANotice(pageIndex, pageSize, LIST_REFRESH);
    }

    @Override
    public boolean checkLoadMore() {
        return true;

    }

    @Override
    public void onLoadMore() {
        // The page counter moves forward only when this request returns rows. Example: with
        // pageIndex 1 this asks for page 2; ten rows set pageIndex to 2, while an empty reply
        // leaves it at 1 so the next pull-up asks for page 2 again.
        getOANotice(pageIndex + 1, pageSize, LIST_LOAD_MORE);
    }


    public void setNoticeType(int type) {
        noticeType = type;
    }

    /**
     * A null function type defaults to OFFICE_NOTICE and is stored, so later calls see that value;
     * any type other than OFFICE_NOTICE yields the document kinds.
     */
    public int[] getNoticeTypeValue() {
        int[] types = null;
        if (mOAFunctionType == null) {
            mOAFunctionType = OAFunctionType.OFFICE_NOTICE;
            types = OFFICE_NOTICE_TYPE;
        } else {
            types = mOAFunctionType == OAFunctionType.OFFICE_NOTICE ? OFFICE_NOTICE_TYPE : DOCUMENT_NOTICE_TYPE;
        }
        return types;
    }

    public void setNeedReset(boolean isNeedReset) {
        this.isNeedReset = isNeedReset;
    }

    public void setOAFunctionType(OAFunctionType type) {
        this.mOAFunctionType = type;
    }


    private void getOANotice(final int requestPage, int countPerpage, final int loadType) {
        String url = null;
        RequestParams params = null;
        // Each kind selects only the URL; all branches build the same parameters. Kinds 4 and 5
        // share one endpoint, and kinds 3, 6 and any unknown value share the publish endpoint.
        switch (noticeType) {
            case 0://校领导
                url = URLManageUtil.getInstance().getQueryOAOfficeSchoolNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 1://部门
                url = URLManageUtil.getInstance().getQueryOAOfficeDepartmentNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 2://人事相关
                url = URLManageUtil.getInstance().getQueryOAOfficePersonNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 3://我发布的通知
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 4:
                url = URLManageUtil.getInstance().getQueryOAOfficeRelativeNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 5://OA公文中“我收到的”通知
                url = URLManageUtil.getInstance().getQueryOAOfficeRelativeNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            case 6://OA公文中“我发布的”通知
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
            default:
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", countPerpage, requestPage);
                break;
        }

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // Three outcomes: rows received, a successful reply with no rows (RESPONSE_EMPTY),
                // or an empty body or a non-success result (RESPONSE_NULL); both non-row cases go
                // out as GET_DATA_NULL and show the empty view.
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<OANoticeEntity> data = new BasicList<OANoticeEntity>();
                    data.fromJson(s, OANoticeEntity.class);
                    if (ServerResult.isRequestSuccess(data.getResult())) {
                        ArrayList<OANoticeEntity> dats = (ArrayList) data.getData();
                        if (dats != null && dats.size() > 0) {
                            // Refresh types scroll to the top and replace the rows; load-more
                            // appends and advances pageIndex. Because clearing happens only here,
                            // an empty refresh keeps the previous rows in the adapter.
                            if (loadType == LIST_REFRESH || loadType == PAGE_REFRESH) {
                                listView.setSelection(0);
                                adapter.clearData();
                            } else {
                                pageIndex = pageIndex + 1;
                            }
                            for (OANoticeEntity item : dats) {
                                if (item != null && adapter != null) {
                                    // Each row goes at the current end, keeping server order.
                                    adapter.addData(item, adapter.getCount());
                                }
                            }
                            handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = loadType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = loadType;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_DATA_NULL;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = loadType;
                    handler.sendMessage(msg);
                }
                // Sent after the result message, so the dialog or refresh indicator closes after
                // the views have been switched.
                handler.sendEmptyMessage(loadType);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Any transport failure is reported as RESPONSE_NULL, which the handler shows as a
                // network error.
                Message msg = new Message();
                msg.what = GET_NOTICE_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = loadType;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(loadType);
            }
        });

    }


    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NOTICE_SUCCESS:
                    // Rows are already in the adapter; this redraws them and shows the list in
                    // place of the error and empty views.
                    adapter.notifyDataSetChanged();
                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                    }
                    if (nullDataView.getVisibility() == View.VISIBLE) {
                        nullDataView.setVisibility(View.GONE);
                    }
                    break;
                case GET_NOTICE_FALSE:
                    // A failed pull or load-more keeps rows already on screen; a full page load
                    // (PAGE_REFRESH) or an empty list switches to the error view with a text
                    // chosen by the arg1 reason.
                    if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) && adapter != null && adapter.getCount() > 0) {
                        // 下拉刷新或上拉加载时列表已有数据，保留当前列表
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            noticeText.setText(mContext.getResources().getString(R.string.error_content_is_empty));
                        } else {
                            noticeText.setText(mContext.getResources().getString(R.string.error_netword_exception));
                        }
                        if (listView.getVisibility() == View.VISIBLE) {
                            listView.setVisibility(View.GONE);
                        }
                        if (noticeView.getVisibility() == View.GONE) {
                            noticeView.setVisibility(View.VISIBLE);
                        }
                        if (nullDataView.getVisibility() == View.VISIBLE) {
                            nullDataView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case GET_DATA_NULL:
                    // Same rule as failures, but with the empty-data view in place of the error
                    // notice.
                    if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) && adapter != null && adapter.getCount() > 0) {
                        // 下拉刷新或上拉加载时列表已有数据，保留当前列表
                    } else {
                        if (listView.getVisibility() == View.VISIBLE) {
                            listView.setVisibility(View.GONE);
                        }
                        if (noticeView.getVisibility() == View.VISIBLE) {
                            noticeView.setVisibility(View.GONE);
                        }
                        if (nullDataView.getVisibility() == View.GONE) {
                            nullDataView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    // Ends the pull or load-more animation for either list load type.
                    if (bfContain != null) {
                        bfContain.finishRefreshing();
                    }
                    break;
                case PAGE_REFRESH:
                // PAGE_REFRESH arrives after a full page load and closes the dialog opened by
                // SHOW_PRO.
                case HIDE_PRO:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
