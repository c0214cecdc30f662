/*
 * Searches a contact list kept in the local store by a fragment of name or mobile number, then
 * lets the user call a result, open its details or forward a chat message to it. init reads intent
 * extras that pick the contact kind and the school or team ids, and wires the search box, the
 * result list and a reusable phone-choice popup. Each search fills childList from the Contacts
 * store on a worker thread if it is still empty, then searchPerson filters it, removes repeated
 * ids and posts the result to the adapter on the UI thread, closing the shared progress dialog.
 * Forwarding needs an IM account, fetched over HTTP by getEasemobAccount when a contact lacks one.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.adapter.SearchAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.message.ContactsTeacher;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parent;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 联系人搜索界面
 *
 */
public class ContactSearchActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    /**
     * 学校id（整数类）
     */
    public static final String SCHOOL_ID = "schoolId";
    /**
     * 家长组织id集合（字符串）
     */
    public static final String PARENT_TEAM_IDS = "parent_teamIds";
    /**
     * 老师组织id集合（字符串）
     */
    public static final String TEACHER_TEAM_IDS = "teacher_teamIds";
    /**
     * 比较的人的列表
     */
    private List<ContactsChildEntity> childList;
    /**
     * Picks which store a search reads: 1 parents, 2 colleagues (the default in init), 3 teachers;
     * any other value makes every search do nothing.
     */
    private int contactsType;
    /**
     * Id of the message handed to ChatActivity when forwarding; isForward decides whether a tapped
     * row asks to forward or opens the details screen.
     */
    private String forwardMsgId;
    private boolean isForward;
    /**
     * Shown at the start of each search and of the IM account request, and closed by
     * searchPerson's UI-thread step or by the request callbacks; init makes it non-cancelable so
     * the user waits for the result.
     */
    private CMProgressDialog proDialog;
    /**
     * Built once in init; dail puts fresh number rows into it on each use, and dismissing it
     * restores the window alpha.
     */
    private PopupWindow phonePop; // 手机号码选择框
    private int schoolId; // 学校id
    private String parentTeamIds; // 家长组织id集合
    private String teacherTeamIds; // 老师组织id集合
    private SearchAdapter searchAdapter;
    private ListView lvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // Missing extras leave forwardMsgId and both team id strings null, isForward false,
        // contactsType 2 and schoolId 0.
        forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        isForward = getIntent().getBooleanExtra(
                "forward_flag", false);
        contactsType = getIntent().getIntExtra("contact_type",
                2);

        this.parentTeamIds = getIntent().getStringExtra(PARENT_TEAM_IDS);
        this.teacherTeamIds = getIntent().getStringExtra(TEACHER_TEAM_IDS);
        this.schoolId = getIntent().getIntExtra(SCHOOL_ID, 0);

        WaveView waveView = (WaveView) findViewById(R.id.sub_page_title_back_btn);
        waveView.setWaveClickListener(this);

        final EditText etSearch = (EditText) findViewById(R.id.contact_search);
        // Treats a finger lift over the right-hand compound drawable of the search box as a search
        // button.
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当手指松开时，检查输入框中字符
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 右侧图标的宽度
                    int picWith = etSearch.getCompoundDrawables()[2]
                            .getIntrinsicWidth();

                    // The tap counts when its x lies past the drawable's left edge; with width
                    // 600, right padding 20, icon width 40 and drawable padding 10 the edge is
                    // 530, so x 550 searches and x 500 does not.
                    boolean isDelete = (event.getX() > (v.getWidth()
                            - v.getPaddingRight() - picWith - etSearch.getCompoundDrawablePadding()));
                    // 判断是否点击了右侧图标
                    if (isDelete) {
                        // Focus is cleared and the keyboard hidden before searching so the results
                        // list is not covered.
                        v.clearFocus();
                        Tool.closeInputMethod(mContext, v);
                        String keyWords = etSearch.getText().toString();
                        // An empty box searches nothing, yet the tap is still consumed by the
                        // return below.
                        if (!TextUtils.isEmpty(keyWords)) {
                            switch (contactsType) {
                                case 2: // 同事
                                    searchColleaguesContacts(keyWords);
                                    break;
                                case 1: // 家长
                                    searchParentContacts(keyWords);
                                    break;
                                case 3:  // 老师
                                    searchTeacherContacts(keyWords);
                                    break;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                }
                // Other touches return false so the EditText keeps its normal cursor and focus
                // handling.
                return false;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // IME actions from a soft keyboard may arrive with a null event, hence the null
                // check; either a hardware Enter or the search action starts the same search as
                // the icon tap.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    v.clearFocus();
                    Tool.closeInputMethod(mContext, v);
                    String keyWords = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(keyWords)) {
                        switch (contactsType) {
                            case 2: // 同事
                                searchColleaguesContacts(keyWords);
                                break;
                            case 1: // 家长
                                searchParentContacts(keyWords);
                                break;
                            case 3:  // 老师
                                searchTeacherContacts(keyWords);
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties the results; typing new text does not search on its
                // own, only Enter or the icon does.
                if (TextUtils.isEmpty(s.toString())) {
                    searchAdapter.setDatas(null);
                }
            }
        });

        proDialog = new CMProgressDialog(mContext);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        lvSearch = (ListView) findViewById(R.id.lv_search);
        // Starts with no data, so the list stays blank until the first search posts results.
        searchAdapter = new SearchAdapter(mContext, null,
                R.layout.listview_item_contacts_specific_child);
        searchAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as the row position; this call control dials
                // straight away without the IM login check used for a row tap.
                int position = (Integer) v.getTag();
                ContactsChildEntity item = (ContactsChildEntity) searchAdapter.getItem(position);
                dail(item.getMobile(), item.getTelephone(), item);
            }
        });
        lvSearch.setAdapter(searchAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                ContactsChildEntity mInfoEntity = (ContactsChildEntity)searchAdapter.getItem(position);
                if (mInfoEntity == null) {
                    return;
                }

                // Without a successful IM login chat and forwarding are unavailable, so a row tap
                // falls back to calling the contact.
                if (!DemoHelper.getInstance().isSuccessEMLogin()) {
                    dail(mInfoEntity.getMobile(), mInfoEntity.getTelephone(), mInfoEntity);
                } else {
                    selectChildrenItem(mInfoEntity);
                }
            }
        });

        // The cancel button only dismisses; the number rows are added later by dail, in front of
        // the layout's existing children.
        phonePop = new PopupWindow(mContext);
        View popContent = LayoutInflater.from(mContext).inflate(
                R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phonePop.dismiss();
                    }
                });
        // 设置弹出窗体的View
        phonePop.setContentView(popContent);
        // 设置弹出窗体的宽
        phonePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        phonePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        phonePop.setFocusable(true);
        // 设置弹出窗体透明背景
        phonePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Undoes the 0.5 dimming that dail applies when the popup is shown, whichever way it is
        // closed.
        phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.backgroundAlpha(
                        ContactSearchActivity.this, 1f);
            }
        });
    }

    /**
     * 选择某个联系人的item
     * @param mInfoEntity 联系人实体
     */
    private void selectChildrenItem(final ContactsChildEntity mInfoEntity) {
        // Outside forward mode the tapped entity is passed whole to the details screen; in forward
        // mode the user must confirm first.
        if (!isForward) {
            Intent intent = new Intent(mContext,
                    ContactsInfoActivity.class);
            intent.putExtra("contacts_user_info",
                    mInfoEntity);
            startActivity(intent);
        } else {
            new EaseAlertDialog(mContext, null,
                    getString(R.string.confirm_forward_to, mInfoEntity.getChildName()),
                    null,  new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed,
                                      Bundle bundle) {
                    if (confirmed) {
                        // A contact that already carries an IM account is forwarded at once;
                        // otherwise getEasemobAccount looks it up by child id and forwards only if
                        // that succeeds.
                        if (!TextUtils.isEmpty(mInfoEntity.getImAccount())) {
                            forwardMsg(mInfoEntity);
                        } else {
                            getEasemobAccount(mInfoEntity);
                        }
                    }
                }
            }, true).show();
        }
    }

    /**
     * 比较输入数据和联系人列表数据
     *
     * @param keyWords 关键字
     */
    private void searchPerson(String keyWords) {
        // Runs on the search worker thread; a contact matches when its name or mobile contains the
        // keywords as a case-sensitive substring, and a null name or mobile just skips that field.
        final List<ContactsChildEntity> result = new ArrayList<ContactsChildEntity>();
        for (int i = 0; i < childList.size(); i++) {
            ContactsChildEntity item = childList.get(i);
            if ((item.getChildName() != null && item
                    .getChildName().contains(keyWords))
                    || (item.getMobile() != null && item
                    .getMobile().contains(keyWords))) {
                result.add(item);
            }
        }
        // Keeps only the last entry of each child id: an item is added when no later entry shares
        // its id. For ids 5, 7, 5 the first 5 is dropped (a later 5 exists), 7 is kept, and the
        // final 5 is kept because it is last, giving 7, 5.
        final List<ContactsChildEntity> noRepeatResult = new ArrayList<ContactsChildEntity>();
        boolean addFlag;
        for (int i = 0; i < result.size(); i++) {
            ContactsChildEntity item = result.get(i);
            addFlag = false;
            for (int j = i + 1; j < result.size(); j++) {
                if (result.get(j).getChildId() == item.getChildId()) {
                    addFlag = false;
                    break;
                } else {
                    addFlag = true;
                }
            }
            if (addFlag || i == result.size() - 1) {
                noRepeatResult.add(item);
            }
        }
        // Adapter and dialog must be touched on the UI thread, since this method is always reached
        // from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchAdapter.setDatas(noRepeatResult);
                // 关闭dialog
                proDialog.dismiss();
                // An empty result still replaces the list with no rows and tells the user nothing
                // was found.
                if (noRepeatResult.size() <= 0) {
                    Toast toast = Toast.makeText(
                            mContext,
                            R.string.search_no_data,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishes the screen when the clicked view is the title back button; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.sub_page_title_back_btn:
                finish();
                break;
        }
    }

    /**
     * 搜索同事列表
     */
    private void searchColleaguesContacts(final String keyWords) {
        // The dialog is shown on the UI thread before the worker starts and is closed by
        // searchPerson when results are ready.
        proDialog.show();
        new Thread() {
            public void run() {
                // childList is filled once and reused for later searches; if the store returned
                // nothing it stays empty and the next search queries again.
                if (childList == null || childList.size() <= 0) {
                    childList = new ArrayList<ContactsChildEntity>();
                    // 本地数据库查询
                    List<DepartmentTeacherMemberships> listColleagues =
                            Contacts.getInstance().getDepartmentTeachersWithSchoolId(schoolId);
                    // Departments are flattened into one list; a teacher listed under several
                    // departments appears once per listing here, and searchPerson drops the
                    // repeats by id.
                    if (listColleagues != null && listColleagues.size() > 0) {
                        for (DepartmentTeacherMemberships item : listColleagues) {
                            for (Teachers colleagues : item.getTeachers()) {
                                ContactsChildEntity child = new ContactsChildEntity();
                                child.setChildId(colleagues.getUserId());
                                child.setChildName(colleagues.getName());
                                child.setPcUrl(colleagues.getIcon());
                                child.setPosition(colleagues.getPosition());
                                child.setMobile(colleagues.getMobile());
                                child.setTelephone(colleagues.getTelephone());
                                childList.add(child);
                            }
                        }
                    }
                }
                // Called even when nothing was loaded, so an empty store still produces the
                // no-data toast.
                searchPerson(keyWords);
            }
        }.start();
    }

    /**
     * 搜索家长列表
     */
    private void searchParentContacts(final String keyWords) {
        proDialog.show();
        new Thread() {
            public void run() {
                if (childList == null || childList.size() <= 0) {
                    childList = new ArrayList<ContactsChildEntity>();
                    // 本地数据库查询家长
                    List<Parents> listParents =
                            Contacts.getInstance().getContactsParents(teacherTeamIds);
                    if (listParents != null && listParents.size() > 0) {
                        for (Parents parents : listParents) {
                            for (Parent parent : parents.getParents()) {
                                ContactsChildEntity child = new ContactsChildEntity();
                                child.setChildId(parent.getParentUserId());
                                child.setChildName(parent.getViewName());
                                child.setPcUrl(parent.getParentIcon());
                                child.setMobile(parent.getMobile());
                                child.setTelephone(parent.getTelephone());
                                child.setImAccount(parent.getImAccount());
                                childList.add(child);
                            }
                        }
                    }
                }

                searchPerson(keyWords);
            }
        }.start();
    }

    /**
     * 搜索老师列表
     * @param keyWords 关键字
     */
    private void searchTeacherContacts(final String keyWords) {
        proDialog.show();
        new Thread() {
            public void run() {
                if (childList == null || childList.size() <= 0) {
                    childList = new ArrayList<ContactsChildEntity>();
                    // 本地数据库查询老师
                    List<ContactsTeachers> listTeachers =
                            Contacts.getInstance().getContactsTeachers(parentTeamIds);
                    if (listTeachers != null && listTeachers.size() > 0) {
                        for (ContactsTeachers teachers : listTeachers) {
                            for (ContactsTeacher teacher : teachers.getTeachers()) {
                                ContactsChildEntity child = new ContactsChildEntity();
                                child.setChildId(teacher.getUserId());
                                child.setChildName(teacher.getName());
                                child.setPcUrl(teacher.getUserIcon());
                                child.setMobile(teacher.getMobile());
                                child.setTelephone(teacher.getTelephone());
                                childList.add(child);
                            }
                        }
                    }
                }

                searchPerson(keyWords);
            }
        }.start();
    }

    /**
     * Calls the contact directly when only one number exists, otherwise lets the user pick between
     * mobile and telephone in phonePop; each completed dial also saves the contact as a favorite.
     */
    private void dail(final String mobile, final String telephone, final ContactsChildEntity item) {
        // With neither number there is nothing to call, so only a toast is shown; a duration of 0
        // equals Toast.LENGTH_SHORT.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(telephone)) {
            // 联系人号码为空
            Toast.makeText(mContext, R.string.mobile_is_null, 0).show();
            return;
        }
        // Only the telephone exists, so it is dialed without showing the popup.
        if (TextUtils.isEmpty(mobile)) {
            Tool.dial(mContext, telephone);
            // 将该联系人添加到常用联系人里
            addToFavorite(item);
            return;
        }
        // Only the mobile exists, so it is dialed without showing the popup.
        if (TextUtils.isEmpty(telephone)) {
            Tool.dial(mContext, mobile);
            // 将该联系人添加到常用联系人里
            addToFavorite(item);
            return;
        }
        // Both numbers exist: two new rows are inflated for this contact, each dialing its own
        // number, closing the popup and saving the favorite.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        TextView tvPhone1 = (TextView) inflater.inflate(
                R.layout.textview_contacts_phone_choice_layout, null);
        tvPhone1.setText("号码1：" + mobile);
        tvPhone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.dial(mContext, mobile);
                phonePop.dismiss();
                // 将该联系人添加到常用联系人里
                addToFavorite(item);
            }
        });
        TextView tvPhone2 = (TextView) inflater.inflate(
                R.layout.textview_contacts_phone_choice_layout, null);
        tvPhone2.setText("号码2：" + telephone);
        tvPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.dial(mContext, telephone);
                phonePop.dismiss();
                // 将该联系人添加到常用联系人里
                addToFavorite(item);
            }
        });
        LinearLayout root = (LinearLayout) phonePop.getContentView()
                .findViewById(R.id.root);

        // Three children means rows from an earlier call are still at the front; both are removed
        // so rows do not pile up across calls.
        if (root.getChildCount() == 3) {
            root.removeViewAt(0);
            root.removeViewAt(0);
        }
        // Inserting tvPhone2 and then tvPhone1 at index 0 leaves the mobile row on top, the
        // telephone row below, and the layout's own views after them.
        root.addView(tvPhone2, 0);
        root.addView(tvPhone1, 0);
        // Shown at the bottom of this screen's root view while the rest of the window is dimmed to
        // half alpha until dismissal.
        phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        Tool.backgroundAlpha(ContactSearchActivity.this, 0.5f);
    }

    /**
     * 将所选联系人添加到常用联系人里
     *
     * @param item 联系人实体
     */
    private void addToFavorite(ContactsChildEntity item) {
        // Delegates to the Contacts store; every dial path and every forward calls this.
        Contacts.getInstance().saveContactsFavorite(item);
    }

    private void forwardMsg(ContactsChildEntity mInfoEntity) {
        // Getting the IM account is called before the empty check, so a contact reaching here
        // needs a non-null account; chatting with one's own account is refused.
        if (mInfoEntity.getImAccount().equals(DemoHelper.getInstance().getCurrentUsernName())) {
            Tool.showToast(getString(R.string.Cant_chat_with_yourself));
        } else if (TextUtils.isEmpty(mInfoEntity.getImAccount())) {
            Tool.showToast(getString(R.string.IM_account_invali));
        } else {
            // The contact is saved as an IM user first so the chat screen can show its nickname
            // and avatar.
            syncContactsEaseUser(mInfoEntity);
            // 关闭当前聊天界面及主界面以外的其他界面
            try {
                // Closes any open chat screen and every screen except MainActivity; an exception
                // here, such as a null chat instance, is ignored so forwarding goes on.
                ChatActivity.activityInstance.finish();
                AppManager.getAppManager().exitOtherActivity(MainActivity.class);
            } catch (Exception e) {
            }
            // 将该联系人添加到常用联系人里
            addToFavorite(mInfoEntity);
            // Opens a single chat with the contact's IM account and the forwarded message id, then
            // closes this search screen.
            Intent intent = new Intent(this, ChatActivity.class);
            // it is single chat
            intent.putExtra("userId", mInfoEntity.getImAccount());
            intent.putExtra("forward_msg_id", forwardMsgId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds an EaseUser from the entity, keyed by its IM account, with nick, avatar, user id and
     * sex; the in-memory contact map is updated before the database so the chat screen sees it at
     * once.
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
        //先进行内存的同步
        DemoHelper.getInstance().getContactList().put(hxIdFrom, easeUser);
        //进行sqlite数据库的同步
        DemoHelper.getInstance().saveContact(easeUser);
    }

    /**
     * 根据联系人id获取环信相关信息
     *
     * @param item 联系人实体
     */
    private void getEasemobAccount(final ContactsChildEntity item) {
        // The dialog stays up until the success path forwards or onFailure closes it.
        proDialog.show();
        // 获取环信相关信息提交数据
        String getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
        RequestParams params = URLManageUtil.getInstance().getEasemobAccountParams(
                String.valueOf(item.getChildId()));

        HttpUtil.post(mContext, getEasemobAccountUrl, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Only a non-empty body is parsed; any other body falls through to the failure
                // handling after this block.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<EasemobAccount> result = new BasicObject<EasemobAccount>();
                    result.fromJson(responseString,
                            EasemobAccount.class);
                    String code = result.getResult();
                    // 判断请求是否成功
                    if(ServerResult.isRequestSuccess(code)) {
                        EasemobAccount easemobAccount = EasemobAccount.getInstance();
                        easemobAccount = result.getData();
                        if (easemobAccount != null && easemobAccount.getAccountName() != null
                                && easemobAccount.getPassword() != null) {
                            // The fetched account name is stored on the entity, so forwardMsg
                            // passes its empty-account check and uses it as the chat user id.
                            item.setImAccount(easemobAccount.getAccountName());
                            // 取消正在进行的dialog
                            proDialog.dismiss();
                            forwardMsg(item);
                            return;
                        } else {
                            onFailure();
                            return;
                        }
                    }
                }
                // Reached when the body was empty or the result code was not a success.
                onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onFailure();
            }

            // Shared by the parse failures and the HTTP failure callback: logs and shows the same
            // message, and closes the dialog so the screen is usable again.
            private void onFailure() {
                Log.i(TAG, getResources().getString(R.string.get_emaccount_failure));
                Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
                // 关闭对话框
                proDialog.dismiss();
            }

        });
    }
}
