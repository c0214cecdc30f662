/*
 * Subclass of JCVideoPlayerStandard that only forwards the two view constructors, one for creation
 * in code and one for XML inflation, and adds no behaviour of its own.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * mp4微课的全屏播放器：由startFullscreen打开后自动开始播放，播放完成后退出全屏
 */
public class JCVideoPlayerStandardAutoComplete extends JCVideoPlayerStandard {

    public JCVideoPlayerStandardAutoComplete(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
