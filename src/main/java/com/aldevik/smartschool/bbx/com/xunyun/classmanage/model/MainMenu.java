/*
 * Builds the class-management entry menu for the signed-in user from two sources.
 * getClassManageMenu first reads the stored notification rows for the current user and role from
 * the local database and writes their read state into the matching MenuModel constants. It then
 * returns a fixed, ordered list of constants chosen by identity type. The enum constants live for
 * the whole process, so the unRead flags set here are what every later holder of a MenuModel sees.
 * MainMenu itself keeps no state besides its lazily created single instance.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MainMenu {

    private static MainMenu instance;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    /**
     * 获取班级管理入口菜单
     *
     * @see MenuModel
     */
    public List<MenuModel> getClassManageMenu(Context context) {
        // A new list is built on each call and is returned even when it stays empty.
        List<MenuModel> content = new ArrayList<MenuModel>();
        Identity identity = Identity.getInstance();
        Identity.IdentityType type = identity.getIdentity();
        UserInfo user = User.getInstance().getUserInfo();
        DataBaseTool dbTool = DataBaseTool.getInstance(context);
        // Fetches message_notify rows whose userId equals the user's numeric id as text and whose
        // roleCode equals the current identity's id.
        List<MsgNotifyModel> notifys = dbTool.select(MsgNotifyModel.class, true, "message_notify", null,
                new String[]{"userId", "roleCode"}, new String[]{String.valueOf(user.getUserId()), type.getId()},
                null, null, null);
        // With a null or empty result no flag is touched, and every constant keeps the unRead
        // value it already had.
        if (notifys != null && !notifys.isEmpty()) {
            for (MsgNotifyModel msgNotifyModel : notifys) {
                // The stored msgType must equal a constant name exactly; Enum.valueOf throws
                // IllegalArgumentException for any other string.
                MenuModel m = MenuModel.valueOf(msgNotifyModel.getMsgType());
                // State 0 gives unread; any other state clears the flag. Example: a row with
                // msgType HOME_WORK and state 0 makes HOME_WORK.isUnRead() true, and state 1 makes
                // it false. Constants with no row keep their earlier value.
                m.setUnRead(msgNotifyModel.getState() == 0);
            }

        }
        // The order of the add calls is the order of the returned list.
        switch (type) {
            // Principal: 4 entries.
            case PRINCIPAL:
                content.add(MenuModel.SCREEN_PWD);
                content.add(MenuModel.CLASS_MEMBER);
                content.add(MenuModel.CURRICULUM_SCHEDULE);
                content.add(MenuModel.SEAT_CHART);
                break;
            // Head teacher: 13 entries, the largest set.
            case HEAD_TEACHER:
                content.add(MenuModel.CLASS_TREND);
                content.add(MenuModel.SCREEN_PWD);
                content.add(MenuModel.PRAISE_COLUMN);
                content.add(MenuModel.CURRICULUM_SCHEDULE);
                content.add(MenuModel.CLASS_DECLARATION);
                content.add(MenuModel.SEAT_CHART);
                content.add(MenuModel.CLASS_MEMBER);
                content.add(MenuModel.STUDENT_DUTY);
                content.add(MenuModel.CLASS_ACTIVITY);
                content.add(MenuModel.NOTIFICATION);
                content.add(MenuModel.HOME_WORK);
                content.add(MenuModel.CLASS_HONOR);
                content.add(MenuModel.PC_WELCOME);
                break;
            // Subject teacher: 6 entries.
            case SUBJECT_TEACHER:
                content.add(MenuModel.CLASS_TREND);
                content.add(MenuModel.SCREEN_PWD);
                content.add(MenuModel.CLASS_MEMBER);
                content.add(MenuModel.CURRICULUM_SCHEDULE);
                content.add(MenuModel.SEAT_CHART);
                content.add(MenuModel.HOME_WORK);
                break;
            // Any other identity type gets an empty list.
            default:
                break;
        }
        return content;
    }

    /**
     * 班级管理菜单类，所有在此管理类中出现的Menu对象，代表菜单的title
     * 默认背景图片资源id
     * 如果是班级管理，点击该菜单后所要跳转到的页面的className
     * 是否包含未读信息的标记，默认为false
     *
     */
    public enum MenuModel {

        /**
         * Each constant holds a string resource id, a drawable resource id, a fully qualified
         * activity class name and an initial unRead of false. The class names are plain strings,
         * so the compiler does not check them when an activity is renamed or moved.
         */
        CLASS_TREND(R.string.main_menu_class_trend_tag, R.drawable.main_menu_class_trend_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity", false),
        SCREEN_PWD(R.string.main_menu_screen_pwd_tag, R.drawable.main_menu_screen_pwd_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity", false),
        PRAISE_COLUMN(R.string.main_menu_praise_column_tag, R.drawable.main_menu_praise_column_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity", false),
        CURRICULUM_SCHEDULE(R.string.main_menu_curriculum_schedule_tag, R.drawable.main_menu_curriculum_schedule_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty", false),
        CLASS_DECLARATION(R.string.main_menu_class_declaration_tag, R.drawable.main_menu_class_declaration_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity", false),
        SEAT_CHART(R.string.main_menu_seat_chart_tag, R.drawable.main_menu_seat_chart_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SeatChartActivity", false),
        CLASS_MEMBER(R.string.main_menu_class_member_tag, R.drawable.main_menu_class_member_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassMemberActivity", false),
        STUDENT_DUTY(R.string.main_menu_student_duty_tag, R.drawable.main_menu_student_duty_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity", false),
        CLASS_ACTIVITY(R.string.main_menu_class_activity_tag, R.drawable.main_menu_class_activity_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity", false),
        NOTIFICATION(R.string.main_menu_notification_tag, R.drawable.main_menu_notification_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassNoticeActivity", false),
        HOME_WORK(R.string.main_menu_home_work_tag, R.drawable.main_menu_home_work_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHomeWordFragmentActivity", false),
        VIRTUAL_REMOTE(R.string.main_menu_virtual_remote_tag, R.drawable.main_menu_virtual_remote_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.MainFragmentActivity", false),
        CLASS_HONOR(R.string.main_menu_class_honor_tag, R.drawable.main_menu_class_honor_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity", false),
        PC_WELCOME(R.string.main_menu_pc_welcome_tag, R.drawable.main_menu_pc_welcome_pic, "com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PCWelcomeSettingActivity", false);

        /** 菜单名称 */
        private final int menuName;

        /** 菜单图片 */
        private final int imageRes;

        /** activity类名 */
        private final String activityClassName;

        /** 是否含有未读消息 */
        private boolean unRead;

        /**
         * 构造函数
         *
         * @param menuName          菜单名称
         * @param imageRes          菜单默认图片资源id
         * @param activityClassName 如果是班级管理，点击该菜单后所要跳转到的页面的className
         * @param unRead            是否含有未读消息
         */
        private MenuModel(int menuName, int imageRes, String activityClassName, boolean unRead) {
            this.menuName = menuName;
            this.imageRes = imageRes;
            this.activityClassName = activityClassName;
            // unRead is the only field that can change after construction, through setUnRead.
            this.unRead = unRead;
        }

        /**
         * @return the menuName
         */
        public int getMenuName() {
            return menuName;
        }

        /**
         * @return the imageRes
         */
        public int getImageRes() {
            return imageRes;
        }

        /**
         * @return the activityClassName
         */
        public String getActivityClassName() {
            return activityClassName;
        }

        /**
         * @return the unRead
         */
        public boolean isUnRead() {
            return unRead;
        }

        /**
         * @param unRead the unRead to set
         */
        public void setUnRead(boolean unRead) {
            // Changes the shared constant itself, so the new value is visible through every
            // reference to it, including lists returned by earlier menu builds.
            this.unRead = unRead;
        }

    }

}
