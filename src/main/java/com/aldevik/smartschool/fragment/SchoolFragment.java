/*
 * Builds the school tab's grid of function tiles for the current identity and routes a tapped tile
 * to its screen. onResume rebuilds the tiles every time through buildItems. buildItems combines
 * class-management menu entries, which codeOfMenu maps to function codes, with fixed lists of
 * office, evaluation and parent codes. onItemClick handles the micro-class, teacher-archive and
 * class-management tiles directly. For other codes it opens a no-data screen when class or child
 * data is absent, the FunctionCode action when an activity class for it resolves and loads, and
 * otherwise a placeholder screen. Each tile is a FunctionItem, and the code it carries drives the
 * routing.
 */
package com.aldevik.smartschool.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.NoDataWarningActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveActivity;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.adapter.HomeGridViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MainMenu;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校：按当前身份列出学校的各项功能（FunctionCode），点击进入对应的模块
 */
public class SchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		WaveView.WaveClickListener {

	/** 办公模块 */
	private static final int[] OFFICE_CODES = { FunctionCode.CODE_OFFICE_NOTICE, FunctionCode.CODE_OFFICIAL_DOCUMENT,
			FunctionCode.CODE_TASK, FunctionCode.CODE_MEETING, FunctionCode.CODE_ASK_LEAVE, FunctionCode.CODE_MAINTENANCE };
	/** 德育评价模块 */
	private static final int[] EVALUATION_CODES = { FunctionCode.CODE_CLASS_EVALUATE, FunctionCode.CODE_CLASS_OPTIMIZE,
			FunctionCode.CODE_INCENTIVE_EVALUATE, FunctionCode.CODE_DEVELOPMENT_EVALUATE, FunctionCode.CODE_PERSONAL_STAR,
			FunctionCode.CODE_SCHOOL_CALENDAR, FunctionCode.CODE_RED_FLAG_PUBLIC };
	/** 家长可用的班级模块 */
	private static final int[] PARENT_CODES = { FunctionCode.CODE_HOMESCHOOL_NOTIFICATION,
			FunctionCode.CODE_HOMEWORK_NOTIFICATION, FunctionCode.CODE_PRAISE_NOTIFICATION, FunctionCode.CODE_CLASS_ACTIVITY,
			FunctionCode.CODE_CURRICULUM_TABLE, FunctionCode.CODE_CLASS_DYNAMIC };
	/** 班级管理主页（MainModule：选年级、班级，进入各菜单），不在 FunctionCode 中 */
	private static final int CODE_CLASS_MANAGE = -2;

	/** 微课：老师进入微课主页，家长进入微课作业 */
	private static final String WEIKE_MAIN_ACTIVITY = "com.bellatro.lib.aswkrecordlib.activity.WeikeMainActivity";
	/**
	 * Both Weike screens are started through setClassName, so these strings must match the
	 * library's activity names exactly.
	 */
	private static final String WEIKE_PARENT_ACTIVITY = "com.bellatro.lib.aswkrecordlib.parent.activity.WkHomeworkListActivity";

