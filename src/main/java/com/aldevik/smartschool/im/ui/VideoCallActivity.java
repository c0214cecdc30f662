/*
 * Reuses the whole voice call screen and only swaps in the video incoming-call label.
 */
package com.aldevik.smartschool.im.ui;

import com.aldevik.smartschool.R;

/**
 * 视频通话：来电时接听或挂断（画面由通话服务提供）
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected int getIncomingCallText() {
        return R.string.im_incoming_video_call;
    }
}
