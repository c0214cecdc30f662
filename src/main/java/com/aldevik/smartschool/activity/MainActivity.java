package com.aldevik.smartschool.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Subject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.fragment.LeftSideMenuFragment;
import com.aldevik.smartschool.fragment.MessageFragment;
import com.aldevik.smartschool.fragment.MineFragment;
import com.aldevik.smartschool.fragment.SchoolFragment;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.db.InviteMessgeDao;
import com.aldevik.smartschool.im.db.UserDao;
import com.aldevik.smartschool.im.domain.InviteMessage;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.im.ui.GroupsActivity;
import com.aldevik.smartschool.service.EMLoginService;
import com.aldevik.smartschool.service.HXService;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.PushUtils;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.BottomNavigationBar;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 首页界面
 */
@SuppressLint("Recycle")
public class MainActivity extends BaseActivity implements MineFragment.RoleChangeListener {
	public static MainActivity getInstance;
	private Context mContext = this;
	private RelativeLayout rlMain;
	private boolean resetFlag = false;
	private static boolean isExit = false;
	private int gradeSelection = 0;
	private int teamSelection = 0;

	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	public static boolean isConflict = false;// 账号在另一台设备登录
	public static boolean isCurrentAccountRemoved = false;// 账号被移除

	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private boolean isWKRoleValidDialogShow;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;

	private NoDataWarningDialog noDataWarningDialog;
	private NoDataWarningDialog noSchoolMembershipDialog;
	private CMProgressDialog proDialog;
	private CMProgressDialog waitingDialog;

	private final int HIDE_PRO_DIALOG = 1;
	private final int SHOW_PRO_DIALOG = 2;
	private final int GET_CLASS_DATA_SUCCESS = 3;
	private final int GET_CLASS_DATA_FALSE = 4;
	private final int SAVE_CLASS_DATA_SUCCESS = 5;
	private final int SAVE_CLASS_DATA_FALSE = 6;
	private final int GET_SUBJECT_DATA_SUCCESS = 7;
	private final int GET_SUBJECT_DATA_FALSE = 8;
	private final int SAVE_SUBJECT_DATA_SUCCESS = 9;
	private final int SAVE_SUBJECT_DATA_FALSE = 16;
	private final int GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS = 17;
	private final int GET_CHILDREN_WITH_SCHOOL_DATA_FALSE = 18;
	private final int SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA = 19;
	private final int BASE_DATA_EXCEPTION_EXIT = 20;
	private final int DOUBLE_CLICK_EXIT = 21;
	private final int FORCE_EXIT = 22;
	private final int GET_SCHOOL_MEMBERSHIPS_SUCCESS = 23;
	private final int GET_SCHOOL_MEMBERSHIPS_FAILED = 24;
	private final int GET_SCHOOL_MEMBERSHIPS_NO_DATA = 25;
	private final int SAVE_SCHOOL_MEMBERSHIPS_FAILED = 32;
	private final int CONNECTION_FAILURE_EXIT = 90001;
	private final int NETWORK_NOT_AVAILABLE_EXIT = 900021;

	private Executor executor = Executors.newSingleThreadExecutor();

