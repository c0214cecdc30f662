/*
 * Handles incoming audio or video call broadcasts. When a user is logged in and the call is
 * addressed to them, onReceive first calls handleExtStr to store the caller's profile from the
 * call session's extension JSON, then opens the video or voice call screen for the caller.
 */
package com.aldevik.smartschool.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.VideoCallActivity;
import com.aldevik.smartschool.im.ui.VoiceCallActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频电话广播接收者
 *
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Call",this.getClass().getSimpleName()+"  拨打电话广播接收者(语音/视频)...");
        // When nobody is logged in, the broadcast is dropped without any action.
        if (DemoHelper.getInstance().isLoggedIn()) {
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            String currentUser = DemoHelper.getInstance().getCurrentUsernName();
            String to = intent.getStringExtra("to");

            // Calls addressed to another user are ignored; a null current username would throw
            // NullPointerException here.
            if(currentUser.equals(to)){
                String ext = EMClient.getInstance().callManager().getCurrentCallSession().getExt();
                handleExtStr(from,ext);
                //通话根据视频和语音类型跳转到视频或者语音通话页面
                if ("video".equals(type)) {
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // activity.
                    context.startActivity(new Intent(context, VideoCallActivity.class).
                            putExtra("username", from).
                            putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(new Intent(context, VoiceCallActivity.class).
                            putExtra("username", from).
                            putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                EMLog.d("CallReceiver", "app received a incoming call");
            }
        }
    }

    /**
     * A null or empty ext leaves contacts unchanged. All four sender keys must be present, because
     * getString throws JSONException for a missing one and then nothing is saved. The contact is
     * keyed by the call's from username, not by senderId.
     */
    private void handleExtStr(String from,String ext){
        if(ext != null && ext.length()>0){
            try {
                JSONObject jo;
                jo = new JSONObject(ext);
                String senderId = jo.getString("senderId");
                String senderNick = jo.getString("senderNick");
                String senderAvatar = jo.getString("senderAvatar");
                String senderSex = jo.getString("senderSex");
                EaseUser easeUser = new EaseUser(from);
                easeUser.setUserid(senderId);
                easeUser.setNick(senderNick);
                easeUser.setAvatar(senderAvatar);
                easeUser.setUsersex(senderSex);
                DemoHelper.getInstance().saveContact(easeUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
