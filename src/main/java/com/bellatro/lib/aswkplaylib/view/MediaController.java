/*
 * Builds the video player's control overlay: a title bar and tool bar that slide in and out, a
 * seek bar, a volume/brightness indicator, a seek-progress box, a short info message and a wait
 * view. Every touch on the inflated content goes both to CommonGestures (taps and side slides) and
 * to the inner MediaTouchListener, which sorts each drag by slope and starting side into volume,
 * brightness or seek. Playback actions go out through the MediaPlayerControl set by
 * setMediaPlayerControl, and the host feeds state back in through the setVideo*, setPlayState,
 * setBattery and wait-view methods. The host must set the total time before play times are
 * accepted, because those are checked against mTotalTime. The isWaitViewShowBefore flag is shared
 * by every overlay that temporarily hides the wait view and later brings it back.
 */
package com.bellatro.lib.aswkplaylib.view;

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

import com.bellatro.lib.aswkplaylib.R;
import com.bellatro.lib.aswkrecordlib.tool.CommonGestures;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Player overlay with a title bar, a tool bar, a progress bar and touch control
 * of volume, brightness and seeking. The bars hide after 5 seconds unless locked.
 */
public class MediaController extends FrameLayout {
    /**
     * Message codes: INFO_HIDE and TOOL_HIDE are handled by dialogHandler,
     * MSG_HIDE_OPERATION_VOLLUM by mHandler, so each code must be sent to its matching handler.
     */
    private static final int INFO_HIDE = 7;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
    private static final int TOOL_HIDE = 9;
    /**
     * Delay in milliseconds before the bars hide on their own after show, a play or size click, an
     * unlock or the end of a seek-bar drag.
     */
    private static final int TOOL_VIS_TIME = 5000;
    /**
     * Intent actions broadcast by the scale button; the first is sent when scaling is switched on,
     * the second when it is switched off.
     */
    public static final String SCLE_VIDEO = "FrameMediaController";
    public static final String CANCEL_SCLE_VIDEO = "CANCELSCLEVIDEO";
    /**
     * Static, so the scale toggle state is shared by every MediaController in the process, not
     * kept per view.
     */
    private static boolean isScale = true;

    private ImageView operationBg;// 音量、亮度background
    private ImageView operationNum;// 音量、亮度数值
    private TextView titleTextView;
    private TextView playTimeTextView;
    private TextView totalTimeTextView;
    private TextView progressTextView;
    private TextView wartTextView;
    private TextView sysTimeTextView;
    private SeekBar videoProgressBar;

    private View mOperationVolLum;// 音量布局
    private View contentView;
    private View playButton;
    private View lockButton;
    private View progressForwardView;
    private View progressBackView;
    private View progressDialogView;
    private View dividerView;
    private View changeSizeButton;
    private View backButton;
    private View batteryView;
    private View scaleButton;
    private View waitView;
    private RelativeLayout titleBarContarin;
    private LinearLayout toolBarContrain;
    private Animation titleBarInAnim;
    private Animation toolBarInAnim;
    private Animation titleBarOutAnim;
    private Animation toolBarOutAnim;
    private MyHandler mHandler;// 音量、亮度handler
    private int mMaxVolume;
    /**
     * Baselines taken when a touch or gesture starts; each slide adds its offset to these starting
     * values, so movement inside one drag is not added up twice.
     */
    private int currentVolume = 0;
    private float currentBrightness = 0.01f;
    private AudioManager mAudioManager;
    private Context mContext;
    private MediaPlayerControl mediaPlayerControl;
    private MediaTouchListener mMediaTouchListener;
    private LayoutInflater mLayoutInflater;
    private CommonGestures mGestures;
    private boolean mShowing = false;

    /**
     * Stays -1 until a positive total is set; setVideoPlayTime and setVideoPlayProgress reject any
     * time above it, so before then they reject every value.
     */
    public long mTotalTime = -1;// 总时间
    private long mPlayTime = -1;// 当前播放时间
    private boolean isPlaying = true;
    private boolean isToolLock = false;
    /**
     * True while the user drags the seek bar; setVideoPlayProgress then leaves the thumb alone so
     * playback updates do not pull it away from the finger.
     */
    private boolean isPorgressBarDrag = false;
    /**
     * Last clock text shown, so setSystemTime only touches the TextView when the minute changes.
     */
    private String mSystime = "";
    /**
     * -1 matches no bucket, so the first valid setBattery call always sets a drawable.
     */
    private int batteryLevel = -1;
    private Activity mActivity;
    /**
     * Records that the host asked for the wait view; the seek box, info text and volume/brightness
     * indicator hide it while visible, and their hide paths show it again only when this is true.
     */
    private boolean isWaitViewShowBefore = false;

