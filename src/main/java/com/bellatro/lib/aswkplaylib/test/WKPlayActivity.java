/*
 * Plays a packaged lesson file whose path arrives in the PATH intent extra. On a single background
 * thread, initData waits 1.5 s, wipes and refills a temp folder by unzipping the file with a
 * password, reads main.json and property.json, checks the file version, then gives the model to
 * PlayManager. PlayManager reports back through IPlayManagerListener; UI work from those callbacks
 * is posted to mHandler, so it runs on the main thread. A delayed WK_INIT_DONE message then either
 * starts playback at the requested position or shows the intro head panel first. Lifecycle methods
 * pause and resume playback, and back returns a viewing-status code and the last position.
 */
package com.bellatro.lib.aswkplaylib.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkplaylib.R;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.WeikeProperty;
import com.bellatro.lib.aswkplaylib.image.ImageFactory;
import com.bellatro.lib.aswkplaylib.interfaces.IPlayManagerListener;
import com.bellatro.lib.aswkplaylib.manager.PlayManager;
import com.bellatro.lib.aswkplaylib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.DensityUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkplaylib.view.MediaController;
import com.bellatro.lib.aswkplaylib.view.MediaController.MediaPlayerControl;
import com.bellatro.lib.aswkplaylib.view.TouchView;
import com.bellatro.lib.aswkplaylib.view.WKImagePlayView;
import com.bellatro.lib.aswkplaylib.view.WKPlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WKPlayActivity extends Activity {
    /**
     * Intent extra keys. PATH is the lesson archive path, and PLAY_TIME is read in seconds on
     * entry. The result extras VOIDE_LOOK and PLAY_TIME are set in onBackPressed.
     */
    public static final String PATH = "path";
    public static final String PLAY_TIME = "play_time";
    public static final String VOIDE_LOOK = "VOIDE_LOOK";

    /**
     * Delay in milliseconds that the background task sleeps before it touches the temp folder.
     */
    private static final int threadSleepTime = 1500;
    /**
     * What codes for mHandler. STR and RESID messages carry a String or a string resource id in
     * obj for a long toast. FINISH_ACTIVITY closes the screen, and WK_INIT_DONE marks the lesson
     * as ready.
     */
    private final int ERROR_NOTICE_OF_STR = 0;
    private final int ERROR_NOTICE_OF_RESID = 1;
    private final int FINISH_ACTIVITY = 2;
    private final int WK_INIT_DONE = 3;
    private Context mContext;
    private MediaController mMediaController;
    private WKPlayView mWKPlayView;
    private WKImagePlayView mWKImagePalyView;
    private PlayManager mPlayManager;
    private Button clearScBtn;
    private Resources resources;
    private View playBtn;
    private ImageView iv_start_play;// 播放解析头播放按钮

    public LayoutInflater layoutInflater;
    public Dialog paperProgressDialog;

    // 解析头
    private View layout_head_play;// 解析头隐藏视图
    private TextView tv_head_title;// 解析头标题
    private TextView tv_head_teacher;// 解析头老师名字
    private TextView tv_head_studygoal;// 解析头学习目标
    private ImageView iv_head_logo;// 解析头logo图
    /**
     * Copied from the lesson model on the main thread in initData. When true, WK_INIT_DONE shows
     * the head panel instead of starting playback.
     */
    private boolean isPlayHeadMode = false;
    /**
     * Position used for the first seek after init, and later overwritten by progress callbacks
     * above 5000; it is returned to the caller on back.
     */
    private int playTime = 0;
    /**
     * Last progress value from onProgressUpdate; onBackPressed turns it into the VOIDE_LOOK status
     * code.
     */
    private int playProgress = 0;

    /**
     * Set only by WK_INIT_DONE. Until then back is ignored, onPause and onResume leave playback
     * alone, and isMediaOpened reports false.
     */
    private boolean isInitDone = false;
    /**
     * True only when onPause paused a playing lesson, so onResume restarts it; a lesson the user
     * paused stays paused.
     */
    private boolean isPausedByOnPause = false;
    private RelativeLayout rootRelativeLayout;
    /**
     * Wiped and recreated on every open, so the extracted files of only one lesson exist there at
     * a time.
     */
    private final String ROOT_DIR = Constants.tempPlayDir;

    /**
     * One worker thread, so unzip and parse jobs never overlap on the shared temp folder.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Built during construction on the activity's thread, so every message and posted Runnable
     * runs on the main thread. That lets the background thread and PlayManager callbacks touch
     * views through it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_NOTICE_OF_STR:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case ERROR_NOTICE_OF_RESID:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (Integer) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case FINISH_ACTIVITY:
                    if (mMediaController != null) {
                        mMediaController.hideWaitView();
                    }
                    finish();
                    break;
                case WK_INIT_DONE:
                    // Marked ready before the branch, so back and lifecycle handling work in head
                    // mode too, even though playback has not started.
                    isInitDone = true;

                    if (mMediaController != null) {
                        mMediaController.hideWaitView();
                    }
                    if (!isPlayHeadMode) {
                        if (mPlayManager != null) {
                            // Playback is started, then moved to playTime; with no PLAY_TIME extra
                            // this seeks to 0.
                            mPlayManager.startPlay();
                            mPlayManager.seekToPlay(playTime);
                        }
                    } else {// 播放解析头
                        if (layout_head_play != null) {
                            // Playback waits here until the head panel's start button
                            // (img_startPlay) is tapped.
                            layout_head_play.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_test_play_layout);
        this.mContext = this;
        resources = getResources();
        // init() wires the listener fields. Field initializers have already run at construction,
        // so they are non-null here even though they are declared below.
        init();
        String wkFilePath = getIntent().getStringExtra(PATH);
        // The dialog is built before initData starts, because background callbacks may call
        // showDialog at any time after.
        buildMyProDialog();
        // The extra is in seconds and scaled by 1000, e.g. 30 becomes 30000 for the first
        // seekToPlay.
        playTime = getIntent().getIntExtra(PLAY_TIME, 0) * 1000;
        initData(wkFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayManager != null) {
            // Playback is resumed only if onPause paused it, and only after initialisation. The play
            // button is then switched back to its pause image.
            if (isInitDone && isPausedByOnPause && mPlayManager.isPausePlay()) {
                resetBackground(playBtn, R.drawable.wk_play_lib_mediacontroller_pause);
                Toast.makeText(mContext, R.string.wk_play_lib_resume_play, Toast.LENGTH_SHORT).show();
                mPlayManager.resumePlay();
            }
            // Cleared on every resume, so the flag never carries over to a later pause.
            isPausedByOnPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayManager != null) {
            // Only a lesson that is actually playing is paused and flagged; an already paused one
            // is left for the user to resume.
            if (isInitDone && !mPlayManager.isPausePlay()) {
                resetBackground(playBtn, R.drawable.wk_play_lib_mediacontroller_play);
                mPlayManager.pausePlay();
                isPausedByOnPause = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Before WK_INIT_DONE, back does nothing, so the screen cannot be closed while the lesson
        // is still being unpacked.
        if (isInitDone) {
            // Status "2" means no progress, "1" means progress of 100 or more, and "3" is anything
            // between, e.g. 45 gives "3". PLAY_TIME carries playTime as it is held, not divided
            // back into seconds.
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra(VOIDE_LOOK,
                            playProgress == 0 ? "2" : playProgress >= 100 ? "1" : "3").putExtra(PLAY_TIME,
                            playTime));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayManager != null) {
            // The player is stopped and released first, so no more listener callbacks are expected
            // once the references below are cleared.
            mPlayManager.destroyPlay();
            mPlayManager.release();
            mPlayManager = null;
        }

        // The head logo bitmap is detached from its view so the view no longer holds it.
        if (iv_head_logo != null && iv_head_logo.getDrawable() != null) {
            Bitmap bm = ((BitmapDrawable) iv_head_logo.getDrawable()).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                iv_head_logo.setImageBitmap(null);
                iv_head_logo.setImageDrawable(null);
            }

        }

        mWKPlayView = null;
        if (mHandler != null) {
            // Pending toasts, a delayed WK_INIT_DONE or a queued FINISH_ACTIVITY are dropped, so
            // none runs against the destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        mMediaPlayerControlListener = null;
        mPlayManagerListener = null;
        mOnClickListener = null;
        ((ExecutorService) executor).shutdown();
        ((ExecutorService) executor).shutdownNow();
        // Stops the unzip worker if it is still running; shutdownNow interrupts it.
        executor = null;
        System.gc();
    }

    /**
     * Looks up every view and connects the click listener, the media controller callbacks and a
     * new PlayManager. It must run after setContentView, because every lookup uses findViewById.
     */
    private void init() {
        this.rootRelativeLayout = (RelativeLayout) findViewById(R.id.wk_play_lib_rl_root);
        this.mWKPlayView = (WKPlayView) findViewById(R.id.wk_play_lib_play_view);
        this.mWKImagePalyView = (WKImagePlayView) findViewById(R.id.wk_play_lib_image_play_view);
        this.clearScBtn = (Button) findViewById(R.id.wk_play_lib_btn_clear_screen);
        // 解析头
        this.layout_head_play = findViewById(R.id.wk_play_lib_layout_head_play);// 解析头布局视图
        this.tv_head_title = (TextView) findViewById(R.id.tv_head_title);// 解析头标题
        this.tv_head_teacher = (TextView) findViewById(R.id.tv_head_teacher);// 解析头老师
        this.tv_head_studygoal = (TextView) findViewById(R.id.tv_head_studygoal);// 解析头学习目标
        this.iv_head_logo = (ImageView) findViewById(R.id.iv_weikehead_logo);// 解析头logo
        this.iv_start_play = (ImageView) findViewById(R.id.img_startPlay);// 微课解析头播放按钮
        iv_start_play.setOnClickListener(mOnClickListener);
        // Toolbar
        this.mMediaController = (MediaController) findViewById(R.id.wk_play_lib_media_controller);
        this.mMediaController.setSystemTime();
        // The toolbar's play button is taken from the controller, so its id is vlc_play_button,
        // and the shared click listener tells it apart by that id.
        this.playBtn = this.mMediaController.getPlayButton();
        this.playBtn.setOnClickListener(mOnClickListener);
        this.mMediaController.setMediaPlayerControl(mMediaPlayerControlListener);

        this.mPlayManager = new PlayManager(mContext);// 播放管理类
        // 播放画布
        if (mPlayManager.getPlayViewListener() != null) {
            this.mWKPlayView.setPlayViewListener(mPlayManager.getPlayViewListener());
        }

        if (this.mPlayManagerListener != null) {
            this.mPlayManager.setIPlayManagerListener(this.mPlayManagerListener);
        }
        clearScBtn.setOnClickListener(this.mOnClickListener);

    }

    /**
     * Builds, but does not show, the loading dialog. It can be cancelled with back but not by
     * touching outside it.
     */
    public void buildMyProDialog() {
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.wk_paper_progress_dialog_layout, null);
        paperProgressDialog = new Dialog(this, R.style.paper_loading_dialog);
        paperProgressDialog.setCancelable(true);
        paperProgressDialog.setCanceledOnTouchOutside(false);
        paperProgressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the dialog only if it exists and is not already visible, so repeated calls are
     * harmless.
     */
    public void showDialog() {
        if (paperProgressDialog != null) {
            if (!paperProgressDialog.isShowing()) {
                paperProgressDialog.show();
            }

        }
    }

    /**
     * Mirror of showDialog: it dismisses only a dialog that exists and is showing.
     */
    public void dismissDialog() {
        if (paperProgressDialog != null) {
            if (paperProgressDialog.isShowing()) {
                paperProgressDialog.dismiss();
            }
        }
    }

    /**
     * One listener for three buttons, dispatched by view id: clear screen, toolbar play or pause,
     * and the head panel's start button.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.wk_play_lib_btn_clear_screen) {
                if (mPlayManager != null) {
                    mPlayManager.clearScreen();
                }
            } else if (id == R.id.vlc_play_button) {// ToolBar播放按钮
                if (mPlayManager != null) {
                    // The button image shows the action the next tap will take. Resuming shows the
                    // pause image, and pausing shows the play image.
                    if (mPlayManager.isPausePlay()) {// 恢复播放
                        resetBackground(v, R.drawable.wk_play_lib_mediacontroller_pause);
                        Toast.makeText(mContext, "恢复播放", Toast.LENGTH_SHORT).show();
                        mPlayManager.resumePlay();
                    } else {// 暂停播放
                        Toast.makeText(mContext, "暂停播放", Toast.LENGTH_SHORT).show();
                        resetBackground(v, R.drawable.wk_play_lib_mediacontroller_play);
                        mPlayManager.pausePlay();
                    }
                }
            } else if (id == R.id.img_startPlay) {// 解析头播放按钮
                if (mPlayManager != null) {
                    // Starts playback from wherever the manager currently stands; no seek to
                    // playTime is made on this path, unlike the path without the head panel.
                    mPlayManager.startPlay();
                }
                if (layout_head_play != null) {
                    layout_head_play.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * MediaController Listener
     */
    private MediaPlayerControl mMediaPlayerControlListener = new MediaPlayerControl() {

        @Override
        public void touchEnd() {
        }

        @Override
        public void start() {
        }

        @Override
        public void showToolBar() {
        }

        // Called when the user begins dragging the progress bar. Playback is paused and the
        // overlay images are hidden while the loading dialog covers the screen.
        @Override
        public void startTrack() {
            showDialog();
            if (mPlayManager != null) {
                mPlayManager.pausePlay();
            }
            if (mWKImagePalyView != null) {
                mWKImagePalyView.goneImage();
            }
        }

        @Override
        public void seekTo(long pos) {
            // If playback was paused, the button switches to its pause image before the seek.
            if (mPlayManager.isPausePlay()) {
                resetBackground(playBtn, R.drawable.wk_play_lib_mediacontroller_pause);
            }
            if (mPlayManager != null) {
                // The long position is narrowed to int for PlayManager.
                mPlayManager.seekToPlay((int) pos);
            }

        }

        @Override
        public void seekByTouch(float touchPercent, boolean isKbDragging) {

        }

        @Override
        public void pause() {

        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public boolean isMediaOpened() {
            // The controller's notion of an opened lesson is the same ready flag set by
            // WK_INIT_DONE.
            return isInitDone;
        }

        @Override
        public void hideToolBar() {
        }

        @Override
        public void handleSizeChange() {

        }

        @Override
        public void exit() {
            // Exit from the toolbar behaves like back, so it is ignored before init completes.
            onBackPressed();
        }

        @Override
        public void MediaNoOpendHandler() {

        }
    };

    /**
     * Callbacks from PlayManager. Apart from the ones that only post to mHandler, most updates are
     * wrapped in Runnables posted to mHandler so that views change only on the main thread.
     */
    private IPlayManagerListener mPlayManagerListener = new IPlayManagerListener() {

        @Override
        public boolean setBackGroundWithFile(String filePath) {
            return false;
        }

        @Override
        public boolean clearScreen() {
            if (mWKPlayView != null) {
                // postInvalidate is used because this callback may come from a non-UI thread.
                mWKPlayView.postInvalidate();
            }
            return false;
        }

        @Override
        public void toastNotice(String msg) {
            // Both toastNotice variants queue a message rather than calling Toast directly, so any
            // thread may call them.
            mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, msg));
        }

        @Override
        public void toastNotice(int resId) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_RESID, resId));
        }

        @Override
        public void initWkDone(final int wkTimeLength) {
            // The controller's total time and progress range are set to the lesson length.
            // WK_INIT_DONE is sent 1000 ms later, and that message starts playback or shows the
            // head panel.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaController != null) {
                        mMediaController.setVideoTotalTime(wkTimeLength);
                        mMediaController.setVideoTotalProgress(wkTimeLength);
                    }
                    mHandler.sendEmptyMessageDelayed(WK_INIT_DONE, 1000);
                }
            });
        }

        @Override
        public void onProgressUpdate(final int timeScale, int progress) {
            // Set on the calling thread; only onBackPressed reads it.
            playProgress = progress;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaController != null) {
                        mMediaController.setVideoPlayProgress(timeScale);
                        mMediaController.setVideoPlayTime(timeScale);
                    }
                }
            });
            // Positions of 5000 or less never replace playTime, e.g. 3000 leaves a resume point of
            // 30000 intact, while 12000 replaces it.
            if (timeScale > 5000) {
                playTime = timeScale;
            }

        }

        @Override
        public void onPlayComplete(int wkTimeLength) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // After the lesson ends, the button shows the play image again.
                    resetBackground(playBtn, R.drawable.wk_play_lib_mediacontroller_play);
                }
            });
        }

        @Override
        public void onSwitchPageBackground(String bgImageName) {
            // setPlayBackGround itself posts to the main thread, so no extra wrapping is needed
            // here.
            setPlayBackGround(bgImageName);
        }

        @Override
        public void addImageItem(final int id, final int page, final int eventType, final float x, final float y,
                final float scaleX, final float scaleY, final String desc, final float rotate, final double curScale,
                final float alpha) {
            if (mWKImagePalyView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // checkView returning false is taken to mean no matching view exists, and
                        // ImageFactory then creates one in the image layer.
                        if (!mWKImagePalyView.checkView(id, page, eventType, x, y, scaleX, scaleY, desc, rotate,
                                curScale, alpha)) {
                            ImageFactory.addView(mContext, id, x, y, scaleX, scaleY, desc, mWKImagePalyView);
                            Log.d(WKPlayActivity.class.getSimpleName(),
                                    "addImageItem =" + mWKImagePalyView.getChildCount());
                        }

                    }
                });
            }

        }

        @Override
        public void moveImageItem(final int id, final int page, final int eventType, final float moveX,
                final float moveY, final float scaleX, final float scaleY, final String desc, final float rotate,
                final double curScale, final float alpha) {
            if (mWKImagePalyView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Image views are found by the event id, which is used as the view id
                        // inside mWKImagePalyView.
                        TouchView tv = (TouchView) mWKImagePalyView.findViewById(id);
                        if (tv != null) {
                            if (!tv.isShown()) {
                                tv.setVisibility(View.VISIBLE);
                            }
                            // Float scale values are truncated to int before being applied, e.g.
                            // 1.8 becomes 1.
                            tv.setXY(moveX, moveY, (int) scaleX, (int) scaleY);
                        } else {
                            // When the image is not on screen yet, for example after a seek or
                            // page change cleared it, the move falls back to the same create path
                            // as addImageItem.
                            if (!mWKImagePalyView.checkView(id, page, eventType, moveX, moveY, scaleX, scaleY, desc,
                                    rotate, curScale, alpha)) {
                                ImageFactory.addView(mContext, id, moveX, moveY, scaleX, scaleY, desc, mWKImagePalyView);
                            }
                            Log.d(WKPlayActivity.class.getSimpleName(),
                                    "moveImageItem =" + mWKImagePalyView.getChildCount());
                        }

                    }
                });
            }

        }

        @Override
        public void removeImageItem(final int id, int page, int eventType, float moveX, float moveY, float scaleX,
                float scaleY, String desc, float rotate, double curScale, float alpha) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The lookup happens when the Runnable runs, so a view created by an earlier
                    // posted add is already there, because posts run in order.
                    mWKImagePalyView.removeImageView(mWKImagePalyView.findViewById(id));
                    Log.d(WKPlayActivity.class.getSimpleName(), "removeImageItem =" + mWKImagePalyView.getChildCount());
                }
            });

        }

        @Override
        public void scaleImageItem(final int id, final int page, final int eventType, final float moveX,
                final float moveY, final float scaleX, final float scaleY, final String desc, final float rotate,
                final double curScale, final float alpha) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Like moveImageItem, but on a miss the view is created directly without
                    // checkView.
                    TouchView tv = (TouchView) mWKImagePalyView.findViewById(id);
                    if (tv != null) {
                        if (!tv.isShown())
                            tv.setVisibility(View.VISIBLE);
                        // curScale carries the scale itself; scaleX and scaleY are truncated to
                        // int as in moveImageItem.
                        tv.setImageScale(curScale, (int) scaleX, (int) scaleY);
                    } else {
                        ImageFactory.addView(mContext, id, moveX, moveY, scaleX, scaleY, desc, mWKImagePalyView);
                        Log.d(WKPlayActivity.class.getSimpleName(), "scaleImageItem =" + mWKImagePalyView.getChildCount());
                    }

                }
            });

        }

        @Override
        public View findView(int id) {
            // Runs on the caller's thread without posting, unlike the other image callbacks.
            return mWKImagePalyView.findViewById(id);
        }

        @Override
        public void pageChange(ArrayList<Object> list, int page, long timeScale) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A page change clears every overlay image; later events recreate the images
                    // they need.
                    mWKImagePalyView.removeAllImageView();
                }
            });
        }

        // Synchronized on the listener object, but the work itself is still done later on the main
        // thread.
        @Override
        public synchronized void angleImageItem(final int id, final int page, final int eventType, final float moveX,
                final float moveY, final float scaleX, final float scaleY, final String desc, final float rotate,
                final double curScale, final float alpha) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.currentTimeMillis();

                    TouchView tv = (TouchView) mWKImagePalyView.findViewById(id);
                    if (tv != null) {
                        if (!tv.isShown()) {
                            tv.setVisibility(View.VISIBLE);

                        }

                        // Applies the rotation to an existing image; a missing one is created
                        // without a rotation being applied.
                        tv.toturn(rotate);
                    } else {
                        ImageFactory.addView(mContext, id, moveX, moveY, scaleX, scaleY, desc, mWKImagePalyView);
                    }
                }
            });
        }

        @Override
        public void showTouchDialog(final boolean isShow) {
            // Lets the player show or hide the loading dialog from any thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isShow) {
                        showDialog();
                    } else {
                        dismissDialog();
                    }

                }
            });

        }

        @Override
        public void upImage(final int id, final int page, final int eventType, final float moveX, final float moveY,
                final float scaleX, final float scaleY, final String desc, final float rotate, final double curScale,
                final float alpha) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same create path as addImageItem, with no null check on the image view.
                    if (!mWKImagePalyView.checkView(id, page, eventType, moveX, moveY, scaleX, scaleY, desc, rotate,
                            curScale, alpha)) {
                        ImageFactory.addView(mContext, id, moveX, moveY, scaleX, scaleY, desc, mWKImagePalyView);
                    }

                }
            });
        }

    };

    /**
     * A null path or a missing file ends the screen at once with a toast. Otherwise the wait view
     * is shown and the rest runs on the executor. Every failure there queues a toast and then
     * FINISH_ACTIVITY, and both are handled in that order on the main thread.
     */
    private void initData(String wkPath) {
        if (wkPath != null) {
            final File file = new File(wkPath);
            if (file.exists()) {
                if (mMediaController != null) {
                    mMediaController.showWaitView();
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(threadSleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The temp folder is deleted and recreated before unzipping, so files from
                        // a previous lesson cannot mix with this one.
                        Tool.deleteFile(new File(ROOT_DIR));
                        Tool.generatePath(ROOT_DIR);
                        // Both JSON files are read only when unzipping reports success; failure
                        // shows the unzip error and closes.
                        boolean iszip = ZipUtil.unZipFileWithPassword(wkPath, ROOT_DIR);
                        if (iszip) {
                            final MyWeikeModel myWeike = ReadWriteFileUtil.readPointDataFromFile(ROOT_DIR
                                    + "/main.json", MyWeikeModel.class, mContext);

                            final WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile(ROOT_DIR
                                    + "/property.json", WeikeProperty.class, mContext);
                            // A missing or unreadable property.json or main.json is treated the same
                            // as an unsupported version: a toast is shown, then the activity finishes.
                            if (weikeProperty == null || myWeike == null) {
                                mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, "暂不支持播放此版本文件!"));
                                mHandler.sendEmptyMessage(FINISH_ACTIVITY);
                            } else {
                                // The player accepts file versions up to 1.0. A property file with
                                // a higher fileVersion, or with no general section, is refused and
                                // the activity finishes. A fileVersion that is missing or cannot be
                                // parsed as a float is refused too.
                                float playVersion = Float.parseFloat("1.0");
                                if (weikeProperty.getGeneral() != null
                                        && isSupportedVersion(playVersion, weikeProperty.getGeneral().fileVersion)) {
                                    // View setup is posted to the main thread, while
                                    // mPlayManager.initData below runs on this worker thread, so
                                    // the two may finish in either order.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            isPlayHeadMode = myWeike.isHeadShow();
                                            if (isPlayHeadMode) {
                                                tv_head_title.setText(weikeProperty.getCourse() != null ? weikeProperty
                                                        .getCourse().title : null);
                                                tv_head_teacher.setText(myWeike.getOwnerName());
                                                tv_head_studygoal.setText(weikeProperty.getCourse() != null ? weikeProperty
                                                        .getCourse().learnGoal : null);
                                                iv_head_logo = (ImageView) findViewById(R.id.iv_weikehead_logo);
                                                // The logo is decoded from the extracted resources,
                                                // sampled for a 100 dp square; if decoding yields
                                                // null, the layout's default image stays.
                                                Bitmap bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
                                                        ROOT_DIR + "/resources/logo.png",
                                                        DensityUtil.dip2px(mContext, 100),
                                                        DensityUtil.dip2px(mContext, 100));
                                                if (bitmap != null)
                                                    iv_head_logo.setImageBitmap(bitmap);
                                            }
                                            // The toolbar title is set in both modes, to the
                                            // course title or to null when there is no course
                                            // section.
                                            mMediaController
                                                    .setVideoTile(weikeProperty.getCourse() != null ? weikeProperty
                                                            .getCourse().title : null);
                                        }
                                    });
                                    if (mPlayManager != null) {
                                        mPlayManager.initData(myWeike);
                                    }

                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, "暂不支持播放此版本文件!"));
                                    mHandler.sendEmptyMessage(FINISH_ACTIVITY);
                                }
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, "微课解压失败!"));
                            mHandler.sendEmptyMessage(FINISH_ACTIVITY);
                        }

                    }
                });
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, "微课本地文件不存在!"));
                mHandler.sendEmptyMessage(FINISH_ACTIVITY);
            }
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR, "微课本地文件不存在!"));
            mHandler.sendEmptyMessage(FINISH_ACTIVITY);
        }

    }

    /**
     * Replaces the view's background with the given drawable resource; a null view is ignored.
     */
    private void resetBackground(View view, int resId) {
        if (view != null) {
            Drawable d = view.getBackground();
            view.setBackgroundResource(resId);
        }

    }

    /**
     * True when the file version is at most playVersion, e.g. "0.9" or "1.0" against 1.0 gives
     * true, "1.1" gives false, and a null or non-numeric string gives false.
     */
    private static boolean isSupportedVersion(float playVersion, String fileVersion) {
        if (fileVersion == null) {
            return false;
        }
        try {
            return !(playVersion < Float.parseFloat(fileVersion));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread through mHandler. When the named file exists under the temp
     * resources folder, it becomes the root background, scaled to the play view's size, or 0 when
     * that view is null. When the name is null or the file is missing, a toast is shown and the
     * black default background is set.
     */
    private void setPlayBackGround(final String bgImageName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bgImageName != null && new File(Constants.tempPlayResourcesDir + bgImageName).exists()) {
                    // Any drawing cache bitmap held by the root layout is recycled before the new
                    // background bitmap is read.
                    Bitmap mBitmap = rootRelativeLayout.getDrawingCache();
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }

                    mBitmap = ScaleBitmapUtil.readScaleBitmapFromFile(mContext, Constants.tempPlayResourcesDir
                            + bgImageName, mWKPlayView != null ? mWKPlayView.getViewWidth() : 0,
                            mWKPlayView != null ? mWKPlayView.getViewHeight() : 0);
                    if (mBitmap != null) {
                        Drawable backgroudDrawable = new BitmapDrawable(null, mBitmap);
                        if (rootRelativeLayout != null) {
                            rootRelativeLayout.setBackgroundDrawable(backgroudDrawable);
                        }

                    }

                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR_NOTICE_OF_STR,
                            resources.getString(R.string.wk_play_lib_exception_use_default_bg)));
                    if (rootRelativeLayout != null) {
                        resetBackground(rootRelativeLayout, R.drawable.wk_play_lib_record_bg_black);
                    }

                }
            }
        });

    }

}
