/*
 * Draws a translucent playback overlay on top of a video. It inflates the controller layout, wires
 * the title bar, tool bar, seek bar and buttons, and turns touches into volume, brightness and
 * seek changes. Playback actions go out through a host-supplied MediaPlayerControl, and the host
 * pushes times, progress, battery, clock and title back in through the public setters. show()
 * slides the bars in, and a TOOL_HIDE message on dialogHandler hides them 5 s later unless
 * isToolLock is set. isPorgressBarDrag blocks progress updates during a drag, and
 * isWaitViewShowBefore lets the progress, info and volume/brightness popups hide the buffering
 * view and restore it when they close.
 */
package com.bellatro.lib.aswkrecordlib.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Must be built with an Activity as its context, because every constructor casts the context to
 * Activity to reach the window for brightness changes and for finishing on back.
 */
public class MediaController extends FrameLayout {
    /**
     * Top index of the music stream. It is read in initResources and again on each ACTION_DOWN,
     * and it is both the clamp bound in setVolume and the scale for swipe-to-volume.
     */
    private int mMaxVolume;
    /**
     * Volume captured when a gesture or key press starts. Swipe deltas are added to this baseline
     * rather than to the live volume, so the result depends on the total swipe distance since the
     * gesture began.
     */
    private int currentVolume = 0;
    /**
     * Brightness baseline captured at gesture start, kept in the range 0.01 to 1 before swipe
     * fractions are added to it.
     */
    private float currentBrightness = 0.01f;
    /**
     * Message code handled by MyHandler to hide the volume/brightness overlay.
     */
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;

    /**
     * True between show() and hide(). It flips at once, before the slide-out animation has
     * finished, and onSingleTap uses it to toggle the bars.
     */
    private boolean mShowing = false;
    private View contentView;

    /**
     * Upper bound for setVideoPlayTime and setVideoPlayProgress. While it stays at -1, both reject
     * every non-negative time, so a total must be set first.
     */
    public long mTotalTime = -1;// 毫秒
    private long mPlayTime = -1;// 毫秒
    /**
     * Starts true, and setPlayState swaps the icon only when the player's state differs. The first
     * call while paused therefore shows the play icon, while a playing player leaves the layout's
     * icon as it is.
     */
    private boolean isPlaying = true;// 是否正在播放状态
    /**
     * While true, show() and hide() do nothing, so the bars stay in whatever state they were in
     * when locked.
     */
    private boolean isToolLock = false;// 是否锁定toolBar
    /**
     * Set while the user drags the seek bar. setVideoPlayProgress skips updates during this time,
     * so the thumb is not pulled back from under the finger.
     */
    private boolean isPorgressBarDrag = false;// 是否在拖动进度条
    /**
     * Message code for dialogHandler that auto-hides the bars.
     */
    private static final int TOOL_HIDE = 9;
    /**
     * Delay before the bars auto-hide. Each interaction that reschedules TOOL_HIDE restarts this
     * full delay.
     */
    private static final int TOOL_VIS_TIME = 5000;// 工具栏显示时长 毫秒
    /**
     * Message code for dialogHandler that hides the info text box.
     */
    private static final int INFO_HIDE = 7;
    /**
     * Broadcast action sent when the scale button switches scaling off; CANCEL_SCLE_VIDEO is sent
     * when it switches back on.
     */
    public static final String SCLE_VIDEO = "FrameMediaController";
    /**
     * Static, so the scale toggle state is shared by every MediaController in the process and
     * survives a new instance.
     */
    private static boolean isScale = true;
    public static final String CANCEL_SCLE_VIDEO = "CANCELSCLEVIDEO";

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private TextView titleTextView;// 视频文件标题

    private View lockButton;// 锁定屏幕按钮
    private View playButton;// 播放/暂停 按钮
    private View backButton;//退出播放按钮
    private View scaleButton;
    private View changeSizeButton;// 切换视频尺寸按钮

    private View progressBackView;// 进度滑动弹窗的后退图标
    private View progressForwardView;// 进度滑动弹窗的前进图标

    private View progressDialogView;// 视频滑动进度弹框
    private View mOperationVolLum;
    private ImageView operationBg;
    private ImageView operationNum;

    private TextView wartTextView;// 外部info弹框

    private View batteryView;// 设备电量视图
    private View waitView;//视频视图缓冲显示

    private View dividerView;

    private TextView sysTimeTextView;// 系统时间
    private TextView totalTimeTextView;//总时长
    private TextView playTimeTextView;// 已播放时长
    private RelativeLayout titleBarContarin; // 标题工具栏容器
    private LinearLayout toolBarContrain;// 底部工具栏容器
    private TextView progressTextView;

    private MediaPlayerControl mediaPlayerControl;
    private MyHandler mHandler;
    private AudioManager mAudioManager;
    // 视频进度条
    private SeekBar videoProgressBar;

