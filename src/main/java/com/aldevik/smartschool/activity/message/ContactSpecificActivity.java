/*
 * Shows the user's contacts as an expandable list of groups and people for one of three kinds
 * (parents, colleagues or teachers), picked by an intent extra. A tap on a person opens their
 * details, dials a number or forwards a message over IM. onCreate builds the views in init, then
 * initData reads the user's school memberships and calls request, which starts a worker thread
 * that switches on contactType. Each loader first reads rows from the Contacts store and shows
 * them if the last row's date stamp is current. Otherwise it fetches from the server on the UI
 * thread, stamps and saves the rows, converts them to group and child entities and hands them to
 * the adapter. schoolSelection indexes both memberships and szTeamIds, and the loaders dismiss the
 * progress dialog that request shows once they have shown data, the empty view or the error view.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.adapter.ContactsSpecificAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.message.ContactsTeacher;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parent;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectSchoolPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements both click interfaces; onClick below handles the school tab and the back button.
 */
public class ContactSpecificActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    /**
     * Intent extra key holding one of PARENT, COLLEAGUES or TEACHER; init falls back to PARENT
     * when it is absent, and the search screen receives the same key.
     */
    public static final String CONTACT_TYPE = "contact_type";

    /**
     * Values of contactType; request and the reconnect button switch on them to choose which
     * loader runs.
     */
    public static final int PARENT = 1;
    public static final int COLLEAGUES = 2;
    public static final int TEACHER = 3;

    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1;
    private LinearLayout llCondition;
    private WaveView btnTitleLeft;
    /**
     * Index of the chosen school, used for both memberships and szTeamIds; it starts at the first
     * school and changes only when another school is picked in selectSchoolPop.
     */
    private int schoolSelection = 0;
    private List<SchoolMembership> memberships;
    private CMProgressDialog proDialog;
    private List<Parents> listParents;
    /**
     * Per-school comma-joined class ids for the parent list, one slot per school; a null slot
     * means getTeacherTeams must fetch the classes first, and once set the slot is reused for
     * later loads of that school.
     */
    private ArrayList<String> szTeamIds = new ArrayList<String>();
    /**
     * Comma-joined team ids built by getTeacherContacts from the children's teams, ending in a
     * comma; getTeacherContactsFromNet sends it and the search screen receives it as
     * parent_teamIds.
     */
    private String teamIds = "";
    private List<ContactsTeachers> listTeachers;
    /**
     * Last department list returned by the server for the colleague view; it is replaced on each
     * successful fetch.
     */
    private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;
    private ExpandableListView eListView;
    private ContactsSpecificAdapter adapter;

    private int contactType;


    //弹出框等
    private PopupWindow phonePop;
    private SelectSchoolPopupWindow<SchoolMembership> selectSchoolPop;

    //无网络连接，无数据 显示对象
    private View noDataView, socketExceptionView;


    /**
     * Set from the intent; when true, tapping a person asks to forward the message with id
     * forwardMsgId to them instead of opening their details.
     */
    private boolean isForward;
    private String forwardMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_specific);

        // init must run first, because initData may call request, which uses the progress dialog,
        // the adapter and the list views that init creates.
        init();
        initData();
    }

    /**
     * Reads the forward extras and wires the tabs, title bar, search button, list adapter, number
     * popup and reconnect button; no data is loaded here.
     */
    public void init() {
        forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        isForward = getIntent().getBooleanExtra("forward_flag", false);

        getResources();
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);

        // Only the first tab, the school selector, is used; the other three are hidden.
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);


        rlTab1.setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // A missing extra defaults to the parent list.
        contactType = getIntent().getIntExtra(CONTACT_TYPE, PARENT);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact);
        if (contactType == PARENT) {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact_parent);
        } else if (contactType == COLLEAGUES) {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact_colleagues);
        } else if (contactType == TEACHER) {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact_teacher);
        }

        // Teachers are not filtered by school, so the school bar is hidden here, though initData
        // sets it visible again in both of its branches.
        if (contactType == TEACHER) {
            llCondition.setVisibility(View.GONE);
        } else {
            llCondition.setVisibility(View.VISIBLE);
        }

        // The wave-style back button is hidden and the plain image button takes its place; its
        // click reaches onClick below via ivTitleLeft.
        this.btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.ivTitleLeft)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tvTitleRight)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitleRight)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_white, 0);
        ((TextView) findViewById(R.id.tvTitleRight)).setText(R.string.empty);
        ((ImageButton) findViewById(R.id.ivTitleLeft)).setOnClickListener(this);

        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.tvTitleRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactSearchActivity.class);
                // School id falls back to 0 for a user with no schools; the selected school's
                // class ids go as teacher_teamIds (null when no school slots exist), and teamIds
                // goes as parent_teamIds.
                intent.putExtra("schoolId", memberships.isEmpty() ? 0 : memberships.get(schoolSelection).getSchoolId());
                intent.putExtra("parent_teamIds", teamIds);
                intent.putExtra("teacher_teamIds", szTeamIds.isEmpty() ? null : szTeamIds.get(schoolSelection));
                intent.putExtra("forward_flag", isForward);
                intent.putExtra("forward_msg_id", forwardMsgId);
                intent.putExtra(CONTACT_TYPE, contactType);
                startActivity(intent);
            }
        });

        departmentTeacherMembershipses = new ArrayList<>();
        eListView = (ExpandableListView) findViewById(R.id.eListView);
        // The adapter starts without data; each loader later calls setData and
        // notifyDataSetChanged.
        adapter = new ContactsSpecificAdapter(mContext, null);
        adapter.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked image's tag holds positions as "group:child", so a tag of "2:5"
                // dials the sixth person of the third group.
                String[] postions = ((String) v.getTag()).split(":");
                int groupPos = Integer.valueOf(postions[0]);
                int childPos = Integer.valueOf(postions[1]);
                ContactsChildEntity item = (ContactsChildEntity) adapter.getChild(groupPos, childPos);
                dail(item);
            }
        });
        eListView.setAdapter(adapter);
        // Removes the default expand arrow from group rows.
        eListView.setGroupIndicator(null);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                final ContactsChildEntity mInfoEntity = (ContactsChildEntity) adapter.getChild(groupPosition, childPosition);
                // A null child leaves the click unhandled.
                if (mInfoEntity == null) {
                    return false;
                }

                // When the IM login has not succeeded, a tap dials the person and dail's result
                // becomes the click's return value; otherwise it opens details or forwards.
                if (!DemoHelper.getInstance().isSuccessEMLogin()) {
                    return dail(mInfoEntity);
                }

                return selectChildrenItem(mInfoEntity);
            }
        });

        // Cannot be cancelled by the user, so it stays until a loader or getEasemobAccount
        // dismisses it.
        proDialog = new CMProgressDialog(this.mContext);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        // Number-choice popup reused by dail; its content keeps the cancel button while dail swaps
        // in fresh number rows each time.
        phonePop = new PopupWindow(this.mContext);
        View popContent = inflater.inflate(R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonePop.dismiss();
            }
        });

        phonePop.setContentView(popContent);
        phonePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        phonePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        phonePop.setFocusable(true);
        // Gives the popup a transparent background.
        phonePop.setBackgroundDrawable(new ColorDrawable(0));
        // dail dims the window to half opacity when showing the popup; dismissing it by any path
        // restores full opacity here.
        phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.backgroundAlpha(ContactSpecificActivity.this, 1.0f);
            }
        });

        noDataView = findViewById(R.id.view_no_data);
        socketExceptionView = findViewById(R.id.view_socket_exception);
        WaveView btnReconnect = (WaveView) socketExceptionView.findViewById(R.id.wait_warm_reconnect_btn);
        // Retries loading with the same progress dialog and type dispatch that request uses.
        btnReconnect.setWaveClickListener(new WaveView.WaveClickListener() {
            public void onClick(View v) {
                proDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        switch (contactType) {
                            case PARENT:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTeacherTeams();
                                    }
                                });
                                break;
                            case COLLEAGUES:
                                getColleagueContacts();
                                break;
                            case TEACHER:
                                getTeacherContacts();
                                break;
                        }
                    }
                }.start();

            }
        });
    }

    //子成员被点击之后部分
    private boolean selectChildrenItem(final ContactsChildEntity mInfoEntity) {
        // Outside forward mode a tap opens the person's details screen, passing the whole entity
        // as an extra.
        if (!isForward) {
            Intent intent = new Intent(mContext, ContactsInfoActivity.class);
            intent.putExtra("contacts_user_info", mInfoEntity);
            startActivity(intent);
        } else {
            // In forward mode the user confirms first; a person without an IM account gets one
            // fetched before forwarding, and declining does nothing.
            new EaseAlertDialog(mContext, null, getString(R.string.confirm_forward_to, mInfoEntity.getChildName()), null,
                    new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                if (!TextUtils.isEmpty(mInfoEntity.getImAccount())) {
                                    forwardMsg(mInfoEntity);
                                } else {
                                    getEasemobAccount(mInfoEntity);
                                }
                            }
                        }
                    }, true).show();
        }
        // The click is always reported as handled, whichever branch ran.
        return true;
    }

    private void initData() {
        // memberships is the logged-in user's school list.
        this.memberships = User.getInstance().getSchoolMembershipList();
        // One null slot is added per non-null membership, so with no null entries
        // szTeamIds.get(schoolSelection) addresses the same school as memberships; null marks
        // class ids not fetched yet.
        szTeamIds.clear();
        for (SchoolMembership info : this.memberships) {
            if (info != null) {
                szTeamIds.add(null);
            }
        }
        // With schools, the first one is shown and loaded and the selection popup is built; the
        // bar is made visible in both branches.
        if (memberships != null && !memberships.isEmpty()) {
            llCondition.setVisibility(View.VISIBLE);
            String name = memberships.get(schoolSelection).getName();
            tvTab1.setText(name);
            initSelectSchoolPop(memberships, schoolSelection);
            request();
        } else {
            llCondition.setVisibility(View.VISIBLE);
            tvTab1.setText(getResources().getString(R.string.no_data));
            // Without memberships only teacher contacts load, since the other types need a school.
            // The selection popup is never created, so a tap on the tab does nothing.
            if (contactType == TEACHER) {
                request();
            }
        }
    }

    /**
     * Builds the popup only for a non-empty list and an in-range selection; otherwise
     * selectSchoolPop stays null and the tab click in onClick shows nothing.
     */
    public void initSelectSchoolPop(List<SchoolMembership> datas, int selection) {
        if (datas != null && !datas.isEmpty() && selection >= 0 && selection < datas.size()) {
            selectSchoolPop = new SelectSchoolPopupWindow<SchoolMembership>(mContext, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Picking the school already shown just closes the popup without reloading;
                    // another school updates the index and label, reloads, then closes.
                    if (schoolSelection == position) {
                        selectSchoolPop.dismiss();
                    } else {
                        schoolSelection = position;
                        String schoolName = selectSchoolPop.getItem(position).getName();
                        tvTab1.setText(schoolName);
                        request();
                        selectSchoolPop.dismiss();
                    }
                }
            });
            selectSchoolPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the pressed look that onClick set on the tab when the popup opened.
                    if (rlTab1.isSelected()) rlTab1.setSelected(false);
                }
            });
            selectSchoolPop.setData(datas, selection);
        }
    }

    //请求开始
    public void request() {
        // Shown here and dismissed by whichever loader finishes; the reconnect button repeats this
        // same sequence.
        proDialog.show();
        new Thread() {
            @Override
            public void run() {
                switch (contactType) {
                    case PARENT:
                        // The parent path may start an HTTP request whose callbacks update views,
                        // so getTeacherTeams is posted to the UI thread; the other two types read
                        // the local store on this worker thread first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getTeacherTeams();
                            }
                        });
                        break;
                    case COLLEAGUES:
                        getColleagueContacts();
                        break;
                    case TEACHER:
                        getTeacherContacts();
                        break;
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTab1:
                // Marked selected so the tab looks pressed while the popup is open; the popup's
                // dismiss listener clears it.
                rlTab1.setSelected(true);
                if (selectSchoolPop != null) {
                    if (!selectSchoolPop.isShowing()) {
                        selectSchoolPop.showAsDropDown(llCondition);
                    }
                }
                break;

            case R.id.ivTitleLeft:
                ContactSpecificActivity.this.finish();
                break;
        }
    }

    /**
     * Runs on request's worker thread; anything touching views or starting a request is posted to
     * the UI thread.
     */
    private void getColleagueContacts() {
        // 获取联系人列表
        List<DepartmentTeacherMemberships> shipses = null;
        String latestDateString;
        Date curDate;
        Date latestDate;
        String curDateString;
        // Cached departments are read for the selected school only.
        shipses = Contacts.getInstance().getDepartmentTeachersWithSchoolId(
                memberships.get(schoolSelection).getSchoolId());
        if (shipses != null && !shipses.isEmpty()) {
            // Freshness is judged by the last row's updateTime alone; a missing, empty or
            // unparseable stamp forces a server fetch.
            latestDateString = shipses.get(shipses.size() - 1).getUpdateTime();
            if (null == latestDateString || latestDateString.isEmpty() || null == DateUtils.parsetDateYMD(latestDateString)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                    }
                });
                return;
            }
            latestDate = DateUtils.parsetDateYMD(latestDateString);
            curDate = new Date();
            curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
            // Refetch when the stamp lies before now and is not today's date string. A row stamped
            // yesterday passes both tests and is refetched; a row stamped today can still parse to
            // a time earlier than now, so the string comparison is what keeps it cached.
            if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                    }
                });
                return;
            }
            // The list is built from the same rows for the selected school that the freshness
            // check used.
            List<DepartmentTeacherMemberships> membershipses = shipses;
            final List<ContactsGroupEntity> groupList = departmentToGroup(membershipses);

            // The converted groups are built off the UI thread, and only the view updates are
            // posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    socketExceptionView.setVisibility(View.GONE);
                    findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                    adapter.setData(groupList);
                    adapter.notifyDataSetChanged();
                    proDialog.dismiss();
                }
            });

            return;
        } else {
            // No cached rows for this school, so the list comes from the server.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                }
            });
            return;
        }
    }

    /**
     * Runs on the UI thread, posted from getColleagueContacts, so its callbacks can update views
     * directly.
     */
    private void getDepartmentTeacherMembership(final int schoolId) {
        String url = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrl();
        RequestParams params = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrlParams(schoolId);
        // The client-wide timeout is raised for this request and set back to 20000 in both
        // callbacks, so later requests run with the shorter value.
        HttpUtil.getClient().setTimeout(100000);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtil.getClient().setTimeout(20000);
                super.onSuccess(statusCode, headers, responseString);
                if (null != responseString && !TextUtils.isEmpty(responseString)) {
                    BasicList<DepartmentTeacherMemberships> result = new BasicList<>();
                    result.fromJson(responseString.toString(),
                            DepartmentTeacherMemberships.class);

                    String code = result.getResult();
                    // Only a success code reaches the list or empty view; any other answer falls
                    // through to the error view below.
                    if (ServerResult.isRequestSuccess(code)) {
                        departmentTeacherMembershipses = result.getData();
                        if (departmentTeacherMembershipses == null || departmentTeacherMembershipses.isEmpty()) {
                            eListView.setVisibility(View.GONE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            // Each row gets the school id and today's date, so
                            // getDepartmentTeachersWithSchoolId finds it next time and
                            // getColleagueContacts treats it as fresh until the date changes.
                            for (DepartmentTeacherMemberships memberships : departmentTeacherMembershipses) {
                                memberships.setSchoolId(schoolId);
                                memberships.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveDepartmentWithTeachers(departmentTeacherMembershipses);
                            // The list shown is read back from the store with
                            // getDepartmentTeachers, which takes no school id, rather than built
                            // from the rows just fetched.
                            List<DepartmentTeacherMemberships> membershipses = Contacts.getInstance().getDepartmentTeachers();
                            final List<ContactsGroupEntity> groupList = departmentToGroup(membershipses);
                            findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        }
                        proDialog.dismiss();
                        return;
                    }
                }
                // Reached for an empty body or a failure code.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                proDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                HttpUtil.getClient().setTimeout(20000);
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                proDialog.dismiss();
            }
        });
    }

    /**
     * One group per department, keyed by department id; a department with null teachers gets no
     * child list set.
     */
    public List<ContactsGroupEntity> departmentToGroup(List<DepartmentTeacherMemberships> departmentList) {
        List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
        for (DepartmentTeacherMemberships memberships : departmentList) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(memberships.getDepartmentId());
            group.setGroupName(memberships.getDepartmentName());
            if (memberships.getTeachers() != null) {
                group.setChildList(teacherToChildren(memberships.getTeachers()));
            }
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * Maps each teacher to a child row, copying position and sex; no IM account is set, unlike
     * parentsToChild.
     */
    public List<ContactsChildEntity> teacherToChildren(List<Teachers> teachers) {
        List<ContactsChildEntity> childList = new ArrayList<>();
        for (Teachers teacher : teachers) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(teacher.getUserId());
            child.setChildName(teacher.getName());
            child.setPcUrl(teacher.getIcon());
            child.setPosition(teacher.getPosition());
            child.setMobile(teacher.getMobile());
            child.setTelephone(teacher.getTelephone());
            child.setSex(teacher.getSex());
            childList.add(child);
        }

        return childList;
    }

    /**
     * One group per class team, named after the team, with its people from parentsToChild.
     */
    public List<ContactsGroupEntity> parentsToGroup(List<Parents> datas) {
        List<ContactsGroupEntity> groupList = new ArrayList<>();
        for (Parents item : datas) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(item.getTeamId());
            group.setGroupName(item.getTeamName());
            group.setChildList(parentsToChild(item));
            groupList.add(group);
        }

        return groupList;
    }

    public List<ContactsChildEntity> parentsToChild(Parents datas) {
        List<ContactsChildEntity> childList = new ArrayList<>();
        // Each parent keeps its IM account, so forwarding to a parent skips getEasemobAccount when
        // the account is present.
        for (Parent item : datas.getParents()) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(item.getParentUserId());
            child.setChildName(item.getViewName());
            child.setPcUrl(item.getParentIcon());
            child.setMobile(item.getMobile());
            child.setTelephone(item.getTelephone());
            child.setSex(item.getSex());
            child.setImAccount(item.getImAccount());
            childList.add(child);
        }
        return childList;
    }

    public List<ContactsGroupEntity> teachersToGroup(List<ContactsTeachers> datas) {
        List<ContactsGroupEntity> groupList = new ArrayList<>();
        for (ContactsTeachers item : datas) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(item.getTeamId());
            group.setGroupName(item.getTeamName());
            group.setChildList(teachersToChild(item));
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * Copies id, name, icon and both numbers; sex, position and IM account are left unset.
     */
    public List<ContactsChildEntity> teachersToChild(ContactsTeachers datas) {
        List<ContactsChildEntity> childList = new ArrayList<>();
        for (ContactsTeacher item : datas.getTeachers()) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(item.getUserId());
            child.setChildName(item.getName());
            child.setPcUrl(item.getUserIcon());
            child.setMobile(item.getMobile());
            child.setTelephone(item.getTelephone());
            childList.add(child);
        }

        return childList;
    }

    /**
     * Runs on the UI thread; it makes sure the selected school's class ids are known, fetching
     * them if needed, then hands off to getParentContacts on a new thread.
     */
    private void getTeacherTeams() {
        // Class ids already fetched for this school: go straight to the store lookup on a new
        // thread, since getParentContacts reads the store and posts its view work back.
        if (this.szTeamIds.get(schoolSelection) != null) {
            new Thread() {
                @Override
                public void run() {
                    getParentContacts();
                }
            }.start();
        } else {
            // Class query type by identity: head teacher "1", subject teacher "2", any other
            // identity "0".
            String type = "0";
            Identity.IdentityType identity = Identity.getInstance().getIdentity();
            if (identity == Identity.IdentityType.HEAD_TEACHER) {
                type = "1";
            } else if (identity == Identity.IdentityType.SUBJECT_TEACHER) {
                type = "2";
            }

            String url = URLManageUtil.getInstance().getQueryClassDataUrl();
            RequestParams params = URLManageUtil.getInstance().getQueryClassDataParams("" + memberships.get(schoolSelection).getSchoolId(), "" + User.getInstance().getLoginInfo().getUserId(), type);
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                public void onSuccess(int state, Header[] header,
                                      String response) {
                    if (null != response && !TextUtils.isEmpty(response)) {
                        BasicList<ClassSaveModel> result = new BasicList<>();
                        result.fromJson(response.toString(), ClassSaveModel.class);

                        String code = result.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            List<ClassSaveModel> classList = result.getData();
                            if (classList != null && classList.size()>0) {
                                // Joins class ids with commas and drops the last one; classes 5
                                // and 9 give "5," then "5,9," and finally "5,9". With a non-empty
                                // list the string always ends in a comma, so the length check
                                // always passes.
                                String teamIds = "";
                                for (ClassSaveModel item : classList) {
                                    teamIds += (item.getId() + ",");
                                }
                                if (teamIds.length() > 0) {
                                    teamIds = teamIds.substring(0, teamIds.length() - 1);
                                    // Cached per school, so the next load of this school skips the
                                    // class query.
                                    szTeamIds.set(schoolSelection, teamIds);
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            getParentContacts();
                                        }
                                    }.start();
                                }
                            }else{
                                // A successful answer with no classes shows the empty view.
                                eListView.setVisibility(View.GONE);
                                socketExceptionView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                                proDialog.dismiss();
                            }
                        } else {
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                            proDialog.dismiss();
                        }

                    } else {
                        eListView.setVisibility(View.GONE);
                        socketExceptionView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

                        // Toasts a message that the class information could not be fetched.
                        Toast toast = Toast.makeText(mContext, "班级信息获取失败", Toast.LENGTH_SHORT);
                        toast.show();

                        proDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response,
                                      Throwable throwable) {
                    eListView.setVisibility(View.GONE);
                    socketExceptionView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

                    Toast toast = Toast.makeText(mContext, "班级信息获取失败", Toast.LENGTH_SHORT);
                    toast.show();

                    proDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs off the UI thread and looks up cached parents by the selected school's class-id string.
     */
    private void getParentContacts() {
        listParents = Contacts.getInstance().getContactsParents(szTeamIds.get(schoolSelection));
        String latestDateString;
        Date curDate;
        Date latestDate;
        String curDateString;
        if (listParents != null && listParents.size() > 0) {
            latestDateString = listParents.get(listParents.size() - 1).getUpdateTime();
            // Unlike getColleagueContacts, a missing or unparseable stamp here keeps the cached
            // rows; only a stamp before today's date triggers a fetch.
            if (latestDateString != null && !latestDateString.isEmpty() && DateUtils.parsetDateYMD(latestDateString) != null) {
                latestDate = DateUtils.parsetDateYMD(latestDateString);
                curDate = new Date();
                curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
                if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getParentContactsFromNet();
                        }
                    });
                    return;
                }
            }
            final List<ContactsGroupEntity> groupList = parentsToGroup(listParents);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eListView.setVisibility(View.VISIBLE);
                    socketExceptionView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                    adapter.setData(groupList);
                    adapter.notifyDataSetChanged();
                    proDialog.dismiss();
                }
            });
        } else {
            // Nothing cached for these classes, so the list comes from the server.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getParentContactsFromNet();
                }
            });
        }
    }

    /**
     * Runs on the UI thread, posted by getParentContacts.
     */
    private void getParentContactsFromNet() {

        String url = URLManageUtil.getInstance().getTeamParentsUrl();
        // Requests parents for all classes in the selected school's comma-joined id string.
        RequestParams params = URLManageUtil.getInstance()
                .getTeamParentsRequestParams(szTeamIds.get(schoolSelection));

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (null != responseString && !TextUtils.isEmpty(responseString)) {
                    BasicList<Parents> result = new BasicList<>();
                    result.fromJson(responseString, Parents.class);

                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        listParents = result.getData();
                        if (listParents == null || listParents.isEmpty()) {
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                        } else {
                            for (Parents parents : listParents) {
                                // Stamped with today's date, so getParentContacts serves these
                                // rows from the store for the rest of the day.
                                parents.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveDepartmentWithParents(listParents);
                            // Unlike the colleague path, the fetched list itself is shown, not a
                            // re-read of the store.
                            final List<ContactsGroupEntity> groupList = parentsToGroup(listParents);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        }
                        proDialog.dismiss();
                        return;
                    }
                }

                // Reached for an empty body or a failure code.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

                proDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);


                proDialog.dismiss();
            }
        });
    }

    /**
     * Runs on request's worker thread; builds teamIds from the children's teams and serves cached
     * teachers while their stamp is current.
     */
    private void getTeacherContacts() {
        // Rebuilt on every call so ids from a previous load do not pile up.
        teamIds = "";
        List<Integer> childTeamIds = Children.getInstance().getChildTeamIds();
        // Keeps each team id only at its last occurrence. For [3, 7, 3]: at i=0 the later 3 clears
        // addFlag, so nothing is added; at i=1 no later 7 exists, so "7," is added; at i=2 the
        // inner loop is empty but it is the last index, giving "7,3,". The trailing comma stays,
        // and an empty id list gives "".
        for (int i = 0; i < childTeamIds.size(); i++) {
            int teamId = childTeamIds.get(i);
            boolean addFlag = false;
            for (int j = i + 1; j < childTeamIds.size(); j++) {
                // teamId is an int, so the Integer from the list is unboxed and compared by value.
                if (childTeamIds.get(j) == teamId) {
                    addFlag = false;
                    break;
                }
                addFlag = true;
            }
            if (addFlag || i == childTeamIds.size() - 1)
                teamIds += (teamId + ",");
        }
        // Cached teachers are looked up by the whole id string.
        listTeachers = Contacts.getInstance().getContactsTeachers(teamIds);
        String latestDateString;
        Date curDate;
        Date latestDate;
        String curDateString;
        if (listTeachers != null && listTeachers.size() > 0) {
            latestDateString = listTeachers.get(listTeachers.size() - 1).getUpdateTime();
            // Same freshness rule as getParentContacts: only a stamp before today's date triggers
            // a fetch.
            if (latestDateString != null && !latestDateString.isEmpty() && DateUtils.parsetDateYMD(latestDateString) != null) {
                latestDate = DateUtils.parsetDateYMD(latestDateString);
                curDate = new Date();
                curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");

                if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTeacherContactsFromNet();
                        }
                    });
                    return;
                }
            }
            final List<ContactsGroupEntity> groupList = teachersToGroup(listTeachers);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eListView.setVisibility(View.VISIBLE);
                    socketExceptionView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                    adapter.setData(groupList);
                    adapter.notifyDataSetChanged();
                    proDialog.dismiss();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTeacherContactsFromNet();
                }
            });
        }
    }

    /**
     * Runs on the UI thread and sends the teamIds string built by getTeacherContacts, so that
     * method must have run earlier in this load.
     */
    private void getTeacherContactsFromNet() {
        String url = URLManageUtil.getInstance().getTeamTeachersUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getTeamTeachersRequestParams(teamIds);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (null != responseString && !TextUtils.isEmpty(responseString)) {
                    BasicList<ContactsTeachers> result = new BasicList<>();
                    result.fromJson(responseString, ContactsTeachers.class);

                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        listTeachers = result.getData();
                        if (listTeachers == null || listTeachers.isEmpty()) {
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.GONE);
                        } else {
                            for (ContactsTeachers teachers : listTeachers) {
                                // Today's stamp lets getTeacherContacts serve these rows from the
                                // store until the date changes.
                                teachers.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveContactsTeachers(listTeachers);
                            final List<ContactsGroupEntity> groupList = teachersToGroup(listTeachers);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.tvTitleRight).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        }
                        proDialog.dismiss();
                        return;
                    }
                }

                // On a failure code or empty body, the error view is shown along with a toast,
                // which getParentContactsFromNet does not show.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

                Toast toast = Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT);
                toast.show();

                proDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

                Toast toast = Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT);
                toast.show();

                proDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when the two-number popup is shown. With one number it dials at once and
     * still returns false; with none it toasts and returns false. onChildClick passes this value
     * back as the click result.
     */
    private boolean dail(final ContactsChildEntity item) {
        boolean result = false;
        if (TextUtils.isEmpty(item.getMobile()) && TextUtils.isEmpty(item.getTelephone())) {
            Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(item.getMobile())) {
            Tool.dial(mContext, item.getTelephone());
            // A dialled contact is saved to favourites.
            addToFavorite(item);
        } else if (TextUtils.isEmpty(item.getTelephone())) {
            Tool.dial(mContext, item.getMobile());
            addToFavorite(item);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone1.setText("号码1：" + item.getMobile());
            tvPhone1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, item.getMobile());
                    phonePop.dismiss();
                    addToFavorite(item);
                }
            });

            TextView tvPhone2 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone2.setText("号码2：" + item.getTelephone());
            tvPhone2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, item.getTelephone());
                    phonePop.dismiss();
                    addToFavorite(item);
                }
            });

            // The number rows go into the popup's root layout. A child count of three is taken to
            // mean rows from an earlier showing are still at the top, so the first two are removed
            // before the new pair is added.
            LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
            if (root.getChildCount() == 3) {
                root.removeViewAt(0);
                root.removeViewAt(0);
            }

            // Inserting phone2 at 0 and then phone1 at 0 leaves the order phone1, phone2, then
            // whatever the layout already held.
            root.addView(tvPhone2, 0);
            root.addView(tvPhone1, 0);

            // Anchored at the bottom of the activity's own root view; the window stays dimmed to
            // half opacity until the dismiss listener set in init restores it.
            phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            Tool.backgroundAlpha(this, 0.5f);
            result = true;
        }

        return result;
    }

    private void addToFavorite(ContactsChildEntity mInfoEntity) {
        Contacts.getInstance().saveContactsFavorite(mInfoEntity);
    }

    private void forwardMsg(ContactsChildEntity mInfoEntity) {
        String account = mInfoEntity.getImAccount();
        // Forwarding to one's own account is refused, and an empty account shows an
        // invalid-account toast.
        if (account.equals(DemoHelper.getInstance().getCurrentUsernName())) {
            Tool.showToast(getString(R.string.Cant_chat_with_yourself));
        } else if (TextUtils.isEmpty(account)) {
            Tool.showToast(getString(R.string.IM_account_invali));
        } else {
            // it is single chat
            syncContactsEaseUser(mInfoEntity);
            // Exceptions from closing the existing chat screen and other activities are ignored,
            // so the forward still goes ahead.
            try {
                ChatActivity.activityInstance.finish();
                AppManager.getAppManager().exitOtherActivity(MainActivity.class);
            } catch (Exception e) {

            }
            // The recipient is saved to favourites, then a new chat opens with the message id to
            // forward and this screen finishes.
            addToFavorite(mInfoEntity);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", mInfoEntity.getImAccount());
            intent.putExtra("forward_msg_id", forwardMsgId);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Builds an EaseUser for the IM account from the contact's name, picture, id and sex, then
     * puts it in DemoHelper's contact map and saves it before the chat opens.
     */
    private void syncContactsEaseUser(ContactsChildEntity mInfoEntity) {
        String hxIdFrom = mInfoEntity.getImAccount();
        String userName = mInfoEntity.getChildName();
        String userPic = mInfoEntity.getPcUrl();
        String userId = String.valueOf(mInfoEntity.getChildId());
        String userSex = mInfoEntity.getSex();
        EaseUser easeUser = new EaseUser(hxIdFrom);
        easeUser.setNick(userName);
        easeUser.setAvatar(userPic);
        easeUser.setUserid(userId);
        easeUser.setUsersex(userSex);

        // save contact
        DemoHelper.getInstance().getContactList().put(hxIdFrom, easeUser);
        DemoHelper.getInstance().saveContact(easeUser);
    }

    /**
     * Fetches the IM account for the person's user id when it is not known yet; the progress
     * dialog blocks the screen meanwhile.
     */
    private void getEasemobAccount(final ContactsChildEntity item) {
        proDialog.show();
        String getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
        RequestParams params = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(item.getChildId()));
        HttpUtil.post(mContext, getEasemobAccountUrl, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    BasicObject<EasemobAccount> result = new BasicObject<>();
                    result.fromJson(responseString, EasemobAccount.class);

                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        EasemobAccount easemobAccount = EasemobAccount.getInstance();
                        easemobAccount = result.getData();
                        // An account counts only with a non-null name and password; only the name
                        // is kept on the item, and forwardMsg then runs with it.
                        if (easemobAccount != null && easemobAccount.getAccountName() != null && easemobAccount.getPassword() != null) {
                            item.setImAccount(easemobAccount.getAccountName());
                            proDialog.dismiss();
                            forwardMsg(item);
                            return;

                        }
                    }

                }
                // An empty body, failure code or incomplete account all end in the private
                // onFailure, which logs, toasts and closes the dialog.
                onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onFailure();
            }

            // Shared failure handling; this no-argument overload does not clash with the library's
            // four-argument onFailure.
            private void onFailure() {
                Log.i(TAG, getResources().getString(R.string.get_emaccount_failure));
                Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
                proDialog.dismiss();
            }

        });

    }

}
