/*
 * Maps numeric notification type codes to their grouping, their Android action strings and their
 * localized labels. Each type has an int CODE_ constant, and most also have an ACTION_ string.
 * getMsgAscription switches on the code and returns one of two module keys, or a fallback key.
 * getCode$Action switches over the same 30 codes and returns a three-element array. That array
 * holds two strings read from the app resources through the given Context, plus the matching
 * ACTION_ constant. There is no shared mutable state, and the two methods can be called in any
 * order.
 */
package com.aldevik.smartschool.utils;

import android.content.Context;

import com.aldevik.smartschool.R;

/**
 * Holds only static constants and static methods. The CODE_ values are used as case labels, so
 * they must stay compile-time constants. Two codes with the same value would make the switches
 * fail to compile with duplicate case labels.
 */
public class FunctionCode {

	/** 家校通知 */
	public static final int CODE_HOMESCHOOL_NOTIFICATION = 121;
	/**
	 * Each ACTION_ string is what getCode$Action puts in element 1 of its result for the matching
	 * code.
	 */
	public static final String ACTION_HOMESCHOOL_NOTIFICATION = "com.aldevik.smartschool.module.HomeSchool";

	/** 作业通知 */
	public static final int CODE_HOMEWORK_NOTIFICATION = 122;
	public static final String ACTION_HOMEWORK_NOTIFICATION = "com.aldevik.smartschool.module.Homework";

	/** 班级表扬 */
	public static final int CODE_PRAISE_NOTIFICATION = 123;
	public static final String ACTION_PRAISE = "com.aldevik.smartschool.module.Praise";

	/** 考勤通知 */
	public static final int CODE_ATTENDANCE_NOTIFICATION = 124;
	public static final String ACTION_ATTENDANCE = "com.aldevik.smartschool.module.Attendance";

	/** 班级值日 */
	public static final int CODE_DUTY_DAY = 125;
	public static final String ACTION_DUTY_DAY = "com.aldevik.smartschool.module.Class_Duty_Day";

	/** 班级活动 */
	public static final int CODE_CLASS_ACTIVITY = 126;
	public static final String ACTION_ACTIVITY = "com.aldevik.smartschool.module.Class_Activity";

	/** 班级荣誉 */
	public static final int CODE_CLASS_HONOR = 127;
	public static final String ACTION_CLASS_HONOR = "com.aldevik.smartschool.module.Class_Honor";

	/** 调课通知 */
	public static final int CODE_ADJUST_LESSON_NOTIFICATION = 128;
	public static final String ACTION_ADJUST_LESSON_NOTIFICATION = "com.aldevik.smartschool.module.Adjust_Lesson_Notification";

	/** 班级宣言 */
	public static final int CODE_CLASS_MANIFESTO = 129;
	public static final String ACTION_CLASS_MANIFESTO = "com.aldevik.smartschool.module.Class_Manifesto";

	/** 学生档案 */
	public static final int CODE_STUDENT_ARCHIVER = 130;
	public static final String ACTION_STUDENT_ARCHIVER = "com.aldevik.smartschool.module.StudentArchives";

	/**
	 * This action and the next have no int code of their own, so neither lookup method ever
	 * returns them.
	 */
	public static final String ACTION_STUDENT_ARCHIVER_BY_PARENT = "com.aldevik.smartschool.module.StudentArchivesByParent";

	public static final String ACTION_STUDENT_ARCHIVER_BY_OTHER = "com.aldevik.smartschool.module.StudentArchivesByOther";

	/** 欢迎致辞 */
	public static final int CODE_WELCOME_SPEECH = 131;
	public static final String ACTION_WELCOME_SPEECH = "com.aldevik.smartschool.module.Welcome_Speech";

	/** 班级成员 */
	public static final int CODE_CLASS_MEMBERS = 132;
	public static final String ACTION_CLASS_MEMBERS = "com.aldevik.smartschool.module.Class_Members";

	/** 座位表 */
	public static final int CODE_SEATING_CHART = 133;
	public static final String ACTION_SEATING_CHART = "com.aldevik.smartschool.module.Seating_Chart";