    private Activity mActivity;

    private CommonGestures mGestures;

    private Animation titleBarInAnim;
    private Animation titleBarOutAnim;

    private Animation toolBarInAnim;
    private Animation toolBarOutAnim;

    private MyTouchListener myTouchListener = new MyTouchListener();
    private MediaTouchListener mMediaTouchListener;
    private MySeekListener mySeekListener = new MySeekListener();
    private MyClickListener myClickListener = new MyClickListener();

    /**
     * Formats durations in milliseconds. It is switched to UTC in initResources so a duration is
     * not shifted by the local zone offset.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");// 时间格式为小时：分钟：秒钟
    /**
     * Wall-clock time in 12-hour form, in the device's local time zone.
     */
    private SimpleDateFormat systimeFormat = new SimpleDateFormat("hh:mm");// 时间格式为小时：分钟

    /**
     * Last clock text shown. It lets setSystemTime skip the TextView write when the minute has not
     * changed.
     */
    private String mSystime = "";
    /**
     * Last battery bucket drawn, from 1 to 6. Starting at -1 makes the first valid setBattery call
     * always set a drawable.
     */
    private int batteryLevel = -1;
    /**
     * Records that showWaitView put up the buffering indicator, so a popup that hid it knows to
     * show it again when the popup goes away.
     */
    private boolean isWaitViewShowBefore = false;

    /**
     * All three constructors do the same setup. Each stores the context, casts it to Activity and
     * calls initResources, so a non-Activity context fails here with a ClassCastException.
     */
    public MediaController(Context context) {
        super(context);

        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = (Activity) mContext;
        initResources();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = (Activity) mContext;
        initResources();
    }

