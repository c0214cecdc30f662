/*
 * Drives playback of a recorded MyWeikeModel by combining a stroke-drawing BrushManager, a
 * PlayTaskManage ticked by a 50 ms Timer, and a MySoundMannager for the audio track. The view
 * first reports its size through the IPlayViewListener returned by getPlayViewListener; initData
 * then hands the model and that size to the task manager. As the task manager plays, it calls back
 * through mPlayTaskManagetListener: strokes go to the BrushManager, and page, image, progress and
 * completion events go to the host's IPlayManagerListener. Start, pause, resume and seek act on
 * both the task and the sound, while destroyPlay and release tear them down.
 */
package com.bellatro.lib.aswkplaylib.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.util.Log;

import com.bellatro.lib.aswkplaylib.R;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.brush.BrushesPlotter;
import com.bellatro.lib.aswkplaylib.interfaces.IPlayManagerListener;
import com.bellatro.lib.aswkplaylib.interfaces.IPlayTaskManagetListener;
import com.bellatro.lib.aswkplaylib.interfaces.IPlayViewListener;
import com.bellatro.lib.aswkplaylib.interfaces.IPlotterRectListener;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * class desc（播放的管理）
 *
 */
public class PlayManager {
    /**
     * Held weakly, so initManager creates the brush and sound managers only while the Context is
     * still reachable.
     */
    private WeakReference<Context> mContext;
    private Timer playTimer;
    /**
     * Period in milliseconds between calls to PlayTaskManage.run, which gives at most 20 ticks per
     * second.
     */
    private final int PLAY_PERIOD = 50; //播放定时器的时间间隔


    private PlayTaskManage mPlayTaskManage;
    private MySoundMannager mMySoundMannager;
    private BrushManager mBrushManager;

    /**
     * Stays 0 until wKInitDone sets it, and onPlayComplete overwrites it with the final progress;
     * seekToPlay divides by it to scale the audio position.
     */
    private int wkTimeLenght = 0;
    private IPlayManagerListener mPlayManagerListener;  // Activity传递过来的Listener

    /**
     * Filled only by onViewInitDone and 0 before that, and initData passes these values on, so the
     * view must finish initialising before data is loaded.
     */
    private int mScreenWidth, mScreenHeight; //此设备的宽高

    public PlayManager(Context mContext) {
        initManager(mContext);
    }

    /**
     * 初始化管理
     */
    private void initManager(Context mContext) {
        // Each member is created only if still null, so calling this again keeps the existing
        // managers rather than replacing them.
        if (this.mContext == null)
            this.mContext = new WeakReference<Context>(mContext);

        if (mBrushManager == null && this.mContext != null && this.mContext.get() != null)
            mBrushManager = new BrushManager(this.mContext.get());

        if (mPlayTaskManage == null) {
            mPlayTaskManage = new PlayTaskManage();
            // Field initialisers run before the constructor body, so mPlayTaskManagetListener
            // already exists here and the task manager's callbacks are wired from the start.
            mPlayTaskManage.setIPlayTaskManagetListener(mPlayTaskManagetListener);
        }
        if (mMySoundMannager == null && this.mContext != null && this.mContext.get() != null)
            mMySoundMannager = new MySoundMannager(this.mContext.get());
    }

    /**
     * 获取控制播放的mPlayData，并回调
     */
    public void initData(MyWeikeModel mMyWeikeModel) {
        // A model missing its pages or timelines is not loaded; the host is only shown an error
        // string through its listener.
        if (mMyWeikeModel != null && mMyWeikeModel.getPages() != null && mMyWeikeModel.getTimelines() != null) {
            if (mPlayTaskManage != null)
                mPlayTaskManage.initData(mMyWeikeModel, mScreenWidth, mScreenHeight);//此设备的宽高
        } else {
            if (mPlayManagerListener != null)
                mPlayManagerListener.toastNotice(R.string.wk_play_lib_data_analyze_error);
        }

    }

    /**
     * 获取BrushManager
     */
    public BrushManager getBrushManager() {
        return mBrushManager;
    }

    /**
     * 获取IPlayViewListener
     */
    public IPlayViewListener getPlayViewListener() {
        return mIPlayViewListener;
    }

    /**
     * 设置播放界面跟PlayManager交互的接口
     */
    public void setIPlayManagerListener(IPlayManagerListener mPlayManagerListener) {
        this.mPlayManagerListener = mPlayManagerListener;
    }