	private GridView gvFunction;
	private TextView tvSchoolName;
	private WaveView btnMenu;
	private HomeGridViewAdapter adapter;
	/**
	 * Replaced on every onResume and handed to the adapter with setData.
	 */
	private List<HomeGridViewItem> items = new ArrayList<HomeGridViewItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school, container, false);
		gvFunction = (GridView) view.findViewById(R.id.gvFunction);
		tvSchoolName = (TextView) view.findViewById(R.id.tvSchoolName);
		btnMenu = (WaveView) view.findViewById(R.id.btnMenu);
		btnMenu.setWaveClickListener(this);
		adapter = new HomeGridViewAdapter(getActivity(), items);
		gvFunction.setAdapter(adapter);
		gvFunction.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (User.getInstance().getUserInfo() != null) {
			tvSchoolName.setText(User.getInstance().getUserInfo().getSchoolName());
		}
		// Rebuilt on each resume, so the tiles follow identity switches made in the side menu and
		// the class menu's current unread flags.
		items = buildItems();
		adapter.setData(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 当前身份的功能列表：班级管理部分取自班级管理菜单（MainMenu）的身份规则，其余按身份加入
	 */
	private List<HomeGridViewItem> buildItems() {
		List<HomeGridViewItem> list = new ArrayList<HomeGridViewItem>();
		Identity.IdentityType type = Identity.getInstance().getIdentity();
		// With no identity, or NONE, the grid is empty.
		if (type == null || type == Identity.IdentityType.NONE) {
			return list;
		}
		// Parents get a fixed list: the six PARENT_CODES, then student archive, then micro class.
		// The class-management menu is not consulted for them.
		if (type == Identity.IdentityType.PARENT) {
			for (int code : PARENT_CODES) {
				list.add(moduleItem(code));
			}
			list.add(moduleItem(FunctionCode.CODE_STUDENT_ARCHIVER));
			list.add(microClassItem());
			return list;
		}
		// MainMenu decides which class menus this identity sees. VIRTUAL_REMOTE is put first only
		// when that list is non-empty, and it becomes the class-management tile.
		List<MainMenu.MenuModel> menus = MainMenu.getInstance().getClassManageMenu(getActivity());
		if (!menus.isEmpty()) {
			menus.add(0, MainMenu.MenuModel.VIRTUAL_REMOTE);
		}
		for (MainMenu.MenuModel menu : menus) {
			int code = codeOfMenu(menu);
			// Menu entries with no mapping get -1 from codeOfMenu and are left out of the grid.
			if (code != -1) {
				// The title comes from the menu's string resource, and the image name is the entry
				// name of the menu's drawable. The unread count is 1 when the menu reports unread,
				// otherwise 0.
				list.add(new FunctionItem(code, getString(menu.getMenuName()),
						getResources().getResourceEntryName(menu.getImageRes()), menu.isUnRead() ? 1 : 0));
			}
		}
		for (int code : OFFICE_CODES) {
			list.add(moduleItem(code));
		}
		// Staff get only class-management and office tiles. Every other non-parent identity also
		// gets evaluation, student archive and micro class. Principals and school leaders
		// additionally get statistics and teacher archive, placed just before micro class.
		if (type != Identity.IdentityType.STAFF) {
			for (int code : EVALUATION_CODES) {
				list.add(moduleItem(code));
			}
			list.add(moduleItem(FunctionCode.CODE_STUDENT_ARCHIVER));
			if (type == Identity.IdentityType.PRINCIPAL || type == Identity.IdentityType.SCHOOL_LEADER) {
				list.add(moduleItem(FunctionCode.CODE_STATISTICAL));
				// Teacher archive has its own title string but follows the same image rule as
				// moduleItem.
				list.add(new FunctionItem(FunctionCode.CODE_TEACHER_ARCHIVE, getString(R.string.archive_manager),
						"function_pic" + (1 + (FunctionCode.CODE_TEACHER_ARCHIVE % 5)), 0));
			}
			list.add(microClassItem());
		}
		return list;
	}

	private FunctionItem moduleItem(int code) {
		String[] codeAction = FunctionCode.getCode$Action(getActivity(), code);
		// Index 2 of the array from getCode$Action is the tile title. For non-negative codes, the
		// image cycles through function_pic1 to function_pic5; for example, code 12 gives 12 % 5 =
		// 2, so the image is function_pic3.
		return new FunctionItem(code, codeAction[2], "function_pic" + (1 + (code % 5)), 0);
	}

	private FunctionItem microClassItem() {
		return new FunctionItem(FunctionCode.CODE_MICRO_CLASS, getString(R.string.wk_activity_index_title),
				"main_menu_virtual_remote_pic", 0);
	}

	/**
	 * 班级管理菜单对应的功能代码
	 */
	private int codeOfMenu(MainMenu.MenuModel menu) {
		// Maps class-menu entries to FunctionCode values so their tiles share the routing in
		// onItemClick. VIRTUAL_REMOTE maps to the local CODE_CLASS_MANAGE, which FunctionCode does
		// not define.
		switch (menu) {
		case VIRTUAL_REMOTE:
			return CODE_CLASS_MANAGE;
		case CLASS_TREND:
			return FunctionCode.CODE_CLASS_DYNAMIC;
		case SCREEN_PWD:
			return FunctionCode.CODE_SCREEN_PERMISSIONS;
		case PRAISE_COLUMN:
			return FunctionCode.CODE_PRAISE_NOTIFICATION;
		case CURRICULUM_SCHEDULE:
			return FunctionCode.CODE_CURRICULUM_TABLE;
		case CLASS_DECLARATION:
			return FunctionCode.CODE_CLASS_MANIFESTO;
		case SEAT_CHART:
			return FunctionCode.CODE_SEATING_CHART;
		case CLASS_MEMBER:
			return FunctionCode.CODE_CLASS_MEMBERS;
		case STUDENT_DUTY:
			return FunctionCode.CODE_DUTY_DAY;
		case CLASS_ACTIVITY:
			return FunctionCode.CODE_CLASS_ACTIVITY;
		case NOTIFICATION:
			return FunctionCode.CODE_HOMESCHOOL_NOTIFICATION;
		case HOME_WORK:
			return FunctionCode.CODE_HOMEWORK_NOTIFICATION;
		case CLASS_HONOR:
			return FunctionCode.CODE_CLASS_HONOR;
		case PC_WELCOME:
			return FunctionCode.CODE_WELCOME_SPEECH;
		// -1 is the skip marker that buildItems checks for.
		default:
			return -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FunctionItem item = (FunctionItem) adapter.getItem(position);
		int code = item.code;
		// Special tiles are handled first and return early. Only the remaining codes reach the
		// data check and the screen lookup below.
		if (code == FunctionCode.CODE_MICRO_CLASS) {
			// Parents open the homework list. Other identities open the Weike main screen, with
			// the identity id passed as the "role" extra.
			if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
				startActivity(new Intent().setClassName(getActivity(), WEIKE_PARENT_ACTIVITY));
			} else {
				startActivity(new Intent().setClassName(getActivity(), WEIKE_MAIN_ACTIVITY).putExtra("role",
						Identity.getInstance().getIdentity().getId()));
			}
			return;
		}
		if (code == FunctionCode.CODE_TEACHER_ARCHIVE) {
			startActivity(new Intent(getActivity(), TeacherArchiveActivity.class));
			return;
		}
		// Class management opens the activity named by VIRTUAL_REMOTE directly and skips the
		// class-data check.
		if (code == CODE_CLASS_MANAGE) {
			startActivity(new Intent().setClassName(getActivity(), MainMenu.MenuModel.VIRTUAL_REMOTE.getActivityClassName()));
			return;
		}
		// 学校模块需要班级（家长需要孩子）数据，办公模块不需要
		if (!FunctionCode.DOCUMENT_MODULE.equals(FunctionCode.getMsgAscription(code)) && !hasClassData()) {
			startActivity(new Intent(getActivity(), NoDataWarningActivity.class).putExtra(NoDataWarningActivity.CODE, code));
			return;
		}
		// This is an implicit intent built from the code's action. Three codes add an extra that
		// tells the shared screen which notice list to show.
		Intent intent = new Intent(FunctionCode.getCode$Action(getActivity(), code)[1]);
		if (code == FunctionCode.CODE_OFFICIAL_DOCUMENT) {
			intent.putExtra(NoticeActivity.OA_FUNCTION_TYPE, OAFunctionType.DOCUMENT_NOTICE);
		} else if (code == FunctionCode.CODE_HOMESCHOOL_NOTIFICATION) {
			intent.putExtra(SchoolNHomeNoticeActivity.NOTICE_TYPE, SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE);
		} else if (code == FunctionCode.CODE_HOMEWORK_NOTIFICATION) {
			intent.putExtra(SchoolNHomeNoticeActivity.NOTICE_TYPE, SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE);
		}
		// If no activity handles the action, or its class cannot be loaded, the developing screen
		// opens instead, with the tile's code and title.
		if (screenExists(intent)) {
			startActivity(intent);
		} else {
			showDeveloping(item);
		}
	}

	private void showDeveloping(FunctionItem item) {
		startActivity(new Intent(getActivity(), FunctionDevelopingActivity.class)
				.putExtra(FunctionDevelopingActivity.FUNCTION_CODE, item.code)
				.putExtra(FunctionDevelopingActivity.FUNCTION_NAME, item.getItemTitle()));
	}

	/**
	 * 声明了该功能的页面是否已有实现
	 */
	private boolean screenExists(Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities whose filter includes the DEFAULT category,
		// which startActivity also requires for implicit intents.
		ResolveInfo info = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null) {
			return false;
		}
		try {
			// A manifest entry can resolve even when its class is not in the app. Loading the
			// class by name catches that case and returns false.
			java.lang.Class.forName(info.activityInfo.name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * A parent has data when the children list is non-null and non-empty. Anyone else has data
	 * when Class returns at least one team.
	 */
	private boolean hasClassData() {
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
			return Children.getInstance().getChildrenList() != null && !Children.getInstance().getChildrenList().isEmpty();
		}
		List<?> teams = Class.getInstance(getActivity()).getAllTeams();
		return teams != null && !teams.isEmpty();
	}

	@Override
	public void onClick(View view) {
		// The menu button opens the side menu only when the host is MainActivity; otherwise the
		// click is ignored.
		if (view.getId() == R.id.btnMenu && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).showLeftMenu();
		}
	}

	/**
	 * 一个功能格子：功能代码、名称、图标名、未读数
	 */
	private static class FunctionItem extends HomeGridViewItem {
		/**
		 * The code drives routing in onItemClick. The final title, image name and unread count are
		 * exposed through the overridden HomeGridViewItem getters.
		 */
		final int code;
		final String title;
		final String image;
		final int unread;

		FunctionItem(int code, String title, String image, int unread) {
			this.code = code;
			this.title = title;
			this.image = image;
			this.unread = unread;
		}

		@Override
		public String getItemTitle() {
			return title;
		}

		@Override
		public String getItemImageUrl() {
			return image;
		}

		@Override
		public int getItemNotificationsNum() {
			return unread;
		}
	}
}
