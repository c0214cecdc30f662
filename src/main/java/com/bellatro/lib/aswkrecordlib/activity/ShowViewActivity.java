/*
 * Plays a packaged course file whose path comes in the "file" intent extra. A background thread
 * unzips the file into Constants.tempPlayDir and posts ZIP_DATE, after which the main-thread
 * handler builds the header screen and the PlayBackView. Work that finishes on other threads or
 * timers reaches the views as messages to the single handler: unzip done, header dismissal,
 * playback finished and the last-watch time. The header is dismissed by HEAD_PLAY_COMPLETE, which
 * can come from a screen touch, a 3-second timer, or zipFileDate when there is no header to show.
 * The play button toggles pause and resume, and once the course has finished the next resume
 * starts it again from the beginning.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.MediaController;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.DensityUtil;
import com.bellatro.lib.aswkrecordlib.util.GetZipFileNameUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.BaseWriteView;
import com.bellatro.lib.aswkrecordlib.view.MyChronometer;
import com.bellatro.lib.aswkrecordlib.view.PlayBackView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 学生课件播放类
 */
public class ShowViewActivity extends BaseFragmentActivity implements View.OnClickListener, PlayBackView.PlayListener {

    private LinearLayout playBackViewLayout;
    private PlayBackView playBackView;

    private RelativeLayout rela_image_playbackview;
    private RelativeLayout relat_bg_view;

    private RelativeLayout ll_headOfWeike; // 微课片头
    private RelativeLayout ll_replayLayout; // 微课回放
    private TextView tv_head_title, tv_head_studygoal, tv_head_teacher;
    private ImageView iv_weikehead_logo;
    private MediaController mMediaController;
    private MyChronometer myChronometer;
    private MyWeikeModel myWeike;
    private String mFilePath;
    /**
     * Set in milliseconds by getLocalLastWatch, then overwritten with whole seconds when
     * SET_LASTWATCH is handled.
     */
    private int lastWatchScale;

    /**
     * @Fields WEIKE_PLAY_COMPLETE : TODO(播放完成)
     */
    private static final int WEIKE_PLAY_COMPLETE = 0;
    /**
     * @Fields HIDE_LASTWATCH : TODO(隐藏上次观看数据)
     */
    private static final int HIDE_LASTWATCH = 1;

    /**
     * @Fields SET_LASTWATCH : TODO(设置上次观看数据)
     */
    private static final int SET_LASTWATCH = 3;

    /**
     * @Fields HEAD_PLAY_COMPLETE : TODO(片头播放完成)
     */
    private static final int HEAD_PLAY_COMPLETE = 4;

    /**
     * @Fields ZIP_DATE : TODO(Json数据解压)
     */
    private static final int ZIP_DATE = 5;

    /**
     * Set when WEIKE_PLAY_COMPLETE arrives and never cleared in this class; onClick reads it to
     * decide whether resuming must first clear the screen and restart the sound.
     */
    private boolean isComplete; // 是否播放完成
    private Animation alphaHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 文件进行初始化
        mFilePath = this.getIntent().getStringExtra("file");
        // Without a path the method returns before setContentView, so no layout, unzip thread or
        // header timer is created; the null checks in onDestroy cover this case.
        if (mFilePath == null || mFilePath.equals("")) {
            return;
        }
        setContentView(R.layout.activity_replay);
        initAnima();
        initWeikeHead(); // 微课头部
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化动画
     */
    private void initAnima() {
        // Fades from fully opaque to fully transparent over one second; fillAfter keeps the header
        // at the transparent end state instead of snapping back when the animation ends.
        alphaHide = new AlphaAnimation(1.0f, 0f);
        alphaHide.setDuration(1000L);
        alphaHide.setFillAfter(true);
    }


