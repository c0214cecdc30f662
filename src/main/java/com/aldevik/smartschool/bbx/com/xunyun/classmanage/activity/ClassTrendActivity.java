/*
 * Shows a paged, pull-to-refresh list of trend entries for one class team, fetched ten at a time,
 * with the team chosen through a popup. Staff take the team from the shared class model, parents
 * from the selected child, and each change of team resets page to 1 and fetches again. getTrends
 * and deleteTrend send every request, and their HTTP callbacks only post codes to MyHandler.
 * MyHandler then switches between the list, a no-data view and a retry panel, and closes the
 * progress dialog or the pull indicator. The add button is made visible for head teachers, and
 * only head teachers can delete an entry by long press.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassTrendAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMConfirmationDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级动态
 * 
 */
public class ClassTrendActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    public static final String UPDATE_CLASS_TREND = "UPDATE_CLASS_TREND";

    public static final String TAG = "ClassTrend";

    public static final String CONTENT_TAG = "content";

    public static final String TEAM_TAG = "team";

    /**
     * Request code for both the editor and the details screen; a RESULT_OK from either reloads
     * page 1 in onActivityResult.
     */
    public static final int TAG_INT = 101;

    /**
     * LIST_REFRESH, LIST_LOAD_MORE and PAGE_REFRESH are passed as viewState and also posted as
     * message codes, so they must stay distinct from the status codes 4 to 7 and 20 that MyHandler
     * switches on.
     */
    public static final int LIST_REFRESH = 1;

    public static final int LIST_LOAD_MORE = 2;

    public static final int PAGE_REFRESH = 3;

    /**
     * Posted after a non-empty page was added to the adapter; the progress dialog is closed later
     * by the PAGE_REFRESH message, not by this one.
     */
    private final int QUERY_DATA_SUCCESS = 4;

    /**
     * Request failure or empty response body; arg1 says which of the two it was and arg2 carries
     * the viewState.
     */
    private final int QUERY_DATA_FLASE = 5;

    /**
     * The server answered but gave no rows: an empty list, a null list and a non-success result
     * code all land here.
     */
    private final int GET_DATA_NULL = 20;

    /**
     * Delete outcome codes; only UPDATE_DATA_SUCCESS removes the row at deletePosition.
     */
    private final int UPDATE_DATA_SUCCESS = 6;

    private final int UPDATE_DATA_FLASE = 7;

    /**
     * RESPONSE_NULL and RESPONSE_EMPTY travel in arg1, not in what, and only choose the warning
     * text that QUERY_DATA_FLASE shows.
     */
    private final int RESPONSE_NULL = 8;

    private final int RESPONSE_EMPTY = 9;

    /**
     * Receives every result code from the HTTP callbacks; it is created in onCreate before the
     * first request is sent.
     */
    private MyHandler handler;
    
    // 顶部返回键
    private WaveView backBtn;

    private TextView titleText;

    private ImageButton ivTitleLeft;

    

    /**
     * Shown when a query returns no rows or the last entry is deleted.
     */
    private View noDataView;

    /**
     * Retry panel inflated in initNoticeView and added under root; shown on a failed request when
     * there are no list rows to keep showing.
     */
    private View warmView;

    private WaveView reconnectBtn;

    private TextView warmText;

    

    /**
     * Container of the list; hidden while the retry panel or the no-data view is shown.
     */
    private LinearLayout llList;

    private PullToRefreshListView contentList;

    /**
     * Last page loaded, counted from 1; refreshes reset it to 1 before requesting, and load-more
     * advances it only after a non-empty page arrives.
     */
    private int page = 1;

    /**
     * Rows asked for per request, passed to getTrends as pageCount.
     */
    private int pageSize = 10;

    private ClassTrendAdapter listAdapter;

    /**
     * Adapter index of the entry being deleted, saved when the delete is confirmed and read by
     * UPDATE_DATA_SUCCESS.
     */
    private int deletePosition = 0;
    
    private RelativeLayout rlTab1;

    private RelativeLayout rlTab2;

    private RelativeLayout rlTab3;

    private RelativeLayout rlTab4;

    private TextView tvTab1;

    private TextView tvTab2;

    private TextView tvTab3;

    private TextView tvTab4;

    /**
     * Server id of the team whose trends are listed; when it is null or empty, pull refresh,
     * load-more and opening the editor do nothing but return or toast.
     */
    private String teamId;

    private LinearLayout llCondition;

    /**
     * Created only for parents, in initView.
     */
    private SelectStringPopupWindow selectChildrenPop;

    /**
     * Stays null when the class model gives no grade or team names, and tab 1 then opens nothing
     * for staff.
     */
    private SelectGradeTeamPopupWindow selectGradeTeamPop;

    // 选择年级
    private ArrayList<String> gradeNames;

    // 选择班级
    private ArrayList<String> teamNames;

    /**
     * Index into gradeNames being browsed in the popup; it may differ from the committed
     * preGradeSelection until a team is tapped.
     */
    private int gradeSelection;

    private int teamSelection;

    // 缓存前一次数据
    private int preGradeSelection;

    private int preTeamSelection;

    /**
     * True after a grade tap and before a team tap, meaning teamNames holds the new grade's teams;
     * it makes the next team tap commit even at the same index, and makes onDismiss reload the
     * committed grade's teams.
     */
    private boolean isGradeChanged = false;

    /**
     * Names for the children popup; stays an empty list unless the user is a parent.
     */
    private ArrayList<String> childNames;

    /**
     * Index of the selected child; it starts at 0, so the first child's team is used on entry.
     */
    private int childSelection;

    /**
     * The user cannot cancel it; only the code before each request shows it and MyHandler closes
     * it.
     */
    private CMProgressDialog proDialog;

    /**
     * Which tab is highlighted while a popup is open, or -1 for none; only tab 1 is ever set in
     * this class.
     */
    private int currentTab = -1;

    private ImageButton addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_class_trend_list_layout);
        // The handler must exist before getTrends runs, because its callbacks post to it.
        handler = new MyHandler(this);
        initView();
        // initView has just built proDialog, so the isShowing check only keeps it from being shown
        // twice.
        if (proDialog != null && !proDialog.isShowing()) {
            proDialog.show();
        }
        // The first load uses PAGE_REFRESH so the dialog closes when the reply arrives; teamId
        // here is the value that initView picked.
        getTrends(teamId, pageSize, page, PAGE_REFRESH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamId", teamId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the editor and the details screen return through TAG_INT; a RESULT_OK from either
        // means the list may have changed, so page 1 is reloaded with the dialog shown.
        if (requestCode == TAG_INT && resultCode == RESULT_OK) {
            if (proDialog != null && !proDialog.isShowing()) {
                proDialog.show();
            }
            page = 1;
            getTrends(teamId, pageSize, page, PAGE_REFRESH);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTab1:
                // Recorded so the popup's dismiss listener can clear this tab's selected state.
                currentTab = 1;
                rlTab1.setSelected(true);
                // Parents pick a child and everyone else picks a grade and team; a popup that was
                // never built is simply not shown.
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
                    if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                        selectChildrenPop.showAsDropDown(llCondition);
                    }
                } else {
                    if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                        selectGradeTeamPop.showAsDropDown(llCondition);
                    }
                }
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.ivTitleRight:
                // An empty team id only shows a toast; otherwise the editor gets the id under
                // TEAM_TAG, and its RESULT_OK reloads the list.
                if (teamId == null || TextUtils.isEmpty(teamId)) {
                    Toast.makeText(this, getResources().getString(R.string.params_useless),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, EditTrendActivity.class);
                    intent.putExtra(TEAM_TAG, teamId);
                    startActivityForResult(intent, TAG_INT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Finds the views, wires the list gestures and popups, and picks the starting teamId and tab
     * label; it must run before the first getTrends because it sets teamId, proDialog and
     * listAdapter.
     */
    private void initView() {
        backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
        titleText = (TextView)findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        llCondition = (LinearLayout)findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout)findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
        tvTab1 = (TextView)findViewById(R.id.tvTab1);
        tvTab2 = (TextView)findViewById(R.id.tvTab2);
        tvTab3 = (TextView)findViewById(R.id.tvTab3);
        tvTab4 = (TextView)findViewById(R.id.tvTab4);
        llList = (LinearLayout)findViewById(R.id.llList);
        noDataView = findViewById(R.id.view_no_data);
        // The retry panel is attached to root here, so it exists before any handler message
        // toggles it.
        initNoticeView();
        initNoDataView();
        //listview
        contentList = (PullToRefreshListView)findViewById(R.id.trend_list);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        contentList.setMode(PullToRefreshBase.Mode.BOTH);
        contentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listRefresh(teamId);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listLoadMore(teamId);
            }

        });
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position - 1 turns the list position into an adapter index, the same offset the
                // long-press handler uses; the chosen entry goes to the details screen under
                // "class_trend_data".
                if (listAdapter != null) {
                    startActivityForResult(new Intent(ClassTrendActivity.this,
                            ClassTrendDetailsActivity.class).putExtra(
                            "class_trend_data",
                            (ClassTrendData)listAdapter.getItem(position - 1)).putExtra(TEAM_TAG,
                            teamId), TAG_INT);
                }

            }

        });
        // A head teacher deletes an entry by a long press on it, after confirming.
        contentList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false leaves the long press unconsumed, so for other identities
                // nothing happens.
                if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
                    return false;
                }
                CMConfirmationDialog dialog = new CMConfirmationDialog(mContext);
                dialog.setPrompt(getString(R.string.cm1_delete_prompt));
                dialog.setConfirmationListener(new CMConfirmationDialog.ConfirmationListener() {

                    @Override
                    public void onEnsure() {
                        // Stored before the request so the success message knows which row to
                        // remove; a second delete confirmed before the first reply would overwrite
                        // it.
                        deletePosition = position - 1;
                        deleteTrend(((ClassTrendData)listAdapter.getItem(position - 1)).getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
                return true;
            }

        });
       
        addBtn = (ImageButton)findViewById(R.id.ivTitleRight);
        // The add button is made visible only for head teachers here; for others its visibility is
        // whatever the layout gives.
        if(Identity.getInstance().getIdentity()==Identity.IdentityType.HEAD_TEACHER){
        	addBtn.setVisibility(View.VISIBLE);
        }
        addBtn = (ImageButton)findViewById(R.id.ivTitleRight);
        addBtn.setImageResource(R.drawable.selector_small_add);
        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        // 顶部栏
        titleText.setText(R.string.main_menu_class_trend_tag);
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        // Staff start with the model's current team; for parents this is overwritten below with
        // the child's team.
        teamId = classObj.getCurrentTeamId();
        
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        // 显示上次用户选择的年级和班级
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // 记录上次选择
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        // Built for every identity, though only non-parents can open it from tab 1.
        initSelectGradeTeamPop(gradeNames, teamNames);
        // Only the first tab is used on this screen.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        String className = classObj.getCurrentClassName(this);
        
        childNames = new ArrayList<String>();
        
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            // 添加家长孩子所在班级

            // 初始化孩子所在班级信息弹出框
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);
            // With no children the label falls back to a placeholder, but teamId and className are
            // still read for index childSelection, which is 0.
            if (null != childNames && !childNames.isEmpty()) {
                tvTab1.setText(childNames.get(childSelection));
            } else {
                tvTab1.setText(R.string.child_name_useless);
            }
            // Concatenating with an empty string turns the child's team id into text, whatever its
            // type.
            teamId = "" + Children.getInstance().getChildTeamId(childSelection);
            className = Children.getInstance().getChildTeamName(childSelection);

        } else {
            // 初始化选择班级信息弹出框
           
            if (className == null || TextUtils.isEmpty(className)) {
                tvTab1.setText(getResources().getString(R.string.class_name_useless));
            } else {
                tvTab1.setText(className);
            }
           
        }
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        addBtn.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        // The adapter is given the current team name, and both popups update it when the team
        // changes.
        listAdapter = new ClassTrendAdapter(this);
        listAdapter.setTeamName(className);
        contentList.setAdapter(listAdapter);
    }

    private void initNoticeView() {
        // 提示框
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView)warmView.findViewById(R.id.wait_warm_textview);
        // Default text only; MyHandler replaces it with the empty-content or network message
        // before showing the panel.
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView)warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // A retry restarts at page 1 with the dialog shown, like a change of team.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			
			@Override
			public void onClick(View v) {
				if (proDialog != null && !proDialog.isShowing()) {
		            proDialog.show();
		        }
		        page = 1;
		        getTrends(teamId, pageSize, page, PAGE_REFRESH);
				
			}
		});
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout)findViewById(R.id.root);
        // Zero height with weight 1 lets the panel take whatever space root has left after its
        // other children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Only sets the images of noDataView; its visibility is left to MyHandler.
     */
    private void initNoDataView() {
        ImageView imageHead = (ImageView)noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);

        ImageView imageDes = (ImageView)noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_trend);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化年级班级选择
     * 
     * @param grades
     * @param teams
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // Both lists must be non-null; otherwise no popup is built.
        if (null != grades && null != teams) {
            selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            // Tapping the grade that is already selected just closes the popup.
                            if (gradeSelection == position) {
                                selectGradeTeamPop.dismiss();
                            } else {
                                // A grade tap only previews: the new grade's teams replace the
                                // team list with the first one marked, and nothing is committed or
                                // loaded until a team is tapped.
                                isGradeChanged = true;
                                gradeSelection = position;
                                // 根据当前年级，动态更新班级
                                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                        .getInstance(ClassTrendActivity.this);
                                String gradeId = classObj.getGradeId(gradeSelection);
                                teamNames = classObj.getTeamNames(gradeId);
                                teamSelection = 0;
                                selectGradeTeamPop.setTeams(teamNames);
                                selectGradeTeamPop.setTeamsClickId(teamSelection);
                            }
                        }
                    }, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            // A team tap commits when the grade changed or a different team is
                            // chosen; tapping the selected team of the same grade only closes the
                            // popup.
                            if (isGradeChanged || teamSelection != position) {
                                isGradeChanged = false;
                                teamSelection = position;
                                // The pre values are committed before the bounds check, so
                                // onDismiss keeps this choice.
                                preGradeSelection = gradeSelection;
                                preTeamSelection = teamSelection;
                                // If either index is out of range nothing reloads and the popup
                                // just closes.
                                if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                                        && gradeSelection >= 0
                                        && gradeSelection < gradeNames.size()
                                        && teamSelection >= 0
                                        && teamSelection < teamNames.size()) {
                                    // 更新界面显示
                                    String name = "";
                                    // The label is grade name, grade suffix, team name and class
                                    // suffix joined, e.g. grade "3" and team "2" give "3",
                                    // grade_tag, "2" and class_tag in that order.
                                    name += gradeNames.get(gradeSelection);
                                    name += getResources().getString(R.string.grade_tag);
                                    name += teamNames.get(teamSelection);
                                    name += getResources().getString(R.string.class_tag);
                                    tvTab1.setText(name);
                                    listAdapter.setTeamName(name);
                                    // 更新请求的服务器班级ID
                                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                            .getInstance(ClassTrendActivity.this);
                                    String newId = classObject.getTeamId(teamSelection,
                                            classObject.getGradeId(gradeSelection));
                                    // An unchanged id skips the reload; this return also skips the
                                    // dismiss call below.
                                    if (teamId != null && teamId.equals(newId)) {
                                        return;
                                    }
                                    teamId = newId;

                                    if (proDialog != null && !proDialog.isShowing()) {
                                        proDialog.show();
                                    }
                                    // Page goes back to 1 because a new team's list starts over.
                                    page = 1;
                                    getTrends(teamId, pageSize, page, PAGE_REFRESH);
                                }
                                selectGradeTeamPop.dismiss();
                            } else {
                                selectGradeTeamPop.dismiss();
                            }
                        }
                    });
            selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 恢复上次的操作
                    switch (currentTab) {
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

                        default:
                            break;
                    }
                    currentTab = -1;
                    // Reverts any previewed grade. After a committed team tap the pre values
                    // already equal the current ones, so nothing changes; after only a grade tap,
                    // e.g. committed grade 0 team 2 then grade 1 tapped, it restores 0 and 2.
                    gradeSelection = preGradeSelection;
                    teamSelection = preTeamSelection;
                    // A flag still set means the popup lists the previewed grade's teams, so the
                    // committed grade's teams are loaded back into it.
                    if (isGradeChanged) {
                        isGradeChanged = false;
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                .getInstance(ClassTrendActivity.this);
                        teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                        selectGradeTeamPop.setTeams(teamNames);
                    }
                    selectGradeTeamPop.setGradesClickId(gradeSelection);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            });
            // Marks the starting grade and team in the popup.
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }
    }

    /**
     * 初始化孩子信息选择
     */
    public void initSelectChildrenPop(final List<String> childNames) {

        selectChildrenPop = new SelectStringPopupWindow(this,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Tapping the child who is already selected only closes the popup.
                        if (childSelection == position) {
                            selectChildrenPop.dismiss();
                        } else {
                            // There is no preview state here, unlike the grade popup, so nothing
                            // needs reverting on dismiss.
                            childSelection = position;
                            if (null != childNames && !childNames.isEmpty()
                                    && childSelection >= 0
                                    && childSelection < childNames.size()) {
                                // 更新界面显示
                                String name = "";
                                name += childNames.get(childSelection);
                                tvTab1.setText(name);
                                // 更新请求的服务器班级ID
                                teamId = ""
                                        + Children.getInstance().getChildTeamId(childSelection);
                                if (listAdapter != null) {
                                    listAdapter.setTeamName(Children.getInstance().getChildTeamName(
                                            childSelection));
                                }
                                if (proDialog != null && !proDialog.isShowing()) {
                                    proDialog.show();
                                }
                                // Always reloads page 1, even when the newly chosen child is in
                                // the same team.
                                page = 1;
                                getTrends(teamId, pageSize, page, PAGE_REFRESH);
                            }
                            selectChildrenPop.dismiss();
                        }
                    }
                });
        selectChildrenPop.setTitle("选择孩子");
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复上次的操作
                switch (currentTab) {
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

                    default:
                        break;
                }
                // Only the tab highlight is reset; the child choice is already final when the
                // child is tapped.
                currentTab = -1;
            }
        });
        selectChildrenPop.setData(childNames);
    }

    /**
     * Skips the request when no team id is known; otherwise it restarts at page 1 with
     * LIST_REFRESH, so the rows already shown stay on screen if the request fails.
     */
    public void listRefresh(String teamId) {
        if (teamId == null || TextUtils.isEmpty(teamId)) {
            return;
        }
        page = 1;
        getTrends(teamId, pageSize, page, LIST_REFRESH);
    }

    /**
     * Requests page + 1 without changing page, which getTrends advances only when that page has
     * rows. E.g. with page 2 it asks for 3; ten rows make page 3, while no rows leave it at 2 so
     * the next pull asks for 3 again.
     */
    public void listLoadMore(String teamId) {
        if (teamId == null || TextUtils.isEmpty(teamId)) {
            return;
        }
        getTrends(teamId, pageSize, page + 1, LIST_LOAD_MORE);
    }

   

    /**
     * 班级动态数据
     * 
     * @param teamId 服务器班级ID
     * @param pageCount
     * @param pageIndex
     */
    private void getTrends(String teamId, int pageCount, final int pageIndex, final int viewState) {
        // The page number comes from the caller and getTrends never resets page, so callers set
        // page = 1 before a refresh; the teamId parameter shadows the field.
        URLManageUtil urlManager = URLManageUtil.getInstance();
        String url = urlManager.getQueryClassTrendUrl();
        RequestParams params = urlManager.getQueryClassTrendParams(teamId, pageCount, pageIndex);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body counts as a failure with RESPONSE_EMPTY, which shows the
                // empty-content warning unless the list keeps its rows.
                if (response == null || TextUtils.isEmpty(response)) {
                    Message msg = new Message();
                    msg.what = QUERY_DATA_FLASE;
                    msg.arg1 = RESPONSE_EMPTY;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                } else {
                    BasicList<ClassTrendData> object = new BasicList<ClassTrendData>();
                    object.fromJson(response, ClassTrendData.class);
                    String code = object.getResult();
                    // Data is read only on a success code; any other code is reported as no data,
                    // not as a failure.
                    if (ServerResult.isRequestSuccess(code)) {
                        ArrayList<ClassTrendData> datas = (ArrayList<ClassTrendData>)object
                                .getData();
                        if (datas != null) {
                            if (datas.size() > 0) {
                                // Refreshes scroll to the top and clear the old rows before
                                // adding; a load-more keeps them and moves page forward by one.
                                if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                                    ((ListView)contentList.getRefreshableView()).setSelection(0);
                                    listAdapter.clearData();
                                } else {
                                    page += 1;
                                }
                                // Rows are appended at the end of the adapter in the order
                                // received, skipping null items.
                                for (ClassTrendData item : datas) {
                                    if (item != null && listAdapter != null) {
                                        listAdapter.addData(item, listAdapter.getCount());
                                    }
                                }
                                // QUERY_DATA_SUCCESS only switches views and redraws; the
                                // viewState message below closes the dialog or the pull indicator.
                                handler.sendEmptyMessage(QUERY_DATA_SUCCESS);
                            } else {
                                // 数据条数为0
                                Message msg = new Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = viewState;
                                handler.sendMessage(msg);
                            }
                            // The items have been handed to the adapter one by one, so the
                            // returned list is emptied after use.
                            datas.clear();
                        } else {
                            // 获取到的数据集合为空
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // 服务器响应false
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_EMPTY;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }
                }
                // Sent after every success path, whatever the outcome, so the indicator matching
                // viewState is closed.
                handler.sendEmptyMessage(viewState);
                
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                // Transport failure: RESPONSE_NULL picks the network-error text, and the second
                // message closes the indicator.
                Message msg = new Message();
                msg.what = QUERY_DATA_FLASE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(viewState);
            }
        });
    }

    /**
     * 删除班级动态
     * 
     * @param CID 服务器班级动态ID
     */
    private void deleteTrend(String CID) {
        // The outcome is only posted to MyHandler, which uses deletePosition to remove the row;
        // the list is not fetched again.
        URLManageUtil urlManager = URLManageUtil.getInstance();
        String url = urlManager.getDeleteClassTrendUrl();
        RequestParams params = urlManager.getDeleteClassTrendParams(CID);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body, a non-success code and a transport failure all end in the same
                // failure toast, and the row stays.
                if (response == null || TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(UPDATE_DATA_FLASE);
                } else {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(UPDATE_DATA_FLASE);
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                handler.sendEmptyMessage(UPDATE_DATA_FLASE);
            }

            // The dialog is shown when the request starts and closed by either delete message.
            @Override
            public void onStart() {
                super.onStart();
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });
    }

    /**
     * Turns the codes posted by the HTTP callbacks into view changes, toasts and the closing of
     * the dialog or pull indicator.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getActivity may return null, and the message is then ignored.
            ClassTrendActivity activity = (ClassTrendActivity)getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case QUERY_DATA_SUCCESS:
                    // Shows the list and hides both the retry panel and the no-data view.
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    if (llList.getVisibility() == View.GONE) {
                        llList.setVisibility(View.VISIBLE);
                    }
                    if (contentList.getVisibility() != View.VISIBLE) {
                        contentList.setVisibility(View.VISIBLE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    listAdapter.redraw();
                    break;

                case QUERY_DATA_FLASE:
                    // Only a pull refresh or load-more keeps existing rows; a PAGE_REFRESH
                    // failure, or one with an empty list, switches to the retry panel.
                    if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
                            && (listAdapter != null && listAdapter.getCount() > 0)) {
                        // 列表已有数据时保持当前显示
                        break;
                    }
                    // RESPONSE_EMPTY came from an empty body; anything else, here RESPONSE_NULL,
                    // came from onFailure.
                    if (msg.arg1 == RESPONSE_EMPTY) {
                        warmText
                                .setText(getResources().getString(R.string.error_content_is_empty));
                    } else {
                        warmText
                                .setText(getResources().getString(R.string.error_netword_exception));
                    }
                    if (llList.getVisibility() == View.VISIBLE) {
                        llList.setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    break;

                case GET_DATA_NULL:
                    // As above, a page refresh that returns nothing, e.g. after switching to a
                    // team with no entries, replaces the list with the no-data view even when rows
                    // were loaded.
                    if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
                            && (listAdapter != null && listAdapter.getCount() > 0)) {
                        // 列表已有数据时保持当前显示
                        break;
                    }
                    if (llList.getVisibility() == View.VISIBLE) {
                        llList.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    break;

                case UPDATE_DATA_SUCCESS:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    // The range check covers an index the list no longer has, for example if it
                    // shrank after the delete was confirmed.
                    if (listAdapter != null && deletePosition >= 0
                            && deletePosition < listAdapter.getCount()) {
                        listAdapter.deleteData(deletePosition);
                        // Removing the last row swaps the list for the no-data view.
                        if (listAdapter.getCount() > 0) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            if (contentList.getVisibility() == View.VISIBLE) {
                                contentList.setVisibility(View.GONE);
                            }
                            if (warmView.getVisibility() == View.VISIBLE) {
                                warmView.setVisibility(View.GONE);
                            }
                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            warmText
                                    .setText(getResources().getString(
                                            R.string.error_content_is_empty));
                        }
                    }
                    // The toast shows even when the index was out of range and no row was removed.
                    Toast.makeText(ClassTrendActivity.this,
                            getResources().getString(R.string.delete_success),
                            Toast.LENGTH_SHORT).show();
                    break;

                case UPDATE_DATA_FLASE:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    Toast.makeText(ClassTrendActivity.this,
                            getResources().getString(R.string.request_server_false),
                            Toast.LENGTH_SHORT).show();
                    break;

                // These three codes come from the trailing viewState message of getTrends: list
                // gestures stop the pull indicator, and a page refresh closes the dialog.
                case LIST_REFRESH:
                    if (contentList != null && contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    break;

                case PAGE_REFRESH:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;

                case LIST_LOAD_MORE:
                    if (contentList != null && contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
