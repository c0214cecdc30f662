/*
 * Shows a paged list of either school and class notices or class homework, picked by the
 * NOTICE_TYPE intent extra, with filter tabs whose visibility and behaviour depend on the
 * signed-in identity. Every list load goes through getNotice, which posts to the server and
 * reports back through MyHandler: first a result message (success, no data or failure), then the
 * request's view state, which ends the pull animation or closes the waiting dialog. The child,
 * grade-and-class and subject popups update the shared teamId, gradeId and subjectId fields before
 * reloading page one. Subject lists come either from the local teacher_subject table on a single
 * background thread or from a server query by grade. Both end by sending INIT_SUBJECT, which
 * rebuilds the subject popup and starts the first page load. Add, edit and detail screens are
 * opened for a result, and an OK result reloads the list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.SchoolHomeNoticeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

import static com.aldevik.smartschool.entity.Identity.IdentityType.HEAD_TEACHER;
import static com.aldevik.smartschool.entity.Identity.IdentityType.PRINCIPAL;
import static com.aldevik.smartschool.entity.Identity.IdentityType.SCHOOL_LEADER;
import static com.aldevik.smartschool.entity.Identity.IdentityType.SUBJECT_TEACHER;

/**
 * Serves as the listener for the adapter's edit and delete menu, the title buttons and filter
 * tabs, the wave reconnect button and list row taps.
 */
