/*
 * Defines the local class-management SQLite schema. The helper creates five tables on first open.
 * On an upgrade it drops all five and recreates them. The public constants hold the table names,
 * and the read-state values used in the isRead column of test_table. DataBaseTool maps object
 * fields to columns by name, so column names here must match field names.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public final static String CLASS_TABLE = "class_table";

	public final static String TEST_TABLE = "test_table";

	public final static String USER_INFO_TABLE = "user_info_table";

	/**
	 * DB_UNREAD matches the isRead column's default of '0', so a row inserted without isRead
	 * counts as unread.
	 */
	public final static String DB_READ = "1";

	public final static String DB_UNREAD = "0";
	public final static String MESSAGE_NOTIFY = "message_notify";
	/**
	 * DBNAME and VERSION are read once, in the constructor. Raising VERSION makes the next open
	 * run onUpgrade, which rebuilds every table.
	 */
	public static String DBNAME = "classmanage.db";
	public static int VERSION = 2;
	public static final String TEACHER_SUBJECT = "teacher_subject";

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All five tables are dropped whatever oldVersion and newVersion are, then rebuilt through
		// onCreate, so an upgrade discards every stored row instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS test_table");
		db.execSQL("DROP TABLE IF EXISTS user_info_table");
		db.execSQL("DROP TABLE IF EXISTS class_table");
		db.execSQL("DROP TABLE IF EXISTS teacher_subject");
		db.execSQL("DROP TABLE IF EXISTS message_notify");
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so running onCreate over existing tables leaves
		// them unchanged.
		createTestTable(db);
		createUserInfoTabel(db);
		createClassInfoTable(db);
		createTeacherSubjectTable(db);
		createMessageNotifyTable(db);
	}

	/**
	 * 测试表
	 * 
	 * @param db
	 */
	private void createTestTable(SQLiteDatabase db) {

		// The key is the triple of id, classId and content. A second row with the same three
		// values is rejected, and SQLiteDatabase.insert then returns -1.
		db.execSQL("create table if not exists " + TEST_TABLE + " (" + "id varchar(255) NOT NULL, " + "classId varchar(255) NOT NULL,"
				+ "userId varchar(255) NOT NULL," + "content varchar(255)," + "images varchar(255), " + "className varchar(255), " + "time varchar(255), " + "isRead varchar(255) DEFAULT '0',"
				+ "PRIMARY KEY(id, classId , content))");
	}

	private void createUserInfoTabel(SQLiteDatabase db) {
		// No column here is a key, so identical rows can be inserted more than once.
		db.execSQL("create table if not exists " + USER_INFO_TABLE + " (" + "id varchar(255), " + "userName varchar(255)," + "password varchar(255) ," + "stageCode varchar(255),"
				+ "schoolName varchar(255), " + "nickName varchar(255), " + "telephone varchar(255), " + "realName varchar(255) ," + "teacherId varchar(255) ," + "studentId varchar(255) ,"
				+ "schoolId varchar(255) ," + "schooUUID varchar(255) ," + "groupId varchar(255) ," + "groupType varchar(255) ," + "state varchar(255) ," + "schoolYear varchar(255) ,"
				+ "schoolTermCode varchar(255) ," + "currentSystemId varchar(255) ," + "regionCode varchar(255) ," + "level varchar(255) ," + "userTypes varchar(255) ," + "schoolLogo varchar(255) ,"
				+ "icon varchar(255) ," + "email varchar(255) ," + "currentRoleCode varchar(255) ," + "status varchar(255) ," + "roleCodes varchar(255) )");
	}

	private void createClassInfoTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + CLASS_TABLE + " (" + "type varchar(255), " + "gradeId varchar(255) ," + "gradeName varchar(255),"  + "id varchar(255), " + "name varchar(255))");

	}

	/**
	 * 科目表
	 * 
	 * @param db
	 */
	private void createTeacherSubjectTable(SQLiteDatabase db) {
		// SQLite reads the declared types loosely, so int(20) and int(255) both just give integer
		// affinity.
		db.execSQL("create table if not exists " + TEACHER_SUBJECT + " (" + "code int(20)," + "name varchar(255) ," + "teamId int(255))");
	}

	private void createMessageNotifyTable(SQLiteDatabase db) {
		// This table has no key, so several rows may share userId, roleCode and msgType.
		db.execSQL("create table if not exists " + MESSAGE_NOTIFY + " (" + "userId varchar(255), " + "roleCode varchar(20)," + "msgType vatchar(255) ," + "state int(10))");

	}
}
