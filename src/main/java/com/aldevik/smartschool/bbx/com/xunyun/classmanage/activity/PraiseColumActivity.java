/*
 * Shows a paged, pull-to-refresh list of praise entries for one class team, with a picker to
 * switch the team and, for head teachers, add and delete actions. Every load goes through
 * getPraise, which posts the team id, page index and page size. Its HTTP callback fills the
 * adapter and the parallel datas list, then posts message codes to MyHandler. MyHandler switches
 * between the list, the no-data view and the error view, dismisses the progress dialog and ends
 * the pull gesture. teamId, pageIndex, datas and the adapter are shared by all these paths: teamId
 * comes from the class selection for staff and from the chosen child for parents, and each team or
 * child change resets pageIndex to 1 and reloads.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMConfirmationDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 赞一赞栏目
 */

public class PraiseColumActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {


    /**
     * Message codes sent to MyHandler. The what values 7, 8 and 9 below also serve as the view
     * state passed into getPraise, so the same number both tags a request and later ends its
     * spinner.
     */
    private final int GET_PRAISE_SUCCESS = 1;
    private final int GET_PRAISE_FLASE = 2;

    private final int DELETE_PRAISE_SUCCESS = 3;
    private final int DELETE_PRAISE_FLASE = 4;

    /**
     * Sent when a request succeeded but yielded no rows; arg2 carries the view state of that
     * request.
     */
    private final int GET_DATA_NULL = 20;

    /**
     * SHOW_PRO and HIDE_PRO only toggle the progress dialog. PAGE_REFRESH marks a full load behind
     * the dialog, LIST_REFRESH a pull-down and LIST_LOAD_MORE a pull-up.
     */
    private final int SHOW_PRO = 5;
    private final int HIDE_PRO = 6;
    private final int PAGE_REFRESH = 7;
    private final int LIST_REFRESH = 8;
    private final int LIST_LOAD_MORE = 9;

    /**
     * Put in arg1 to pick the error text: RESPONSE_EMPTY for a server result code that is not
     * success, RESPONSE_NULL for a transport failure. They have the same values as LIST_REFRESH
     * and LIST_LOAD_MORE, which matters where MyHandler compares them against arg2.
     */
    private final int RESPONSE_NULL = 8;
    private final int RESPONSE_EMPTY = 9;

    public static final String TAG = PraiseColumActivity.class.getSimpleName();

    private PullToRefreshListView contentList;
    private CMProgressDialog proDialog;
    private LinearLayout llList;

    private View noDataView;
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;

    private WaveView backBtn;
    private TextView titleText;
    private ImageButton addBtn;
    private ImageView addImageView;

    /**
     * Request codes and a result code read in onActivityResult; a NEED_REFRESH result from the
     * details screen triggers a reload.
     */
    public static final int ADD = 10;
    public static final int DETAILS = 12;
    public static final int NEED_REFRESH = 13;

    private LayoutInflater inflater;

    private PraiseAdapter adapter;
    /**
     * Team whose entries are listed; while it is empty, listRefresh and listLoadMore send no
     * request.
     */
    private String teamId = "";
    /**
     * Last page that came back with rows. Load-more asks for pageIndex + 1 and advances this field
     * only on a non-empty reply.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Index into datas and the adapter of the entry a delete was confirmed for; it is read when
     * the delete reply arrives.
     */
    private int deletePosition = 0;

    /**
     * Carries results from the HTTP callbacks to UI code; MyHandler ignores messages once
     * getActivity returns null.
     */
    private MyHandler handler = new MyHandler(this);

    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * gradeSelection and teamSelection are the picker's working choice while it is open.
     * preGradeSelection and preTeamSelection hold the last committed choice, which is restored on
     * dismiss.
     */
    private int gradeSelection;
    private int teamSelection;
    private int preGradeSelection;
    private int preTeamSelection;
    private SelectStringPopupWindow selectChildrenPop;
    private ArrayList<String> childNames;
    /**
     * Index of the child shown in tab 1 for parents; it starts at 0.
     */
    private int childSelection;
    /**
     * Set after a grade tap that replaced the team list. The next team tap then always counts as a
     * change, and a dismiss knows to reload the committed grade's teams.
     */
    private boolean isGradeChanged = false;