public class SchoolNHomeNoticeActivity extends BaseActivity implements SchoolHomeNoticeAdapter.OnMenuClickListener, View.OnClickListener,
                WaveView.WaveClickListener, OnItemClickListener
{

    /**
     * Selects which request, adapter item type and title the screen uses. It travels through the
     * NOTICE_TYPE extra so the create and detail screens run in the same mode.
     */
    public static enum NoticeType
    {
        SCHOOL_HOME_NOTICE, HOMEWORK_NOTICE
    };

    public static final String TAG = SchoolNHomeNoticeActivity.class.getSimpleName();

    /**
     * Message codes for MyHandler. PAGE_REFRESH, LIST_REFRESH and LIST_LOAD_MORE are sent both as
     * arg2 of a result message and then on their own as what, so the what values must stay
     * distinct.
     */
    private final int GET_NOTICE_SUCCESS = 1;
    private final int GET_NOTICE_FALSE = 2;
    private final int GET_DATA_NULL = 20;

    private final int DELETE_NOTICE_SUCCESS = 3;
    private final int DELETE_NOTICE_FALSE = 4;

    /**
     * arg1 values of result messages. Only GET_NOTICE_FALSE reads arg1: RESPONSE_EMPTY picks the
     * empty-content text and any other value picks the network text.
     */
    private final int RESPONSE_NULL = 10;

    private final int RESPONSE_EMPTY = 11;

    /**
     * Intent extra key that carries a NoticeType into this screen and on to the screens it opens.
     */
    public final static String NOTICE_TYPE = "notice_type";

    /**
     * View state of a load started by a filter change, a reconnect or a returned result; its
     * completion message dismisses the waiting dialog.
     */
    private final int PAGE_REFRESH = 6;

    // 下拉刷新
    private final int LIST_REFRESH = 7;

    // 加载更多
    private final int LIST_LOAD_MORE = 8;

    /**
     * Show and hide requests for the waiting dialog, so threads other than the handler's never
     * touch the dialog directly.
     */
    private final int SHOW_PRO = 13;
    private final int HIDE_PRO = 12;

    /**
     * Request codes for the create, edit and detail screens; onActivityResult treats both the
     * same.
     */
    public static final int ADD = 14;
    public static final int EDIT = 15;

    /**
     * Common end point of every subject-loading path: it refreshes the subject tab and popup and
     * then loads page one.
     */
    public static final int INIT_SUBJECT = 16;


    /**
     * Subject filter for homework requests. -1 is sent as an empty subject and is also the code
     * stored for the all-subjects entry.
     */
    private int subjectId = -1;


    private WaveView backBtn;
    private WaveView reconnectBtn;
    private ImageButton ivTitleLeft;
    private TextView titleText;
    private ImageView addImageView;
    private TextView warmText;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private PullToRefreshListView list;
    private LinearLayout llList;
    private ImageButton addBtn;
    private CMProgressDialog waitingDialog;

    private SelectStringPopupWindow selectChildrenPop;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private SelectStringPopupWindow selectSubjectPop;

    /**
     * Both subject loaders rebuild subjectNames and subjectMap together. Each name maps to its
     * subject code, and subjectSelection indexes subjectNames.
     */
    private ArrayList<String> childNames;
    private ArrayList<String> subjectNames;
    private Map<String, Integer> subjectMap;

    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    private ArrayList<String> schoolNames;

    private View warmView;
    private View noDataView;

    private SchoolHomeNoticeAdapter adapter;

    /**
     * teamId is the class whose list is shown and is passed to every load; the child and
     * grade-and-class popups replace it.
     */
    private String userId;
    private String teamId;
    private String gradeId;
    private String schoolId;

    /**
     * Indices into the popups' name lists. childSelection and subjectSelection start at 0, so the
     * first child and the first subject are preselected.
     */
    private int subjectSelection, gradeSelection, teamSelection, schoolSelection, childSelection;

    /**
     * The grade and class pair last confirmed by a class click. Dismissing the grade-and-class
     * popup restores gradeSelection and teamSelection to these values.
     */
    private int preGradeSelection, preTeamSelection;

    /**
     * pageIndex is the last page loaded. Reloads reset it to 1, and a load-more that returns rows
     * advances it by one.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * activity. The background subject reader and the HTTP callbacks reach the views only through
     * it.
     */
    private MyHandler handler;
    //保存下拉列表的下标，以供删除的时候使用
    private int deletePosition = 0;
    private Identity.IdentityType mIdentity;

    private NoticeType mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;
    /**
     * Single background thread for local subject lookups, so the lookups run one at a time in the
     * order they were queued.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public SchoolNHomeNoticeActivity()
    {
        handler = new MyHandler();
    }

    /**
     * Set when a grade row is picked and cleared when a class is picked or the popup closes. While
     * it is set, tapping the class index already highlighted still counts as a change, because
     * that index now refers to a class in a different grade.
     */
    private boolean isGradeChanged = false;  // 年级是否改变

    // 当前变化的TAB
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_school_home_notice_list_layout);

        // Kept as text for the request parameters.
        userId = "" + User.getInstance().getUserInfo().getUserId();
        // A missing extra gives null, so the default below keeps school notices as the mode.
        mNoticeType = (NoticeType) getIntent().getSerializableExtra(NOTICE_TYPE);
        if (mNoticeType == null)
        {
            mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;
        }
        initView();
    }

    /**
     * Applies every result to the views on the handler's thread. Each callback sends its result
     * message before its view-state message to this handler, so they are handled in that order.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends android.os.Handler
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // The rows were already added to the adapter in the HTTP callback. This only redraws
            // the list and switches back to it from the error view or the no-data view.
            case GET_NOTICE_SUCCESS:
            {
                adapter.notifyDataSetChanged();
                if (llList.getVisibility() != View.VISIBLE)
                {
                    llList.setVisibility(View.VISIBLE);
                }
                if (warmView.getVisibility() == View.VISIBLE)
                {
                    warmView.setVisibility(View.GONE);
                }
                if (noDataView.getVisibility() == View.VISIBLE)
                {
                    noDataView.setVisibility(View.GONE);
                }
            }
                break;
            case GET_NOTICE_FALSE:

                // A failed pull-down or pull-up keeps the rows already shown. The error view
                // replaces the list only when nothing is shown.
                if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
                {

                    if (adapter != null && adapter.getCount() > 0)
                    {
                        return;
                    }
                }
                // Request failures send RESPONSE_NULL, so they get the network text.
                if (msg.arg1 == RESPONSE_EMPTY)
                {
                    warmText.setText(getResources().getString(
                                    R.string.error_content_is_empty));

                }
                else
                {
                    warmText.setText(getResources().getString(
                                    R.string.error_netword_exception));
                }
                if (llList.getVisibility() == View.VISIBLE)
                {
                    llList.setVisibility(View.GONE);
                }
                findViewById(R.id.content).setVisibility(View.GONE);
                if (warmView.getVisibility() != View.VISIBLE)
                {
                    warmView.setVisibility(View.VISIBLE);
                }
                if (noDataView.getVisibility() == View.VISIBLE)
                {
                    noDataView.setVisibility(View.GONE);
                }
                break;

            case DELETE_NOTICE_SUCCESS:
            {
                // Removes the row remembered by onMenuDeleteDown, and the bounds check skips an
                // index that no longer fits the adapter. An emptied list shows the warm view with
                // the empty-content text rather than the no-data view. The toast below appears in
                // either case.
                if (adapter != null && deletePosition >= 0
                                && deletePosition < adapter.getCount())
                {
                    adapter.deleteData(deletePosition);
                    int size = adapter.getCount();
                    if (size > 0)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        if (llList.getVisibility() == View.VISIBLE)
                        {
                            llList.setVisibility(View.GONE);
                        }
                        if (noDataView.getVisibility() == View.VISIBLE)
                        {
                            noDataView.setVisibility(View.GONE);
                        }
                        findViewById(R.id.content).setVisibility(View.GONE);
                        if (warmView.getVisibility() != View.VISIBLE)
                        {
                            warmView.setVisibility(View.VISIBLE);
                        }
                        warmText.setText(getString(R.string.error_content_is_empty));
                    }
                }
                Toast.makeText(SchoolNHomeNoticeActivity.this, getResources().getString(
                                R.string.delete_success), Toast.LENGTH_SHORT).show();
            }
                break;
                case DELETE_NOTICE_FALSE:
                    Toast.makeText(SchoolNHomeNoticeActivity.this, getResources().getString(
                            R.string.request_server_false), Toast.LENGTH_SHORT).show();
                    break;

            // View-state message sent after each list request; it stops the pull animation for
            // pull-down and pull-up loads.
            case LIST_LOAD_MORE:
            case LIST_REFRESH:
                if (list != null)
                {
                    list.onRefreshComplete();
                }
                break;

            // Also the view-state message of page reloads, so the dialog shown before the request
            // closes after its result has been applied.
            case HIDE_PRO:
            case PAGE_REFRESH:
            {
                if (waitingDialog != null && waitingDialog.isShowing())
                {
                    waitingDialog.dismiss();
                }
            }
                break;
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing())
                    {
                        waitingDialog.show();
                    }
                    break;
                // Shows the selected subject, or a placeholder when there are none, then rebuilds
                // the subject popup from the current list and loads page one. For identities with
                // no subject filter the list is empty, and this step only starts the first load.
                case INIT_SUBJECT:

                        if (subjectNames != null && !subjectNames.isEmpty())
                        {
                            tvTab3.setText(subjectNames.get(subjectSelection));

                        }
                        else
                        {
                            tvTab3.setText(R.string.subject_name_useless);
                        }
                        // A new popup is built on each call, so the popup always wraps the current
                        // subjectNames.
                        initSelectSubjectPop(subjectNames);
                        if (waitingDialog != null && !waitingDialog.isShowing())
                        {
                            waitingDialog.show();
                        }
                        pageIndex = 1;
                        getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);

                    break;

                // Sent for an empty page, an unsuccessful result code or an empty body. As with
                // failures, pulls keep any rows already shown; otherwise the no-data picture
                // replaces the list. For example, a load-more past the last page gets no rows:
                // pageIndex stays where it was and the existing rows remain.
                case GET_DATA_NULL:
                    if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
                    {

                        if (adapter != null && adapter.getCount() > 0)
                        {
                            return;
                        }
                    }

                    if (llList.getVisibility() == View.VISIBLE)
                    {
                        llList.setVisibility(View.GONE);
                    }

                    if (warmView.getVisibility() == View.VISIBLE)
                    {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE)
                    {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the publish screen with the tapped row and the current class. An OK result reloads
     * page one through onActivityResult.
     */
    @Override
    public void onMenuEditDown(int i)
    {
        if (adapter != null && i >= 0
                        && i < adapter.getCount())
        {
            Intent intent = new Intent(this, ClassNoticePublishActivity.class);
            intent.putExtra("entity", (ClassNoticeData) adapter.getItem(i));
            intent.putExtra("team", teamId);
            startActivityForResult(intent, EDIT);
        }
    }

    /**
     * Records the index of a non-null row in deletePosition; DELETE_NOTICE_SUCCESS later removes
     * that index from the adapter.
     */
    @Override
    public void onMenuDeleteDown(int i)
    {
        if (adapter != null && i >= 0
                        && i < adapter.getCount())
        {
            Object object = adapter.getItem(i);

            if (object == null)
            {
                return;
            }
            deletePosition = i;
        }
    }

    /**
     * The tapped position is shifted down by one before the adapter is read, to match the leading
     * row the pull-to-refresh list counts. Tapping position 1 reads adapter item 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        Object obj = adapter.getItem(i - 1);
        String noticeId = "";
        // For parents, an unread row is marked read in place so the list redraws it as read
        // without a reload. Other identities leave the flag as it is.
        if (obj instanceof SchoolHomeNoticeModel)
        {
            SchoolHomeNoticeModel item = (SchoolHomeNoticeModel) obj;
            noticeId = "" + ((SchoolHomeNoticeModel) obj).getId();
            if (mIdentity == Identity.IdentityType.PARENT)
            {
                if (item.getHasRead() == 0)
                {
                    item.setHasRead(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else if (obj instanceof HomeWordBean)
        {
            HomeWordBean item = (HomeWordBean) obj;
            noticeId = "" + ((HomeWordBean) obj).getId();
            if (mIdentity == Identity.IdentityType.PARENT)
            {

                if (item.getHasRead() == 0)
                {
                    item.setHasRead(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }



        // The detail screen is opened with the EDIT code, so an OK result from it also reloads
        // page one.
        Intent intent = new Intent(this, SchoolNHomeNoticeDetailActivity.class);
        intent.putExtra(NOTICE_TYPE, mNoticeType);
        intent.putExtra("notice_id", noticeId);
        intent.putExtra("team_id", teamId);
        startActivityForResult(intent, EDIT);

    }

    //刷新
    public void onRefresh()
    {
        listRefresh(teamId);
    }

    //查看更多
    public void onLoadMore()
    {
        listLoadMore(teamId);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
        // 重新加载
        case R.id.wait_warm_reconnect_btn:
            // The dialog is shown first; PAGE_REFRESH dismisses it once the request finishes.
            handler.sendEmptyMessage(SHOW_PRO);
            pageIndex = 1;
            getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);

            break;


        case R.id.rlTab2: // 选择年级班级
            // currentTab records which tab is highlighted, so the popup's dismiss listener can
            // clear that highlight.
            currentTab = 2;
            rlTab2.setSelected(true);
            // This popup exists only when both the grade list and the class list were available,
            // so otherwise the tab only highlights.
            if (selectGradeTeamPop != null)
            {
                if (!selectGradeTeamPop.isShowing())
                {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
            }
            break;
        case R.id.rlTab3: // 选择科目

            currentTab = 3;
            rlTab3.setSelected(true);
            if (selectSubjectPop != null)
            {
                if (!selectSubjectPop.isShowing())
                {
                    selectSubjectPop.showAsDropDown(llCondition);
                }
            }
            break;
        case R.id.rlTab4: // 选择孩子

            currentTab = 4;
            rlTab4.setSelected(true);
            if (selectChildrenPop != null)
            {
                if (!selectChildrenPop.isShowing())
                {
                    selectChildrenPop.showAsDropDown(llCondition);
                }
            }
            break;

        // 左上角
        case R.id.ivTitleLeft:
            finish();
            break;
        // 右上角[增加通知]
        case R.id.ivTitleRight:

            // Passes the current class and mode to the create screen, which returns with the ADD
            // code.
            Intent intent = new Intent();
            intent.setClass(this, SchoolNHomeNoticeCreateActivity.class);
            intent.putExtra("team", teamId);
            intent.putExtra(NOTICE_TYPE, mNoticeType);
            startActivityForResult(intent, ADD);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are handled alike. A cancelled result leaves the list untouched.
        if (((requestCode == ADD) || (requestCode == EDIT))
                        && resultCode == Activity.RESULT_OK)
        {
                handler.sendEmptyMessage(SHOW_PRO);
                pageIndex = 1;
                getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);
        }
    }

    /**
     * Binds the views, reads the current class and the identity, picks the adapter and the visible
     * tabs, and starts the first load. Order matters: initNoticeView must run before reconnectBtn
     * is used, and mIdentity must be read before the identity branches.
     */
    private void initView()
    {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);

        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);

        // Must be found before initNoDataView reads its images.
        noDataView = findViewById(R.id.view_no_data);

        initNoticeView();
        initNoDataView();
        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE)
        {
            titleText
                            .setText(R.string.school_home_notice_title);
        }
        else
        {
            titleText
                            .setText(R.string.school_home_homework_title);
        }

        list = (PullToRefreshListView) findViewById(R.id.notice_list);
        llList = (LinearLayout) findViewById(R.id.llList);
        addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
        addBtn.setImageResource(R.drawable.selector_small_add);
        mIdentity = Identity.getInstance().getIdentity();

        addBtn.setOnClickListener(this);

        // 设置刷新
        list.setMode(PullToRefreshBase.Mode.BOTH);
        // BOTH mode gives pull-down to reload page one and pull-up to fetch the next page.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                onLoadMore();
            }
        });

        // 正在等待
        waitingDialog = new CMProgressDialog(this);
        // The user cannot close the dialog; only HIDE_PRO or PAGE_REFRESH dismisses it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        // The starting class comes from the shared Class object, and its selections are also
        // recorded as the confirmed pair.
        Class classObj = Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        gradeId = classObj.getCurrentGradeId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // Returns without building a popup when either list is null, hence the null check below.
        initSelectGradeTeamPop(gradeNames, teamNames);

        if (selectGradeTeamPop != null)
        {
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }

        String text = classObj.getCurrentClassName(this);
        // Falls back to a placeholder when the current class has no name.
        if (text == null || TextUtils.isEmpty(text))
        {
            tvTab2.setText(getResources().getString(R.string.class_name_useless));
        }
        else
        {
            tvTab2.setText(text);
        }


        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        // Sends reconnect taps to onClick, whose wait_warm_reconnect_btn case does the same
        // page-one reload as the listener set in initNoticeView.
        reconnectBtn.setWaveClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);


        childNames = new ArrayList<String>();
        if (subjectNames == null)
        {
            subjectNames = new ArrayList<String>();
        }

        // 以下是不同身份下的顶部TAB 栏的选项。

        if (mIdentity == Identity.IdentityType.PARENT)
        {
            // Parents filter by child only. The first child's class replaces teamId, so parents
            // see that class rather than the stored current class.
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
            rlTab3.setVisibility(View.GONE);
            rlTab4.setVisibility(View.VISIBLE);

            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);
            if (childNames != null && !childNames.isEmpty())
            {
                tvTab4.setText(childNames.get(childSelection));
            }
            else
            {
                tvTab4.setText(R.string.child_name_useless);
            }
            teamId = "" + Children.getInstance().getChildTeamId(childSelection);
        }
        else
        {
            // The other identities pick a grade and class; the subject tab is turned on below only
            // for homework.
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.VISIBLE);
            rlTab3.setVisibility(View.GONE);
            rlTab4.setVisibility(View.GONE);

        }


        if (mNoticeType == NoticeType.HOMEWORK_NOTICE) // 班级作业。
        {
            adapter = new SchoolHomeNoticeAdapter<HomeWordBean>(this);
            adapter.setTeamName(text);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);

            // Head teachers and subject teachers get the subjects of the current class from the
            // local table, read off the main thread.
            if (mIdentity == HEAD_TEACHER || mIdentity == SUBJECT_TEACHER) // 选择班级，科目
            {
                addBtn.setVisibility(View.VISIBLE);
                rlTab3.setVisibility(View.VISIBLE);
                initSubject();
            }
            else
            {
                addBtn.setVisibility(View.GONE);
                // Principals and school leaders get the subjects of the whole grade from the
                // server, with the dialog shown before the request.
                if (mIdentity == PRINCIPAL || mIdentity == SCHOOL_LEADER)
                {
                    rlTab3.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(SHOW_PRO);
                    getSubjectData(gradeId);
                }
                else // 家长
                {
                    // The remaining identities have no subject filter. INIT_SUBJECT with an empty
                    // list goes straight to loading page one.
                    handler.sendEmptyMessage(INIT_SUBJECT);
                }
            }
        }
        else // 班级、校园通知
        {
            // Notice rows use the SchoolHomeNoticeModel item type; only head teachers, principals
            // and school leaders get the add button.
            adapter = new SchoolHomeNoticeAdapter<SchoolHomeNoticeModel>(this);
            adapter.setTeamName(text);
            list.setAdapter(adapter);

            list.setOnItemClickListener(this);
            if (mIdentity == Identity.IdentityType.HEAD_TEACHER
                            || mIdentity == PRINCIPAL
                            || mIdentity == SCHOOL_LEADER)
            {
                addBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                addBtn.setVisibility(View.GONE);
            }
            rlTab3.setVisibility(View.GONE);
            // Notices have no subject filter, so the first load starts through INIT_SUBJECT
            // directly.
            handler.sendEmptyMessage(INIT_SUBJECT);
        }
    }

    /**
     * Builds the warm view used for errors and empty results and adds it to root. A height of 0
     * with weight 1 lets it take the space left over in root; it starts hidden. Its reconnect
     * button reloads page one of the current class behind the waiting dialog.
     */
    private void initNoticeView()
    {
        warmView = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                handler.sendEmptyMessage(SchoolNHomeNoticeActivity.this.SHOW_PRO);
                pageIndex = 1;
                getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Sets the pictures of the no-data view, which GET_DATA_NULL shows in place of the list.
     */
    private void initNoDataView()
    {
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_notice);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the child chooser. Picking the current child just closes it. Picking another child
     * updates the tab, switches teamId to that child's class and reloads page one.
     */
    public void initSelectChildrenPop(final List<String> childNames)
    {

        selectChildrenPop = new SelectStringPopupWindow(this, new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (childSelection == position)
                {
                    selectChildrenPop.dismiss();
                    return;
                }
                childSelection = position;
                // The bounds check ignores a position outside the name list, but childSelection
                // has already been updated above.
                if (childNames != null && !childNames.isEmpty()
                        && childSelection >= 0
                        && childSelection < childNames.size())
                {
                    String name = "";
                    name += childNames.get(childSelection);
                    tvTab4.setText(name);
                    teamId = "" + Children.getInstance().getChildTeamId(childSelection);
                    handler.sendEmptyMessage(SHOW_PRO);
                    pageIndex = 1;
                    getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);
                }

                selectChildrenPop.dismiss();

            }
        });
        selectChildrenPop.setTitle("选择孩子");
        // Clears the highlight of the tab that opened the popup and resets currentTab.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                switch (currentTab)
                {
                case 1:
                    rlTab1.setSelected(false);
                    break;

                case 2:
                    rlTab2.setSelected(false);
                    break;
                case 3:
                    rlTab3.setSelected(false);
                    break;
                case 4:
                    rlTab4.setSelected(false);
                    break;
                }
                currentTab = -1;

            }
        });
        selectChildrenPop.setData(childNames);
    }

    /**
     * Builds the two-column grade and class chooser. A grade click only previews that grade's
     * classes; the choice is confirmed by a class click, and closing the popup without one
     * restores the confirmed pair.
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams)
    {
        if (grades == null || teams == null)
        {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking the grade already shown just closes the popup.
                if (gradeSelection == position)
                {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                // Shows the picked grade's classes with the first one highlighted. teamId and the
                // tab text do not change until a class is clicked.
                isGradeChanged = true;
                gradeSelection = position;
                Class classObj = Class.getInstance(SchoolNHomeNoticeActivity.this);
                String gradeId = classObj.getGradeId(gradeSelection);
                teamNames = classObj.getTeamNames(gradeId);
                teamSelection = 0;
                selectGradeTeamPop.setTeams(teamNames);
                selectGradeTeamPop.setTeamsClickId(teamSelection);

            }
        }, new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The same class index with no grade change means nothing changed.
                if (!isGradeChanged && teamSelection == position)
                {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                isGradeChanged = false;
                teamSelection = position;
                // Records the new pair as confirmed, so the dismiss listener keeps it instead of
                // rolling back.
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;

                if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                        && (gradeSelection >= 0
                        && gradeSelection < gradeNames.size())
                        && (teamSelection >= 0 && teamSelection < teamNames.size()))
                {
                    // The label joins the grade name, the grade_tag string, the class name and the
                    // class_tag string, in that order. The adapter also receives it as the team
                    // name.
                    String name = "";
                    name += gradeNames.get(gradeSelection);
                    name += getResources().getString(R.string.grade_tag);
                    name += teamNames.get(teamSelection);
                    name += getResources().getString(R.string.class_tag);
                    tvTab2.setText(name);
                    adapter.setTeamName(name);
                    Class classObject = Class.getInstance(SchoolNHomeNoticeActivity.this);
                    String newId = classObject.getTeamId(teamSelection,
                            classObject.getGradeId(gradeSelection));

                    // The grade id is that of the picked grade. change tells later steps whether
                    // the subject list of the grade must be fetched again.
                    String newGradId = classObject.getGradeId(gradeSelection);
                    boolean change = false;
                    // gradeId is replaced only when it was set before; a null gradeId stays null
                    // and change stays false.
                    if (gradeId != null && !gradeId.equals(newGradId))
                    {
                        gradeId = newGradId;
                        change = true;
                    }
                    // When the resolved class is the one already shown, nothing is reloaded.
                    if (teamId != null && teamId.equals(newId))
                    {
                        return;
                    }
                    teamId = newId;

                    // The dialog is closed by the PAGE_REFRESH that follows the reload.
                    handler.sendEmptyMessage(SHOW_PRO);
                    if (mNoticeType == NoticeType.HOMEWORK_NOTICE) // 切换班级
                    {
                        // Teachers re-read the subjects of the new class from the local table.
                        // That read ends in INIT_SUBJECT, which reloads the list.
                        if (mIdentity == HEAD_TEACHER || mIdentity == SUBJECT_TEACHER) // 选择班级，科目
                        {
                            initSubject();
                        }

                        // Subjects here depend only on the grade. A new grade fetches its list
                        // from the server. The same grade keeps the list, resets to its first
                        // entry and reloads through INIT_SUBJECT. After a server load, the first
                        // entry is the all-subjects entry, so subjectId becomes -1.
                        if (mIdentity == PRINCIPAL || mIdentity == SCHOOL_LEADER)
                        {
                            subjectSelection = 0;
                            if (subjectMap != null && subjectNames != null && !subjectNames.isEmpty()
                                    && subjectMap.get(subjectNames.get(subjectSelection)) != null)
                            {
                                subjectId = subjectMap.get(subjectNames.get(subjectSelection));
                            }
                            if (change)
                            {
                                // The list is cleared before the request, so a failed request
                                // leaves the previous grade's subjects out of the popup. The
                                // failure path still sends INIT_SUBJECT, which then shows the
                                // placeholder.
                                subjectNames.clear();
                                getSubjectData(gradeId);
                                return;
                            }
                            else
                            {
                                handler.sendEmptyMessage(INIT_SUBJECT);
                            }
                        }
                    }
                    else // 点击通知列表刷新指定班级的内容。
                    {
                        // Notices carry no subject, so the new class is loaded directly.
                        pageIndex = 1;
                        getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);

                    }

                }

                selectGradeTeamPop.dismiss();

            }
        });

        // Restores the confirmed grade and class. Example: with grade 0 and class 2 confirmed, the
        // user taps grade 1 and closes the popup. The selections return to 0 and 2, and because
        // isGradeChanged is set, grade 0's classes are put back into the popup before the
        // highlights are reset. After a confirming class click the restore changes nothing.
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                switch (currentTab)
                {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                }
                currentTab = -1;
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObj = Class.getInstance(SchoolNHomeNoticeActivity.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
    }

    /**
     * Builds the subject chooser over the given list. A new subject updates the tab, looks up its
     * code in subjectMap as subjectId and reloads page one of the current class. The all-subjects
     * entry maps to -1, which is sent as an empty subject.
     */
    public void initSelectSubjectPop(final List<String> subjectNames)
    {

        selectSubjectPop = new SelectStringPopupWindow(this, new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (subjectSelection == position)
                {
                    selectSubjectPop.dismiss();
                    return;
                }
                if (subjectNames != null && !subjectNames.isEmpty()
                        && position >= 0
                        && position < subjectNames.size())
                {
                    String name = "";
                    name += subjectNames.get(position);
                    tvTab3.setText(name);
                    subjectSelection = position;
                    subjectId = subjectMap.get(name);
                    handler.sendEmptyMessage(SHOW_PRO);
                    pageIndex = 1;
                    getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);
                }

                selectSubjectPop.dismiss();

            }
        });
        selectSubjectPop.setTitle("选择科目");
        selectSubjectPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                switch (currentTab)
                {
                case 1:
                    rlTab1.setSelected(false);
                    break;

                case 2:
                    rlTab2.setSelected(false);
                    break;
                case 3:
                    rlTab3.setSelected(false);
                    break;
                case 4:
                    rlTab4.setSelected(false);
                    break;
                }
                currentTab = -1;

            }
        });
        selectSubjectPop.setData(subjectNames);
    }


    /**
     * Runs on the executor. It rebuilds subjectNames and subjectMap from the teacher_subject rows
     * stored for the current teamId. Every path ends by posting INIT_SUBJECT, so the popup update
     * and the list load happen on the handler's thread.
     */
    private Runnable setSubjectData = new Runnable()
    {
        @Override
        public void run()
        {

            UserInfo userInfo = User.getInstance().getUserInfo();
            Identity identity = Identity.getInstance();
            // Cleared first so the previous class's subjects do not remain when there are no rows
            // or no user.
            subjectNames.clear();
            subjectSelection = 0;
            if (userInfo != null && userInfo.getUserId() != 0)
            {
                String userId = "" + userInfo.getUserId();

                // Reads SubjectModel rows from the teacher_subject table, filtered on the teamId
                // column.
                ArrayList<SubjectModel> subjectModels = (ArrayList<SubjectModel>) DataBaseTool
                                .getInstance(SchoolNHomeNoticeActivity.this)
                                .select(
                                                SubjectModel.class, true, "teacher_subject", null,
                                                new String[]{
                                                                "teamId"}, new String[]{teamId}, null, null, null);
                subjectId = -1;

                if (subjectModels == null || subjectModels.size() == 0)
                {
                    handler.sendEmptyMessage(INIT_SUBJECT);
                    return;
                }

                subjectMap = null;
                for (SubjectModel subjectModel : subjectModels)
                {
                    if (subjectModel == null)
                    {
                        continue;
                    }
                    // The first non-null row creates the map. For a subject teacher, that row's
                    // code becomes the default subjectId.
                    if (subjectMap == null)
                    {
                        subjectMap = new HashMap<>();
                        if (mIdentity == SUBJECT_TEACHER)
                        {
                            subjectId = subjectModel.getCode();
                        }
                    }
                    // With duplicate names, subjectNames lists each occurrence while the map keeps
                    // one entry holding the last code read.
                    subjectNames.add(subjectModel.getName());
                    subjectMap.put(subjectModel.getName(), subjectModel.getCode());
                }


                if (subjectModels == null || subjectModels.size() == 0)
                {
                    handler.sendEmptyMessage(INIT_SUBJECT);
                    return;
                }
                // Every identity except subject teachers gets the all-subjects entry at index 0,
                // mapped to -1, so the first load is unfiltered. Example: rows Math with code 3
                // and Art with code 7 give a head teacher the names [全部科目, Math, Art] and the map
                // {全部科目=-1, Math=3, Art=7}. A subject teacher gets [Math, Art] with subjectId 3.
                if (mIdentity != Identity.IdentityType.SUBJECT_TEACHER)
                {
                    subjectId = -1;
                    subjectNames.add(0, "全部科目");

                    if (subjectMap != null)
                    {
                        subjectMap.put("全部科目", subjectId);
                    }
                }

                handler.sendEmptyMessage(INIT_SUBJECT);

            }
            else
            {

                handler.sendEmptyMessage(INIT_SUBJECT);

            }


        }
    };

    private void initSubject()
    {
        // Only queues the database read; its result arrives later through INIT_SUBJECT.
        executor.execute(setSubjectData);

    }


    /**
     * 列表页面下拉刷新
     *
     * @param teamId
     */
    public void listRefresh(String teamId)
    {
        // Without a class id there is nothing to request.
        if (teamId == null || TextUtils.isEmpty(teamId))
        {
            return;
        }
        pageIndex = 1;
        getNotice(teamId, pageIndex, pageSize, LIST_REFRESH);
    }

    /**
     * 加载更多
     *
     * @param teamId
     */
    public void listLoadMore(String teamId)
    {
        if (teamId == null || TextUtils.isEmpty(teamId))
        {
            return;
        }
        // Requests the next page without moving pageIndex. The callback advances it only when that
        // page has rows, so an empty or failed page can be requested again. Example: with
        // pageIndex 2, page 3 is requested; ten rows make pageIndex 3, and no rows leave it at 2.
        getNotice(teamId, pageIndex + 1, pageSize, LIST_LOAD_MORE);
    }

    /**
     * Loads one page for teamId. viewState decides whether the rows replace or extend the adapter
     * and which completion message follows. The pageIndex parameter hides the field, so the
     * callbacks name the field explicitly when they advance it.
     */
    private void getNotice(String teamId, final int pageIndex, int pageSize, final int viewState)
    {
        if (mNoticeType == NoticeType.HOMEWORK_NOTICE) // 查看作业列表。
        {

            getHomwWorkNotice(teamId, pageIndex, pageSize, viewState);
        }
        else // 查看班级、校园通知。
        {
            // School and class notices are requested with the class, the user, the page size and
            // the page number.
            String url = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeUrl();
            RequestParams params = URLManageUtil.getInstance()
                            .getQuerySchoolNHomeNoticeParams(teamId, userId, pageSize,
                                            pageIndex);
            HttpUtil.post(this, url, params, new AbsTextHttpListener()
            {
                @Override
                public void onSuccess(int i, Header[] headers, String s)
                {
                    if (s != null && !TextUtils.isEmpty(s))
                    {
                        BasicList<SchoolHomeNoticeModel> list = new BasicList<SchoolHomeNoticeModel>();
                        list.fromJson(s, SchoolHomeNoticeModel.class);
                        if (ServerResult.isRequestSuccess(list.getResult()))
                        {
                            ArrayList<SchoolHomeNoticeModel> noticeList = (ArrayList<SchoolHomeNoticeModel>) list
                                            .getData();
                            if (noticeList != null && noticeList.size() > 0)
                            {
                                // A reload scrolls to the top and replaces all rows. A load-more
                                // keeps the rows and advances the field pageIndex.
                                if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH)
                                {
                                    ((ListView) SchoolNHomeNoticeActivity.this.list.getRefreshableView()).setSelection(0);
                                    adapter.clearData();

                                }
                                else
                                {
                                    SchoolNHomeNoticeActivity.this.pageIndex++;
                                }
                                // Rows are appended at the end in server order, and null entries
                                // are skipped.
                                for (SchoolHomeNoticeModel temp : noticeList)
                                {
                                    if (temp == null)
                                    {
                                        continue;
                                    }
                                    if (adapter != null)
                                    {
                                        adapter.addData(temp, adapter.getCount());
                                    }
                                }

                                handler.sendEmptyMessage(GET_NOTICE_SUCCESS);

                            }
                            else
                            {
                                // An empty page is shown as no data.
                                android.os.Message msg = new android.os.Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = viewState;
                                handler.sendMessage(msg);
                            }
                        }
                        else
                        {
                            // An unsuccessful result code is also shown as no data, not as the
                            // error view.
                            android.os.Message msg = new android.os.Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_NULL;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        android.os.Message msg = new android.os.Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }

                    // Sent on every success path after the result message, so the pull animation
                    // or the waiting dialog always ends.
                    handler.sendEmptyMessage(viewState);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable)
                {
                    // A transport failure shows the error view with the network text unless a pull
                    // already has rows on screen.
                    android.os.Message msg = new android.os.Message();
                    msg.what = GET_NOTICE_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                    // Ends the pull animation or the dialog after the failure has been shown.
                    handler.sendEmptyMessage(viewState);
                }
            });
        }
    }

    /***
     * 获取班级作业列表。
     *
     * @param teamId
     * @param pageIndex
     * @param pageSize
     */
    private void getHomwWorkNotice(String teamId, final int pageIndex, int pageSize,
                    final int viewState)
    {
        // Follows the same flow as the notice branch of getNotice, with HomeWordBean rows and the
        // subject filter added.
        String url = URLManageUtil.getInstance().getClassHomeWordUrl();
        // subjectId -1 is sent as an empty string, and any other code as its decimal text; for
        // example, 5 becomes "5".
        RequestParams params = URLManageUtil.getInstance().getClassHomeWordParams(teamId, userId,
                        "", subjectId == -1 ? "" : "" + subjectId, pageIndex, pageSize);
        HttpUtil.post(this, url, params, new AbsTextHttpListener()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (responseString != null && !TextUtils.isEmpty(responseString))
                {
                    BasicList<HomeWordBean> list = new BasicList<HomeWordBean>();
                    list.fromJson(responseString, HomeWordBean.class);
                    if (ServerResult.isRequestSuccess(list.getResult()))
                    {
                        ArrayList<HomeWordBean> noticeList = (ArrayList<HomeWordBean>) list
                                        .getData();
                        if (noticeList != null && noticeList.size() > 0)
                        {
                            // A reload replaces the rows and a load-more extends them, as in
                            // getNotice.
                            if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH)
                            {
                                ((ListView) SchoolNHomeNoticeActivity.this.list.getRefreshableView()).setSelection(0);
                                adapter.clearData();

                            }
                            else
                            {
                                SchoolNHomeNoticeActivity.this.pageIndex++;
                            }
                            for (HomeWordBean temp : noticeList)
                            {
                                if (temp == null)
                                {
                                    continue;
                                }
                                if (adapter != null)
                                {
                                    adapter.addData(temp, adapter.getCount());
                                }
                            }
                            // The adapter has been filled, so the handler only redraws it and
                            // shows the list.
                            handler.sendEmptyMessage(GET_NOTICE_SUCCESS);

                        }
                        else
                        {
                            android.os.Message msg = new android.os.Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }

                    }
                    else
                    {
                        // An unsuccessful result code shows the no-data view.
                        android.os.Message msg = new android.os.Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }
                }
                else
                {
                    android.os.Message msg = new android.os.Message();
                    msg.what = GET_DATA_NULL;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                }

                // Always sent after the result message, so the view state completes on success
                // too.
                handler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable)
            {
                // A failure keeps any rows already shown during a pull; otherwise the error view
                // appears.
                android.os.Message msg = new android.os.Message();
                msg.what = GET_NOTICE_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(viewState);
            }
        });
    }

    /***
     * 科目查询
     */
    public void getSubjectData(String mCurrentGraderId)
    {
        // Fetches the subjects of a grade for principals and school leaders. Every success and
        // failure path ends in INIT_SUBJECT, which loads page one.
        String url = URLManageUtil.getInstance().getGradeSubjectsUrl();
        RequestParams params = URLManageUtil.getInstance().getGradeSubjectsUrlParams(mCurrentGraderId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener()
        {
            @Override
            public void onStart()
            {
                // The dialog is shown when the request starts; the later PAGE_REFRESH or HIDE_PRO
                // closes it.
                handler.sendEmptyMessage(SHOW_PRO);
                super.onStart();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // Hides the dialog, then INIT_SUBJECT shows it again for the list load using
                // whatever subjects remain.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(INIT_SUBJECT);


            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {

                if (!TextUtils.isEmpty(responseString))
                {
                    BasicList<SubjectModel> list = new BasicList<>();
                    list.fromJson(responseString, SubjectModel.class);
                    if (ServerResult.isRequestSuccess(list.getResult()))
                    {

                        List<SubjectModel> subjectModelList = list.getData();

                        // The lists are reset only after a successful result, so a failed request
                        // keeps the previous subjects.
                        subjectNames.clear();
                        subjectSelection = 0;
                        subjectId = -1;

                        if (subjectModelList == null || subjectModelList.size() == 0)
                        {
                            handler.sendEmptyMessage(INIT_SUBJECT);
                            return;
                        }

                        subjectMap = null;
                        for (SubjectModel data : subjectModelList)
                        {
                            if (data == null)
                            {
                                continue;
                            }
                            // The first non-null entry creates the map and, for a subject teacher,
                            // sets the default subjectId.
                            if (subjectMap == null)
                            {
                                subjectMap = new HashMap<>();
                                if (mIdentity == Identity.IdentityType.SUBJECT_TEACHER)
                                {
                                    subjectId = data.getCode();
                                }
                            }
                            subjectNames.add(data.getName());
                            subjectMap.put(data.getName(), data.getCode());
                        }


                        if (subjectModelList == null || subjectModelList.size() == 0)
                        {
                            handler.sendEmptyMessage(INIT_SUBJECT);
                            return;
                        }
                        // Unlike the local loader, this one adds the all-subjects entry for every
                        // identity, so the first homework load here is unfiltered.
                        subjectId = -1;
                        subjectNames.add(0, "全部科目");

                        if (subjectMap != null)
                        {
                            subjectMap.put("全部科目", subjectId);
                        }
                        handler.sendEmptyMessage(INIT_SUBJECT);

                        return;
                    }

                }
                // Reached for an empty body or an unsuccessful result code. The existing subjects
                // are kept and the list is still loaded.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(INIT_SUBJECT);

            }
        });
    }

}