	private MineFragment mineFragment;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO_DIALOG:
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			case SHOW_PRO_DIALOG:
				if (null != proDialog && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case GET_CLASS_DATA_SUCCESS:
				Log.v("init state", getResources().getString(R.string.homepage_save_class_data_success));
				break;
			case SAVE_CLASS_DATA_FALSE:
			case GET_CLASS_DATA_FALSE:
			case GET_SUBJECT_DATA_FALSE:
			case SAVE_SUBJECT_DATA_FALSE:
			case GET_CHILDREN_WITH_SCHOOL_DATA_FALSE:
			case GET_SCHOOL_MEMBERSHIPS_FAILED:
			case GET_SCHOOL_MEMBERSHIPS_NO_DATA:
			case SAVE_SCHOOL_MEMBERSHIPS_FAILED:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				if (msg.what == GET_CLASS_DATA_FALSE) {
					Log.v("init false", getResources().getString(R.string.homepage_save_class_data_false));
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false); 
					}
				} else if (msg.what == SAVE_CLASS_DATA_FALSE) {
					Log.v("init false", getResources().getString(R.string.homepage_save_class_data_false));
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false);
					}
				} else if (msg.what == GET_SUBJECT_DATA_FALSE) {
					Log.v("init false", getResources().getString(R.string.homepage_get_subject_data_false));
				} else if (msg.what == SAVE_SUBJECT_DATA_FALSE) {
					Log.v("init false", getResources().getString(R.string.homepage_get_subject_data_false));
				} else if (msg.what == GET_CHILDREN_WITH_SCHOOL_DATA_FALSE) {
					Log.v("init false", getResources().getString(R.string.homepage_get_student_with_school_false));
					if (noDataWarningDialog != null && !noDataWarningDialog.isShowing())
						noDataWarningDialog.show();
				} else if (msg.what == GET_SCHOOL_MEMBERSHIPS_FAILED) {
					Log.v("init false", getResources().getString(R.string.homepage_get_school_member_ship_false));
					if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
						noSchoolMembershipDialog.show();
					}
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false);
					}
				} else if (msg.what == GET_SCHOOL_MEMBERSHIPS_NO_DATA) {
					Log.v("init false", getResources().getString(R.string.homepage_get_school_member_ship_no_data));
					if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
						noSchoolMembershipDialog.show();
					}
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false);
					}
				} else if (msg.what == SAVE_SCHOOL_MEMBERSHIPS_FAILED) {
					Log.v("init false", getResources().getString(R.string.homepage_save_school_member_ship_false));
					if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
						noSchoolMembershipDialog.show();
					}
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false);
					}
				}
				break;
			case SAVE_CLASS_DATA_SUCCESS:
				Log.v("init state", getResources().getString(R.string.homepage_save_class_data_success));
				buildRolesSubject();
				break;
			case GET_SUBJECT_DATA_SUCCESS:
				Log.v("init state", getResources().getString(R.string.homepage_get_subject_data_success));
				break;
			case SAVE_SUBJECT_DATA_SUCCESS:
				Log.v("init state", getResources().getString(R.string.homepage_save_subject_data_success));
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				subjectRequestNum++;
				if (classTeams != null && classTeams.size() > 0) {
					if (subjectRequestNum == classTeams.size()) {
						subjectRequestNum = 0;
						classTeams = null;
						if (mineFragment != null) {
							mineFragment.roleChangeSuccess();
							updateUI(false);
						}
					}
				} else {
					subjectRequestNum = 0;
					if (mineFragment != null) {
						mineFragment.roleChangeSuccess();
						updateUI(false);
					}
				}
				break;
			case GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS:
			case SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA:
				Log.v("init state", getResources().getString(R.string.homepage_get_student_with_school_success));
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				if (mineFragment != null) {
					mineFragment.roleChangeSuccess();
					updateUI(false);
				}
				break;
			case GET_SCHOOL_MEMBERSHIPS_SUCCESS:
				Log.v("init state", getResources().getString(R.string.homepage_get_school_member_ship_success));
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			}
			return true;
		}
	});

	private int subjectRequestNum = 0;
	private SlidingMenu menu;
	private List<Fragment> fragmentList;
	private List<StateListDrawable> sdList;
	private List<String> ttList;
	private BottomNavigationBar bnBar;
	private ArrayList<ClassSaveModel> classTeams;
	private MessageFragment messageFragment;
	private int currentTabIndex;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false) && DemoHelper.getInstance().isSuccessEMLogin()) {
			Log.i(TAG, "账号移除");
			DemoHelper.getInstance().logout(false, null);
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("conflict", false) && DemoHelper.getInstance().isSuccessEMLogin()) {
			Log.i(TAG, "账号在另一设备登陆");
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
		} else {
			setContentView(R.layout.activity_main);
			getInstance = this;
			isCurrentAccountRemoved = false;
			isConflict = false;

			if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow && DemoHelper.getInstance().isSuccessEMLogin()) {
				showConflictDialog();
			} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow && DemoHelper.getInstance().isSuccessEMLogin()) {
				showAccountRemovedDialog();
			}

			inviteMessgeDao = new InviteMessgeDao(this);
			userDao = new UserDao(this);

			init(savedInstanceState);
			initSlidingMenu();
			Intent bindIntent = new Intent(this, EMLoginService.class);
			isBind = bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
		}

	}

	public EMLoginService.MyBinder myBinder;
	private boolean isBind;
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBinder = (EMLoginService.MyBinder) service;
			if (myBinder != null) {
				myBinder.getService().setDoLoginListenr(new EMLoginService.LoginEasemobListener() {

					@Override
					public void doLoginEasemob() { // 开始登录
						easemobInit();
						stopLoginService();
					}

				});
				myBinder.getService().getEasemobAccount();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};

	private void easemobInit() {
		if (DemoHelper.getInstance().isSuccessEMLogin()) {
			HXServiceInit();
			registerBroadcast();
			refreshUIWithMessage();
		}
	}

	/**
	 * 开启HXService
	 */
	private void HXServiceInit() {
		Intent i = new Intent(getApplicationContext(), HXService.class);
		startService(i);
	}

	@SuppressLint("NewApi")
	public void init(Bundle savedInstanceState) {
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		noDataWarningDialog = new NoDataWarningDialog(mContext);
		noDataWarningDialog.setCancelable(false);
		noDataWarningDialog.setCanceledOnTouchOutside(false);
		noDataWarningDialog.setMessage(getResources().getString(R.string.base_data_exception));
		noDataWarningDialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {
			@Override
			public void onEnsure() {
				logout(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE, true);
			}
		});

		noSchoolMembershipDialog = new NoDataWarningDialog(mContext);
		noSchoolMembershipDialog.setCancelable(false);
		noSchoolMembershipDialog.setCanceledOnTouchOutside(false);
		noSchoolMembershipDialog.setMessage(getResources().getString(R.string.homepage_get_school_member_ship_false_contact_admin));
		noSchoolMembershipDialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {

			@Override
			public void onEnsure() {
				if (noSchoolMembershipDialog != null && noSchoolMembershipDialog.isShowing()) {
					noSchoolMembershipDialog.dismiss();
				}
			}
		});

		waitingDialog = new CMProgressDialog(mContext);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(true);
		waitingDialog.setPrompt(mContext.getResources().getString(R.string.switching_role_tag));

		List<RoleInfo> roleInfos = User.getInstance().getUserInfo().getRoleCodes();
		if (roleInfos != null && !roleInfos.isEmpty()) {

			// 判断发生改变，需要更新的重新赋值
			SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", MODE_PRIVATE);
			int userId = sp.getInt("role_user_id", 0);
			String roleCode = sp.getString("role_code", roleInfos.get(0).getCode());
			String schoolId = sp.getString("role_school_id", User.getInstance().getUserInfo().getRoleCodes().get(0).getSchoolId() + "");
			String schoolName = sp.getString("role_school_name", User.getInstance().getUserInfo().getRoleCodes().get(0).getSchoolName());
			Map<String, Object> map = roleIsInSchool(roleCode, Integer.valueOf(schoolId), User.getInstance().getUserInfo().getRoleCodes());

			if (userId == User.getInstance().getLoginInfo().getUserId()) {
				if (roleCode.equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
					for (int i = 0; i < roleInfos.size(); i++) {
						RoleInfo roleInfo = roleInfos.get(i);
						if (roleInfo.getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
							Identity.getInstance().setCurrentRoleInfo(roleInfo);
							Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfo));
							break;
						}
					}
				} else {
					if ((boolean) map.get("isInSchool")) {
						// 之前所在学校，还有当前角色
						Identity.getInstance().setCurrentRoleInfo(roleInfos.get((int) map.get("roleListId")));
						Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get((int) map.get("roleListId"))));
					} else {
						// 之前所在学校，无当前角色，则默认获取第一个角色
						Identity.getInstance().setCurrentRoleInfo(roleInfos.get(0));
						Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get(0)));
						// 角色发生改变，重新赋值
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("role_code", roleInfos.get(0).getCode());
						editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
						if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
							editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
							editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
						}
						editor.commit();
					}
				}
			} else {
				// 无当前登录用户
				Identity.getInstance().setCurrentRoleInfo(roleInfos.get(0));
				Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get(0)));
				// 角色发生改变，重新赋值
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("role_code", roleInfos.get(0).getCode());
				editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
				if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
					editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
					editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
				}
				editor.commit();
			}

			messageFragment = new MessageFragment();
			updateUI(true);

			if (savedInstanceState == null) {
				resetFlag = false;
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
					getChildrenWithSchool();
				} else {
					getClassData(); 
				}
			} else {
				resetFlag = true;
				Identity.IdentityType type = (Identity.IdentityType) savedInstanceState.getSerializable("type");
				if (type != null) {
					Identity.getInstance().setIdentity(this, type);
				}
				RoleInfo role = (RoleInfo) savedInstanceState.getSerializable("role_info");
				if (role != null) {
					Identity.getInstance().setCurrentRoleInfo(role);
				}
				gradeSelection = savedInstanceState.getInt("grade_selection", 0);
				teamSelection = savedInstanceState.getInt("team_selection", 0);
				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
						.getInstance(this);
				classObject.build(this);

				Subject subjectObject = Subject.getInstance(this);
				subjectObject.build(this);
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.unknow_identity), Toast.LENGTH_SHORT).show();
			startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
			finish();
		}
	}

	public Map<String, Object> roleIsInSchool(String roleCode, int schoolId, List<RoleInfo> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isInSchool", false);
		map.put("roleListId", -1);

		if (list == null || list.isEmpty()) {
			return map;
		} else {
			for (int i = 0; i < list.size(); i++) {
				RoleInfo roleInfo = list.get(i);
				if (roleInfo.getSchoolId() == schoolId && roleInfo.getCode().equalsIgnoreCase(roleCode)) {
					map.put("isInSchool", true);
					map.put("roleListId", i);
					return map;
				}
			}
			return map;
		}
	}

	/**
	 * 获取家长下面关联的孩子
	 */
	private void getChildrenWithSchool() {
		String url = URLManageUtil.getInstance().getChildrenWithSchoolUrl();
		RequestParams params = URLManageUtil.getInstance().getChildrenWithSchoolParams("" + User.getInstance().getLoginInfo().getUserId());

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
				if (null != response && !TextUtils.isEmpty(response)) {

					BasicList<ChildrenWithSchool> result = new BasicList<>();
					result.fromJson(response.toString(), ChildrenWithSchool.class);

					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						List<ChildrenWithSchool> childList = result.getData();
						if (null != childList && !childList.isEmpty()) {
							// 处理数据
							Children.getInstance().build(childList);

							BaseData.getInstance();
							BaseData.initChildren(childList);
							handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS);
							return;
						} else {
							// 数据错误
							handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
							return;
						}
					}
				}
				handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				Log.i("Temp-Debug", "MainActivity  onStart");
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				super.onStart();
			}
		});
	}

	public void initSlidingMenu() {
		// 配置滑动菜单
		menu = new SlidingMenu(this);

		// 触摸模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// 背景渐变程度
		menu.setFadeDegree(0.35f);

		int widthPixels = Tool.getWindowWidth(this);
		// 预留部分主界面的距离（长）
		menu.setBehindWidth(widthPixels - Tool.dip2px(mContext, 60));

		// 关联Activity 
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 设置菜单界面
		menu.setMenu(R.layout.menu_frame);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftSideMenuFragment()).commit();
	}

	public void showLeftMenu() {
		menu.showMenu();
	}

	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * 退出程序
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Tool.showToast("再按一次退出程序");
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			logout(DOUBLE_CLICK_EXIT, false);
		}
	}

	public void updateUI(boolean isInit) {
		if (bnBar != null) {
			rlMain.removeView(bnBar);
		}
		Resources res = getResources();

		// fragment start
		fragmentList = new ArrayList<>();
		fragmentList.add(messageFragment);
		fragmentList.add(new SchoolFragment());

		MineFragment mf = new MineFragment();
		mf.setRoleChangeListener(this);
		fragmentList.add(mf);
		// fragment end 

		bnBar = new BottomNavigationBar(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.dimen_50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bnBar.setLayoutParams(lp);
		bnBar.setBackgroundColor(res.getColor(R.color.white));

		rlMain.addView(bnBar);

		bnBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {

			@Override
			public void onTabChange(int index) {
				if (fragmentList.size() > 0) {
					showFragment(fragmentList.get(index));
					currentTabIndex = index;
				}
			}
		});

		bnBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				bnBar.finishAdd();
				bnBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		sdList = new ArrayList<>();
		// 消息、学校、我的
		sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_message_unselected, R.drawable.ic_message_selected));
		sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_school_unselected, R.drawable.ic_school_selected));
		sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_mine_unselected, R.drawable.ic_mine_selected));

		ttList = new ArrayList<>();
		ttList.add(res.getString(R.string.tab_text_message));
		ttList.add(res.getString(R.string.tab_text_school));
		ttList.add(res.getString(R.string.tab_text_mine));

		for (int i = 0; i < sdList.size(); i++) {
			bnBar.addItem(sdList.get(i), ttList.get(i));
		}

		if (fragmentList.size() > 0) {
			if (isInit) {
				bnBar.setSelectedIndex(0);
				showFragment(fragmentList.get(0));
			} else {
				showFragment(fragmentList.get(fragmentList.size() - 1));
				bnBar.setSelectedIndex(fragmentList.size() - 1);
			}
		}

		updateUnreadLabel();
	}

	private void getSchoolMembership(String schoolId, boolean isGetDep) {
		String url = URLManageUtil.getInstance().getSchoolMembershipUrl();
		RequestParams params = URLManageUtil.getInstance().getSchoolMembershipUrlParams(schoolId, isGetDep);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (null != responseString && !TextUtils.isEmpty(responseString)) {

					com.bellatro.lib.aswkrecordlib.apijson.BasicList<SchoolMembership> result = new com.bellatro.lib.aswkrecordlib.apijson.BasicList<>();
					result.fromJson(responseString.toString(), SchoolMembership.class);

					String code = result.getResult();
					if (com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult.isRequestSuccess(code)) {
						schoolMemberships = result.getData();
						if (null != schoolMemberships && !schoolMemberships.isEmpty()) {
							handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_SUCCESS);
							saveSchoolMemberships(true);
						} else {
							handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_NO_DATA);
							saveSchoolMemberships(false);
						}
					} else {
						handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
						saveSchoolMemberships(false);
					}
				} else {
					handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
				saveSchoolMemberships(false);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}

	private List<SchoolMembership> schoolMemberships;

	public void saveSchoolMemberships(boolean isRequestSuccess) {
		DataSupport.deleteAll(SchoolMembership.class);
		User.getInstance().releaseSchoolMembershipList();
		// 发生更改 ， 或者角色切换，都要先清除本地数据
		saveClassData(null);

		if (isRequestSuccess) {
			User user = User.getInstance();
			UserInfo userInfo = user.getUserInfo();
			for (int i = 0; i < schoolMemberships.size(); i++) {
				schoolMemberships.get(i).setUserInfo(userInfo);
				schoolMemberships.get(i).save();
				boolean isSaved = schoolMemberships.get(i).isSaved();
			}

			List<SchoolMembership> memberships = User.getInstance().getSchoolMembershipList();
			if (null != memberships && !memberships.isEmpty()) {
				getClassData();
			} else {
				handler.sendEmptyMessage(SAVE_SCHOOL_MEMBERSHIPS_FAILED);
			}
		}
	}

	private void getClassData() {
		UserInfo info = User.getInstance().getUserInfo();
		String type = "0";
		Identity.IdentityType identity = Identity.getInstance().getIdentity();
		if (identity == Identity.IdentityType.HEAD_TEACHER) {
			type = "1";
		} else if (identity == Identity.IdentityType.SUBJECT_TEACHER) {
			type = "2";
		}
		String url = URLManageUtil.getInstance().getQueryClassDataUrl();
		RequestParams params = URLManageUtil.getInstance().getQueryClassDataParams(info.getSchoolId(), "" + User.getInstance().getLoginInfo().getUserId(), type);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
				if (null != response && !TextUtils.isEmpty(response)) {

					BasicList<ClassSaveModel> result = new BasicList<>();
					result.fromJson(response.toString(), ClassSaveModel.class);

					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						List<ClassSaveModel> classList = result.getData();
						if (null != classList && !classList.isEmpty()) {
							BaseData.getInstance().buildTeam(response);
							saveClassData(classList);
							return;
						} else {
							saveClassData(null);
							// 数据错误
							handler.sendEmptyMessage(SAVE_CLASS_DATA_FALSE);
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							return;
						}
					}
				}
				saveClassData(null);
				handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				saveClassData(null);
				handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				super.onStart();
			}
		});
	}

	/**
	 * 保存班级数据
	 * 
	 * @param list
	 */
	private void saveClassData(final List<ClassSaveModel> list) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
				dbTool.delete("class_table", new String[] {}, new String[] {});
				dbTool.delete("teacher_subject", new String[] {}, new String[] {});
				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();

				if (null != list && list.size() > 0) {
					for (ClassSaveModel temp : list) {
						if (null != temp) {
							String tmp = temp.getGradeName();
							if (null != tmp) {
								tmp = tmp.replace("年级", "");
								temp.setGradeName(tmp);
							}
							tmp = temp.getName();
							if (null != tmp) {
								int start = tmp.indexOf("级");
								int end = tmp.indexOf("班");
								// 年级班级均存在
								if ((start != -1) && (end != -1) && (start < end)) {
									tmp = tmp.substring(start + 1, end);
									temp.setName(tmp);
								}

								if (start == -1 && end != -1) {
									// 只存在班级
									tmp = tmp.substring(0, end);
									temp.setName(tmp);
								}
								if (start == -1 && end == -1) {
									// 年级班级都不存在 显示所有
									temp.setName(tmp);
								}
								if (start != -1 && end == -1) {
									// 只存在年级
									tmp = tmp.substring(start + 1);
									temp.setName(tmp);
								}

							}
							temp.setType(Identity.getInstance().getIdentity().getId());
							dbTool.insert("class_table", temp);
						}
					}

					list.clear();

					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(MainActivity.this);
					classObject.build(MainActivity.this);
					handler.sendEmptyMessage(SAVE_CLASS_DATA_SUCCESS);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
			}
		});
	}

	private void buildRolesSubject() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// 根据角色身份获取科目：班主任按所带班级逐个获取，单科老师获取一次
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {

					DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
					classTeams = null;
					classTeams = (ArrayList<ClassSaveModel>) dbTool.select(ClassSaveModel.class, true, "class_table", new String[] { "id" }, new String[] { "type" },
							new String[] { Identity.IdentityType.HEAD_TEACHER.getId() }, null, null, null);
					if (classTeams != null && !classTeams.isEmpty()) {
						for (final ClassSaveModel classSaveModel : classTeams) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									getSubjectData(Identity.IdentityType.HEAD_TEACHER.getId(), classSaveModel.getId());
								}
							});
						}
					}
				} else if (Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							getSubjectData(Identity.IdentityType.SUBJECT_TEACHER.getId(), null);
						}
					});
				} else {
					// 家长不需要获取科目
					handler.sendEmptyMessage(SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA);
				}
			}
		});
	}

	public void getSubjectData(String roleCode, final String teamId) {
		UserInfo info = User.getInstance().getUserInfo();
		LoginInfo loginInfo = User.getInstance().getLoginInfo();
		String url;
		RequestParams params;
		if (teamId == null) {
			url = URLManageUtil.getInstance().getTeacherSubjectsUrl();
			params = URLManageUtil.getInstance().getTeacherSubjectsUrlParams(info == null ? "" : info.getSchoolId(), loginInfo == null ? "" : "" + loginInfo.getUserId());
		} else {
			url = URLManageUtil.getInstance().getTeamSubjectsUrl();
			params = URLManageUtil.getInstance().getTeamSubjectsUrlParams(teamId);
		}

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
				if (!TextUtils.isEmpty(response)) {
					BasicList<SubjectModel> object = new BasicList<>();
					object.fromJson(response, SubjectModel.class);
					if (ServerResult.isRequestSuccess(object.getResult())) {
						handler.sendEmptyMessage(GET_SUBJECT_DATA_SUCCESS);
						final List<SubjectModel> list = object.getData();
						if (list != null || !list.isEmpty()) {
							BaseData.getInstance().buildSubject(response);
							saveSubjectData(list, teamId);
							return;
						}
					}
				}
				handler.sendEmptyMessage(GET_SUBJECT_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				handler.sendEmptyMessage(GET_SUBJECT_DATA_FALSE);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				super.onStart();
			}
		});
	}

	private void saveSubjectData(final List<SubjectModel> list, final String teamId) {
		if (list != null) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
					for (SubjectModel model : list) {
						if (model != null) {
							if (teamId != null) {
								model.setTeamId(teamId);
							}
							dbTool.insert("teacher_subject", model);
						}
					}
					Subject subjectObject = Subject.getInstance(MainActivity.this);
					subjectObject.build(MainActivity.this);
					handler.sendEmptyMessage(SAVE_SUBJECT_DATA_SUCCESS);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
			});
		} else {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
		}
	}

	@Override
	public void roleChange(MineFragment fragment, boolean isNeedReloadMembership) {
		if (waitingDialog != null && !waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		mineFragment = null;
		mineFragment = fragment;
		updateData(isNeedReloadMembership);
	}

	public void updateData(boolean isNeedReloadMembership) {
		resetFlag = false;
		Identity identity = Identity.getInstance();
		if (identity.getIdentity() == Identity.IdentityType.PARENT) {
			getChildrenWithSchool();
		} else {
			if (isNeedReloadMembership) {
				getSchoolMembership(User.getInstance().getUserInfo().getSchoolId(), false);
			} else {
				getClassData();
			}
		}
	}

	// 退出登录一
	public void logout(int exitType, boolean cleanRole) {
		logoutSuccess(exitType, cleanRole);
	}

	// 退出登录二
	public void logoutSuccess(final int exitType, final boolean cleanRole) {
		isCurrentAccountRemoved = true;
		runOnUiThread(new Runnable() {
			public void run() {

				// 重置本地保存的role
				SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if (!cleanRole) {
					if (User.getInstance().getLoginInfo() != null && User.getInstance().getUserInfo() != null && Identity.getInstance().getIdentity() != null) {
						editor.putString("role_code", Identity.getInstance().getIdentity().getId());
						editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
						editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
						editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
					}
				} else {
					editor.remove("role_code");
					editor.remove("role_school_id");
					editor.remove("role_school_name");
				}
				editor.commit();

				try {
					DataSupport.deleteAll(LoginInfo.class);
					DataSupport.deleteAll(UserInfo.class);
					DataSupport.deleteAll(RoleInfo.class);
					DataSupport.deleteAll(SchoolInfo.class);
					DataSupport.deleteAll(Area.class);
					DataSupport.deleteAll(EasemobAccount.class);
					DataSupport.deleteAll(DepartmentTeacherMemberships.class);
					DataSupport.deleteAll(Teachers.class);
					DataSupport.deleteAll(SchoolMembership.class);
				} catch (Exception e) {
					Log.i(TAG, getResources().getText(R.string.server_database_error).toString());
				}

				User.release();
				Identity.release();
				Children.release();
				Contacts.release();
				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();

				AppManager.getAppManager().exitOtherActivity(MainActivity.class);
				switch (exitType) {
				case FORCE_EXIT:
					startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
					break;
				case GET_CHILDREN_WITH_SCHOOL_DATA_FALSE:
					startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
					break;
				case BASE_DATA_EXCEPTION_EXIT:
					Toast.makeText(mContext, R.string.base_data_exception, Toast.LENGTH_SHORT).show();
					startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
					break;
				case CONNECTION_FAILURE_EXIT:
					Toast.makeText(mContext, R.string.connection_chat_server_failure, Toast.LENGTH_SHORT).show();
					break;
				case NETWORK_NOT_AVAILABLE_EXIT:
					Toast.makeText(mContext, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
					break;
				}

				finish();

			}
		});
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				if (currentTabIndex == 0) {
					// 当前页面
					if (messageFragment != null) {
						messageFragment.refresh();
					}
				}
			}
		});
	}

	private BroadcastReceiver broadcastReceiver;

	// 注册广播
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldevik.smartschool.activity_service_notify_conflict_type");
		// 好友变化
		intentFilter.addAction("action_contact_changed");
		// 群组变化
		intentFilter.addAction("action_group_changed");

		intentFilter.addAction("com.aldevik.smartschool.service.HXService_notification");

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				// 当前页面如果为聊天历史页面，刷新此页面
				if (currentTabIndex == 0 && messageFragment != null) {
					messageFragment.refresh();
				}

				String action = intent.getAction();
				if (action.equals("com.aldevik.smartschool.activity_service_notify_conflict_type")) {
					String className = MainActivity.class.getName();
					String simpleName = MainActivity.class.getSimpleName();
					String canonicalName = MainActivity.class.getCanonicalName();

					System.out.println(className + "  " + simpleName + "  " + canonicalName);

					Toast.makeText(getApplicationContext(), R.string.hx_connection_conflict, 1).show();
					isConflict = true;
					showConflictDialog();
				} else if (action.equals("com.aldevik.smartschool.hx.login_chat_server_failure")) {
					logout(CONNECTION_FAILURE_EXIT, false); 
				} else if (action.equals("com.aldevik.smartschool.hx.network_is_not_available")) {
					logout(NETWORK_NOT_AVAILABLE_EXIT, false);
				} else if (action.equals("action_group_changed")) {
					// 群组变化时，若群列表页面在前台，调用其onResume更新群列表
					if (EaseCommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (isBind) {
			unbindService(connection);
			isBind = false;
		}
		stopLoginService();

		if (DemoHelper.getInstance().isSuccessEMLogin()) {
			unregisterBroadcastReceiver();
			if (EMClient.getInstance().isConnected()) {
				EMClient.getInstance().logout(false);
			}
		}
		super.onDestroy();
	}

	private void stopLoginService() {
		Intent i = new Intent(mContext, EMLoginService.class);
		stopService(i);
	}

	private void unregisterBroadcastReceiver() {
		unregisterReceiver(broadcastReceiver);
	}

	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			Log.i(TAG, "未读消息数 > 0");
			bnBar.setSoptVisible(0, true);
		} else {
			Log.i(TAG, "未读消息数 < = 0");
			bnBar.setSoptVisible(0, false);
		}
	}

	public void updateUnreadAddressLable() {
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				if (count > 0) {
					Log.i(TAG, "申请与通知消息数 > 0");
				} else {
					Log.i(TAG, "申请与通知消息数 < = 0");
				}
			}
		});

	}

	/**
	 * 获取未读的申请与通知数
	 * 
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		return inviteMessgeDao.getUnreadMessagesCount(); // 未读通知与申请
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		int extmoduleUnreadMsgCount = PushUtils.getInstance().getUnreadCount_ByAccount(EMClient.getInstance().getCurrentUser());
		
		EMConversation adminCS = EMClient.getInstance().chatManager().getConversation("admin");
		if (adminCS != null) {
			adminCS.clearAllMessages();
		}
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();

		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount + extmoduleUnreadMsgCount;// 未读消息,聊天室消息，扩展模块消息
	}

	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		saveInviteMsg(msg);
		// 提示有新消息
		DemoHelper.getInstance().getNotifier().viberateAndPlayTone(null);
		// 刷新申请与通知未读数
		updateUnreadAddressLable();
	}

	/**
	 * 保存msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		inviteMessgeDao.saveUnreadMessageCount(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Temp-Debug", "MainActivity  onResume");
		if (resetFlag) {
			resetFlag = false;
		}
		Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT);
		updateUnreadLabel();

		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.pushActivity(this);
		// add message listener
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);

		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.popActivity(this);

		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("conflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		String title = getResources().getString(R.string.Logoff_notification);
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle(title);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						logout(FORCE_EXIT, false);
					}
				});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * 账号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		String title = getResources().getString(R.string.Remove_the_notification);
		if (!this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(this);
				accountRemovedBuilder.setTitle(title);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						accountRemovedBuilder = null;
						logout(FORCE_EXIT, false);
					}
				});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				EMLog.i(TAG, "---------color userRemovedBuilder error" + e.getMessage());
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		} else if (!intent.getBooleanExtra("wk_current_role_is_valid", true) && !isWKRoleValidDialogShow) {
			wkRoleValid(intent.getBooleanExtra("wk_logout", false) ? true : false);
		}
	}

	private void wkRoleValid(boolean logout) {
		if (!this.isFinishing()) {
			isWKRoleValidDialogShow = true;

			if (!logout && !BaseData.getInstance().isValid()) {
				if (User.getInstance().getUserInfo() != null) {
					BaseData.getInstance().setBaseData(User.getInstance().getUserInfo().getUserId(), User.getInstance().getUserInfo().getSchoolId());
					getClassData();
				} else {
					logout = true;
				}
			}

			final boolean finalLogout = logout;
			NoDataWarningDialog dialog = new NoDataWarningDialog(mContext);
			dialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {
				@Override
				public void onEnsure() {
					if (finalLogout) {
						logout(FORCE_EXIT, false);
					}
					isWKRoleValidDialogShow = false;
				}
			});
			dialog.setMessage(finalLogout ? "账号异常，请重新登录！" : "当前角色无效！请重新进入。");
			dialog.show();
		}
	}

	public class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(String username) {
		}

		@Override
		public void onContactDeleted(final String username) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null && username.equals(ChatActivity.activityInstance.toChatUsername)) {
						String st10 = getResources().getString(R.string.have_you_removed);
						Toast.makeText(MainActivity.this, ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_SHORT).show();
						ChatActivity.activityInstance.finish();
					}
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {
		}

		@Override
		public void onFriendRequestAccepted(String username) {
		}

		@Override
		public void onFriendRequestDeclined(String username) {
		}

	}
	
	EMMessageListener messageListener = new EMMessageListener() {
		
		/**
		 * 收到新消息
		 * 
		 * @param messages
		 *            消息列表<{@link EMMessage}>
		 */
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 循环遍历当前收到的消息
		Log.i(TAG, "MainActivity收到消息... EMMessageListener");
		boolean isPushMsg = true;
			for (EMMessage message : messages) { 
				if(!message.getFrom().equals("admin")){
					// 获取消息类型
					String type = message.getType().toString();
					Log.i(TAG, "type:" + type + "    " + message.getType().name() + "    " + message.getType().equals("TXT") + "    " + message.getType().name().equals("TXT") + "    " + message.getType().equals(EMMessage.Type.TXT));

					DemoHelper.getInstance().getNotifier().onNewMsg(message);
					isPushMsg = false; 	
				}
			}
			if(!isPushMsg)
				refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
		} 

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};
}