	/** 屏幕权限 */
	public static final int CODE_SCREEN_PERMISSIONS = 134;
	public static final String ACTION_SCREEN_PERMISSIONS = "com.aldevik.smartschool.module.Screen_Permissions";

	/** 课表信息 */
	public static final int CODE_CURRICULUM_TABLE = 135;
	/**
	 * 135 closes the block of codes from 121 to 135, all of which getMsgAscription files under
	 * SCHOOL_MODULE.
	 */
	public static final String ACTION_CURRICULUM_TABLE = "com.aldevik.smartschool.module.Curriculum_Table";

	/** 班级测评 */
	public static final int CODE_CLASS_EVALUATE = 221;
	/**
	 * Codes 221 to 227 form a second block, and getMsgAscription also treats them as
	 * SCHOOL_MODULE.
	 */
	public static final String ACTION_CLASS_EVALUATE = "com.aldevik.smartschool.module.Class_Evaluate";

	/** 班级优化大师 */
	public static final int CODE_CLASS_OPTIMIZE = 222;
	public static final String ACTION_CLASS_OPTIMIZE = "com.aldevik.smartschool.module.Class_Optimize";

	/** 激励评定 */
	public static final int CODE_INCENTIVE_EVALUATE = 223;
	public static final String ACTION_INCENTIVE_EVALUATE = "com.aldevik.smartschool.module.Incentive_Evaluate";

	/** 发展评定 */
	public static final int CODE_DEVELOPMENT_EVALUATE = 224;
	public static final String ACTION_DEVELOPMENT_EVALUATE = "com.aldevik.smartschool.module.Development_Evaluate";

	/** 个人成绩之星 */
	public static final int CODE_PERSONAL_STAR = 225;
	public static final String ACTION_PERSONAL_STAR = "com.aldevik.smartschool.module.Personal_Star";

	/** 校园日历 */
	public static final int CODE_SCHOOL_CALENDAR = 226;
	public static final String ACTION_SCHOOL_CALENDAR = "com.aldevik.smartschool.module.School_Calendar";

	/** 红旗公示 */
	public static final int CODE_RED_FLAG_PUBLIC = 227;
	public static final String ACTION_RED_FLAG_PUBLIC = "com.aldevik.smartschool.module.Red_Flag_Public";

	/** 班级动态 */
	public static final int CODE_CLASS_DYNAMIC = 411;
	/**
	 * 411 is handled as a school-module code even though its value sits apart from the other
	 * school blocks.
	 */
	public static final String ACTION_CLASS_DYNAMIC = "com.aldevik.smartschool.module.Class_Dynamic";

	/** 办公通知 */
	public static final int CODE_OFFICE_NOTICE = 326;
	/**
	 * 326 is declared before 321 to 325; the order of declarations has no effect on the lookups.
	 */
	public static final String ACTION_OFFICE_NOTICE = "com.aldevik.smartschool.module.Office_Notice";

	/** 公文 */
	public static final int CODE_OFFICIAL_DOCUMENT = 321;
	public static final String ACTION_OFFICIAL_DOCUMENT = "com.aldevik.smartschool.module.Official_Document";

	/** 任务 */
	public static final int CODE_TASK = 322;
	public static final String ACTION_TASK = "com.aldevik.smartschool.module.Task";

	/** 会议 */
	public static final int CODE_MEETING = 323;
	public static final String ACTION_MEETING = "com.aldevik.smartschool.module.Meeting";

	/** 请假 */
	public static final int CODE_ASK_LEAVE = 324;
	public static final String ACTION_ASK_LEAVE = "com.aldevik.smartschool.module.Ask_Leave";

	/**
	 * This code has no label comment, but both methods handle it and group it with the
	 * document-module codes.
	 */
	public static final int CODE_MAINTENANCE = 325;
	public static final String ACTION_MAINTENANCE = "com.aldevik.smartschool.module.Maintenance";

	/** 微课 */
	public static final int CODE_MICRO_CLASS = 422;