    /**
     * 播放
     */
    public boolean startPlay() {
        if (mPlayTaskManage != null) {
            // The previous timer is cancelled first so that two timers never drive the same task;
            // a cancelled Timer cannot be scheduled again, so a new one is built.
            if (playTimer != null)
                playTimer.cancel();
            playTimer = new Timer();
            // The task is reset before scheduling because the first tick runs immediately, with a
            // delay of 0.
            mPlayTaskManage.resetTask();
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, and the field may be nulled by
                    // destroyPlay or release, so it is read once into a local before the null
                    // check and call.
                    PlayTaskManage task = mPlayTaskManage;
                    if (task != null)
                        task.run();
                }
            }, 0, PLAY_PERIOD);
        }

        // Sound starts even when no task manager exists, and the method always returns true.
        if (mMySoundMannager != null)
            mMySoundMannager.playSound();
        return true;
    }

    /**
     * 暂停播放
     */
    public boolean pausePlay() {
        // Only the task's pause flag and the sound change; the Timer keeps ticking, and
        // PlayTaskManage decides what a paused tick does.
        if (mPlayTaskManage != null)
            mPlayTaskManage.taskPauseToggle(true);
        if (mMySoundMannager != null)
            mMySoundMannager.pauseSound();

        return false;
    }

    /**
     * 是否播放暂停
     *
     */
    public boolean isPausePlay() {
        // Reports paused when no task manager exists, for example after destroyPlay.
        boolean isPause = true;
        if (mPlayTaskManage != null)
            isPause = mPlayTaskManage.getIsTaskPause();
        return isPause;
    }

    /**
     * 继续
     */
    public boolean resumePlay() {
        if (mPlayTaskManage != null)
            mPlayTaskManage.taskPauseToggle(false);
        if (mMySoundMannager != null)
            mMySoundMannager.resumeSound();
        return true;
    }

    /**
     * 设置播放时间,控制seek的播放
     *
     */
    public boolean seekToPlay(int playTime) {
        if (mPlayTaskManage != null)
            mPlayTaskManage.setPlayTimeScale(playTime);
        // The audio position is passed on a 0–100 scale of the lesson length: playTime 30 with
        // wkTimeLenght 120 gives 30*100/120 = 25.
        if (mMySoundMannager != null)
            mMySoundMannager.resumeSound((int) (playTime * 100.0f / wkTimeLenght));
        return true;
    }

    /**
     * 播放设置播放
     */
    public boolean jumpToPlay(int jumpTime) {

        return true;
    }

    /**
     * 停止播放
     */
    public boolean destroyPlay() {
        // After this, startPlay schedules nothing because the task manager is gone and initManager
        // is not re-run. The sound manager is released but kept referenced, unlike in release.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }

        if (mPlayTaskManage != null) {
            mPlayTaskManage.cancel();
            mPlayTaskManage = null;
        }
        if (mMySoundMannager != null) {
            mMySoundMannager.pauseSound();
            mMySoundMannager.releasePlayer();
        }
        return true;
    }

    /**
     * 清除屏幕
     */
    public boolean clearScreen() {
        // Strokes are cleared in the BrushManager first and then in the host view; the task
        // manager reaches this method through onClearScreen.
        if (mBrushManager != null)
            mBrushManager.clearScreen();

        if (mPlayManagerListener != null)
            mPlayManagerListener.clearScreen();
        return true;
    }

    /**
     * 实现IPlayViewListener，作为播放操作画笔
     */
    private IPlayViewListener mIPlayViewListener = new IPlayViewListener() {

        /**
         * 绘制的回调
         */
        public boolean onPlayDraw(Canvas canvas, Region mDirtyRegion) {
            // Painting of the dirty region is fully delegated to the BrushManager; the return is
            // always false.
            if (mBrushManager != null)
                mBrushManager.onPaintDraw(canvas, mDirtyRegion);
            return false;
        }

        /**
         * 抬起
         */
        public boolean onDrawUp(int pathIndex) {
            if (mBrushManager != null)
                mBrushManager.drawPathComplete(pathIndex);
            return false;
        }

        /**
         * 移动
         */
        public boolean onDrawMove(final int pathIndex, final float x1, final float y1, final float x2, final float y2,
                                  final int preWidth, final int currentWidth) {
            // Strokes coming from the view always use width 10, red and type "Point", whereas
            // replayed strokes carry their own width, colour and type.
            if (mBrushManager != null)
                mBrushManager.drawPathQuadTo(pathIndex, x1, y1, x2, y2, preWidth, currentWidth,
                        10, Color.RED, "Point");
            return false;
        }

        /**
         * 按下
         */
        public boolean onDrawDown(int pathIndex, float x, float y, int preWidth, int currentWidth) {
            Log.d(PlayManager.class.getSimpleName(), "onDrawDown POINT onDrawDown");
            if (mBrushManager != null)
                mBrushManager.drawPathMoveTo(pathIndex, x, y, preWidth, currentWidth,
                        10, Color.RED, "Point");
            return false;
        }

        /**
         * 设置View初始化后的数据
         */
        @Override
        public boolean onViewInitDone(IPlotterRectListener mPlotterRectListener, int width, int height) {
            // The size is stored for the later initData call; every non-null plotter also receives
            // the rect listener, but only when one was given.
            mScreenWidth = width;
            mScreenHeight = height;
            if (mBrushManager != null) {
                mBrushManager.initManager(width, height);
                for (BrushesPlotter mBrushesPlotter : mBrushManager.getBrushesPlotter()) {
                    if (mBrushesPlotter != null && mPlotterRectListener != null) {
                        mBrushesPlotter.setPlotterRectListener(mPlotterRectListener);
                    }
                }
            }
            return false;
        }
    };

    /**
     * 实现IPlayTaskManagetListener
     */
    private IPlayTaskManagetListener mPlayTaskManagetListener = new IPlayTaskManagetListener() {

        /**
         * 初始化微课开始
         */
        @Override
        public void wKInitDone(int wkTimeLength) {
            // The length is kept for seekToPlay, and the sound manager gets it as the maximum
            // audio duration together with a fixed mp3 path under Constants.tempPlayDir.
            wkTimeLenght = wkTimeLength;
            if (mPlayManagerListener != null)
                mPlayManagerListener.initWkDone(wkTimeLength);
            if (mMySoundMannager != null) {
                mMySoundMannager.setDuration(wkTimeLength);  //设置音频最大时长
                mMySoundMannager.setMp3File(Constants.tempPlayDir+ "/media/media_resources.mp3");
            }

        }


        @Override
        public void onClearScreen() {
            clearScreen();
        }

        @Override
        public void onProgressUpdate(int secondScale, int millScale) {
            // Playback progress is passed to the host unchanged, as seconds and milliseconds.
            if (mPlayManagerListener != null)
                mPlayManagerListener.onProgressUpdate(secondScale, millScale);
        }

        @Override
        public void onSwitchPageBackground(String model) {
            if (mPlayManagerListener != null)
                mPlayManagerListener.onSwitchPageBackground(model);
        }

        @Override
        public void onPlayComplete(int progress) {
            // The sound is rewound with resumeSound(0) before pausePlay pauses both task and
            // sound, so after completion the audio sits paused at its start and the Timer stays
            // alive.
            wkTimeLenght = progress;
            if (mMySoundMannager != null)
                mMySoundMannager.resumeSound(0);
            if (mPlayManagerListener != null)
                mPlayManagerListener.onPlayComplete(progress);
            pausePlay();
        }

        @Override
        public boolean onBrushPlayUp(int penId) {
            // The pen id selects which path is finished; replayed events always return true.
            if (mBrushManager != null) {
                mBrushManager.drawPathComplete(penId);
            }
            return true;
        }

        @Override
        public boolean onBrushPlayMove(int penId, float x, float y, float x2, float y2, int pressure1, int pressure2,
                                       float penWidth, int penColor, String penType) {
            if (mBrushManager != null) {
                // The quad segment uses the recorded pressures, width, colour and type.
                mBrushManager.drawPathQuadTo(penId, x, y, x2, y2, pressure1,
                        pressure2, penWidth, penColor, penType);
            }
            return true;
        }

        @Override
        public boolean onBrushPlayDown(int penId, float x, float y, int pressure1, int pressure2, float penWidth, int penColor, String penType) {
            Log.d(PlayManager.class.getSimpleName(), "onBrushPlayDown   onBrushPlayDown");

            // A replayed pen-down starts a new path at (x, y) with its recorded style.
            if (mBrushManager != null)
                mBrushManager.drawPathMoveTo(penId, x, y, pressure1,
                        pressure2, penWidth, penColor, penType);
            return true;
        }

        @Override
        public void onAddImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            // The image callbacks use the host listener without a null check, so
            // setIPlayManagerListener must be called before playback reaches image events.
            mPlayManagerListener.addImageItem(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onMoveImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            mPlayManagerListener.moveImageItem(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onScaleImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            mPlayManagerListener.scaleImageItem(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onAngleImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            mPlayManagerListener.angleImageItem(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onUpImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            mPlayManagerListener.upImage(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onRemoveImage(int opid, int picWidth, int picHeight, float posX, float posY, float percentWidth, float percentHeight, String localUrl, float angle, double mFgScale, float id) {
            mPlayManagerListener.removeImageItem(opid, picWidth, picHeight, posX, posY, percentWidth, percentHeight, localUrl, angle, mFgScale, id);
        }

        @Override
        public void onPageChange(ArrayList<Object> plotterPoints, int position, long mTimeLong) {
            // The page's plotter points, page position and time are handed to the host to rebuild
            // the page.
            mPlayManagerListener.pageChange(plotterPoints, position, mTimeLong);
        }

        @Override
        public void showTouchDialog(boolean isShow) {
            // The host decides whether a touch dialog is shown, based on the flag alone.
            mPlayManagerListener.showTouchDialog(isShow);
        }
    };

    /**
     * 控制资源回收
     */
    public void release() {
        // The weak reference is cleared and dropped, so initManager can no longer create managers
        // from it.
        if (mContext != null){
            mContext.clear();
            mContext = null;
        }
        if (mBrushManager != null) {
            mBrushManager.release();
            mBrushManager = null;
        } if (mPlayTaskManage != null) {
            // The task manager is released before it is cancelled and nulled, and the Timer's
            // local-copy check then skips any later ticks.
            mPlayTaskManage.release();
            mPlayTaskManage.cancel();
            mPlayTaskManage = null;
        } if (mMySoundMannager != null) {
            mMySoundMannager.releasePlayer();
            mMySoundMannager = null;
        }
            // After this, getPlayViewListener returns null, so the view must not be given the
            // listener again.
            mIPlayViewListener = null;
    }
}
