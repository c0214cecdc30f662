/*
 * Shows one contact's details, passed in through an intent extra, and lets the user message or
 * phone that contact. onCreate builds the views and a reusable phone-choice popup, then initData
 * reads the ContactsChildEntity and fills in the name, account and avatar. Send-message checks the
 * chat login, fetches the contact's IM account from the server when the entity has none, and
 * startChat then copies the contact into the chat helper's contact store and opens ChatActivity.
 * Calling dials whichever number exists, or offers both in the popup. Every successful chat or
 * dial saves the contact as a favourite.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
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
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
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

/**
 * 联系人信息界面
 */
public class ContactsInfoActivity extends BaseActivity implements WaveView.WaveClickListener, OnClickListener {

	/**
	 * Intent extra key. initData casts the value under this key to ContactsChildEntity, so callers
	 * must put a serializable entity of that type here.
	 */
	public static final String CONTACTS_USER_INFO = "contacts_user_info"; //联系人信息
	
	private WaveView sub_page_back_btn; 		  //退出按钮
	private TextView sub_page_title_textview; 	  //标题
	private WaveView btn_contacts_info_set_remark;//设置备注按钮
	private ImageView iv_contacts_info_pic;		  //图像
	private TextView tv_contacts_info_name;		  //姓名
	private TextView tv_contacts_info_sex;	      //性别
	private TextView tv_contacts_info_account;    //帐号
	private TextView tv_contacts_info_remark;     //备注
	private WaveView btn_contacts_info_send_msg;  //发消息
	private WaveView btn_contacts_info_call_phone;//打电话
	/**
	 * Created once in initView and reused by every call to dail. Its content view holds a
	 * LinearLayout with id root, into which dail inserts the number rows each time.
	 */
	private PopupWindow phonePop;
	private CMProgressDialog proDialog;
	