    /**
     * 微课片头
     */
    private void initWeikeHead() {
        try {
            // 点击屏幕直接跳过片头
            FrameLayout frame_replay = (FrameLayout) findViewById(R.id.frame_replay);
            frame_replay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch skips the header at once, and removing the listener stops
                    // later touches from posting again; the 3-second timer still fires, and a
                    // second HEAD_PLAY_COMPLETE only restarts the fade and re-applies visibility.
                    handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
                    v.setOnTouchListener(null);
                    return true;
                }
            });
            ll_headOfWeike = (RelativeLayout) findViewById(R.id.ll_weikehead);
            // Hidden until zipFileDate knows whether this course has a header to show.
            ll_headOfWeike.setVisibility(View.GONE);
            tv_head_title = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_title);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    showMyProDialog("加载中...");
                    // 数据解压
                    try {
                        // 判断并删除播放临时文件夹
                        Tool.deleteFile(new File(Constants.tempPlayDir));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 生成解压的文件路径
                    Tool.generatePath(Constants.tempPlayDir);
                    ZipUtil.unZipFileWithPassword(mFilePath, Constants.tempPlayDir);
                    // The handler was created with the activity on the main thread, so ZIP_DATE
                    // runs initWeike there and all views are built on the UI thread.
                    handler.sendEmptyMessage(ZIP_DATE);
                }
            };

            Thread thread = new Thread(r);
            thread.start();
        } catch (Exception e) {
            Log.d("Sunny", e.getMessage());
        } finally {
            // Scheduled in finally so the header is dismissed after 3000 ms even if setting up the
            // touch listener or the thread throws.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
                }
            }, 3000);
        }
    }

    /**
     * Reads main.json and property.json from the unzipped folder and fills the header. A missing
     * property.json or an unsupported version shows a toast and finishes the activity, and a
     * missing main.json skips the header immediately.
     */
    private void zipFileDate() {
        // 读取main.json 文件
        myWeike = ReadWriteFileUtil.readPointDataFromFile(Constants.tempPlayDir + "main.json",
                MyWeikeModel.class, this);
        WeikeProperty property = ReadWriteFileUtil.readPointDataFromFile(Constants.tempPlayDir
                + "property.json", WeikeProperty.class, this);
        if (property == null) {
            Toast.makeText(this, "暂不支持播放此版本文件", Toast.LENGTH_SHORT).show();
            AppManager.getAppManager().finishActivity(mActivity);
        } else {
            if (property.getCourse() != null) {
                mMediaController.setVideoTile(property.getCourse().title);
            }
            // Files whose fileVersion is above 1.0 are rejected, for example "1.1", and so are
            // files with no general section or a fileVersion that is missing or not a number.
            String fileVersion = property.getGeneral() != null ? property.getGeneral().fileVersion : null;
            // The pattern accepts only digits with at most one decimal part, such as "1.0" or "2",
            // so parseFloat never sees a value like "1.0.2" or "v1" that would throw
            // NumberFormatException.
            if (fileVersion == null || !fileVersion.matches("\\d+(\\.\\d+)?")
                    || Float.parseFloat("1.0") < Float.parseFloat(fileVersion)) {
                Toast.makeText(this, "暂不支持播放此版本文件", Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().finishActivity(mActivity);
            }
        }
        if (myWeike == null) {
            handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
        } else {
            // The title and learnGoal lines below both check property and getCourse() first.
            if (property != null && property.getCourse() != null) {
                tv_head_title.setText(property.getCourse().title);
            }
            tv_head_teacher = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_teacher);// 教师
            tv_head_studygoal = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_studygoal);// 学习目标
            iv_weikehead_logo = (ImageView) ll_headOfWeike.findViewById(R.id.iv_weikehead_logo);// 公司logo
            tv_head_teacher.setText(myWeike.getOwnerName());

            if (property != null && property.getCourse() != null) {
                tv_head_studygoal.setText(property.getCourse().learnGoal);
            }
            // 公司logo 设置
            Bitmap logoBitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(Constants.tempPlayDir
                    + "resources/logo.png", DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 100));
            if (logoBitmap != null) {
                iv_weikehead_logo.setImageBitmap(logoBitmap);
            }
            // main.json is removed from the temp folder once it has been parsed into myWeike.
            File pointFile = new File(Constants.tempPlayDir + "main.json");
            if (pointFile != null) {
                pointFile.delete();
            }

            // A course that turns the header off skips it immediately; otherwise the header
            // becomes visible and stays until HEAD_PLAY_COMPLETE fades it.
            if (!myWeike.isHeadShow()) {
                handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
            } else {
                ll_headOfWeike.setVisibility(View.VISIBLE);
            }

        }
    }

    // 得到应用版本
    public String getVersion() {
        // Returns the installed versionName, or "0" when the package lookup throws.
        String version = "0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @Title: initWeike
     * @param @param zipFilePath
     * @return void
     */
    private void initWeike(String zipFilePath) {
        ll_replayLayout = (RelativeLayout) this.findViewById(R.id.ll_replay);
        rela_image_playbackview = (RelativeLayout) this.findViewById(R.id.rela_image_playbackview);
        relat_bg_view = (RelativeLayout) this.findViewById(R.id.relat_bg_view);

        mMediaController = (MediaController) findViewById(R.id.wk_media_controller);
        mMediaController.setSystemTime();
        mMediaController.getPlayButton().setOnClickListener(this);
        mMediaController.setVisibility(View.GONE);

        myChronometer = new MyChronometer(this);
        // zipFileDate must run after mMediaController is found because it sets the video title on
        // it, and it runs before the PlayBackView is built.
        zipFileDate();
        playBackView = new PlayBackView(this, zipFilePath, myChronometer, mMediaController, rela_image_playbackview,
                relat_bg_view);

        playBackView.setPlayListener(this);
        // 回放控制类
        playBackView.setOnPlayCompletedListener(new BaseWriteView.OnPlayCompletedListener() {
            @Override
            public void onPlayCompleted() {
                handler.sendEmptyMessage(WEIKE_PLAY_COMPLETE);
            }
        });
        playBackViewLayout = (LinearLayout) this.findViewById(R.id.ll_playbackview);
        playBackViewLayout.addView(playBackView);
        // Closes the loading dialog opened by the unzip thread.
        dismissMyProDialog();
    }

    /**
     * @Title: initLastWatchLayout  ---  TODO(获取本地最后观播放时间)
     * @param @param zipFilePath
     * @return void
     */
    private void initLastWatchLayout(String zipFilePath) {
        // Looks up the saved record by the zip file's name; only records whose UUID is null or
        // empty go on to getLocalLastWatch, and records with a non-empty UUID are left alone.
        SaveFile myInfo = MySQLiteMannager
                .getInstance().getFileInfo(GetZipFileNameUtil.getZipFileNameByPath(zipFilePath));
        if (myInfo != null) {
            if (myInfo.getUUID() != null) {
                if (!myInfo.getUUID().equals("")) {
                } else {
                    getLocalLastWatch(myInfo);
                }
            } else {
                getLocalLastWatch(myInfo);
            }
        }
    }

    /**
     * @Title: getLocalLastWatch  ---  TODO(获取当前播放的微课播放时间)
     * @param @param myInfo
     * @return void
     */
    private void getLocalLastWatch(SaveFile myInfo) {
        if (myInfo != null) {
            lastWatchScale = myInfo.getLastWatchScale();
            int s = (int) myInfo.getTimeSpace();
            // A resume point is offered only when one was stored and it lies before timeSpace; for
            // example, lastWatchScale 65000 with timeSpace 120000 posts SET_LASTWATCH, while 0 or
            // 120000 do not.
            if (lastWatchScale != 0 && lastWatchScale < s) {
                handler.sendEmptyMessage(SET_LASTWATCH);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.vlc_play_button) {// 播放 、暂停切换

                // isPauseReplay being true means playback is paused, so this branch resumes and
                // the else branch pauses.
                if (playBackView.isPauseReplay()) {// 重放

                    // After the course has finished, a drawing index of 0 means reSet has rewound
                    // it, so the screen is cleared and the sound restarted before resuming from
                    // the start.
                    if (isComplete) {// 如果播放完成
                        if (playBackView.mReplayMannager.drawPointTimerTask.getIndex() == 0) {// 如果已经重置播放
                            playBackView.mReplayMannager.mClearSrceam();
                            playBackView.mySoundMannager.playSound();
                        }
                    }
                    playBackView.resumePlay();
                    myChronometer.resumeTime();
                    // The button shows the pause icon while playing and the play icon while
                    // paused.
                    resetBackground(view, R.drawable.wk_play_lib_mediacontroller_pause);
                    Toast.makeText(this, "恢复播放", Toast.LENGTH_SHORT).show();
                } else {// 暂停播放
                    playBackView.pausePlay();
                    myChronometer.pauseTime();
                    Toast.makeText(this, "暂停播放", Toast.LENGTH_SHORT).show();
                    resetBackground(view, R.drawable.wk_play_lib_mediacontroller_play);

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @Title: resetBackground  ---  TODO(切换控件背景)
     * @param @param bg
     * @return void
     */
    private void resetBackground(View bg, int newBgid) {
        if (null != bg) {
            bg.getBackground();
            bg.setBackgroundResource(newBgid);
        }
    }

    /**
     * @fields handler : TODO(片头最终加载进度更新)
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WEIKE_PLAY_COMPLETE) { // 播放完成
                isComplete = true;
                // With isComplete set, the next resume in onClick restarts from the beginning
                // after this reset.
                playBackView.reSet();
            } else if (msg.what == HIDE_LASTWATCH) { // 隐藏上次观看数据信息
            } else if (msg.what == SET_LASTWATCH) {// 设置上次播放时间
                // Converts milliseconds to whole seconds in place, and below 1000 ms the result is
                // 0 and nothing is set. For 65000 ms this gives 65 seconds, that is 1 minute and 5
                // seconds, and 65 is passed to the playback view.
                lastWatchScale = lastWatchScale / 1000;
                if (lastWatchScale >= 1) {
                } else {
                    return;
                }
                String time = String.valueOf(lastWatchScale % 60);
                String minute = String.valueOf(lastWatchScale / 60);
                playBackView.setLastWatchTime(lastWatchScale);
            } else if (msg.what == HEAD_PLAY_COMPLETE) { // 片头播放完成
                // The null checks cover a HEAD_PLAY_COMPLETE from the touch or the timer that
                // arrives before ZIP_DATE has run initWeike.
                if (ll_headOfWeike != null && alphaHide != null) {
                    ll_headOfWeike.startAnimation(alphaHide);
                }
                if (ll_replayLayout != null) {
                    ll_replayLayout.setVisibility(View.VISIBLE);
                }

                if (mMediaController != null) {
                    mMediaController.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == ZIP_DATE) { // 数据解压完成
                initWeike(mFilePath);
            }
        }

    };

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (this.playBackView != null) {
            // Releases the playback bitmaps first; header references are then cleared and a
            // collection is requested.
            playBackView.recyclePlayBitmap();
        }

        if (ll_headOfWeike != null) {
            // View.setBackground needs API level 16, which is why NewApi is suppressed on this
            // method.
            ll_headOfWeike.setBackground(null);
            ll_headOfWeike = null;
        }
        if (iv_weikehead_logo != null) {
            iv_weikehead_logo.setBackground(null);
        }
        System.gc();
        Log.i("ShowViewActivity", "释放资源");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showProDialog(String title) {
        this.showMyProDialog(title);
    }

    @Override
    public void dismissProDialog() {
        dismissMyProDialog();

    }

}