    // Tab
    private ImageButton ivTitleLeft;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;

    private int currentTab = -1;//当前点击的条件，用来判断点击弹出框消失时，需要取消选中哪个Tab

    private ArrayList<PraiseColumData> datas = new ArrayList<>();//获取的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_praise_colum_list_layout);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Class classObj = Class.getInstance(PraiseColumActivity.this);
        teamId = classObj.getCurrentTeamId();
        // initView creates proDialog and, for parents, replaces teamId with the selected child's
        // team, so it must run before the dialog is shown and the first page is requested.
        initView();

        if (proDialog != null && !proDialog.isShowing()) {
            proDialog.show();
        }
        // The first load is a PAGE_REFRESH, so an empty or failed reply replaces the list with the
        // no-data or error view.
        pageIndex = 1;
        getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
    }

    /**
     * Binds views, wires list gestures, builds the picker that fits the user's identity and fills
     * tab 1 with the class or child name.
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentList = (PullToRefreshListView) findViewById(R.id.praise_list);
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

        llList = (LinearLayout) findViewById(R.id.llList);
        noDataView = findViewById(R.id.view_no_data); //无数据
        initNoticeView();
        initNoDataView();

        // Mode BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        contentList.setMode(PullToRefreshBase.Mode.BOTH);
        contentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listRefresh(teamId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listLoadMore(teamId);
            }
        });

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position is one past the datas index, so position 1 opens datas index
                // 0. The details screen gets the entry and the team id and may return
                // NEED_REFRESH.
                Intent intent = new Intent(PraiseColumActivity.this, PraiseColumnDetailsActivity.class)
                        .putExtra("praise_model", (Serializable) datas.get(position - 1))
                        .putExtra("team_id", teamId);
                startActivityForResult(intent, DETAILS);

            }
        });
        // A head teacher deletes an entry by a long press on it, after confirming.
        contentList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false for other roles leaves the long press unconsumed, so no
                // confirmation dialog opens.
                if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
                    return false;
                }
                CMConfirmationDialog dialog = new CMConfirmationDialog(mContext);
                dialog.setPrompt(getString(R.string.cm1_delete_prompt));
                dialog.setConfirmationListener(new CMConfirmationDialog.ConfirmationListener() {

                    @Override
                    public void onEnsure() {
                        // Remembered before the request so the success handler removes the same
                        // row from both the adapter and datas.
                        deletePosition = position - 1;
                        deletePraise(datas.get(position - 1).getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
                return true;
            }

        });

        addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
        addBtn.setImageResource(R.drawable.selector_small_add);
        // Only head teachers see the add button; it opens student selection for the current team.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
            addBtn.setVisibility(View.GONE);
        } else {
            addBtn.setVisibility(View.VISIBLE);
        }

        addImageView = (ImageView) findViewById(R.id.ivBtnTitleRight);
        addImageView.setImageResource(R.drawable.ic_add_circle_white);
        // Not cancelable by back or by an outside touch, so it stays up until a handler message
        // dismisses it.
        proDialog = new CMProgressDialog(PraiseColumActivity.this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        titleText.setText(R.string.main_menu_praise_column_tag);

        Class classObj = Class.getInstance(PraiseColumActivity.this);

        // The picker starts from the selection stored in Class, and that pair is also recorded as
        // the committed choice.
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        // Builds nothing when either name list is null, which leaves selectGradeTeamPop null;
        // onClick checks for that.
        initSelectGradeTeamPop(gradeNames, teamNames);
        String className = classObj.getCurrentClassName(PraiseColumActivity.this);

        //子女
        childNames = new ArrayList<>();
        // Only tab 1 is shown; tabs 2 to 4 stay hidden and get no click listener.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        // Parents pick among their children instead of grades and teams, and the child's team id
        // and team name replace the class ones.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);

            if (childNames != null && !childNames.isEmpty()) {
                // childSelection is still 0 here, so the first child is shown.
                tvTab1.setText(childNames.get(childSelection));
            } else {
                tvTab1.setText(R.string.child_name_useless);
            }
            // Concatenating with an empty string turns the child's team id into a String; the
            // first getPraise in onCreate uses it.
            teamId = "" + Children.getInstance().getChildTeamId(childSelection);
            className = Children.getInstance().getChildTeamName(childSelection);
        } else {
            // Staff see the current class name, or a placeholder string when none is known.
            if (className != null && !TextUtils.isEmpty(className)) {
                tvTab1.setText(className);
            } else {
                tvTab1.setText(getResources().getString(R.string.class_name_useless));
            }
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        rlTab1.setOnClickListener(this);

        adapter = new PraiseAdapter(PraiseColumActivity.this);
        // The adapter gets the current team name and is given it again whenever tab 1 switches
        // team or child.
        adapter.setTeamName(className);
        contentList.setAdapter(adapter);
    }

    /**
     * Adds the error/retry view to the root layout, hidden until a load fails. Retry reloads page
     * 1 as PAGE_REFRESH.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(SHOW_PRO);
                pageIndex = 1;
                getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Width -1 (MATCH_PARENT) and height 0 with weight 1 let the error view fill the space
        // left in the root layout when it is visible.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);

    }

    /**
     * Sets the description text of the no-data view; MyHandler decides when that view is shown.
     */
    private void initNoDataView() {
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    /**
     * 年级班级选择
     *
     * @param grades
     * @param teams
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {

        // Without both name lists no picker is built, so tab 1 cannot open one.
        if (grades == null || teams == null) {
            return;
        }

        selectGradeTeamPop = new SelectGradeTeamPopupWindow(PraiseColumActivity.this, grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the grade already in effect just closes the picker. Another grade swaps
                // in that grade's teams and preselects team 0 but loads nothing; only a team tap
                // commits the choice.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    isGradeChanged = true;
                    gradeSelection = position;
                    Class classObj = Class.getInstance(PraiseColumActivity.this);
                    String gradeId = classObj.getGradeId(gradeSelection);
                    teamNames = classObj.getTeamNames(gradeId);
                    teamSelection = 0;
                    selectGradeTeamPop.setTeams(teamNames);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }

            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The same team in the same grade closes the picker. After a grade change, any
                // team tap commits, even one on position 0, which already looks selected.
                if (!isGradeChanged && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    isGradeChanged = false;
                    teamSelection = position;
                    // Committing here updates the pre values first, so the dismiss listener's
                    // restore keeps this choice instead of reverting it.
                    preGradeSelection = gradeSelection;
                    preTeamSelection = teamSelection;
                    if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                            && gradeSelection >= 0 && gradeSelection < gradeNames.size()
                            && teamSelection >= 0 && teamSelection < teamNames.size()) {
                        // The tab text joins the grade name, the grade tag string, the team name
                        // and the class tag string, in that order.
                        String name = "";
                        name += gradeNames.get(gradeSelection);
                        name += getResources().getString(R.string.grade_tag);
                        name += teamNames.get(teamSelection);
                        name += getResources().getString(R.string.class_tag);

                        tvTab1.setText(name);
                        adapter.setTeamName(name);

                        Class classObject = Class.getInstance(PraiseColumActivity.this);
                        String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));

                        // When the chosen team is the one already listed, no reload is made.
                        if (teamId != null && teamId.equals(newId)) {
                            return;
                        }
                        teamId = newId;
                        if (proDialog != null && !proDialog.isShowing()) {
                            proDialog.show();
                        }
                        // A team change resets paging and reloads behind the progress dialog as a
                        // full PAGE_REFRESH.
                        pageIndex = 1;
                        getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
                    }

                    selectGradeTeamPop.dismiss();
                }
            }
        });
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unselects the tab that onClick recorded, then sets currentTab back to -1 for the
                // next opening.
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
                //还原数据
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                // A grade tap without a team tap left the picker showing another grade's teams, so
                // the committed grade's list is loaded back. Example: with grade 2 and team 3
                // committed, a tap on grade 4 followed by a dismiss restores selections 2 and 3
                // and shows grade 2's teams again.
                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObj = Class.getInstance(PraiseColumActivity.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                // Marks the restored choice in the picker so it opens on that choice next time.
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Marks the starting choice so the picker opens on the class currently in effect.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    /**
     * Builds the parent's child picker; the final childNames parameter is captured for the range
     * check in the click listener.
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        selectChildrenPop = new SelectStringPopupWindow(PraiseColumActivity.this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current child only closes the picker. Another child switches teamId
                // and the adapter's team name to that child's team, then reloads page 1.
                if (childSelection == position) {
                    selectChildrenPop.dismiss();
                } else {
                    childSelection = position;
                    // Outside this range the picker still closes, and only childSelection has
                    // changed.
                    if (childNames != null && !childNames.isEmpty() && childSelection >= 0 && childSelection < childNames.size()) {
                        String name = "";
                        name += childNames.get(childSelection);
                        tvTab1.setText(name);

                        teamId = "" + Children.getInstance().getChildTeamId(childSelection);
                        if (adapter != null) {
                            adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
                        }
                        handler.sendEmptyMessage(SHOW_PRO);
                        pageIndex = 1;
                        getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
                    }
                    selectChildrenPop.dismiss();
                }
            }
        });
        selectChildrenPop.setTitle("选择孩子");
        // Only resets the tab highlight; there is nothing to restore, because a child tap commits
        // at once.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
            }
        });
        selectChildrenPop.setData(childNames);
    }

    /**
     * Pull-down reloads page 1; a non-empty reply replaces the rows.
     */
    public void listRefresh(String teamId) {

        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            pageIndex = 1;
            getPraise(teamId, pageIndex, pageSize, LIST_REFRESH);
        }
    }

    /**
     * Pull-up asks for the page after pageIndex. The field advances only when that page returns
     * rows, so an empty or failed page is asked for again on the next pull. Example: with
     * pageIndex 1 a pull asks for page 2; 10 rows back set pageIndex to 2, while an empty reply
     * keeps it at 1.
     */
    public void listLoadMore(String teamId) {
        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            getPraise(teamId, pageIndex + 1, pageSize, LIST_LOAD_MORE);
        }
    }

    /**
     * Posts the query and turns the reply into handler messages. The pageIndex parameter shadows
     * the field and is copied into it only on a non-empty load-more.
     */
    private void getPraise(String teamId,final int pageIndex,final int pageSize,final int viewState) {
        String url = URLManageUtil.getInstance().getQueryPraiseColumUrl();
        RequestParams params = URLManageUtil.getInstance().getQueryPraiseColumParams(teamId, pageSize, pageIndex);
        HttpUtil.post(PraiseColumActivity.this, url, params, new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int state, Header[] header, String response) {

                        // An empty body is handled like an empty page.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        } else {
                            BasicList<PraiseColumData> object = new BasicList<>();
                            // BasicList reads the result code and a list of entries from the JSON
                            // body.
                            object.fromJson(response, PraiseColumData.class);
                            String code = object.getResult();
                            // A non-success code becomes GET_PRAISE_FLASE with arg1
                            // RESPONSE_EMPTY, so the error view reads as empty content rather than
                            // as a network fault.
                            if (ServerResult.isRequestSuccess(code)) {
                                ArrayList<PraiseColumData> pageData = (ArrayList<PraiseColumData>) object.getData();
                                if (pageData != null) {
                                    if (pageData.size() > 0) {
                                        // Refreshes clear the rows and scroll to the top only once
                                        // a non-empty page has arrived, so an empty refresh keeps
                                        // the old rows in the adapter.
                                        if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                                            ((ListView) contentList.getRefreshableView()).setSelection(0);
                                            adapter.clearData();
                                            datas.clear();
                                        } else {
                                            PraiseColumActivity.this.pageIndex = pageIndex;
                                        }

                                        // datas mirrors the adapter so list positions map to items
                                        for (PraiseColumData item : pageData) {
                                            // Null entries are skipped in both the adapter and
                                            // datas, which keeps their indexes aligned.
                                            if (item != null && adapter != null) {
                                                adapter.addData(item, adapter.getCount());
                                                datas.add(item);
                                            }
                                        }

                                        handler.sendEmptyMessage(GET_PRAISE_SUCCESS);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = GET_DATA_NULL;
                                        msg.arg1 = RESPONSE_EMPTY;
                                        msg.arg2 = viewState;
                                        handler.sendMessage(msg);
                                    }

                                } else {
                                    Message msg = new Message();
                                    msg.what = GET_DATA_NULL;
                                    msg.arg1 = RESPONSE_EMPTY;
                                    msg.arg2 = viewState;
                                    handler.sendMessage(msg);
                                }

                            } else {
                                Message msg = new Message();
                                msg.what = GET_PRAISE_FLASE;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = viewState;
                                handler.sendMessage(msg);
                            }
                        }

                        // Sent after the result message for every reply. It dismisses the dialog
                        // on PAGE_REFRESH and ends the pull gesture; see the fall-through in
                        // MyHandler.
                        handler.sendEmptyMessage(viewState);
                    }

                    @Override
                    public void onFailure(int state, Header[] header, String response, Throwable throwable) {

                        // A transport failure sets arg1 to RESPONSE_NULL to get the network error
                        // text, then ends the request's progress the same way a success does.
                        Message msg = new Message();
                        msg.what = GET_PRAISE_FLASE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);

                        handler.sendEmptyMessage(viewState);
                    }
                }
        );
    }

    /**
     * Deletes one entry by id. The progress dialog shows when the request starts, and the reply
     * maps to DELETE_PRAISE_SUCCESS or DELETE_PRAISE_FLASE. The row to remove comes from
     * deletePosition, not from the reply.
     */
    private void deletePraise(String id) {
        String url = URLManageUtil.getInstance().getDeletePraiseColumUrl();
        RequestParams params = URLManageUtil.getInstance().getDeletePraiseColumParams(id);
        HttpUtil.post(PraiseColumActivity.this, url, params, new AbsTextHttpListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (proDialog != null && !proDialog.isShowing()) {
                            proDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(int state, Header[] header, String response) {

                        // An empty body, a non-success code and a transport failure all lead to
                        // the same failure toast.
                        if (response == null || TextUtils.isEmpty(response)) {
                            handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
                        } else {
                            BasicObject<Object> object = new BasicObject<>();
                            object.fromJson(response, Object.class);
                            String code = object.getResult();
                            if (ServerResult.isRequestSuccess(code)) {
                                handler.sendEmptyMessage(DELETE_PRAISE_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int state, Header[] header, String response, Throwable throwable) {

                        handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
                    }
                }
        );
    }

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

            PraiseColumActivity activity = (PraiseColumActivity) getActivity();
            // Messages that arrive after the activity is released are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case GET_PRAISE_SUCCESS:
                    // Success shows the content area and the list and hides both the error view
                    // and the no-data view.
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    if (llList.getVisibility() == View.GONE) {
                        llList.setVisibility(View.VISIBLE);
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
                    // The HTTP callback already added the rows to the adapter; redraw makes the
                    // list show them.
                    adapter.redraw();

                    break;
                case GET_PRAISE_FLASE:

                    // arg2 holds the request's view state. Because RESPONSE_NULL and
                    // RESPONSE_EMPTY equal LIST_REFRESH and LIST_LOAD_MORE, a failed pull or
                    // load-more leaves existing rows in place, and the view-state message that
                    // follows ends the spinner. A failed PAGE_REFRESH, or any failure with no
                    // rows, shows the error view.
                    if ((msg.arg2 == RESPONSE_EMPTY || msg.arg2 == RESPONSE_NULL) && adapter != null && adapter.getCount() > 0) {
                        //已有数据时的刷新或加载更多
                        return;
                    } else {//请求失败

                        // arg1 picks the text: RESPONSE_EMPTY for a rejected result code, any
                        // other value for a network failure.
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));

                        } else {
                            warmText.setText(getResources().getString(R.string.error_netword_exception));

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
                    }


                // Removes the confirmed row from the adapter and datas at the same index. When
                // deletePosition is out of range, nothing is removed, but the success toast still
                // shows.
                case DELETE_PRAISE_SUCCESS:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }

                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }

                    if (adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()) {
                        adapter.deleteData(deletePosition);
                        datas.remove(deletePosition);
                        // Deleting the last row switches to the error view with the empty-content
                        // text, not to the no-data view.
                        if (adapter.getCount() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (llList.getVisibility() == View.VISIBLE) {
                                llList.setVisibility(View.GONE);
                            }
                            if (noDataView.getVisibility() == View.VISIBLE) {
                                noDataView.setVisibility(View.GONE);
                            }
                            findViewById(R.id.content).setVisibility(View.GONE);
                            if (warmView.getVisibility() != View.VISIBLE) {
                                warmView.setVisibility(View.VISIBLE);
                            }
                            warmText.setText(getString(R.string.error_content_is_empty));

                        }
                    }
                    Toast.makeText(PraiseColumActivity.this,
                            getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    break;
                // Any delete failure closes the dialog and shows a server-failure toast; the list
                // is left untouched.
                case DELETE_PRAISE_FLASE:

                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }

                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }

                    Toast.makeText(PraiseColumActivity.this,
                            getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
                    break;
                case GET_DATA_NULL:
                    // Same rule as the failure case, so an empty pull or load-more keeps the rows
                    // on screen. Example: with 10 rows shown, a pull-up that gets an empty page
                    // returns here, and the LIST_LOAD_MORE message that follows ends the pull.
                    if ((msg.arg2 == RESPONSE_EMPTY || msg.arg2 == RESPONSE_NULL) && adapter != null && adapter.getCount() > 0) {
                        //已有数据时的刷新或加载更多
                        return;
                    } else {//无数据
                        // Otherwise the content area stays visible, with the no-data view in place
                        // of the list.
                        findViewById(R.id.content).setVisibility(View.VISIBLE);

                        if (llList.getVisibility() == View.VISIBLE) {
                            llList.setVisibility(View.GONE);
                        }
                        if (warmView.getVisibility() == View.VISIBLE) {
                            warmView.setVisibility(View.GONE);
                        }

                        if (noDataView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }

                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }

                        if (contentList.isRefreshing()) {
                            contentList.onRefreshComplete();
                        }
                        break;
                    }
                case SHOW_PRO:
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                case HIDE_PRO:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                // PAGE_REFRESH closes the dialog, then falls through into the pull cases so that
                // any running pull gesture ends as well.
                case PAGE_REFRESH:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    if (contentList.isRefreshing()) {
                        contentList.onRefreshComplete();
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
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
            // Opens student selection with the current team id under the extra key "team".
            case R.id.ivTitleRight:
                Intent intent = new Intent(PraiseColumActivity.this, PraiseSelectStudentActivity.class);
                intent.putExtra("team", teamId);
                startActivity(intent);
                break;
            // Same retry as the reconnect button's own listener set in initNoticeView.
            case R.id.wait_warm_reconnect_btn:
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
                pageIndex = 1;
                getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads page 1 when an add returns RESULT_OK or the details screen returns NEED_REFRESH;
        // any other result leaves the list as it is.
        if ((requestCode == ADD && resultCode == RESULT_OK) || (requestCode == DETAILS && resultCode == NEED_REFRESH)) { //需要刷新列表
            if (proDialog != null && !proDialog.isShowing()) {
                proDialog.show();
            }
            pageIndex = 1;
            getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Any new intent reloads page 1 for the current teamId; the intent's extras are not read.
        if (intent != null) {
            if (proDialog != null && !proDialog.isShowing()) {
                proDialog.show();
            }
            pageIndex = 1;
            getPraise(teamId, pageIndex, pageSize, PAGE_REFRESH);
        }
    }

}
