/*
 * Plays back a recorded lesson package. The constructor unzips the archive into
 * Constants.tempPlayDir, reads main.json into a MyWeikeModel and deletes that file, then builds
 * the sound player and a ReplayMannager that drives playback. The replay manager posts messages to
 * mHandler, whose `what` codes add, move, show, hide or remove image child views in
 * rela_image_playbackview, draw pen or eraser points, and swap the page background shown on
 * relat_bg_view. Seek and reset calls move the replay manager, chronometer and sound player
 * together so drawing, clock and audio stay aligned. On detach it frees players and bitmaps and
 * stores the last watched position and statistics in the database.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.factory.ImageFactory;
import com.bellatro.lib.aswkrecordlib.mannager.MySoundMannager;
import com.bellatro.lib.aswkrecordlib.mannager.ReplayMannager;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.MediaController;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.GetZipFileNameUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.statistics.StatisticsUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlayBackView extends BaseWriteView implements
        ReplayMannager.onPlayMannagerListener {
    private String TAG = "PlayBackView";

    private RelativeLayout rela_image_playbackview;
    private RelativeLayout relat_bg_view;
    private MyChronometer mChronometer;
    private Bitmap mBitmap;

    /**
     * Created only by initReplayMannager, so it stays null when main.json could not be read.
     */
    public ReplayMannager mReplayMannager;
    private Context mContext;
    private ReplayMannager.onPlayMannagerListener mOnPlayMannagerListener;
    public MySoundMannager mySoundMannager;// 播放管理类
    private MyWeikeModel myWeikeModel;
    private Date dateTime;
    private String zipFilePath;

    private Animation alphaShow;// 淡入动画
    private Animation alphaHide;// 淡出动画

    public MediaController mMediaController;
    /**
     * Resume position in milliseconds; setLastWatchTime multiplies seconds by 1000, e.g. 90 s
     * becomes 90000.
     */
    private int lastWatchSCale;

    public PlayBackView(Context context, String zipFilePath,
                        MyChronometer chronometer, MediaController mMediaController,
                        RelativeLayout rela_image_playbackview, RelativeLayout relat_bg_view) {
        super(context);

        this.mContext = context;
        this.rela_image_playbackview = rela_image_playbackview;

        this.relat_bg_view = relat_bg_view;

        dateTime = new Date();
        this.zipFilePath = zipFilePath;
        this.mMediaController = mMediaController;
        // Everything read later comes from this extraction directory: main.json here, the audio
        // under media/, and page backgrounds under Constants.tempPlayResourcesDir.
        ZipUtil.unZipFileWithPassword(zipFilePath, Constants.tempPlayDir);// 解压文件
        myWeikeModel = ReadWriteFileUtil.readPointDataFromFile(
                Constants.tempPlayDir + "main.json", MyWeikeModel.class,
                context);
        // On unreadable data the activity is finished and nothing below runs, leaving
        // mySoundMannager, mChronometer and mReplayMannager null.
        if (myWeikeModel == null) {// 处理空数据
            AppManager.getAppManager().finishActivity(mActivity);
        } else {
            // 删除解压出来的文件
            File pointFile = new File(Constants.tempPlayDir + "main.json");
            // The model is already in memory, so the extracted JSON is no longer needed.
            pointFile.delete();
            mySoundMannager = new MySoundMannager(Constants.tempPlayDir
                    + "media/media_resources.mp3", context);
            mChronometer = chronometer;

            alphaShow = new AlphaAnimation(0.0f, 1.0f);
            alphaHide = new AlphaAnimation(1.0f, 0.0f);

            alphaShow.setDuration(300);
            alphaHide.setDuration(500);
            // fillAfter keeps the view at the animation's final alpha instead of snapping back
            // when it ends.
            alphaShow.setFillAfter(true);
            alphaHide.setFillAfter(true);
            setOnClickListener(new OnClickListener() {

                private boolean isHide = true;

                @Override
                public void onClick(View v) {
                    if (isHide) {
                        isHide = false;
                    } else {
                        isHide = true;
                    }
                }
            });

            initReplayMannager();
        }

    }

    /**
     * The null guard makes repeated calls no-ops. mHandler is already set here because field
     * initializers run before the constructor body that calls this method.
     */
    public void initReplayMannager() {
        if (mReplayMannager == null) {
            mReplayMannager = new ReplayMannager(mActivity, this, mHandler,
                    myWeikeModel, mySoundMannager, mChronometer,
                    mMediaController);
            mReplayMannager.mLastWatchSCale = lastWatchSCale;
            mReplayMannager.replayByTimer();
        }
    }

    public void initBackgound(int page) {
        // Uses the full display size, not this view's size, so mContext must be an Activity or the
        // cast below throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        initBackGround(dm.widthPixels, dm.heightPixels, page);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
    private void initBackGround(int CanvasWidth, int CanvasHeight, int page) {
        File bgImg;

        Log.d(TAG, "size=" + myWeikeModel.getPages().size() + " page=" + page);
        // An out-of-range page falls back to the first page, e.g. page 5 with 3 pages loads page
        // 0.
        if (page < 0 || page >= myWeikeModel.getPages().size()) {
            page = 0;
        }
        if (myWeikeModel != null) {
            if (myWeikeModel.getPages() != null
                    && myWeikeModel.getPages().size() > 0) {
                String path = Constants.tempPlayResourcesDir
                        + ((Page) myWeikeModel.getPages().get(page)).getBackground();
                bgImg = new File(path);
            } else {
                bgImg = new File(Constants.bgImgFilePath);
            }
        } else {
            bgImg = new File(Constants.bgImgFilePath);
        }
        // The old bitmap is recycled only when a new file exists; if the file is missing, the
        // previous mBitmap is kept and shown again.
        if (bgImg.exists()) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }

            mBitmap = ScaleBitmapUtil.readScaleBitmapFromFile(mActivity,
                    bgImg.getAbsolutePath(), CanvasWidth,
                    CanvasHeight);
        }
        // Stays null when no bitmap could be loaded, which clears relat_bg_view's background.
        BitmapDrawable backgroudDrawable = null;
        if (mBitmap != null) {
            backgroudDrawable = new BitmapDrawable(null, mBitmap);
        }
        // This view is made fully transparent so the strokes drawn on it overlay the image placed
        // on relat_bg_view.
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));

        setBackground(colorDrawable);
        if (relat_bg_view != null)
            relat_bg_view.setBackground(backgroudDrawable);
    }

    /**
     * 回收
     */
    public void recyclePlayBitmap() {
        // The isRecycled check avoids recycling twice; recycleBitmap then frees the base class's
        // bitmaps.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        recycleBitmap();
    }

    /**
     * 移动拓展图片，暂为空实现
     *
     * @param curX 终点x
     * @param curY 终点y
     */
    private void moveLocation(View view, float curX, float curY) {
    }

    /**
     * 展示图片
     */

    public void imageViewPlayStatu() {
        Log.d(TAG, "开始隐藏");

        int childCount = rela_image_playbackview.getChildCount();
        List<ImageBean> listB = ImageFactory.repeat(mReplayMannager
                .getObjectList());// 去除重复ID
        // Records ids already shown for the current page so a later bean with another id does not
        // hide them. Example: beans id 3 (current page) and id 5: view 3 is shown and recorded,
        // and on bean 5's pass it stays visible because its id is in the map.
        HashMap<Integer, View> pageView = new HashMap<Integer, View>();

        if (listB.size() > 0) {
            for (ImageBean object : listB) {
                ImageBean imageBean = object;
                if (imageBean != null) {
                    for (int i = 0; i < childCount; i++) {
                        View view = rela_image_playbackview.getChildAt(i);
                        // Exact class comparison, so only plain TouchView children are shown or
                        // hidden here, not subclasses.
                        if (view.getClass().equals(TouchView.class)) {
                            if (view.getId() == imageBean.getId()
                                    && imageBean.getPage() == mReplayMannager
                                    .getCurrentPage()) {
                                if (!view.isShown()) {
                                    view.setVisibility(View.VISIBLE);
                                }
                                pageView.put(view.getId(), view);
                            } else {
                                if (!pageView.containsKey(view.getId())) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                }
            }

        } else {
            // With no image beans, every TouchView child is hidden.
            setGoneView(childCount);
        }

    }

    /**
     * 隐藏拓展图片
     */
    public void MoveImage() {
        Log.d(TAG, "移除图片");
        int childCount = rela_image_playbackview.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = rela_image_playbackview.getChildAt(i);
            if (view.getClass().equals(TouchView.class)) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除图片
     *
     * @param view
     */
    public void removeView(View view) {
        int childCount = rela_image_playbackview.getChildCount();
        // Stops after the first removal, so the shift in child indices after removing does not
        // matter.
        for (int i = 0; i < childCount; i++) {
            // Removes the view when it is one of the children; a null view is ignored.
            if (view != null && rela_image_playbackview.getChildAt(i) == view) {
                rela_image_playbackview.removeView(view);
                break;
            }

        }
    }

    /**
     * 隐藏图片 恢复GONE
     *
     * @param childCount
     */
    public void setGoneView(int childCount) {
        Log.d(TAG, "隐藏view");
        for (int i = 0; i < childCount; i++) {
            View view = rela_image_playbackview.getChildAt(i);
            if (view.getClass().equals(TouchView.class)) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up a TouchView child by the bean's id and applies the bean's position and size to it;
     * false tells the caller that no such view exists yet.
     */
    public boolean checkView(ImageBean imageBean) {
        int viewCount = rela_image_playbackview.getChildCount();
        for (int index = 0; index < viewCount; index++) {
            View childView = rela_image_playbackview.getChildAt(index);
            if (childView.getClass().equals(TouchView.class)) {
                TouchView tView = (TouchView) childView;
                if (tView.getId() == imageBean.getId()) {
                    tView.setXY(imageBean.getX(), imageBean.getY(), imageBean
                            .getWidth(), imageBean.getHeight());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 快进或者快退
     *
     * @param second 以秒为单位
     */
    public void switchPlay(int second) {
        // Seconds become milliseconds, e.g. 75 becomes 75000; the chronometer and sound move to
        // the same second so audio, clock and drawing line up.
        mReplayMannager.timeScale = (second) * 1000;
        mChronometer.setTimeBySecond(second);
        mySoundMannager.switchSound(second);
    }

    /**
     * 重置布局
     */
    public void reSet() {
        // Rewinds all three to zero and sets the point index back to 0 so drawing restarts from
        // the first recorded point.
        mReplayMannager.timeScale = 0;
        mChronometer.setTimeBySecond(0L);
        mySoundMannager.switchSound(0);
        mReplayMannager.drawPointTimerTask.setIndex(0);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any exception from releasing or from the database is caught and only logged, so
        // detaching never throws.
        try {
            releaseResource();
            mChronometer.pauseTime();
            String zipString = GetZipFileNameUtil
                    .getZipFileNameByPath(zipFilePath);
            SaveFile saveFile = MySQLiteMannager.getInstance().getFileInfo(
                    zipString);
            String mediaId = saveFile.getUUID();
            // Stores the current position in milliseconds as the last watched point for this
            // archive's record.
            MySQLiteMannager.getInstance().updateLastWatch(zipString,
                    mReplayMannager.timeScale);
            // Statistics are written only when the record has a non-empty id.
            if (mediaId != null && !mediaId.equals("")) {
                StatisticsUtil.updateStatistics(mActivity,
                        mediaId, saveFile.getTitle(), mReplayMannager.timeSpace,
                        DateFormatUtil.getFormatDateString(dateTime), 0,
                        mReplayMannager.timeScale);// 增加统计信息
            }
        } catch (Exception e) {
            Log.d("Sunny", "结束时更新数据库出错");
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void releaseResource() {
        // The sound player is released and its field nulled, so a second call skips it;
        // relat_bg_view is nulled after clearing, and the null checks elsewhere then skip it.
        super.releaseResource();
        if (mySoundMannager != null) {
            mySoundMannager.releasePlayer();
            mySoundMannager.endRecord();
            mySoundMannager = null;
        }

        if (mReplayMannager != null) {
            mReplayMannager.releaseResource();
        }

        if (relat_bg_view != null) {
            relat_bg_view.setBackground(null);
            relat_bg_view = null;
        }
    }

    public void setLastWatchTime(int lastWatchScale) {
        this.lastWatchSCale = lastWatchScale * 1000;
    }

    public boolean isPauseReplay() {
        return mReplayMannager.isPauseReplay();
    }

    public void resumePlay() {
        mReplayMannager.resumePlay();
    }

    /**
     * Synchronized on this view, like pausePlay, so resume-with-progress and pause calls from
     * different threads do not interleave.
     */
    public synchronized void resumePlay(int resumeProgress) {
        mReplayMannager.resumePlay(resumeProgress);
    }

    public synchronized void pausePlay() {
        mReplayMannager.pausePlay();
    }

    public void replayByOnce() {
        mReplayMannager.replayByOnce();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view, so messages
     * posted by the replay manager change child views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Move: shows the existing view and applies the bean's position and size; if
                // findViewById misses it, checkView scans by id and a new view is added only if
                // that also fails.
                case 12:// 资源拖动
                    ImageBean imageBean11 = (ImageBean) msg.obj;
                    if (imageBean11 != null) {
                        Log.d(TAG, "这是移动图片=" + imageBean11.getId());
                        TouchView tv = (TouchView) rela_image_playbackview
                                .findViewById(imageBean11.getId());
                        if (tv != null) {
                            if (!tv.isShown()) {
                                tv.setVisibility(View.VISIBLE);
                            }
                            tv.setXY(imageBean11.getX(), imageBean11.getY(), imageBean11
                                    .getWidth(), imageBean11.getHeight());
                            moveLocation(tv, imageBean11.getX(), imageBean11.getY());
                        } else {
                            if (!checkView(imageBean11)) {// 回放原点id错误时
                                ImageFactory.addView(mContext, imageBean11,
                                        rela_image_playbackview);
                            }
                        }
                    }

                    break;

                // Scale: only makes the view visible; moveLocation has an empty body, so no size
                // is applied here.
                case 13:// 资源缩放
                    ImageBean imageBean12 = (ImageBean) msg.obj;
                    if (imageBean12 != null) {
                        Log.d(TAG, "这是缩放图片=" + imageBean12.getId());

                        TouchView tv = (TouchView) rela_image_playbackview
                                .findViewById(imageBean12.getId());

                        if (tv != null) {

                            if (!tv.isShown()) {
                                tv.setVisibility(View.VISIBLE);
                            }
                            moveLocation(tv, imageBean12.getX(), imageBean12.getY());
                        }
                    }
                    break;
                case 14:// 资源旋转
                    Log.d(TAG, "这是旋转图片");
                    break;
                case 15:// 资源手指离开展示

                    Log.d(TAG, "这是手指离开图片");
                    ImageBean imageBean = (ImageBean) msg.obj;
                    if (imageBean != null) {
                        TouchView tv = (TouchView) rela_image_playbackview
                                .findViewById(imageBean.getId());
                        if (tv != null) {
                            if (!tv.isShown()) {
                                tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // After adding the new view, checkView runs again to apply the bean's
                            // position and size to it.
                            if (!checkView(imageBean)) {
                                ImageFactory.addView(mContext, imageBean,
                                        rela_image_playbackview);
                                checkView(imageBean);
                            }
                        }
                    }
                    break;
                case 16:// 资源移除
                    ImageBean imageBean1 = (ImageBean) msg.obj;
                    if (imageBean1 != null) {
                        Log.d(TAG, "这是移除图片=" + imageBean1.getId());

                        // findViewById may return null, which removeView ignores.
                        View view = rela_image_playbackview
                                .findViewById(imageBean1.getId());
                        removeView(view);
                    }
                    break;
                case 11:// 展示图片
                    ImageBean imageBean3 = (ImageBean) msg.obj;

                    Log.d(TAG, "这是增加图片=" + imageBean3.getId());
                    // Adds a view unless one with the same id exists; in that case checkView has
                    // already updated its position and size.
                    if (!checkView(imageBean3)) {
                        ImageFactory.addView(mContext, imageBean3,
                                rela_image_playbackview);
                    }

                    break;

                case 136:
                    // Exceptions are swallowed so one malformed point message does not stop later
                    // messages from being handled.
                    try {
                        EraserBean pointBean = (EraserBean) msg.obj;
                        mReplayMannager.drawPointTimerTask
                                .drawEraserPoint(pointBean);
                    } catch (Exception e) {
                    }

                    break;

                case 1:
                    try {
                        PointBean pointBean = (PointBean) msg.obj;
                        mReplayMannager.drawPointTimerTask.drawOnePoint(pointBean);
                    } catch (Exception e) {
                    }
                    break;

                case 6:// 展示图片
                    imageViewPlayStatu();
                    break;

                // Clears the drawing, then loads the page background at this view's size; msg.obj
                // carries the page index as an Integer.
                case 5:// 改变背景
                    clearSrceam();
                    initBackGround(getWidth(), getHeight(), (Integer) msg.obj);
                    break;

                // Initial background, sized to the display rather than the view.
                case 0:
                    initBackgound((Integer) msg.obj);
                    break;
                case 7:
                    MoveImage();
                    break;
                // Shows the loading dialog, if a listener is set, and hides every image.
                case 8:
                    if (playListener != null)
                        playListener.showProDialog("加载中...");
                    MoveImage();
                    break;
                // Closes the loading dialog, loads the page background, and only then starts the
                // replay manager.
                case 9:
                    if (playListener != null)
                        playListener.dismissProDialog();
                    initBackGround(getWidth(), getHeight(), (Integer) msg.obj);
                    mReplayMannager.start();
                    break;
            }
        }
    };
    public PlayListener playListener;

    /**
     * Listener callback that draws a point straight away; any failure is ignored. The image and
     * eraser callbacks below do nothing.
     */
    @Override
    public void PointType(PointBean pointBean) {
        try {
            mReplayMannager.drawPointTimerTask.drawOnePoint(pointBean);
        } catch (Exception e) {
        }

    }

    @Override
    public void ImageType(ImageBean imageBean) {

    }

    @Override
    public void EraserType(EraserBean eraserBean) {

    }

    /**
     * Loading-dialog callbacks used by handler cases 8 and 9; playListener may be null, and both
     * calls are skipped then.
     */
    public interface PlayListener {
        public void dismissProDialog();

        public void showProDialog(String msg);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

}