    public MediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = (Activity) mContext;
        initResources();
    }

    /**
     * Builds everything the controller uses. mHandler is created on the calling thread's looper,
     * the animations are loaded before the layout, and the content view is added last so that
     * every field is set before any touch can arrive.
     */
    private void initResources() {
        mHandler = new MyHandler(this);
        // Without UTC, a duration of 0 ms would print as the local zone offset instead of
        // 00:00:00.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mMediaTouchListener = new MediaTouchListener(mContext);
        mGestures = new CommonGestures(mActivity);
        mGestures.setTouchListener(myTouchListener, true);

        titleBarInAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.wk_play_lib_slide_in_bottom);
        titleBarOutAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.wk_play_lib_slide_out_bottom);

        toolBarInAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.wk_play_lib_slide_in_top);
        toolBarOutAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.wk_play_lib_slide_out_top);
        // Only the tool bar's slide-out has a listener, and it sets both containers GONE when it
        // ends. hide() relies on this instead of changing visibility itself, which lets the
        // animation play before the views vanish.
        toolBarOutAnim
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleBarContarin.setVisibility(View.GONE);
                        toolBarContrain.setVisibility(View.GONE);
                    }
                });

        // Clears any earlier children so that running setup again does not stack a second copy of
        // the layout.
        removeAllViews();

        contentView = mLayoutInflater.inflate(
                R.layout.wk_play_lib_media_controller_layout, null);
        playButton = contentView.findViewById(R.id.vlc_play_button);
        mOperationVolLum = contentView.findViewById(R.id.vlc_operation_volume_brightness);
        operationBg = (ImageView) mOperationVolLum.findViewById(R.id.operation_bg);
        operationNum = (ImageView) mOperationVolLum.findViewById(R.id.operation_percent);

        titleBarContarin = (RelativeLayout) contentView
                .findViewById(R.id.vlc_title_contrain);
        toolBarContrain = (LinearLayout) contentView
                .findViewById(R.id.vlc_toolbar_contrain);

        dividerView = contentView.findViewById(R.id.vlc_dividerline_view);

        videoProgressBar = (SeekBar) contentView
                .findViewById(R.id.vlc_video_progressbar);

        titleTextView = (TextView) contentView
                .findViewById(R.id.vlc_video_title_textview);
        playTimeTextView = (TextView) contentView
                .findViewById(R.id.vlc_playtime_textview);
        totalTimeTextView = (TextView) contentView
                .findViewById(R.id.vlc_totletime_textview);

        progressDialogView = contentView
                .findViewById(R.id.vlc_progress_dialog_view);
        progressBackView = progressDialogView
                .findViewById(R.id.vlc_progress_back_arrowview);
        progressForwardView = progressDialogView
                .findViewById(R.id.vlc_progress_forward_arrowview);
        progressTextView = (TextView) progressDialogView
                .findViewById(R.id.vlc_progress_textview);

        wartTextView = (TextView) contentView
                .findViewById(R.id.vlc_warm_textview);
        changeSizeButton = (View) contentView
                .findViewById(R.id.vlc_size_button);

        lockButton = (View) contentView.findViewById(R.id.vlc_lock_button);
        backButton = (View) contentView.findViewById(R.id.back_button);
        batteryView = (View) contentView.findViewById(R.id.vlc_battery_view);
        scaleButton = (View) contentView.findViewById(R.id.vlc_scale_button);
        sysTimeTextView = (TextView) contentView
                .findViewById(R.id.vlc_systime_textview);
        waitView = contentView.findViewById(R.id.vlc_wait_view);

        // 设置background透明度
        titleBarContarin.getBackground().setAlpha(100);
        toolBarContrain.getBackground().setAlpha(100);
        dividerView.getBackground().setAlpha(100);
        progressDialogView.getBackground().setAlpha(100);
        wartTextView.getBackground().setAlpha(100);
        mOperationVolLum.getBackground().setAlpha(100);
        waitView.getBackground().setAlpha(100);

        //按钮显示状态
        scaleButton.setVisibility(View.INVISIBLE);
        changeSizeButton.setVisibility(View.INVISIBLE);
        // 设置监听器
        videoProgressBar.setOnSeekBarChangeListener(mySeekListener);
        playButton.setClickable(true);
        changeSizeButton.setClickable(true);
        lockButton.setClickable(true);
        scaleButton.setClickable(true);
        backButton.setClickable(true);

        playButton.setOnClickListener(myClickListener);
        changeSizeButton.setOnClickListener(myClickListener);
        lockButton.setOnClickListener(myClickListener);
        scaleButton.setOnClickListener(myClickListener);
        backButton.setOnClickListener(myClickListener);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The inflated layout fills this FrameLayout, so findViewById on the controller also finds
        // views inside contentView.
        addView(contentView, layoutParams);
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector sees every event first, for taps and slides.
                // MediaTouchListener then handles the raw drag tracking, and its result (always
                // true) marks the event as consumed.
                mGestures.onTouchEvent(event);
                return mMediaTouchListener.onTouch(v, event);
            }
        });

    }

    /**
     * A null argument is ignored, so a control once set cannot be cleared through this method.
     */
    public void setMediaPlayerControl(MediaPlayerControl mc) {
        if (mc != null) {
            mediaPlayerControl = mc;
        }
    }

    /**
     * Exposes the seek bar so the host can style it or read its progress.
     */
    public SeekBar getvideoProgressBar() {
        return videoProgressBar;
    }

    public View getPlayButton() {
        return playButton;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are claimed for both down and up events, so neither key reaches the system's
        // own volume handling. All other keys go to the normal dispatch.
        boolean handled = true;
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // One step per key-down, clamped by setVolume. For example, at 15 of max 15,
                    // up stays at 15, and at 0, down stays at 0.
                    int change = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
                    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setVolume(currentVolume + change);
                    // Restarts a 500 ms timer on every press, so an overlay left up by a swipe
                    // vanishes half a second after the last key press.
                    mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    /**
     * Reflects mShowing, which goes false as soon as hide() starts, even while the slide-out is
     * still running.
     */
    public boolean isToolBarShowing() {
        return mShowing;
    }

    /**
     * 设置视频标题
     *
     * @param videoTitle
     */
    public void setTitle(String videoTitle) {
        // Falls back to a placeholder title when the argument is null or empty. setVideoTile, by
        // contrast, keeps the old text in that case.
        String cacheTitle = "未命名";
        if (videoTitle != null && !TextUtils.isEmpty(videoTitle)) {
            cacheTitle = videoTitle;
        }
        titleTextView.setText(cacheTitle);
    }

    /**
     * 设置系统时间
     */
    public void setSystemTime() {
        // Called repeatedly by the host, it only writes to the TextView when the formatted minute
        // changes, e.g. from 09:41 to 09:42.
        String cacheSystemTime = systimeFormat.format(new Date(System
                .currentTimeMillis()));
        if (!mSystime.equals(cacheSystemTime)) {
            mSystime = cacheSystemTime;
            sysTimeTextView.setText(mSystime);
        }
    }

    /**
     * 显示或更改滑动进度弹窗
     *
     * @param curentProgress
     * @param totalProgress
     * @param percent>0     快进；percent<0  快退
     */

    public void showProgressDialog(long curentProgress, long totalProgress,
                                   float percent) {
        // The sign of percent picks the arrow: positive shows forward, negative shows back, and
        // zero hides both. Only the sign matters, not the size.
        if (percent > 0)// 快进
        {
            progressForwardView.setVisibility(View.VISIBLE);
            progressBackView.setVisibility(View.INVISIBLE);
        } else if (percent < 0)// 快退
        {
            progressForwardView.setVisibility(View.INVISIBLE);
            progressBackView.setVisibility(View.VISIBLE);
        } else {
            progressForwardView.setVisibility(View.INVISIBLE);
            progressBackView.setVisibility(View.INVISIBLE);
        }
        // timeFormat is HH:mm:ss applied as a date in UTC. Times of a day or more wrap, so
        // 3,725,000 ms shows as 01:02:05.
        progressTextView.setText(timeFormat.format(curentProgress) + "/"
                + timeFormat.format(totalProgress));
        // While visible, this popup temporarily hides the buffering indicator; hideProgressDialog
        // brings it back.
        progressDialogView.setVisibility(View.VISIBLE);
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏滑动进度弹窗
     */
    public void hideProgressDialog() {
        // Undoes showProgressDialog and re-shows the buffering indicator if showWaitView had put
        // it up.
        if (progressDialogView.getVisibility() == View.VISIBLE) {
            progressDialogView.setVisibility(View.GONE);
        }
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示提示弹框
     *
     * @param message
     * @param visDelayTime
     */
    public void showInfoDialog(String message, int visDelayTime) {
        // Null or empty text, or a negative delay, is ignored. Otherwise the progress popup is
        // closed first, so only one of the two boxes shows.
        if (message == null || TextUtils.isEmpty(message) || visDelayTime < 0) {
            return;
        } else {
            progressDialogView.setVisibility(View.GONE);
            if (wartTextView.getVisibility() == View.GONE) {
                wartTextView.setText(message);
                wartTextView.setVisibility(View.VISIBLE);
                dialogHandler.sendEmptyMessageDelayed(INFO_HIDE, visDelayTime);
            } else {
                // When the box is already showing, the text is replaced and the timer restarted.
                // For example, message A with 1000 ms, then message B at 600 ms with 1000 ms,
                // hides at 1600 ms.
                wartTextView.setText(message);
                dialogHandler.removeMessages(INFO_HIDE);
                dialogHandler.sendEmptyMessageDelayed(INFO_HIDE, visDelayTime);
            }
            if (isWaitViewShowBefore) {
                waitView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏提示弹框
     */
    public void hideInfoDialog() {
        // Runs from the INFO_HIDE message, and can also be called directly.
        if (wartTextView.getVisibility() == View.VISIBLE) {
            wartTextView.setVisibility(View.GONE);
        }
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏工具栏
     */
    public void hide() {
        // Acts only when unlocked and currently showing. The visibility change happens in
        // toolBarOutAnim's end listener, and a pending auto-hide is cancelled so it cannot run
        // again.
        if (!isToolLock && mShowing) {
            // 标题工具栏消失动画
            titleBarContarin.startAnimation(titleBarOutAnim);
            toolBarContrain.startAnimation(toolBarOutAnim);
            if (mediaPlayerControl != null) {
                mediaPlayerControl.hideToolBar();
            }
            mShowing = false;
            dialogHandler.removeMessages(TOOL_HIDE);
        }
    }

    /**
     * 显示工具栏
     */

    public void show() {
        // The containers are made VISIBLE before their slide-in starts, so the animation can be
        // seen. Each successful show schedules the 5 s auto-hide.
        if (!isToolLock && !mShowing) {
            titleBarContarin.setVisibility(View.VISIBLE);
            toolBarContrain.setVisibility(View.VISIBLE);
            // 标题工具栏出现动画
            titleBarContarin.startAnimation(titleBarInAnim);
            toolBarContrain.startAnimation(toolBarInAnim);
            if (mediaPlayerControl != null) {
                mediaPlayerControl.showToolBar();
            }
            mShowing = true;
            dialogHandler.removeMessages(TOOL_HIDE);
            dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
        }
    }

    /**
     * Clamps to the range 0 to mMaxVolume, so overshooting swipes or key presses stop at the ends.
     * Flag 0 asks for no system volume UI or sound.
     */
    private void setVolume(int index) {
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    /**
     * 设置当前屏幕亮度值，0.01--1，并使之生效
     */
    private void setBrightness(float brightness) {
        // Changes only this Activity window's brightness, not the system setting. The result is
        // clamped to 0.01 to 1, so the window is never set to 0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }

        mActivity.getWindow().setAttributes(lp);
    }

    private void setBrightnessScale(float percent) {
        setGraphicOperationProgress(R.drawable.wk_play_lib_light, percent);
    }

    private void setVolumeScale(float percent) {
        setGraphicOperationProgress(R.drawable.wk_play_lib_nonmute, percent);
    }

    /**
     * Shows the overlay with the given icon and sizes the filled bar to percent of the full bar's
     * layout width. For example, a width of 200 px and 0.4 gives 80 px. This needs the full bar to
     * have a fixed pixel width in its layout params, not a MATCH_PARENT or WRAP_CONTENT constant.
     */
    private void setGraphicOperationProgress(int bgID, float percent) {
        operationBg.setImageResource(bgID);
        mOperationVolLum.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams lp = operationNum.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * percent);
        operationNum.setLayoutParams(lp);
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频总长度（毫秒）
     *
     * @param totleTime
     */
    public void setVideoTotalTime(long totleTime) {
        // Updates mTotalTime and the total-time label only; setVideoTotalProgress sets the seek
        // bar's range. Zero or negative values are ignored.
        if (totleTime > 0) {
            mTotalTime = totleTime;
            setVideoTime(totalTimeTextView, mTotalTime);
        }

    }

    /**
     * 设置视频总时长
     *
     * @param totleTime
     */
    public void setVideoTotalProgress(long totleTime) {
        if (totleTime > 0) {
            mTotalTime = totleTime;
            // The seek bar works in milliseconds as int, so totals above Integer.MAX_VALUE ms
            // (about 24.8 days) wrap when cast.
            videoProgressBar.setMax((int) mTotalTime);
        }
    }

    /**
     * 设置当前播放时间(毫秒)
     *
     * @param playTime
     */
    public void setVideoPlayTime(long playTime) {
        // Accepted only from 0 up to mTotalTime inclusive. The label write is posted to mHandler,
        // so it runs on the thread that built the controller.
        if (playTime >= 0 && playTime <= mTotalTime) {
            mPlayTime = playTime;
            setVideoTime(playTimeTextView, playTime);
        }

    }

    /**
     * 设置播放进度
     *
     * @param playTime
     */
    public void setVideoPlayProgress(long playTime) {
        // Same bounds as setVideoPlayTime. Updates are dropped while the user drags, so the thumb
        // does not fight the finger.
        if (playTime >= 0 && playTime <= mTotalTime) {
            if (!isPorgressBarDrag) {
                mPlayTime = playTime;
                updateProgress(playTime);
            }
        }
    }

    /**
     * 设置视频题目
     *
     * @param title
     */
    public void setVideoTile(String title) {
        // Ignores null or empty titles and keeps the text already shown.
        if (title != null && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置播放按钮状态
     */
    public void setPlayState() {
        // Polls the control and swaps the icon only on a change. The pause icon is shown while
        // playing and the play icon while paused.
        if (mediaPlayerControl != null) {
            boolean cachePlaying = mediaPlayerControl.isPlaying();
            if (isPlaying != cachePlaying) {
                isPlaying = cachePlaying;
                if (isPlaying) {
                    resetBackground(playButton,
                            R.drawable.wk_play_lib_mediacontroller_pause);
                } else {
                    resetBackground(playButton,
                            R.drawable.wk_play_lib_mediacontroller_play);
                }
            }
        }
    }

    /**
     * Acts only from GONE. It marks the indicator as wanted, so popups that hide it later will
     * restore it.
     */
    public void showWaitView() {
        if (waitView.getVisibility() == View.GONE) {
            isWaitViewShowBefore = true;
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the indicator is currently VISIBLE, clearing the flag so popups stop
     * restoring it.
     */
    public void hideWaitView() {
        if (waitView.getVisibility() == View.VISIBLE) {
            isWaitViewShowBefore = false;
            waitView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps 0 to 100 into buckets 20 wide. For example, 0 to 19 gives 1, 45 gives 3 and 80 to 99
     * gives 5, while only exactly 100 gives the full icon. Values outside 0 to 100 are ignored,
     * and the drawable is only reset when the bucket changes.
     */
    public void setBattery(int battertNum) {
        if (battertNum >= 0 && battertNum <= 100) {
            int cacheLevel;
            if (battertNum >= 0 && battertNum < 20) {
                cacheLevel = 1;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_lv1);
                }
            } else if (battertNum >= 20 && battertNum < 40) {
                cacheLevel = 2;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_lv2);
                }
            } else if (battertNum >= 40 && battertNum < 60) {
                cacheLevel = 3;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_lv3);
                }
            } else if (battertNum >= 60 && battertNum < 80) {
                cacheLevel = 4;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_lv4);
                }
            } else if (battertNum >= 80 && battertNum < 100) {
                cacheLevel = 5;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_lv5);
                }
            } else {
                cacheLevel = 6;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView,
                            R.drawable.wk_play_lib_battery_full);
                }
            }

        }
    }

    /**
     * Callbacks the host implements. isMediaOpened gates play/pause, drag-seek and swipe-seek, and
     * MediaNoOpendHandler is called when the user acts before it returns true.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        void seekTo(long position);

        void MediaNoOpendHandler();

        void handleSizeChange();

        void showToolBar();

        void hideToolBar();

        /**
         * Receives the horizontal swipe as a fraction of window width, negative for leftward. The
         * boolean is false on each move and true on the finger lift.
         */
        void seekByTouch(float percent, boolean isBackforward);

        void touchEnd();

        boolean isMediaOpened();

        void exit();

    }

    /**
     * Posted to mHandler rather than set directly, so callers on other threads still get the
     * TextView written on the handler's thread.
     */
    private void setVideoTime(final TextView textview, final long totalTime) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                textview.setText(timeFormat.format(totalTime));
            }
        });
    }

    /**
     * Posted like setVideoTime; the long is cast to int to match the seek bar's range.
     */
    private void updateProgress(final long playTime) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                videoProgressBar.setProgress((int) playTime);
            }
        });
    }

    /**
     * 替换背景图
     */
    private void resetBackground(final View view, final int newBgid) {
        // A null view is skipped; the new drawable replaces the old background.
        if (view != null) {
            view.getBackground();
            view.setBackgroundResource(newBgid);

        }
    }

    /**
     * Handles drags on the seek bar. It shows the progress popup with direction arrows during the
     * drag and seeks once when the finger lifts.
     */
    private class MySeekListener implements SeekBar.OnSeekBarChangeListener {

        // 拖动开始时的进度
        private long cacheProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress,
                                      boolean fromUser) {
            // Only user drags count; setProgress calls from updateProgress also land here and are
            // ignored.
            if (fromUser) {
                if (mediaPlayerControl != null
                        && mediaPlayerControl.isMediaOpened()) {
                    isPorgressBarDrag = true;
                    // Direction is measured against the position where this drag began, not the
                    // previous event. For example, starting at 60000 and now at 55000 shows the
                    // back arrow, even if the finger is moving forward at that moment.
                    if (progress > cacheProgress) {
                        progressForwardView.setVisibility(View.VISIBLE);
                        progressBackView.setVisibility(View.INVISIBLE);
                    } else if (progress < cacheProgress) {
                        progressForwardView.setVisibility(View.INVISIBLE);
                        progressBackView.setVisibility(View.VISIBLE);
                    } else {
                        progressForwardView.setVisibility(View.INVISIBLE);
                        progressBackView.setVisibility(View.INVISIBLE);
                    }

                    progressTextView.setText(timeFormat.format(progress) + "/"
                            + timeFormat.format(seekbar.getMax()));
                    progressDialogView.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Remembers the starting position for the arrows and cancels the auto-hide, so the bars
         * stay up for the whole drag.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {

            if (mediaPlayerControl != null
                    && mediaPlayerControl.isMediaOpened()) {
                isPorgressBarDrag = true;
                // 记住第一次拖动进度
                int fristDragProgress = seekbar.getProgress();
                cacheProgress = fristDragProgress;
                progressTextView.setText(timeFormat.format(fristDragProgress)
                        + "/" + timeFormat.format(seekbar.getMax()));
                progressDialogView.setVisibility(View.VISIBLE);
                dialogHandler.removeMessages(TOOL_HIDE);
            }
        }

        /**
         * With media open, it seeks to the release position and re-arms the auto-hide. Otherwise
         * it notifies the host and snaps the bar back to 0.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            if (mediaPlayerControl != null
                    && mediaPlayerControl.isMediaOpened()) {
                isPorgressBarDrag = false;
                progressBackView.setVisibility(View.INVISIBLE);
                progressForwardView.setVisibility(View.INVISIBLE);
                progressDialogView.setVisibility(View.GONE);
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.seekTo(seekbar.getProgress());
                }
                dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
            } else {
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.MediaNoOpendHandler();
                }
                videoProgressBar.setProgress(0);
            }
        }

    }

    /**
     * Routes clicks by view id. Every branch except back and scale restarts the 5 s auto-hide.
     */
    private class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            final int clickId = v.getId();
            if (clickId == R.id.vlc_play_button) {
                if (mediaPlayerControl != null) {
                    if (!mediaPlayerControl.isMediaOpened()) {
                        mediaPlayerControl.MediaNoOpendHandler();
                    } else {
                        // The state is read fresh, so the toggle follows the player even if the
                        // cached flag is stale. After pause or start it is read again, while the
                        // icon is chosen by the branch taken.
                        isPlaying = mediaPlayerControl.isPlaying();
                        if (isPlaying) {
                            if (mediaPlayerControl != null) {
                                mediaPlayerControl.pause();
                            }
                            isPlaying = mediaPlayerControl.isPlaying();
                            resetBackground(playButton,
                                    R.drawable.wk_play_lib_mediacontroller_play);
                        } else {
                            if (mediaPlayerControl != null) {
                                mediaPlayerControl.start();
                            }
                            isPlaying = mediaPlayerControl.isPlaying();
                            resetBackground(playButton,
                                    R.drawable.wk_play_lib_mediacontroller_pause);
                        }
                        dialogHandler.removeMessages(TOOL_HIDE);
                        dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE,
                                TOOL_VIS_TIME);
                    }
                }

            } else if (clickId == R.id.vlc_size_button) {
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.handleSizeChange();
                }

                dialogHandler.removeMessages(TOOL_HIDE);
                dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);

            } else if (clickId == R.id.vlc_lock_button) {
                // Locking cancels the pending auto-hide, so the bars stay exactly as they are.
                // Unlocking re-arms it, and each change shows a 1 s notice.
                if (!isToolLock) {
                    isToolLock = true;
                    dialogHandler.removeMessages(TOOL_HIDE);
                    resetBackground(lockButton, R.drawable.wk_play_lib_icon_lock);
                    showInfoDialog("锁定工具栏", 1000);
                } else {
                    isToolLock = false;
                    dialogHandler.removeMessages(TOOL_HIDE);
                    dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
                    resetBackground(lockButton,
                            R.drawable.wk_play_lib_icon_unlock);
                    showInfoDialog("解锁工具栏", 1000);
                }
            } else if (clickId == R.id.back_button) {
                // The host gets its exit callback before the Activity is finished.
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.exit();
                }
                ((Activity) mContext).finish();
            } else if (clickId == R.id.vlc_scale_button) {
                // Flips the shared static flag, swaps the icon and announces the new state to any
                // registered receiver as a broadcast with the matching action.
                if (isScale) {
                    isScale = false;
                    scaleButton.setBackgroundResource(R.drawable.wk_play_lib_scale_closs_button_drawable);
                    intent = new Intent(SCLE_VIDEO);
                    mContext.sendBroadcast(intent);
                } else {
                    scaleButton.setBackgroundResource(R.drawable.wk_play_lib_scale_button_drawable);
                    isScale = true;
                    intent = new Intent(CANCEL_SCLE_VIDEO);
                    mContext.sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * Bound to the main looper, so hide messages run on the UI thread whichever thread queued
     * them. A TOOL_HIDE that arrives while locked or already hidden does nothing, because hide()
     * checks both.
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case INFO_HIDE:
                    hideInfoDialog();
                    break;
                case TOOL_HIDE:
                    hide();
                default:
                    break;
            }
        }

    };

    /**
     * Tracks raw drags on the content view. The first move that qualifies as volume, brightness or
     * seek fixes mTouchAction, so other kinds are ignored until the next ACTION_DOWN.
     */
    private class MediaTouchListener implements OnTouchListener {

        private static final int TOUCH_NONE = 0;
        private static final int TOUCH_VOLUME = 1;
        private static final int TOUCH_BRIGHTNESS = 2;
        private static final int TOUCH_SEEK = 3;
        private int mTouchAction;
        // 滚动的Y轴显示范围
        private int mSurfaceYDisplayRange = 0;
        // 滑动触屏的y轴位置
        private float mTouchY = 0;
        // 滑动触屏的x轴位置
        private float mTouchX = 0;
        private WindowManager mWindowManager;

        private int windowWidth;
        private int windowHeight;

        /**
         * Window size is read once here. windowWidth is later the denominator for seek fractions,
         * so it reflects the orientation at construction time.
         */
        public MediaTouchListener(Context context) {

            if (context != null) {
                mWindowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowWidth = mWindowManager.getDefaultDisplay().getWidth();
                windowHeight = mWindowManager.getDefaultDisplay().getHeight();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Display metrics are fetched on every event. The vertical range is set only once, to
            // the shorter screen side, so swipe scale does not change with rotation.
            DisplayMetrics screen = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(screen);
            if (mSurfaceYDisplayRange == 0)
                mSurfaceYDisplayRange = Math.min(screen.widthPixels,
                        screen.heightPixels);
            // 手指在屏幕上移动的距离
            float x_changed = event.getRawX() - mTouchX;
            float y_changed = event.getRawY() - mTouchY;
            //X轴移动距离/y轴距离
            float coef = Math.abs(y_changed / x_changed);
            //X轴移动距离
            float xgesturesize = x_changed / screen.xdpi * 2.54f;
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    mTouchAction = TOUCH_NONE;
                    mTouchY = event.getRawY();
                    mTouchX = event.getRawX();
                    // Captures the baselines for this gesture. A brightness of zero or below, such
                    // as the window default of following the system setting, is replaced by 0.5.
                    currentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                    currentVolume = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (currentBrightness <= 0.00f)
                        currentBrightness = 0.5f;
                    if (currentBrightness < 0.01f)
                        currentBrightness = 0.01f;
                    if (currentVolume < 0)
                        currentVolume = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // Seeks again with the final delta and true, so the host can commit the seek
                    // on lift.
                    doSeekTouch(coef, xgesturesize, x_changed, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The half of the screen is chosen by where the finger went down: right for
                    // volume, left for brightness. A start exactly at the midpoint does neither.
                    if (coef > 2) {
                        // 右边竖屏滑动
                        if ((int) mTouchX > screen.widthPixels / 2)
                            doVolumeTouch(y_changed);
                        // 左边竖屏滑动
                        if ((int) mTouchX < screen.widthPixels / 2)
                            doBrightnessTouch(y_changed);
                    }
                    /* 横屏滑动快速 */
                    doSeekTouch(coef, xgesturesize, x_changed, false);
                    break;
                default:
                    break;

            }
            return true;
        }

        /**
         * Skipped once the gesture is locked to another action. An upward swipe has a negative y
         * delta, so negating it raises volume. For example, with range 1080, a 540 px swipe up,
         * max 15 and start 5, it gives 7 + 5 = 12.
         */
        private void doVolumeTouch(float y_changed) {
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_VOLUME)
                return;
            mTouchAction = TOUCH_VOLUME;
            float MoveYPercent = -y_changed / mSurfaceYDisplayRange;
            int volume = (int) (mMaxVolume * MoveYPercent) + currentVolume;
            setVolume(volume);
            // The overlay shows the volume actually set after clamping, as a fraction of max.
            setVolumeScale((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume);

        }

        /**
         * Uses the same scaling as volume. For example, a start of 0.5 and a 270 px upward swipe
         * on a 1080 range gives 0.75, before clamping in setBrightness.
         */
        private void doBrightnessTouch(float y_changed) {
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_BRIGHTNESS)
                return;
            mTouchAction = TOUCH_BRIGHTNESS;
            float MoveYPercent = -y_changed / mSurfaceYDisplayRange;
            setBrightness(currentBrightness + MoveYPercent);
            setBrightnessScale((float) mActivity.getWindow().getAttributes().screenBrightness);

        }

        /**
         * Rejects drags that are not clearly horizontal or are shorter than 1 cm, drags already
         * locked to volume or brightness, and any drag before media is open. The fraction is of
         * window width, e.g. 270 px right on a 1080 px window gives 0.25.
         */
        private void doSeekTouch(float coef, float xGesturesize, float x_changed, boolean seekTo) {
            if (coef > 0.5 || Math.abs(xGesturesize) < 1f) {
                return;
            }
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK)
                return;
            if (mediaPlayerControl == null || !mediaPlayerControl.isMediaOpened()) {
                Log.d("weike_MediaController", "视频初始化未完成");
                return;
            }
            mTouchAction = TOUCH_SEEK;
            if (mediaPlayerControl != null) {
                final float percent = x_changed / windowWidth;
                mediaPlayerControl.seekByTouch(percent, seekTo);
            }
        }

    }

    /**
     * Receives the higher-level gestures from CommonGestures. Only the slides, begin/end and
     * single tap do anything here.
     */
    private class MyTouchListener implements CommonGestures.TouchListener {
        @Override
        public void BackorForward(float percent) {
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onLeftSlide(float percent) {
            // The percent is added to the baseline captured in onGestureBegin, then clamped and
            // shown like a vertical drag.
            setBrightness(currentBrightness + percent);
            setBrightnessScale((float) mActivity.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onGestureBegin() {
            // Same baseline capture and clamping as ACTION_DOWN, so slides started through either
            // path share a starting point.
            currentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentBrightness <= 0.00f)
                currentBrightness = 0.5f;
            if (currentBrightness < 0.01f)
                currentBrightness = 0.01f;
            if (currentVolume < 0)
                currentVolume = 0;

        }

        @Override
        public void onGestureEnd() {
            // Ends every gesture by clearing both overlays, telling the host and restoring the
            // buffering indicator if it was wanted.
            mOperationVolLum.setVisibility(View.GONE);
            progressDialogView.setVisibility(View.GONE);
            if (mediaPlayerControl != null) {
                mediaPlayerControl.touchEnd();
            }
            if (isWaitViewShowBefore) {
                waitView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLongPress() {
        }

        @Override
        public void onRightSlide(float percent) {
            // For example, max 15, percent 0.2 and baseline 6 give 3 + 6 = 9. Unlike onLeftSlide,
            // this updates no overlay.
            int volume = (int) (mMaxVolume * percent) + currentVolume;

            setVolume(volume);
        }

        @Override
        public void onSingleTap() {
            // Toggles the bars. Both calls are ignored while locked, so a tap does nothing then.
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }

    }

    /**
     * Holds the controller only weakly, so queued messages do not keep it alive. It handles just
     * the volume/brightness overlay hide, and it also runs the Runnables posted by setVideoTime
     * and updateProgress.
     */
    private class MyHandler extends Handler {
        private WeakReference<MediaController> mc;

        public MyHandler(MediaController mc) {
            this.mc = new WeakReference<MediaController>(mc);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the controller has been collected, in which case the message is dropped.
            MediaController mediaController = mc.get();
            if (mediaController != null) {
                switch (msg.what) {
                    case MSG_HIDE_OPERATION_VOLLUM:
                        mediaController.mOperationVolLum.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
