/*
 * Plays a micro-lesson video from its web URL. onCreate reads a WeiKeModel from the ENTRY_FLAG
 * extra and opens JCVideoPlayerStandard full screen with the model's URL and title, or shows a
 * toast when the URL is empty. Back presses go to JCVideoPlayer first, and onPause releases every
 * player so playback stops once the activity leaves the foreground.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/*
 * 功能：播放微课视频（流媒体）
 */
public class PlayVedioActivity extends AppCompatActivity {

    private WeiKeModel weikeModel;
    private static final String TAG = "PlayVedioActivity";

    /**
     * Intent extra key under which callers must put a serialisable WeiKeModel.
     */
    public static final String ENTRY_FLAG = "vedio_entry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vedio);

        weikeModel = (WeiKeModel) getIntent().getSerializableExtra(ENTRY_FLAG);
        // An empty or null URL only shows a toast. No player is started and the activity stays on
        // its layout.
        if (TextUtils.isEmpty(weikeModel.getHttpUrl())) {
            Toast.makeText(this, "无效的视频链接！", Toast.LENGTH_LONG).show();
        } else {
            // Opens the player full screen directly, without using the player view from the
            // layout.
            JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class,
                    weikeModel.getHttpUrl(), weikeModel.getTitle());
        }
    }

    /**
     * Uses the in-layout player instead. It sets the URL and title, switches to window full screen
     * and loads the thumbnail through ImageLoader, with default_img as the fallback.
     */
    private void showVedio() {
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setUp(weikeModel.getHttpUrl(),
                2, weikeModel.getTitle());
        jcVideoPlayerStandard.startWindowFullscreen();
        // 把网络上的一张图片作为预览图，提高用户体验
        ImageLoader.getInstance().displayImage(weikeModel.getThumbUrl(), jcVideoPlayerStandard.thumbImageView, BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled Back, for example by leaving full screen, the
        // press is consumed and the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all players on pause so audio does not keep playing in the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation and changes nothing else.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "landscape横屏...");
        } else {
            Log.e(TAG, "portrait竖屏...");
        }
    }
}
