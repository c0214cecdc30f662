package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

/**
 * 布置/编辑班级作业（extras: team 班级id, entity 编辑时的作业）；即作业通知的发布界面
 */
public class ClassHomeWordCreateActivity extends SchoolNHomeNoticeCreateActivity {
}
