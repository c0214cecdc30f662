/*
 * Shows the contacts home screen: a favorites list plus entry buttons for parent, colleague and
 * teacher contact lists, with the visible buttons chosen from the current user's role. When the IM
 * login has not succeeded, tapping a favorite dials its numbers; otherwise it opens the contact's
 * info screen or, when started with the forward flag, forwards the stored message. Forwarding
 * needs an IM account: if the favorite lacks one, getEasemobAccount fetches it from the server,
 * stores it on the item and then calls forwardMsg, which caches the contact as an EaseUser and
 * opens ChatActivity with the message id. The forward flag and message id read in onCreate are
 * carried into ContactSpecificActivity, and the phone-choice popup built in init is reused by
 * every dail call.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SearchAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class ContactActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Role read once in init; it decides which contact-type buttons stay visible.
     */
    private Identity.IdentityType curRole;

    /**
     * Blocking progress dialog that back and outside touches cannot cancel, so every outcome of
     * the IM account lookup must dismiss it.
     */
    private CMProgressDialog proDialog;

    private ScrollView lable_scrollview;

    private WaveView btnTitleLeft; // 左上角按钮

    /**
     * Bottom popup offering a choice between two numbers; built once in init and refilled by dail,
     * which dims the screen while it is shown.
     */
    private PopupWindow phonePop;
    /**
     * 是否进入此联系人界面的标记
     */
    private boolean isForward;
    /**
     * 进入此页面要转发的消息ID
     */
    private String forwardMsgId;

    /**
     * 是否从消息转发进入联系人界面的标识
     */
    public static final String FORWARD_FLAG = "forward_flag";
    /**
     * Key for the message id extra; read in onCreate and, together with FORWARD_FLAG, passed on to
     * ContactSpecificActivity so forwarding still works when the contact is picked on that screen.
     */
    public static final String FORWARD_MSG_ID = "forward_msg_id";

    /** 适配器 */
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Both extras are optional: without them forwardMsgId is null and isForward is false, so
        // favorite taps open contact info instead of forwarding.
        forwardMsgId = getIntent().getStringExtra(FORWARD_MSG_ID);
        isForward = getIntent().getBooleanExtra(FORWARD_FLAG, false);
        // init must run after setContentView because it looks up views of this layout.
        init();

    }

    public void init() {
        proDialog = new CMProgressDialog(mContext);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
        curRole = Identity.getInstance().getIdentity();
        lable_scrollview = (ScrollView) findViewById(R.id.lable_scrollview);
        lable_scrollview.smoothScrollTo(0, 20);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.ivTitleLeft)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitleRight)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.contact);
        ((TextView) findViewById(R.id.tvTitleRight)).setText("");
        ((TextView) findViewById(R.id.tvTitleRight)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_add, 0);
        ((ImageButton) findViewById(R.id.ivTitleLeft)).setOnClickListener(this);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        // Overrides the VISIBLE set a few lines above, so the add-contact title button ends up
        // hidden.
        findViewById(R.id.tvTitleRight).setVisibility(View.GONE);

        findViewById(R.id.contact_new_friend).setOnClickListener(this);
        findViewById(R.id.contact_group).setOnClickListener(this);

        // These two rows get listeners but are hidden, and their onClick cases do nothing.
        findViewById(R.id.contact_new_friend).setVisibility(View.GONE);
        findViewById(R.id.contact_group).setVisibility(View.GONE);

        findViewById(R.id.contact_parent).setOnClickListener(this);
        findViewById(R.id.contact_colleagues).setOnClickListener(this);
        findViewById(R.id.contact_teacher).setOnClickListener(this);

        // Role filter: head and subject teachers see parents and colleagues; parents see only
        // teachers; staff, principals, school leaders and any other role see only colleagues.
        if (curRole == Identity.IdentityType.HEAD_TEACHER || curRole == Identity.IdentityType.SUBJECT_TEACHER) {
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        } else if (curRole == Identity.IdentityType.PARENT) {
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_colleagues).setVisibility(View.GONE);
        } else if (curRole == Identity.IdentityType.STAFF || curRole == Identity.IdentityType.PRINCIPAL || curRole == Identity.IdentityType.SCHOOL_LEADER) {
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        } else {
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        }

        final EditText etSearch = ((EditText) findViewById(R.id.contact_search));
        // A tap on the left compound drawable closes the keyboard and drops focus instead of
        // placing the cursor.
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable[] drawables = etSearch.getCompoundDrawables();
                    int picWith = drawables[0].getIntrinsicWidth();
                    // Hit test on x only: with 10px left padding, a 40px drawable and 8px drawable
                    // padding, a release at x between 10 and 58 counts as a tap on the drawable.
                    boolean isInner = event.getX() < v.getPaddingLeft() + picWith + etSearch.getCompoundDrawablePadding() && event.getX() > v.getPaddingLeft();
                    if (isInner) {
                        v.clearFocus();
                        Tool.closeInputMethod(mContext, v);
                        // Returning true consumes the release so the EditText does not handle it;
                        // any other touch returns false and gets normal editing behavior.
                        return true;
                    }

                }
                return false;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action or the Enter key is consumed and does nothing else; other
                // actions return false so the editor's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }

                return false;
            }
        });

        // Favorites come from the Contacts singleton with argument 10; onResume repeats the same
        // call to refresh the list.
        List<ContactsFavorite> favorites = Contacts.getInstance().getContactsFavorite(10);
        ListView list = (ListView) findViewById(R.id.contact_favorite_list);
        list.setFocusable(false);
        adapter = new SearchAdapter(mContext, favorites, R.layout.listview_item_contacts_specific_child);
        adapter.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on the adapter storing the row position as an Integer tag on the clicked
                // view; this listener dials that row's numbers.
                int position = (Integer) v.getTag();
                ContactsFavorite item = (ContactsFavorite) adapter.getItem(position);
                dail(item.getMobile(), item.getTelephone());
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ContactsFavorite mInfoEntity = (ContactsFavorite) adapter.getItem(position);
                if (mInfoEntity != null) {
                    // Without a successful IM login, a row tap falls back to dialing; with it, the
                    // row opens contact info or forwards the message.
                    if (!DemoHelper.getInstance().isSuccessEMLogin()) {
                        dail(mInfoEntity.getMobile(), mInfoEntity.getTelephone());
                    } else {
                        selectChildrenItem(mInfoEntity);
                    }
                }
            }
        });

        // Built once here; dail swaps the number rows in its root before each show.
        phonePop = new PopupWindow(mContext);
        View popContent = LayoutInflater.from(mContext).inflate(R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonePop.dismiss();

            }
        });
        phonePop.setContentView(popContent);
        phonePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        phonePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touches and key events while it is open.
        phonePop.setFocusable(true);
        // Transparent background so only the inflated content is drawn.
        phonePop.setBackgroundDrawable(new ColorDrawable(0));
        phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied by dail, however the popup is closed.
                Tool.backgroundAlpha(ContactActivity.this, 1f);
            }
        });
    }

    /**
     *选择某一个学生
     *
     *@param: mInfoEntity
     */
    private void selectChildrenItem(final ContactsFavorite mInfoEntity) {
        // Normal mode opens the contact's info screen; forward mode asks for confirmation first.
        if (!isForward) {
            Intent intent = new Intent(mContext, ContactsInfoTopActivity.class);
            intent.putExtra("contacts_user_info", mInfoEntity);
            startActivity(intent);
        } else {
            new EaseAlertDialog(mContext, null, getString(R.string.confirm_forward_to, mInfoEntity.getChildName()), null, new EaseAlertDialog.AlertDialogUser() {

                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        // A favorite without an IM account goes through getEasemobAccount, which
                        // fills in the account and then calls forwardMsg itself.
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
     * 转发消息
     *
     */
    private void forwardMsg(ContactsFavorite mInfoEntity) {
        // Checked in order: forwarding to the logged-in user's own account is refused, then an
        // empty account is reported, and only otherwise is the chat opened.
        if (mInfoEntity.getImAccount().equals(DemoHelper.getInstance().getCurrentUsernName())) {
            Tool.showToast(getString(R.string.Cant_chat_with_yourself));
        } else if (TextUtils.isEmpty(mInfoEntity.getImAccount())) {
            Tool.showToast(getString(R.string.IM_account_invali));
        } else {
            // Caches the recipient's name, avatar, id and sex as an EaseUser before opening the
            // chat, so the chat screen can find this contact in the helper's list.
            syncContactsEaseUser(mInfoEntity);
            // Closes a chat screen held in ChatActivity's static instance so the forward opens in
            // a fresh one; any exception here is ignored and forwarding continues.
            try {
                ChatActivity.activityInstance.finish();
            } catch (Exception e) {
            }
            Intent intent = new Intent(this, ChatActivity.class);
            // it is single chat
            intent.putExtra("userId", mInfoEntity.getImAccount());
            // ChatActivity receives the message id under the literal key "forward_msg_id", the
            // same text as FORWARD_MSG_ID.
            intent.putExtra("forward_msg_id", forwardMsgId);
            startActivity(intent);
            // Finishes the contact picker so pressing back from the chat does not return here.
            finish();
        }
    }

    /**
     * 查看环信名，如果查不到，从服务器获取
     *
     */
    private void getEasemobAccount(final ContactsFavorite item){
        // Shown before the request; each success and failure path below dismisses it.
        proDialog.show();
        String getEasemobAccountUrl = URLManageUtil.getInstance().getEasemobAccountUrl();
        // The lookup is keyed by the favorite's child id, converted to a string.
        RequestParams params = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(item.getChildId()));
        HttpUtil.post(mContext, getEasemobAccountUrl, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // An empty body is handled the same as a network failure.
                if (null == responseString || TextUtils.isEmpty(responseString)) {
                    onFailure();
                } else {
                    BasicObject<EasemobAccount> result = new BasicObject<EasemobAccount>();
                    result.fromJson(responseString, EasemobAccount.class);
                    String code = result.getResult();
                    // Only a success result code with a data object carrying both an account name
                    // and a password counts as found.
                    if (ServerResult.isRequestSuccess(code)) {
                        EasemobAccount user = EasemobAccount.getInstance();
                        user = result.getData();
                        if (null == user || null == user.getAccountName() || null == user.getPassword()) {
                            onFailure();
                            return;
                        } else {
                            // Storing the account on the item lets forwardMsg pass its
                            // empty-account check; the dialog is dismissed first because
                            // forwardMsg may finish this activity.
                            item.setImAccount(user.getAccountName());
                            proDialog.dismiss();
                            forwardMsg(item);
                            return;
                        }
                    }else{
                        onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // HTTP failures share the handling of bad responses: log, toast and dismiss the
                // dialog.
                onFailure();
            }

            private void onFailure() {
                Log.i(ContactActivity.this.TAG, getResources().getString(R.string.get_emaccount_failure));
                Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
                proDialog.dismiss();
            }
        });
    }

    /**
     * Builds an EaseUser keyed by the IM account, adds it to the helper's in-memory contact list
     * and also persists it through saveContact.
     */
    private void syncContactsEaseUser(ContactsFavorite mInfoEntity) {
        String hxIdFrom = mInfoEntity.getImAccount();
        String userName = mInfoEntity.getChildName();
        String userPic = mInfoEntity.getPcUrl();
        String userId = String.valueOf(mInfoEntity.getChildId());
        String userSex = mInfoEntity.getSex();
        EaseUser user = new EaseUser(hxIdFrom);
        user.setNick(userName);
        user.setAvatar(userPic);
        user.setUserid(userId);
        user.setUsersex(userSex);
        DemoHelper.getInstance().getContactList().put(hxIdFrom, user);
        DemoHelper.getInstance().saveContact(user);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each contact-type button opens ContactSpecificActivity with its own contact_type value
        // (1 parent, 2 colleagues, 3 teacher) and carries the forward flag and message id along.
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.contact_new_friend:

                break;
            case R.id.contact_group:

                break;
            case R.id.contact_parent:
                intent = new Intent(mContext, ContactSpecificActivity.class);
                intent.putExtra("contact_type", 1);
                intent.putExtra(FORWARD_FLAG, isForward);
                intent.putExtra(FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            case R.id.contact_colleagues:
                intent = new Intent(mContext, ContactSpecificActivity.class);
                intent.putExtra("contact_type", 2);
                intent.putExtra(FORWARD_FLAG, isForward);
                intent.putExtra(FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            case R.id.contact_teacher:
                intent = new Intent(mContext, ContactSpecificActivity.class);
                intent.putExtra("contact_type", 3);
                intent.putExtra(FORWARD_FLAG, isForward);
                intent.putExtra(FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads favorites on every return to this screen so changes made elsewhere show up; the null
     * check guards against the adapter not having been created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<ContactsFavorite> favorites = Contacts.getInstance().getContactsFavorite(10);
        if (adapter != null) {
            adapter.setDatas(favorites);
        }

    }

    /**
     * 拨打电话的函数
     *
     */
    private void dail(final String mobile, final String telephone) {
        // Four cases: no numbers shows a toast, exactly one number is dialed directly, and two
        // numbers open the choice popup. For example, an empty mobile with a telephone set dials
        // the telephone at once.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(telephone)) {
            Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Tool.dial(mContext, telephone);
        } else if (TextUtils.isEmpty(telephone)) {
            Tool.dial(mContext, mobile);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Fresh rows are inflated on each call so their click listeners capture this call's
            // numbers.
            TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone1.setText("号码1：" + mobile);
            tvPhone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, mobile);
                    phonePop.dismiss();
                }
            });

            TextView tvPhone2 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone2.setText("号码2：" + telephone);
            tvPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, telephone);
                    phonePop.dismiss();
                }
            });

            LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
            // A count of 3 means rows from an earlier call sit at indices 0 and 1; removing index
            // 0 twice drops both before the new pair is inserted.
            if( root.getChildCount() == 3){//防止多次重复初始化
                root.removeViewAt(0);
                root.removeViewAt(0);
            }
            // Inserting tvPhone2 and then tvPhone1 at index 0 leaves the mobile row first and the
            // telephone row second.
            root.addView(tvPhone2, 0);
            root.addView(tvPhone1, 0);
            // Anchored to the bottom of this activity's root view; the background stays at half
            // opacity until onDismiss restores it.
            phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            Tool.backgroundAlpha(this, 0.5f);
        }
    }

}