    private MyTouchListener myTouchListener = new MyTouchListener();
    private MySeekListener mySeekListener = new MySeekListener();
    private MyClickListener myClickListener = new MyClickListener();
    /**
     * Used for durations as well as clock times: with UTC, a millisecond count formats as elapsed
     * time, e.g. 90,500 ms gives 00:01:30.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Wall-clock format in the default time zone, used only by setSystemTime.
     */
    private SimpleDateFormat systimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Bound to the main looper, so the delayed info-hide and bar-hide messages run on the UI
     * thread whichever thread posts them.
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INFO_HIDE:
                    hideInfoDialog();
                    break;
                case TOOL_HIDE:
                    hide();
                    break;
            }
        }
    };

    /**
     * All three constructors do the same setup; the context must be an Activity because it is cast
     * and later used for the window's brightness and display metrics.
     */
    public MediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Activity cast throws ClassCastException for any other Context, such as an
        // application context.
        mActivity = (Activity) context;
        initResources();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = (Activity) context;
        initResources();
    }

    public MediaController(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = (Activity) context;
        initResources();
    }

    /**
     * 控制器中一些子控件的封装
     */
    private void initResources() {
        // mHandler is created before anything that posts to it; setVideoTime and updateProgress
        // use it later.
        mHandler = new MyHandler(this);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Maximum of the music stream, the upper clamp in setVolume; the touch listener reads it
        // again on each ACTION_DOWN.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mMediaTouchListener = new MediaTouchListener(mContext);// 触屏(手势)监听器
        mGestures = new CommonGestures(mActivity);
        // Tap and left/right slide callbacks from CommonGestures arrive in MyTouchListener.
        mGestures.setTouchListener(myTouchListener, true);
        titleBarInAnim = AnimationUtils.loadAnimation(mContext, R.anim.wk_play_lib_slide_in_bottom);
        titleBarOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.wk_play_lib_slide_out_bottom);
        toolBarInAnim = AnimationUtils.loadAnimation(mContext, R.anim.wk_play_lib_slide_in_top);
        toolBarOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.wk_play_lib_slide_out_top);
        // Only the tool bar's out-animation has an end listener, and it sets both bars to GONE.
        // The title bar therefore stays in the layout until the tool bar animation finishes, and
        // hide() depends on that to remove both bars.
        toolBarOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBarContarin.setVisibility(GONE);
                toolBarContrain.setVisibility(GONE);
            }
        });
        // 以下是播放控制的布局
        removeAllViews();
        // Inflated with no parent, so the layout params given to addView below set its size.
        contentView = mLayoutInflater.inflate(R.layout.wk_play_lib_media_controller_layout, null);
        playButton = contentView.findViewById(R.id.vlc_play_button);
        mOperationVolLum = contentView.findViewById(R.id.vlc_operation_volume_brightness);
        operationBg = (ImageView) mOperationVolLum.findViewById(R.id.operation_bg);
        operationNum = (ImageView) mOperationVolLum.findViewById(R.id.operation_percent);
        titleBarContarin = (RelativeLayout) contentView.findViewById(R.id.vlc_title_contrain);
        toolBarContrain = (LinearLayout) contentView.findViewById(R.id.vlc_toolbar_contrain);
        dividerView = contentView.findViewById(R.id.vlc_dividerline_view);
        videoProgressBar = (SeekBar) contentView.findViewById(R.id.vlc_video_progressbar);
        titleTextView = (TextView) contentView.findViewById(R.id.vlc_video_title_textview);
        playTimeTextView = (TextView) contentView.findViewById(R.id.vlc_playtime_textview);
        totalTimeTextView = (TextView) contentView.findViewById(R.id.vlc_totletime_textview);
        progressDialogView = contentView.findViewById(R.id.vlc_progress_dialog_view);
        progressBackView = progressDialogView.findViewById(R.id.vlc_progress_back_arrowview);
        progressForwardView = progressDialogView.findViewById(R.id.vlc_progress_forward_arrowview);
        progressTextView = (TextView) progressDialogView.findViewById(R.id.vlc_progress_textview);
        wartTextView = (TextView) contentView.findViewById(R.id.vlc_warm_textview);
        changeSizeButton = contentView.findViewById(R.id.vlc_size_button);
        lockButton = contentView.findViewById(R.id.vlc_lock_button);
        backButton = contentView.findViewById(R.id.back_button);
        batteryView = contentView.findViewById(R.id.vlc_battery_view);
        scaleButton = contentView.findViewById(R.id.vlc_scale_button);
        sysTimeTextView = (TextView) contentView.findViewById(R.id.vlc_systime_textview);
        waitView = contentView.findViewById(R.id.vlc_wait_view);

        // Alpha is on the 0–255 scale, so 100 is about 39% opaque. Each of these views must have a
        // background in the layout, since getBackground() is used without a null check.
        titleBarContarin.getBackground().setAlpha(100);
        toolBarContrain.getBackground().setAlpha(100);
        dividerView.getBackground().setAlpha(100);
        progressDialogView.getBackground().setAlpha(100);
        wartTextView.getBackground().setAlpha(100);
        mOperationVolLum.getBackground().setAlpha(100);
        waitView.getBackground().setAlpha(100);
        // These two buttons are made invisible but still get click listeners; invisible views get
        // no clicks while they keep their space.
        scaleButton.setVisibility(View.INVISIBLE);// 去掉按钮
        changeSizeButton.setVisibility(View.INVISIBLE);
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
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);

        // 触屏事件同时交给手势识别和亮度、音量、进度的触屏控制
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestures.onTouchEvent(event);
                return mMediaTouchListener.onTouch(v, event);
            }
        });
    }

    /**
     * 设置MediaPlayerControl
     */
    public void setMediaPlayerControl(MediaPlayerControl mc) {
        // A null argument is ignored, so any earlier control stays in place; there is no way to
        // clear it here.
        if (mc != null) {
            mediaPlayerControl = mc;
        }
    }

    /**
     * @return 返回视频进度条
     */
    public SeekBar getvideoProgressBar() {
        return videoProgressBar;
    }

    /**
     * 获取播放暂停按钮
     */
    public View getPlayButton() {
        return playButton;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are handled here and not passed to super. Only ACTION_DOWN changes the
        // volume, but key-up still returns true, so both halves of the key press are consumed.
        boolean isDown = true;
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    break;
                }
                // Reads the live stream volume so key steps start from the real value, e.g. 7 with
                // VOLUME_UP becomes 8 and is then clamped to mMaxVolume.
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int diff = (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
                setVolume(currentVolume + diff);// 手机左右两侧的音量键
                // Removing any pending hide first means repeated presses keep pushing the
                // indicator's hide back 500 ms from the last press.
                mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
                break;
            default:
                isDown = super.dispatchKeyEvent(event);
        }
        return isDown;
    }

    public boolean isToolBarShowing() {
        return mShowing;
    }

    /**
     * 设置播放视频名字
     */
    public void setTitle(String title) {
        // A null or empty title shows the built-in placeholder, unlike setVideoTile, which keeps
        // the current text in that case.
        String videoTitle = "未命名";
        if (title != null && !TextUtils.isEmpty(title)) {
            videoTitle = title;
        }
        titleTextView.setText(videoTitle);
    }

    public void setSystemTime() {
        // Sets the TextView directly, so call it on the UI thread and repeatedly; the text only
        // changes when the HH:mm string differs from the cached one.
        String cacheSystemTime = systimeFormat.format(new Date(System.currentTimeMillis()));
        if (!mSystime.equals(cacheSystemTime)) {
            mSystime = cacheSystemTime;
            sysTimeTextView.setText(mSystime);
        }
    }

    /**
     * 快进或快退的时间进度
     * @param myJumpValue 播放--已播放时间
     * @param myWindowWidth 视频---整的时间
     * @param moveXPercent 正数为快进，负数为快退
     */
    public void showProgressDialog(long myJumpValue, long myWindowWidth, float moveXPercent) {
        // Arrow choice follows the sign of moveXPercent: positive shows forward, negative shows
        // back, zero shows neither.
        if (moveXPercent > 0) {
            progressForwardView.setVisibility(View.VISIBLE);
            progressBackView.setVisibility(View.INVISIBLE);
        } else if (moveXPercent < 0) {
            progressForwardView.setVisibility(View.INVISIBLE);
            progressBackView.setVisibility(View.VISIBLE);
        } else {
            progressForwardView.setVisibility(View.INVISIBLE);
            progressBackView.setVisibility(View.INVISIBLE);
        }
        // HH:mm:ss formats the millisecond value as a UTC date, so 3,725,000 ms (1 h 2 min 5 s)
        // shows as 01:02:05 and no time zone offset is applied.
        progressTextView.setText(timeFormat.format(myJumpValue) + "/" + timeFormat.format(myWindowWidth));
        progressDialogView.setVisibility(View.VISIBLE);
        // While the seek box is up the wait view is hidden; hideProgressDialog and onGestureEnd
        // restore it.
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏表示快进或快退时间进度的提示
     */
    public void hideProgressDialog() {
        if (progressDialogView.getVisibility() == View.VISIBLE) {
            progressDialogView.setVisibility(View.GONE);
        }
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给一些提示文字，如释放手指快退
     */
    public void showInfoDialog(String str, int delayMillis) {
        // Null or empty text, or a negative delay, does nothing at all, not even hiding the seek
        // box.
        if (str == null || TextUtils.isEmpty(str) || delayMillis < 0) {
            return;
        }
        // The info text replaces the seek box so the two never show together.
        progressDialogView.setVisibility(View.GONE);
        if (wartTextView.getVisibility() == View.GONE) {
            wartTextView.setText(str);
            wartTextView.setVisibility(View.VISIBLE);
            dialogHandler.sendEmptyMessageDelayed(INFO_HIDE, delayMillis);
        } else {
            wartTextView.setText(str);
            dialogHandler.removeMessages(INFO_HIDE);
            dialogHandler.sendEmptyMessageDelayed(INFO_HIDE, delayMillis);
        }
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏提示文字
     */
    public void hideInfoDialog() {
        // Called from the INFO_HIDE message as well as directly; restoring the wait view here
        // balances the hiding done in showInfoDialog.
        if (wartTextView.getVisibility() == View.VISIBLE) {
            wartTextView.setVisibility(View.GONE);
        }
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 影藏视频播放控制器
     */
    public void hide() {
        // While locked, hide does nothing, so neither a tap nor a pending TOOL_HIDE message can
        // close the bars.
        if (isToolLock) {
            return;
        }
        if (mShowing == true) {
            // The bars are not made GONE here; that happens in the tool bar out-animation's end
            // listener once the slide finishes.
            titleBarContarin.startAnimation(titleBarOutAnim);
            toolBarContrain.startAnimation(toolBarOutAnim);
            // 具体影藏动作
            if (mediaPlayerControl != null) {
                mediaPlayerControl.hideToolBar();
            }
            mShowing = false;
            // Cancels a pending auto-hide so it cannot fire after a manual hide.
            dialogHandler.removeMessages(TOOL_HIDE);
        }
    }

    /**
     * 显示视频播放控制器
     */
    public void show() {
        // While locked, show does nothing, so bars hidden when the lock was set stay hidden until
        // unlock.
        if (isToolLock) {
            return;
        }
        if (mShowing == false) {
            // Made VISIBLE before starting the in-animations, because the out-animation left them
            // GONE and a GONE view does not draw the animation.
            titleBarContarin.setVisibility(VISIBLE);
            toolBarContrain.setVisibility(VISIBLE);
            titleBarContarin.startAnimation(titleBarInAnim);
            toolBarContrain.startAnimation(toolBarInAnim);
            // 具体显示动作
            if (mediaPlayerControl != null) {
                mediaPlayerControl.showToolBar();
            }
            mShowing = true;
            // Removing first keeps one auto-hide pending, due TOOL_VIS_TIME after this show.
            dialogHandler.removeMessages(TOOL_HIDE);
            dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
        }
    }
    /**
     * 手势控制部分
     */
    private class MyTouchListener implements CommonGestures.TouchListener {

        @Override
        public void onGestureBegin() {
            // A negative screenBrightness means the window has no override and follows the system
            // setting; that case starts from 0.5 so slides have a midpoint to move from.
            currentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentBrightness <= 0) {
                currentBrightness = 0.5f;
            }
            // Catches small positive values left by the first check, e.g. 0.005 becomes 0.01,
            // matching setBrightness's floor.
            if (currentBrightness < 0.01f) {
                currentBrightness = 0.01f;
            }
            if (currentVolume < 0) {
                currentVolume = 0;
            }
        }

        @Override
        public void onGestureEnd() {
            // Clears both touch overlays at the end of any gesture and tells the control, then
            // brings back the wait view if the host still wants it.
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
        public void BackorForward(float myJumpValue) {
        }

        @Override
        public void onLeftSlide(float percent) {
            // Adds the slide fraction to the starting brightness, e.g. 0.5 + 0.3 = 0.8, while 0.5
            // + 0.7 is clamped to 1.0; the indicator then reads back the clamped window value.
            setBrightness(currentBrightness + percent);
            setBrightnessScale(mActivity.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // The fraction scales the full volume range and is truncated, e.g. 0.25 × 15 = 3.75 →
            // 3, plus a start of 7 gives 10; setVolume clamps the result, and no indicator is
            // shown on this path.
            int mVolume = (int) (percent * mMaxVolume) + currentVolume;
            setVolume(mVolume);
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onLongPress() {

        }

        @Override
        public void onSingleTap() {
            // Toggles the bars; while locked both show and hide return early, so a tap changes
            // nothing.
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
    }

    /**
     * 亮度、音量、进度的触屏控制
     */
    private class MediaTouchListener implements View.OnTouchListener {
        /**
         * A drag locks into one mode on its first qualifying move; the do*Touch methods return
         * early once a different mode is set, so one drag cannot change both volume and
         * brightness.
         */
        private final static int TOUCH_NONE = 0;
        private final static int TOUCH_VOLUME = 1;
        private final static int TOUCH_BRIGHTNESS = 2;
        private final static int TOUCH_SEEK = 3;
        /**
         * Set on the first touch to the shorter screen side and then kept; vertical drags are
         * divided by it, so a drag of that many pixels moves volume or brightness across its full
         * range.
         */
        private int mSurfaceYDisplayRange = 0;
        private int mTouchAction;
        private float mTouchY = 0.0f;// 触摸点的Y坐标
        private float mTouchX = 0.0f;// 触摸点的X坐标
        /**
         * Read once in the constructor and used as the seek divisor; if the context is null it
         * stays 0.
         */
        private int windowWidth;
        private int windowHeight;
        private WindowManager mWindowManager;

        public MediaTouchListener(Context context) {
            if (context != null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowWidth = mWindowManager.getDefaultDisplay().getWidth();
                windowHeight = mWindowManager.getDefaultDisplay().getHeight();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DisplayMetrics screen = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(screen);

            if (mSurfaceYDisplayRange == 0)
                mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);
            // Offsets are measured from the ACTION_DOWN point. On ACTION_DOWN itself they use the
            // previous touch's origin, but that case only resets state and uses none of them.
            float x_changed = event.getRawX() - mTouchX;// 偏移量
            float y_changed = event.getRawY() - mTouchY;
            // Ratio of vertical to horizontal movement; with no horizontal movement it becomes
            // Infinity (or NaN when neither axis moved), and these fall through the comparisons
            // below as vertical or as no action.
            float coef = Math.abs(y_changed / x_changed);

            // Pixels divided by xdpi give inches, times 2.54 gives centimetres, e.g. 320 px at 320
            // dpi is 1 inch, 2.54 cm.
            float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);// 横向滑动距离(厘米)

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch clears the mode and captures fresh origin, brightness, volume
                    // and maximum volume, using the same brightness fallbacks as onGestureBegin.
                    mTouchAction = TOUCH_NONE;
                    // 记录触摸点坐标
                    mTouchY = event.getRawY();
                    mTouchX = event.getRawX();
                    currentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (currentBrightness <= 0) {
                        currentBrightness = 0.5f;
                    }
                    if (currentBrightness < 0.01f) {
                        currentBrightness = 0.01f;
                    }
                    if (currentVolume < 0) {
                        currentVolume = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only steep drags, more than twice as much vertical as horizontal, adjust
                    // volume or brightness; the side comes from where the finger went down, and a
                    // start exactly on the centre line does neither.
                    if (coef > 2) {// 斜率>2则按照y轴运动
                        // Audio
                        if ((int) mTouchX > screen.widthPixels / 2) {
                            doVolumeTouch(y_changed);
                        }
                        if ((int) mTouchX < screen.widthPixels / 2) {
                            doBrightnessTouch(y_changed);
                        }
                    }
                    // Called on every move; it does nothing unless the drag is mostly horizontal
                    // (coef ≤ 0.5) and at least 1 cm wide, and seek=false marks it as a preview.
                    doSeekTouch(coef, xgesturesize, x_changed, false);
                    break;
                case MotionEvent.ACTION_UP:
                    // seek=true asks the control to commit the jump, and only if the release still
                    // meets the slope and distance tests.
                    doSeekTouch(coef, xgesturesize, x_changed, true);
                    break;
            }
            return true;
        }

        private void doVolumeTouch(float y_changed) {
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_VOLUME) {
                return;
            }
            mTouchAction = TOUCH_VOLUME;
            // 上下移动距离百分比
            float moveYPercent = (-y_changed) / mSurfaceYDisplayRange;
            // 获取目标音量
            int volume = (int) (mMaxVolume * moveYPercent) + currentVolume;
            // 设置音量
            setVolume(volume);
            // 弹出设置显示布局
            setVolumeScale((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume);
        }

        private void doBrightnessTouch(float y_changed) {
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_BRIGHTNESS) {
                return;
            }
            mTouchAction = TOUCH_BRIGHTNESS;
            // 上下移动距离百分比
            float moveYPercent = (-y_changed) / mSurfaceYDisplayRange;
            // 设置亮度
            setBrightness(currentBrightness + moveYPercent);
            // 弹出设置显示布局
            setBrightnessScale(mActivity.getWindow().getAttributes().screenBrightness);
        }

        private void doSeekTouch(float coef, float xgesturesize, float x_changed, boolean seek) {
            // Slope and distance are checked before the mode, so a short or slanted move neither
            // seeks nor claims the seek mode.
            if (coef > 0.5 || Math.abs(xgesturesize) < 1)
                return;
            if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK) {
                return;
            }
            // While media is not open every qualifying move reshows the message and restarts its
            // 1000 ms timer, and the mode stays unclaimed.
            if (!(mediaPlayerControl != null && mediaPlayerControl.isMediaOpened())) {
                showInfoDialog("视频初始化未完成", 1000);
                return;
            }
            mTouchAction = TOUCH_SEEK;
            if (mediaPlayerControl != null) {
                // Fraction of the display width dragged, positive for right, e.g. 480 px on a 1920
                // px wide display gives 0.25.
                float jumpPercent = x_changed / windowWidth;
                mediaPlayerControl.seekByTouch(jumpPercent, seek);
            }
        }
    }

    // 消息传递器
    private class MyHandler extends Handler {

        /**
         * Read through get() on each message, so handling stops once the controller has been
         * collected.
         */
        private WeakReference<MediaController> mc;

        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates the
         * controller, and the posts in setVideoTime and updateProgress run there.
         */
        public MyHandler(MediaController mc) {
            this.mc = new WeakReference<MediaController>(mc);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaController mediaController = mc.get();
            if (mediaController == null)
                return;
            switch (msg.what) {
                case MSG_HIDE_OPERATION_VOLLUM:
                    mediaController.mOperationVolLum.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * 设置音量
     */
    private void setVolume(int volume) {
        // Clamps to 0..mMaxVolume, e.g. 17 with a maximum of 15 becomes 15; flags 0 means no
        // system volume UI or sound.
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 设置亮度--最小0.01，最大1
     */
    private void setBrightness(float brightness) {
        // Overrides brightness for this Activity's window only, clamped to 0.01–1.0, so the system
        // setting is left as it is.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 设置亮度调节图形区
     */
    private void setBrightnessScale(float progress) {
        // Window brightness is already a 0–1 fraction, so it is used directly as the fill ratio.
        setGraphicOperationProgress(R.drawable.wk_play_lib_light, progress);
    }

    /**
     * 设置声音调节图形区
     */
    private void setVolumeScale(float progress) {
        // Callers pass the stream volume divided by the maximum, so this also gets a 0–1 fraction.
        setGraphicOperationProgress(R.drawable.wk_play_lib_nonmute, progress);
    }

    /**
     * The fill image's width is the full bar's layout width times the fraction, e.g. 200 px × 0.4
     * = 80 px; this needs operation_full to have a fixed pixel width, because MATCH_PARENT and
     * WRAP_CONTENT are negative constants.
     */
    private void setGraphicOperationProgress(int resourceId, float progress) {
        operationBg.setImageResource(resourceId);
        mOperationVolLum.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = operationNum.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * progress);
        operationNum.setLayoutParams(lp);
        // The indicator hides the wait view; onGestureEnd or the delayed MSG_HIDE_OPERATION_VOLLUM
        // later hides the indicator again.
        if (isWaitViewShowBefore) {
            waitView.setVisibility(View.GONE);
        }
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the view id; the same listener is attached to all five buttons.
            int clickId = v.getId();
            if (clickId == R.id.vlc_play_button) {
                if (mediaPlayerControl != null) {
                    // 首先判断mediaPlayer是否已初始化
                    if (!mediaPlayerControl.isMediaOpened()) {
                        mediaPlayerControl.MediaNoOpendHandler();
                        return;
                    }
                    // State is read from the control before and after each action, and the icon
                    // shows the action the next click will take: after pausing it shows play.
                    isPlaying = mediaPlayerControl.isPlaying();
                    if (isPlaying) {
                        if (mediaPlayerControl != null) {
                            mediaPlayerControl.pause();
                        }
                        isPlaying = mediaPlayerControl.isPlaying();
                        resetBackground(playButton, R.drawable.wk_play_lib_mediacontroller_play);
                    } else {
                        if (mediaPlayerControl != null) {
                            mediaPlayerControl.start();
                        }
                        isPlaying = mediaPlayerControl.isPlaying();
                        resetBackground(playButton, R.drawable.wk_play_lib_mediacontroller_pause);
                    }
                    // Any play/pause click restarts the full TOOL_VIS_TIME countdown.
                    dialogHandler.removeMessages(TOOL_HIDE);
                    dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
                }
            } else if (clickId == R.id.vlc_size_button) {
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.handleSizeChange();
                }
                dialogHandler.removeMessages(TOOL_HIDE);
                dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
            } else if (clickId == R.id.vlc_lock_button) {
                // Locking cancels the auto-hide and makes show and hide return early, so the bars
                // stay as they are; unlocking starts a new countdown.
                if (!isToolLock) {
                    isToolLock = true;
                    dialogHandler.removeMessages(TOOL_HIDE);
                    resetBackground(lockButton, R.drawable.wk_play_lib_icon_lock);
                    showInfoDialog("锁定工具栏", 1000);
                } else {
                    isToolLock = false;
                    dialogHandler.removeMessages(TOOL_HIDE);
                    dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
                    resetBackground(lockButton, R.drawable.wk_play_lib_icon_unlock);
                    showInfoDialog("解锁工具栏", 1000);
                }
            } else if (clickId == R.id.back_button) {
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.exit();
                }
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.exit();
                }
            } else if (clickId == R.id.vlc_scale_button) {
                // Flips the static flag, swaps the button drawable and broadcasts the matching
                // action through the context.
                if (isScale) {
                    isScale = false;
                    scaleButton.setBackgroundResource(R.drawable.wk_play_lib_scale_closs_button_drawable);
                    mContext.sendBroadcast(new Intent(SCLE_VIDEO));
                } else {
                    scaleButton.setBackgroundResource(R.drawable.wk_play_lib_scale_button_drawable);
                    isScale = true;
                    mContext.sendBroadcast(new Intent(CANCEL_SCLE_VIDEO));
                }

            }
        }
    }

    /**
     * 视频进度条拖动控制
     */
    private class MySeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Progress at the start of the drag; the arrows compare against it rather than the
         * previous event, e.g. start 60,000 and now 75,000 shows forward.
         */
        private long cacheProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            // Only user drags update the seek box; setProgress calls from updateProgress pass
            // fromUser=false and are ignored here.
            if (fromUser) {
                if (mediaPlayerControl == null || !mediaPlayerControl.isMediaOpened()) {
                    return;
                }
                isPorgressBarDrag = true;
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
                // The progress is shown in HH:mm:ss, which assumes the bar's maximum is set in
                // milliseconds by setVideoTotalProgress.
                progressTextView.setText(timeFormat.format(progress) + "/" + timeFormat.format(seekbar.getMax()));
                progressDialogView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            // If media is not open nothing starts here: the drag flag stays clear and the
            // auto-hide keeps running.
            if (mediaPlayerControl == null || !mediaPlayerControl.isMediaOpened()) {
                return;
            }
            isPorgressBarDrag = true;
            int fristDragProgress = seekbar.getProgress();
            cacheProgress = fristDragProgress;
            progressTextView.setText(timeFormat.format(fristDragProgress) + "/" + timeFormat.format(seekbar.getMax()));
            progressDialogView.setVisibility(View.VISIBLE);
            // Cancels the auto-hide so the bars stay while dragging; onStopTrackingTouch schedules
            // it again.
            dialogHandler.removeMessages(TOOL_HIDE);
            if (mediaPlayerControl != null) {
                mediaPlayerControl.startTrack();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            if (mediaPlayerControl != null && mediaPlayerControl.isMediaOpened()) {
                isPorgressBarDrag = false;
                progressBackView.setVisibility(View.INVISIBLE);
                progressForwardView.setVisibility(View.INVISIBLE);
                progressDialogView.setVisibility(View.GONE);
                if (mediaPlayerControl != null) {
                    // Seek bar progress is in the same milliseconds as the maximum set by
                    // setVideoTotalProgress, so the value goes to seekTo unchanged.
                    mediaPlayerControl.seekTo(seekbar.getProgress());
                }
                // No removeMessages is needed here, since onStartTrackingTouch already cleared
                // TOOL_HIDE for an opened player.
                dialogHandler.sendEmptyMessageDelayed(TOOL_HIDE, TOOL_VIS_TIME);
            } else {
                if (mediaPlayerControl != null) {
                    mediaPlayerControl.MediaNoOpendHandler();
                }
                // A drag on unopened media snaps the thumb back to the start.
                videoProgressBar.setProgress(0);
            }
        }
    }

    public void setVideoTotalTime(long totleTime) {
        // Only positive totals are accepted; this sets mTotalTime and the total label but not the
        // seek bar maximum.
        if (totleTime > 0) {
            mTotalTime = totleTime;
            setVideoTime(totalTimeTextView, mTotalTime);
        }
    }

    public void setVideoTotalProgress(long totleTime) {
        if (totleTime > 0) {
            mTotalTime = totleTime;
            // The int cast holds durations up to Integer.MAX_VALUE ms, about 24.8 days.
            videoProgressBar.setMax((int) mTotalTime);
        }
    }

    public void setVideoPlayTime(long playTime) {
        // Accepts 0..mTotalTime inclusive, e.g. with a total of 120,000, 130,000 is ignored; this
        // updates only the label.
        if (!(playTime < 0 || playTime > mTotalTime)) {
            mPlayTime = playTime;
            setVideoTime(playTimeTextView, playTime);
        }
    }

    public void setVideoPlayProgress(long playTime) {
        if (!(playTime < 0 || playTime > mTotalTime)) {
            // Values that pass the range check still do not move the thumb during a drag, and
            // mPlayTime is not updated then either.
            if (!isPorgressBarDrag) {
                mPlayTime = playTime;
                updateProgress(playTime);
            }
        }
    }

    public void setVideoTile(String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * Polled by the host; the icon changes only when the control's playing state differs from the
     * cached one.
     */
    public void setPlayState() {
        if (mediaPlayerControl != null) {
            boolean cachePlaying = mediaPlayerControl.isPlaying();
            if (isPlaying != cachePlaying) {
                isPlaying = cachePlaying;
                if (isPlaying) {
                    resetBackground(playButton, R.drawable.wk_play_lib_mediacontroller_pause);
                } else {
                    resetBackground(playButton, R.drawable.wk_play_lib_mediacontroller_play);
                }
            }
        }
    }

    public void showWaitView() {
        // Acts only when the view is GONE and sets the flag that the overlay hide paths use to
        // bring the view back.
        if (waitView.getVisibility() == View.GONE) {
            isWaitViewShowBefore = true;
            waitView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWaitView() {
        // Acts only when the view is VISIBLE; the flag is cleared only then.
        if (waitView.getVisibility() == View.VISIBLE) {
            isWaitViewShowBefore = false;
            waitView.setVisibility(View.GONE);
        }
    }

    public void setBattery(int battertNum) {
        // Values outside 0–100 are ignored. The rest fall into 20-point buckets, e.g. 45 gives
        // level 3 and only 100 shows the full icon; the drawable changes only when the bucket
        // changes.
        if (!(battertNum < 0 || battertNum > 100)) {
            int cacheLevel;
            if (battertNum >= 0 && battertNum < 20) {
                cacheLevel = 1;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_lv1);
                }
            } else if (battertNum >= 20 && battertNum < 40) {
                cacheLevel = 2;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_lv2);
                }
            } else if (battertNum >= 40 && battertNum < 60) {
                cacheLevel = 3;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_lv3);
                }
            } else if (battertNum >= 60 && battertNum < 80) {
                cacheLevel = 4;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_lv4);
                }
            } else if (battertNum >= 80 && battertNum < 100) {
                cacheLevel = 5;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_lv5);
                }
            } else {
                cacheLevel = 6;
                if (cacheLevel != batteryLevel) {
                    batteryLevel = cacheLevel;
                    resetBackground(batteryView, R.drawable.wk_play_lib_battery_full);
                }
            }
        }
    }

    private void setVideoTime(final TextView textview, final long totalTime) {
        // Posted through mHandler, so the label changes on that handler's looper thread even if
        // the caller is on another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                textview.setText(timeFormat.format(totalTime));
            }
        });
    }

    private void updateProgress(final long playTime) {
        // Same posting as setVideoTime; playTime has been range-checked against mTotalTime, which
        // setVideoTotalProgress also uses as the bar maximum.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                videoProgressBar.setProgress((int) playTime);
            }
        });
    }

    private void resetBackground(View view, int newBgid) {
        // Null views are skipped; otherwise the background is replaced by the given resource.
        if (view != null) {
            view.getBackground();
            view.setBackgroundResource(newBgid);
        }
    }

    /**
     * MediaController 播放器控制接口
     */
    public static interface MediaPlayerControl {
        void start();

        void pause();

        void exit();

        boolean isPlaying();

        /**
         * Called when an opened player's seek-bar drag begins, before any seekTo.
         */
        void startTrack();

        /**
         * Receives the seek bar progress, in the bar's millisecond units.
         */
        void seekTo(long progress);

        /**
         * Gates play/pause clicks, seek-bar drags and touch seeking; when false those paths show a
         * message, call MediaNoOpendHandler or do nothing.
         */
        boolean isMediaOpened();

        /**
         * Called from onGestureEnd after the touch overlays are cleared.
         */
        void touchEnd();

        /**
         * point is the fraction of the display width dragged, negative for left; seek is false on
         * moves and true on release.
         */
        void seekByTouch(float point, boolean seek);

        void handleSizeChange();//全屏切换；

        /**
         * Called when play or a seek-bar drag happens before the media is open.
         */
        void MediaNoOpendHandler();//媒体没有加载；

        /**
         * Called from show and hide right after the slide animations start, and only when the bars
         * actually change state.
         */
        void showToolBar();

        void hideToolBar();

    }
}
