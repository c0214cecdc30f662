/*
 * Routes a tapped push notification to a screen. onReceive scans up to 100 running tasks for this
 * app's package. If none is found, it starts the welcome screen and stops. If the matching task
 * shows the login or start screen, it opens login. Otherwise it opens the main screen, then a
 * second screen chosen by the notify_code extra, after cancelling that notification and clearing
 * its unread count for the current chat user.
 */
package com.aldevik.smartschool.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.StartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.chat.EMClient;

import java.util.List;

/**
 * 接收推送
 * 
 * 
 */
public class NotifyReceiver extends BroadcastReceiver {
	private static final String TAG = "NotifyReceiver";
	/**
	 * Intent extra key for the integer code; a missing extra reads as -1, which falls through to
	 * the default branch.
	 */
	public  static final String  NOTIFY_CODE = "notify_code";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");
		if (context == null || intent == null)
			return;
		String action = intent.getAction();
		int code = intent.getIntExtra(NOTIFY_CODE, -1);
		Log.i(TAG, "onReceive:  " + action);
		// 判断app进程是否存活
		boolean isRunning = false,isLogin = true;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task whose top or base activity belongs to this package decides both
		// flags, then the loop stops.
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).topActivity.getPackageName().equals(
					context.getPackageName())
					|| list.get(i).baseActivity.getPackageName().equals(
							context.getPackageName())) {
				isRunning = true;
				// Matching is by substring of the class name, so any activity whose name contains
				// LoginActivity or StartActivity also counts as not logged in.
				if(list.get(i).topActivity.getClassName().contains(LoginActivity.class.getSimpleName()) 
				|| list.get(i).baseActivity.getClassName().contains(LoginActivity.class.getSimpleName())
				|| list.get(i).topActivity.getClassName().contains(StartActivity.class.getSimpleName()) 
				|| list.get(i).baseActivity.getClassName().contains(StartActivity.class.getSimpleName())){
					isLogin = false;
				}
				break;
			}
		}
		if(!isRunning) {
			// 未运行，先启动欢迎页
			Log.i(TAG, "onReceive    isEmpty()   还没运行");
			Intent isntRunIntent = new Intent(context, StartActivity.class);
			isntRunIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(isntRunIntent);
			return;
		}
		if(!isLogin){
			//未登录，直接跳转到登录页面
			Intent unloginIntent = new Intent(context, LoginActivity.class);
			unloginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(unloginIntent);
			return;
		}
		// The main screen is launched before the code-specific screen below.
		Intent loginIntent = new Intent(context, MainActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(loginIntent);
		Intent loginIntent1 = new Intent();
		loginIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Codes map as follows: 121 and 122 open the notice screen with the school-home or
		// homework type, 130 picks an archive action by identity, 128 opens the course table at
		// page 1, and any other code reuses the received action.
		if(code == 121){
			//校讯通
			loginIntent1.setClass(context, SchoolNHomeNoticeActivity.class);
			loginIntent1.putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE);
		}else if (code == 122){
			//家庭作业
			loginIntent1.setClass(context, SchoolNHomeNoticeActivity.class);
			loginIntent1.putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE);
		}else if(code == 130){
			//学生档案
			if(Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()){
				loginIntent1.setAction("com.aldevik.smartschool.module.StudentArchivesByParent");
			}else{
				loginIntent1.setAction("com.aldevik.smartschool.module.StudentArchivesByOther");
			}
		}else if(code == 128){
			//课表
			loginIntent1.setClass(context, CourseTableAcitivty.class);
			loginIntent1.putExtra("pageIndex", 1);
		}else{
			loginIntent1.setAction(action);
		}
		Log.i(TAG, "NotifyReceiver_Code:"+code+"    CurrentUser:"+EMClient.getInstance().getCurrentUser()+"    CurrentIdentity:"+Identity.getInstance().getCurrentIdentity());
		// The code is used as the notification id and, as text such as "122", together with the
		// current chat user to clear that code's unread count.
		PushUtils.getInstance().cancelNotify(context, code);
		PushUtils.getInstance().clearUnreadNum_ByCode(String.valueOf(code), EMClient.getInstance().getCurrentUser());
		context.startActivity(loginIntent1);
	}
}