	/** 统计 */
	public static final int CODE_STATISTICAL = 421;
	/**
	 * CODE_MICRO_CLASS above has no ACTION_ string and no case in either switch. CODE_STATISTICAL
	 * (421) is handled as a school-module code.
	 */
	public static final String ACTION_STATISTICAL = "com.aldevik.smartschool.module.Statistical";

	/** 健康云 */
	public static final int CODE_HEALTH_CLOUDS = 327;
	/**
	 * Neither switch lists CODE_HEALTH_CLOUDS or the CODE_TEACHER_ARCHIVE below. For these codes
	 * getMsgAscription returns "error_code" and getCode$Action returns three nulls.
	 */
	public static final String ACTION_HEALTH_CLOUDS = "com.aldevik.smartschool.module.health_clouds";

	/** 教师档案 */
	public static final int CODE_TEACHER_ARCHIVE = 423;

	public static final String HX_EXT_FLAG = "HuanXin_Ext_Flag";
	/**
	 * 消息所属哪个模块
	 */
	public static final String SCHOOL_MODULE = "school_module";
	/**
	 * SCHOOL_MODULE is the key that getMsgAscription returns for the school-side codes.
	 */
	public static final String SCHOOL_NAME = "校园";
	/**
	 * DOCUMENT_MODULE is returned for the six codes 321 to 326.
	 */
	public static final String DOCUMENT_MODULE = "document_module";
	public static final String DOCUMENT_NAME = "办公";
	/**
	 * getMsgAscription never returns NONE_MODULE; an unlisted code yields the literal
	 * "error_code".
	 */
	public static final String NONE_MODULE = "none_module";

	/**
	 * 根据通知消息类型返回对应的记录在哪个模块
	 */
	public static String getMsgAscription (int type) {
		// The empty string is never returned, because every branch, including default, overwrites
		// it.
		String moduleType = "";

		// Worked cases: 135 gives "school_module", 324 gives "document_module", and 327 or 0
		// reaches default and gives "error_code".
		switch (type) {
		case CODE_HOMESCHOOL_NOTIFICATION:
		case CODE_HOMEWORK_NOTIFICATION:
		case CODE_STUDENT_ARCHIVER:
		case CODE_CLASS_MEMBERS:
		case CODE_SEATING_CHART:
		case CODE_PRAISE_NOTIFICATION:
		case CODE_CLASS_EVALUATE:
		case CODE_CLASS_OPTIMIZE:
		case CODE_INCENTIVE_EVALUATE:
		case CODE_DEVELOPMENT_EVALUATE:
		case CODE_PERSONAL_STAR:
		case CODE_CLASS_DYNAMIC:
		case CODE_CLASS_ACTIVITY:
		case CODE_CURRICULUM_TABLE:
		case CODE_SCHOOL_CALENDAR:
		case CODE_RED_FLAG_PUBLIC:
		case CODE_DUTY_DAY:
		case CODE_CLASS_MANIFESTO:
		case CODE_CLASS_HONOR:
		case CODE_SCREEN_PERMISSIONS:
		case CODE_STATISTICAL:
		case CODE_ADJUST_LESSON_NOTIFICATION:
		case CODE_WELCOME_SPEECH:
		case CODE_ATTENDANCE_NOTIFICATION:
			// All 24 stacked labels above fall through to this single assignment. A new
			// school-side code needs a label here and a case in getCode$Action, or it ends up as
			// "error_code".
			moduleType = SCHOOL_MODULE;
			break;
		case CODE_OFFICE_NOTICE:
		case CODE_OFFICIAL_DOCUMENT:
		case CODE_MEETING:
		case CODE_TASK:
		case CODE_ASK_LEAVE:
		case CODE_MAINTENANCE:
			// These six labels cover exactly the codes 321 to 326.
			moduleType = DOCUMENT_MODULE;
			break;
		default:
			// This branch also catches negative values and any code not declared in this class.
			moduleType = "error_code";
			break;
		}
		return moduleType;
	}

