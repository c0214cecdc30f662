/*
 * Shows one contact's profile, received as a serialized ContactsFavorite extra, and offers
 * chatting with the contact, dialing them, or going back. onCreate first builds the views and a
 * reusable bottom popup for choosing a phone number, then fills name, account and avatar from the
 * extra. Chatting requires DemoHelper's chat login flag; when the contact has no IM account, one
 * is fetched from the server by child id and stored on the entity, after which the same startChat
 * checks run. Before ChatActivity opens, the contact is written into DemoHelper's contact list and
 * saved.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ContactsInfoTopActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {

    private TextView sub_page_title_textview;
    private WaveView sub_page_back_btn;
    private PopupWindow phonePop;
    private WaveView btn_contacts_info_set_remark;
    private ImageView iv_contacts_info_pic;
    private TextView tv_contacts_info_name;
    private TextView tv_contacts_info_sex;
    private TextView tv_contacts_info_account;
    private TextView tv_contacts_info_remark;
    private WaveView btn_contacts_info_send_msg;
    private WaveView btn_contacts_info_call_phone;

    /**
     * 常量
     */
    public static final String CONTACTS_USER_INFO = "contacts_user_info";

    /**
     * 全局变量
     */
    private CMProgressDialog proDialog;

    /**
     * The contact being shown; getEasemobAccount fills in its IM account, so later taps in the
     * same activity skip the server lookup.
     */
    private ContactsFavorite mInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_info);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        proDialog = new CMProgressDialog(mContext);
        // The dialog cannot be dismissed by the user while the account request runs; only the
        // request callbacks dismiss it.
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        sub_page_title_textview = (TextView) findViewById(R.id.sub_page_title_textview);
        sub_page_title_textview.setText(getResources().getString(R.string.user_info));
        sub_page_back_btn = (WaveView) findViewById(R.id.sub_page_back_btn);
        sub_page_back_btn.setWaveClickListener(this);

        btn_contacts_info_set_remark = (WaveView) findViewById(R.id.btn_contacts_info_set_remark);
        btn_contacts_info_set_remark.setWaveClickListener(this);
        iv_contacts_info_pic = (ImageView) findViewById(R.id.iv_contacts_info_pic);
        tv_contacts_info_name = (TextView) findViewById(R.id.tv_contacts_info_name);
        tv_contacts_info_sex = (TextView) findViewById(R.id.tv_contacts_info_sex);
        tv_contacts_info_account = (TextView) findViewById(R.id.tv_contacts_info_account);
        tv_contacts_info_remark = (TextView) findViewById(R.id.tv_contacts_info_remark);
        btn_contacts_info_send_msg = (WaveView) findViewById(R.id.btn_contacts_info_send_msg);
        btn_contacts_info_send_msg.setWaveClickListener(this);
        btn_contacts_info_call_phone = (WaveView) findViewById(R.id.btn_contacts_info_call_phone);
        btn_contacts_info_call_phone.setWaveClickListener(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Built once and reused; dail inserts fresh phone rows into its content each time it is
        // shown, while the cancel button wired here stays.
        phonePop = new PopupWindow(mContext);
        View popContent = inflater.inflate(R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phonePop.dismiss();

            }
        });
        phonePop.setContentView(popContent);
        phonePop.setWidth(LayoutParams.MATCH_PARENT);
        phonePop.setHeight(LayoutParams.WRAP_CONTENT);
        phonePop.setFocusable(true);
        // Color 0 gives the popup a fully transparent background, so only the inflated layout is
        // visible.
        phonePop.setBackgroundDrawable(new ColorDrawable(0));
        phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha, which dail dims to 0.5; this runs on every
                // dismissal, whether from cancel, a picked number or an outside tap.
                Tool.backgroundAlpha(ContactsInfoTopActivity.this, 1.0f);
            }
        });
    }

    private void initData() {
        // The extra is required: loadImage tolerates a null entity, but the name and account lines
        // below dereference it directly.
        mInfoEntity = (ContactsFavorite) getIntent().getSerializableExtra(CONTACTS_USER_INFO);
        loadImage();
        String nickname = mInfoEntity.getChildName();
        String account = String.valueOf(mInfoEntity.getChildId());
        // A null child name is shown as a single space rather than left unset.
        tv_contacts_info_name.setText((nickname == null) ? " " : nickname);
        tv_contacts_info_account.setText((account == null) ? " " : account.toString());
    }

    private void loadImage() {
        // Without an entity or URL, or if the loader throws, null is loaded instead so the default
        // head image is shown.
        if (mInfoEntity != null && mInfoEntity.getPcUrl() != null) {
            try {
                ImageLoaderUtil.getInstance(mContext)
                        .ImageLoader(mInfoEntity.getPcUrl(), iv_contacts_info_pic, 90,
                                R.drawable.head_image_default);
            } catch (Exception e) {
                ImageLoaderUtil.getInstance(mContext)
                        .ImageLoader(null, iv_contacts_info_pic, 90,
                                R.drawable.head_image_default);
            }
        } else {
            ImageLoaderUtil.getInstance(mContext)
                    .ImageLoader(null, iv_contacts_info_pic, 90,
                            R.drawable.head_image_default);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contacts_info_send_msg:
                // Checked first, so no account request is sent while the chat server login has not
                // succeeded.
                if (!DemoHelper.getInstance().isSuccessEMLogin()) {
                    Tool.showToast(getString(R.string.can_not_connect_to_chat_server));
                    return;
                }
                // A missing or empty IM account triggers the server lookup, whose success path
                // calls startChat itself, so the chat opens on either branch once an account is
                // known.
                if (mInfoEntity.getImAccount() == null || mInfoEntity.getImAccount().isEmpty()) {
                    getEasemobAccount();
                } else {
                    startChat();
                }
                break;
            case R.id.btn_contacts_info_call_phone:
                dail();
                break;
            case R.id.sub_page_back_btn:
                finish();
                break;
        }
    }

    private void startChat() {
        // Checked again here because startChat is also reached from the network callback; the self
        // check trims both sides, so an account "abc " matches a current user "abc" and only shows
        // a toast.
        if (mInfoEntity.getImAccount() == null || mInfoEntity.getImAccount().isEmpty()) {
            Tool.showToast(getString(R.string.contacts_info_invalid_account));
        } else if (mInfoEntity.getImAccount().trim().equals(
                DemoHelper.getInstance().getCurrentUsernName().trim())) {
            Tool.showToast(getString(R.string.Cant_chat_with_yourself));
        } else {
            // Registers the contact in DemoHelper before the chat screen starts, keyed by the same
            // IM account passed as "userId".
            syncContactsEaseUser();
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("userId", mInfoEntity.getImAccount());
            startActivity(intent);
        }
    }

    private void syncContactsEaseUser() {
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
        // put replaces any earlier entry under the same IM account, so repeated chats keep one
        // record with the latest name, avatar, id and sex.
        DemoHelper.getInstance().getContactList().put(hxIdFrom, easeUser);
        DemoHelper.getInstance().saveContact(easeUser);
    }

    /**
     * 向服务器获取环信账号
     */
    private void getEasemobAccount() {
        // Shown before the request; every callback path either dismisses it in the private
        // onFailure or just before startChat.
        proDialog.show();
        String getEasemobAccountUrl = URLManageUtil.getInstance()
                .getEasemobAccountUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getEasemobAccountParams(String.valueOf(mInfoEntity.getChildId()));

        HttpUtil.post(mContext, getEasemobAccountUrl, params,
                new AbsTextHttpListener() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        if (responseString == null
                                || TextUtils.isEmpty(responseString)) {
                            onFailure();
                        } else {
                            BasicObject<EasemobAccount> result = new BasicObject<EasemobAccount>();
                            result.fromJson(responseString,
                                    EasemobAccount.class);
                            String code = result.getResult();
                            // A non-success result code, like an empty body, ends in the private
                            // onFailure with a toast.
                            if (ServerResult.isRequestSuccess(code)) {
                                EasemobAccount.getInstance();
                                EasemobAccount easemobAccount = result.getData();
                                // Name and password must both be present, although only the
                                // account name is stored on the contact.
                                if (easemobAccount == null
                                        || easemobAccount.getAccountName() == null
                                        || easemobAccount.getPassword() == null) {
                                    onFailure();
                                } else {
                                    mInfoEntity.setImAccount(
                                            easemobAccount.getAccountName());
                                    // The dialog is dismissed before startChat, which may itself
                                    // only show a toast if the fetched account is the current
                                    // user's.
                                    proDialog.dismiss();
                                    startChat();
                                }
                            } else {
                                onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        onFailure();
                    }

                    // A no-argument helper distinct from the HTTP override by signature; the
                    // override delegates here, and it logs and toasts the same message, then hides
                    // the dialog.
                    private void onFailure() {
                        Log.i(TAG, getResources().getString(R.string.get_emaccount_failure));
                        Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
                        proDialog.dismiss();
                    }

                });
    }

    /**
     * Four cases: both numbers empty shows a toast; only the telephone set dials it; only the
     * mobile set dials it; both set opens the choice popup. For example, an empty mobile and a
     * telephone of 12345 dials 12345 directly.
     */
    private void dail() {
        if (TextUtils.isEmpty(mInfoEntity.getMobile())
                && TextUtils.isEmpty(mInfoEntity.getTelephone())) {
            Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mInfoEntity.getMobile())) {
            Tool.dial(mContext, mInfoEntity.getTelephone());
        } else if (TextUtils.isEmpty(mInfoEntity.getTelephone())) {
            Tool.dial(mContext, mInfoEntity.getMobile());
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Each row is inflated anew on every call; its listener dials the mobile and then
            // dismisses the popup.
            TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone1.setText("号码1：" + mInfoEntity.getMobile());
            tvPhone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, mInfoEntity.getMobile());
                    phonePop.dismiss();
                }
            });

            TextView tvPhone2 = (TextView) inflater
                    .inflate(R.layout.textview_contacts_phone_choice_layout, null);
            // Second row for the telephone, built the same way as the mobile row.
            tvPhone2.setText("号码2：" + mInfoEntity.getTelephone());
            tvPhone2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, mInfoEntity.getTelephone());
                    phonePop.dismiss();
                }
            });
            LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
            // After an earlier showing the root holds three children, the two old phone rows at
            // the front plus one other, so removing index 0 twice drops exactly those rows before
            // new ones go in.
            if (root.getChildCount() == 3) {
                root.removeViewAt(0);
                root.removeViewAt(0);
            }
            // Both rows are inserted at index 0, so adding the telephone row first and the mobile
            // row second leaves the mobile row on top.
            root.addView(tvPhone2, 0);
            root.addView(tvPhone1, 0);
            // Anchored to the activity's own root view at the bottom edge; the window is dimmed to
            // 0.5 until the dismiss listener restores it.
            phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            Tool.backgroundAlpha(this, 0.5f);
        }
    }

}