	/**
	 * Set in initData and read by every click handler. getEasemobAccount writes the fetched IM
	 * account into it, so a second tap on send-message goes straight to startChat.
	 */
	private ContactsChildEntity mInfoEntity; //联系人信息对象
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_info);
		// initView must run first, because initData writes into the TextViews and ImageView that
		// initView looks up.
		initView();
		
		initData();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return: void
	 */
	private void initView() {
		// Not cancelable by the user, so it stays up until the callbacks in getEasemobAccount
		// dismiss it.
		proDialog = new CMProgressDialog(mContext);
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
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		phonePop = new PopupWindow(mContext);           
		View view = inflater.inflate(R.layout.popup_phone_choice_layout, null);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phonePop.dismiss();
			}
		});
		phonePop.setContentView(view);
		phonePop.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		phonePop.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		phonePop.setFocusable(true);
		// ColorDrawable(0) is a fully transparent background, so only the inflated layout is
		// visible.
		phonePop.setBackgroundDrawable(new ColorDrawable(0));
		// Undoes the 0.5 dimming that dail applies when it shows the popup. This runs however the
		// popup closes: cancel, a number tap, or the popup losing focus.
		phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Tool.backgroundAlpha(ContactsInfoActivity.this, 1f);
			}
		});
		
	}
	
	/**
	 * 
	 * @Title: initData
	 * @Description: 加载页面数据
	 * @return: void
	 */
	private void initData() {
		mInfoEntity = (ContactsChildEntity) getIntent().getSerializableExtra(CONTACTS_USER_INFO);
		
		loadImage();
		
		String nickname = mInfoEntity.getChildName(); //姓名
		String account = String.valueOf(mInfoEntity.getChildId()); //帐号
		
		// A null name becomes a single space, so the TextView always gets a non-null string.
		tv_contacts_info_name.setText(nickname==null ? " " : nickname);
		tv_contacts_info_account.setText(account==null ? " " : account);
	}
	
	/**
	 * 加载头像
	 */
	private void loadImage() {
		// Only a non-null pcUrl is passed to the loader. Every branch passes the same size and the
		// same default head image.
		if(mInfoEntity != null 
				&& mInfoEntity.getPcUrl()!=null ){
			// load from server
			try{
				ImageLoaderUtil.getInstance(mContext).ImageLoader(mInfoEntity.getPcUrl(), iv_contacts_info_pic, 90, R.drawable.head_image_default);
			}catch(Exception e){
				// If loading the server URL throws, the call is retried with a null URL so the
				// default head image still appears.
				ImageLoaderUtil.getInstance(mContext).ImageLoader(
						null, iv_contacts_info_pic, 90, R.drawable.head_image_default);
			}
		
		}
		else{
			//  load default
			ImageLoaderUtil.getInstance(mContext).ImageLoader(
					null, iv_contacts_info_pic, 90, R.drawable.head_image_default);
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contacts_info_send_msg://发消息
			if (DemoHelper.getInstance().isSuccessEMLogin()) { //能正常连接Easemob服务器
				// A null or empty IM account means the chat partner is unknown locally.
				// getEasemobAccount fetches it and then calls startChat itself on success.
				if (mInfoEntity.getImAccount() == null
						|| mInfoEntity.getImAccount().isEmpty()) { //联系人在Easemob的账号不存在，去Server端取IM账号
					getEasemobAccount();
				} else {  //本地有IM账号，直接进入聊天
					
					startChat();
				}
			} else {
				Tool.showToast(getString(R.string.can_not_connect_to_chat_server));
			}
			break;
			
		case R.id.btn_contacts_info_call_phone://打电话
			dail();
			break;
			
		case R.id.sub_page_back_btn: // 返回、退出
				finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 进入聊天界面
	 * @Title: startChat
	 * @Description: 进入聊天界面
	 * @return: void
	 */
	private void startChat(){
		// This is rechecked here because startChat is also reached from the network callback. The
		// self-chat test compares trimmed strings, so " abc " and "abc" count as the same user.
		if (mInfoEntity.getImAccount() == null
				|| mInfoEntity.getImAccount().isEmpty()) {  //联系人IM账号非法
			Tool.showToast(getString(R.string.contacts_info_invalid_account));
		} else if (mInfoEntity.getImAccount().trim()
				.equals(DemoHelper.getInstance().getCurrentUsernName().trim())) {
			Tool.showToast(getString(R.string.Cant_chat_with_yourself));
		} else {
			// Puts the contact into the helper's in-memory list and its saved store, both keyed by
			// IM account. A repeat visit replaces the earlier entry for that key.
			syncContactsEaseUser();
			
			addToFavorite();

			Intent intent = new Intent(mContext, ChatActivity.class);
			//get chat account
			intent.putExtra("userId", mInfoEntity.getImAccount());
			startActivity(intent);
		}
	}
	
	/**
	 * 
	 * @Title: syncContactsEaseUser
	 * @Description: 同步联系人信息到IM系统中，以便在识别联系人信息
	 * @return: void
	 */
	private void syncContactsEaseUser() {
		String user_pic = mInfoEntity.getPcUrl(); 						//图像
		String user_name = mInfoEntity.getChildName(); 				   //姓名
		String user_hx_account = mInfoEntity.getImAccount();         //IM帐号
		String user_account = String.valueOf(mInfoEntity.getChildId());         //帐号
		String user_sex = mInfoEntity.getSex(); 			  		  //性别
		
		EaseUser easeUser = new EaseUser(user_hx_account);
		easeUser.setNick(user_name);
		easeUser.setAvatar(user_pic);
		easeUser.setUserid(user_account);
		easeUser.setUsersex(user_sex);
		
		DemoHelper.getInstance().getContactList().put(user_hx_account, easeUser);
		DemoHelper.getInstance().saveContact(easeUser);
	}
	
	/**
	 * 获取联系人 IM帐号 聊天账号
	 * @Title: getEasemobAccount
	 * @Description: 获取联系人 IM帐号
	 * @return: void
	 */
	private void getEasemobAccount(){
		// Every path below dismisses this dialog: the success path before startChat, and every
		// error path through the local onFailure().
		proDialog.show();
		// get url
		String url = URLManageUtil.getInstance().getEasemobAccountUrl();
		
		//end get url
		RequestParams rp = URLManageUtil.getInstance()
				.getEasemobAccountParams(String.valueOf(mInfoEntity.getChildId()));
	
		HttpUtil.post(mContext, url, rp, new AbsTextHttpListener(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// TextUtils.isEmpty already treats null as empty, so this rejects both null and
				// "".
				if (responseString != null && ! TextUtils.isEmpty(responseString)) {
					BasicObject result = new BasicObject();
					result.fromJson(responseString, EasemobAccount.class);
					// The result field is cast to String and judged by ServerResult. Any
					// unsuccessful code goes to onFailure().
					String resultCode = (String) result.getResult();
					if (ServerResult.isRequestSuccess(resultCode)) {
						EasemobAccount account = EasemobAccount
								.getInstance();
						// The instance from getInstance is replaced by the parsed data. The
						// account is accepted only when the name and password are both non-null,
						// but only the name is stored on mInfoEntity.
						account = (EasemobAccount) result.getData();
						if (account != null
								&& account.getAccountName() != null
								&& account.getPassword() != null) {
							mInfoEntity.setImAccount(account
									.getAccountName());
							proDialog.dismiss();
							startChat();
						}else{
							onFailure();
						}
					}else{
						onFailure();
					}
				}else{
					onFailure();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onFailure();
			}

			// A no-argument overload shared by every failure branch and the HTTP failure callback.
			// It logs, shows a toast and dismisses the progress dialog.
			private void onFailure(){
				Log.i(TAG,getResources().getString(R.string.get_emaccount_failure));
				Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
				proDialog.dismiss();
			}
		});
		
		
	}
	
	/**
	 * 拨打电话方法
	 */
	private void dail() {
		// Four cases. Both numbers empty: toast only. Only the telephone present: dial it. Only
		// the mobile present: dial it. Both present: show the choice popup. The duration 0 is
		// Toast.LENGTH_SHORT.
		if (TextUtils.isEmpty(mInfoEntity.getMobile()) && TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			Toast.makeText(mContext,R.string.mobile_is_null,0).show();
		}else if (TextUtils.isEmpty(mInfoEntity.getMobile())&& ! TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			Tool.dial(mContext, mInfoEntity.getTelephone());
			addToFavorite();
		} else if(TextUtils.isEmpty(mInfoEntity.getTelephone()) && ! TextUtils.isEmpty(mInfoEntity.getMobile())) {
			Tool.dial(mContext, mInfoEntity.getMobile());
			addToFavorite();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			TextView tvphone1 = (TextView)inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
			// The mobile is labelled as the first number and the telephone as the second. Each row
			// dials its own number, closes the popup and records the favourite.
			tvphone1.setText("号码1："+mInfoEntity.getMobile());
			tvphone1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tool.dial(  mContext,mInfoEntity.getMobile());
					phonePop.dismiss();
					addToFavorite();
				}
			});
			TextView tvphone2 = (TextView)inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
			tvphone2.setText("号码2："+mInfoEntity.getTelephone());
			tvphone2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tool.dial(  mContext,mInfoEntity.getTelephone());
					phonePop.dismiss();
					addToFavorite();
				}
			});
			
			
			LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
			// Three children is taken to mean that rows from an earlier showing are still present.
			// Removing index 0 twice drops both before the new rows are inserted, so rows don't
			// pile up across repeated taps.
			if(root.getChildCount()==3){
				root.removeViewAt(0);
				root.removeViewAt(0);
			}
			root.addView(tvphone2, 0);
			// tvphone2 is inserted at 0 first, then tvphone1 at 0 in front of it. The order
			// becomes mobile row, telephone row, then the layout's remaining child.
			root.addView(tvphone1, 0);
			
			// Anchored to the activity's own root view at the bottom of the screen. The window is
			// then dimmed to half opacity until the dismiss listener restores it.
			phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			Tool.backgroundAlpha(this, 0.5f);  //设置屏幕透明度
		}
	}
	
	/**
	 * Called only after a dial or a chat start. It passes the whole current entity, including any
	 * IM account fetched from the server.
	 */
	private void addToFavorite(){
		Contacts.getInstance().saveContactsFavorite(mInfoEntity);
	}
	
}