	/**
	 * 通过Code获取对应的Action，模块名.
	 * 
	 * @param context
	 * @param type
	 *            通知消息类型
	 * @return String[0]:简短描述String[1]:Action String[2]:模块名
	 */
	public static String[] getCode$Action (Context context, int type) {
		// All three start as null so that the default branch can return them unchanged.
		String moduleAction = null;
		String moduleName = null;
		String moduleNotification = null;

		// Each matched case does two resource lookups and one constant assignment. Together the
		// cases cover the same 30 codes that getMsgAscription maps to a module key.
		switch (type) {
		case CODE_HOMESCHOOL_NOTIFICATION:
			// context is only dereferenced inside a matched case. A null context with an unlisted
			// code therefore returns three nulls, while a null context with a listed code throws
			// NullPointerException.
			moduleName = context.getResources().getString(
					R.string.module_Notification_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Notification);
			moduleAction = ACTION_HOMESCHOOL_NOTIFICATION;
			break;
		case CODE_HOMEWORK_NOTIFICATION:
			moduleName = context.getResources().getString(
					R.string.module_Homework_Notification_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Homework_Notification);
			moduleAction = ACTION_HOMEWORK_NOTIFICATION;
			break;
		case CODE_STUDENT_ARCHIVER:
			moduleName = context.getResources().getString(
					R.string.module_Student_Archives_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Student_Archives);
			moduleAction = ACTION_STUDENT_ARCHIVER;
			break;
		case CODE_CLASS_MEMBERS:
			moduleName = context.getResources().getString(
					R.string.module_Class_Members_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Members);
			moduleAction = ACTION_CLASS_MEMBERS;
			break;
		case CODE_SEATING_CHART:
			moduleName = context.getResources().getString(
					R.string.module_Seating_Chart_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Seating_Chart);
			moduleAction = ACTION_SEATING_CHART;
			break;
		case CODE_PRAISE_NOTIFICATION:
			moduleName = context.getResources().getString(
					R.string.module_Praise_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Praise);
			moduleAction = ACTION_PRAISE;
			break;
		case CODE_CLASS_EVALUATE:
			moduleName = context.getResources().getString(
					R.string.module_Class_Evaluate_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Evaluate);
			moduleAction = ACTION_CLASS_EVALUATE;
			break;
		case CODE_CLASS_OPTIMIZE:
			moduleName = context.getResources().getString(
					R.string.module_Class_Optimize_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Optimize);
			moduleAction = ACTION_CLASS_OPTIMIZE;
			break;
		case CODE_INCENTIVE_EVALUATE:
			moduleName = context.getResources().getString(
					R.string.module_Incentive_Evaluate_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Incentive_Evaluate);
			moduleAction = ACTION_INCENTIVE_EVALUATE;
			break;
		case CODE_DEVELOPMENT_EVALUATE:
			moduleName = context.getResources().getString(
					R.string.module_Development_Evaluate_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Development_Evaluate);
			moduleAction = ACTION_DEVELOPMENT_EVALUATE;
			break;
		case CODE_PERSONAL_STAR:
			moduleName = context.getResources().getString(
					R.string.module_Personal_Star_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Personal_Star);
			moduleAction = ACTION_PERSONAL_STAR;
			break;
		case CODE_CLASS_DYNAMIC:
			moduleName = context.getResources().getString(
					R.string.module_Class_Dynamic_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Dynamic);
			moduleAction = ACTION_CLASS_DYNAMIC;
			break;
		case CODE_CLASS_ACTIVITY:
			moduleName = context.getResources().getString(
					R.string.module_Class_Activity_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Activity);
			moduleAction = ACTION_ACTIVITY;
			break;
		case CODE_CURRICULUM_TABLE:
			moduleName = context.getResources().getString(
					R.string.module_Curriculum_Table_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Curriculum_Table);
			moduleAction = ACTION_CURRICULUM_TABLE;
			break;
		case CODE_SCHOOL_CALENDAR:
			moduleName = context.getResources().getString(
					R.string.module_School_Calendar_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_School_Calendar);
			moduleAction = ACTION_SCHOOL_CALENDAR;
			break;
		case CODE_RED_FLAG_PUBLIC:
			moduleName = context.getResources().getString(
					R.string.module_Red_Flag_Public_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Red_Flag_Public);
			moduleAction = ACTION_RED_FLAG_PUBLIC;
			break;
		case CODE_DUTY_DAY:
			moduleName = context.getResources().getString(
					R.string.module_Class_Duty_Day_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Duty_Day);
			moduleAction = ACTION_DUTY_DAY;
			break;
		case CODE_CLASS_MANIFESTO:
			moduleName = context.getResources().getString(
					R.string.module_Class_Manifesto_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Manifesto);
			moduleAction = ACTION_CLASS_MANIFESTO;
			break;
		case CODE_CLASS_HONOR:
			moduleName = context.getResources().getString(
					R.string.module_Class_Honor_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Class_Honor);
			moduleAction = ACTION_CLASS_HONOR;
			break;
		case CODE_SCREEN_PERMISSIONS:
			moduleName = context.getResources().getString(
					R.string.module_Screen_Permissions_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Screen_Permissions);
			moduleAction = ACTION_SCREEN_PERMISSIONS;
			break;
		case CODE_OFFICE_NOTICE:
			moduleName = context.getResources().getString(
					R.string.module_Office_Notice_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Office_Notice);
			moduleAction = ACTION_OFFICE_NOTICE;
			break;
		case CODE_OFFICIAL_DOCUMENT:
			moduleName = context.getResources().getString(
					R.string.module_Official_Document_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Official_Document);
			moduleAction = ACTION_OFFICIAL_DOCUMENT;
			break;
		case CODE_MEETING:
			moduleName = context.getResources().getString(
					R.string.module_Meeting_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Meeting);
			moduleAction = ACTION_MEETING;
			break;
		case CODE_TASK:
			// The call is wrapped differently from the other cases, but it follows the same lookup
			// pattern.
			moduleName = context.getResources()
					.getString(R.string.module_Task_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Task);
			moduleAction = ACTION_TASK;
			break;
		case CODE_ASK_LEAVE:
			moduleName = context.getResources().getString(
					R.string.module_Ask_Leave_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Ask_Leave);
			moduleAction = ACTION_ASK_LEAVE;
			break;
		case CODE_MAINTENANCE:
			moduleName = context.getResources().getString(
					R.string.module_Maintenance_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Maintenance);
			moduleAction = ACTION_MAINTENANCE;
			break;
		case CODE_STATISTICAL:
			moduleName = context.getResources().getString(
					R.string.module_Statistical_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Statistical);
			moduleAction = ACTION_STATISTICAL;
			break;
		case CODE_ADJUST_LESSON_NOTIFICATION:
			moduleName = context.getResources().getString(
					R.string.module_Adjust_Lesson_Notification_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Adjust_Lesson_Notification);
			moduleAction = ACTION_ADJUST_LESSON_NOTIFICATION;
			break;
		case CODE_WELCOME_SPEECH:
			moduleName = context.getResources().getString(
					R.string.module_Welcome_Speech_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Welcome_Speech);
			moduleAction = ACTION_WELCOME_SPEECH;
			break;
		case CODE_ATTENDANCE_NOTIFICATION:
			moduleName = context.getResources().getString(
					R.string.module_Attendance_Name);
			moduleNotification = context.getResources().getString(
					R.string.module_Attendance);
			moduleAction = ACTION_ATTENDANCE;
			break;
		// Unlisted codes such as 327, 422 or 423 fall through here. Callers then get an array of
		// length 3 whose elements are all null, so they should check element 1 before using it as
		// an action.
		default:
			break;
		}
		// Element order differs from assignment order: the short description goes first, the
		// action second and the module name last. For example, 122 yields the
		// module_Homework_Notification string, ACTION_HOMEWORK_NOTIFICATION and the
		// module_Homework_Notification_Name string, in that order.
		return new String[] { moduleNotification, moduleAction, moduleName };
	}
}
