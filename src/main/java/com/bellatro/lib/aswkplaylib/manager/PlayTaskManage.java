/*
 * Replays a recorded lesson of pen strokes, erasures and image edits to a listener, paced by a
 * timer. initData flattens each page's commands into one ordered list of bean objects on a
 * background executor, then reports the total length through wKInitDone. Each unpaused timer tick
 * runs executRun, which moves the shared clock timeScale forward by SPEED, plays every bean whose
 * time has been reached, switches pages by walking the timeline list, and reports progress.
 * setPlayTimeScale seeks: it pauses, clears the screen, redraws the target page up to the target
 * time on a separate thread, then resumes. The fields playIndex, timeScale, currentPage and
 * currentPageDataList are shared by the timer thread, the init executor and the seek thread.
 */
package com.bellatro.lib.aswkplaylib.manager;

import android.util.Log;
import android.util.SparseArray;

import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkplaylib.interfaces.IPlayTaskManagetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each unpaused tick moves the clock forward by SPEED time units, so the real playback rate
 * depends on SPEED together with the period the task is scheduled at.
 */
public class PlayTaskManage extends TimerTask {

    private MyWeikeModel mMyWeikeModel;

    private IPlayTaskManagetListener mPlayTaskManagetListener;

    private boolean isPause = false;
    /**
     * Set by a seek so the next point or eraser bean is drawn as a pen-down at its own position,
     * whatever its event type, and then cleared.
     */
    private boolean resetPoint = false; //是否跳转

    private int mScreenWidth, mScreenHeight;
    /**
     * Screen size divided by page size, used to map recorded coordinates to the screen; for
     * example a 1080 wide screen and a 540 wide page give xRatio 2.0, so a point at cX 100 is
     * drawn at 200.
     */
    private float xRatio = 1.0f, yRatio = 1.0f;

    /**
     * Index of the next bean in currentPageDataList; 0 marks the start of a page, which makes
     * executRun clear the screen and set the background first.
     */
    private int playIndex = 0;
    private int SPEED = 50;  //速度控制,值越大速度越快

    /**
     * Playback clock, in the same units as bean times, timeline start and end, and wkTimeLength.
     */
    public int timeScale = 0;
    private int wkTimeLength = 0; //课件总时长

    /**
     * Ordered segments, each giving a start, an end and a page number; currentTimelineIndex walks
     * through them as timeScale grows.
     */
    public List<Timeline> mTimelines;

    public int pages = 0;
    /**
     * Page numbers are the keys of pagesData and pagesBackGround, which are filled from
     * Page.getIndex.
     */
    public int currentPage = 1;
    public int currentTimelineIndex = 0;
    /**
     * The list for currentPage, taken from pagesData without copying; it holds PointBean,
     * EraserBean and ImageBean objects in command order.
     */
    private ArrayList<Object> currentPageDataList;
    private SparseArray<ArrayList<Object>> pagesData = new SparseArray<>();
    private SparseArray<String> pagesBackGround = new SparseArray<>(); //页面backgroundURL

    /**
     * A single thread runs the init work off the caller's thread, and successive initData calls
     * run one after another.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by image id, so a seek keeps only the last event of each image seen before the target
     * time.
     */
    private HashMap<Integer, ImageBean> imageMap = new HashMap<>(); //seekTo时所需要的图片信息


    /**
     * While paused the tick does nothing, so the clock and progress stay frozen.
     */
    @Override
    public void run() {
        if (!isPause) {
            executRun();
        }
    }


    /**
     * Returns without change if the model, its pages or its timelines are null. Playback is paused
     * before the background parse so ticks do nothing meanwhile; nothing here unpauses it, so
     * playback waits for taskPauseToggle(false), resetTask or the end of a seek.
     */
    public void initData(final MyWeikeModel mMyWeikeModel, final int mScreenWidth, final int mScreenHeight) {

        this.mMyWeikeModel = mMyWeikeModel;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;

        if (mMyWeikeModel != null && mMyWeikeModel.getPages() != null && mMyWeikeModel.getTimelines() != null) {
            taskPauseToggle(true);
            wkTimeLength = mMyWeikeModel.getDuration();
            mTimelines = mMyWeikeModel.getTimelines();
            pages = mMyWeikeModel.getPages().size();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    pagesData.clear();
                    // Each page becomes one list in command order: "Point" commands add their
                    // points, "Image" their image events, "Eraser" their erasers, and any other
                    // event name adds nothing.
                    for (Page page : mMyWeikeModel.getPages()) {
                        if (page != null) {
                            // The ratios are recomputed per page, so after the loop they hold the
                            // values of the last non-null page and those are used for every page
                            // during playback.
                            xRatio = (float) mScreenWidth / page.getWidth();
                            yRatio = (float) mScreenHeight / page.getHeight();

                            currentPageDataList = new ArrayList<>();

                            if (page.getCommands() != null) {
                                for (Command mCommand : page.getCommands()) {
                                    if (mCommand != null && mCommand.getEventArgs() != null) {
                                        if (mCommand.getEvent().equals("Point")) {
                                            if (mCommand.getEventArgs().getPoints() != null) {
                                                currentPageDataList.addAll(mCommand.getEventArgs().getPoints());
                                            }
                                        } else if (mCommand.getEvent().equals("Image")) {
                                            if (mCommand.getEventArgs().getAddImage() != null) {
                                                currentPageDataList.addAll(mCommand.getEventArgs().getAddImage());
                                            }
                                        } else if (mCommand.getEvent().equals("Eraser")) {
                                            currentPageDataList.addAll(mCommand.getEventArgs().getErasers());
                                        }
                                    }
                                }
                            }


                            // A repeated page index replaces the earlier list. After the loop
                            // currentPageDataList still refers to the last page's list until
                            // resetTask or a page change replaces it.
                            pagesData.put(page.getIndex(), currentPageDataList);
                            pagesBackGround.put(page.getIndex(), page.getBackground());
                        }
                    }
                    // This callback runs on the executor thread, not on the thread that called
                    // initData.
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.wKInitDone(wkTimeLength);
                    }
                }
            });


        }
    }


    /**
     * Synchronized with resetTask so a reset cannot interleave with a tick. A tick either starts a
     * page or advances the clock and plays due beans; when the current list is null or empty it
     * only advances the clock and checks for a page change. Progress is reported in finally on
     * every path.
     */
    private synchronized void executRun() {

        try {
            if (currentPageDataList != null && currentPageDataList.size() > 0) {
                // A page's first tick clears the screen, sets the background and plays only the
                // first bean, then returns without moving the clock.
                if (playIndex == 0) {
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onClearScreen();
                        if (pagesBackGround != null) {
                            mPlayTaskManagetListener.onSwitchPageBackground(pagesBackGround.get(currentPage));
                        }
                    }
                    Object currentObject = currentPageDataList.get(playIndex);
                    if (currentObject == null) {
                        playIndex++;
                        return;
                    }
                    if (currentObject instanceof PointBean) {

                        PointBean pointBean = (PointBean) currentObject;
                        playPoint(pointBean);

                    } else if (currentObject instanceof EraserBean) {
                        EraserBean eraserBean = (EraserBean) currentObject;
                        playEraser(eraserBean);

                    } else if (currentObject instanceof ImageBean) {
                        ImageBean imageBean = (ImageBean) currentObject;
                        //判断时间差,小于0.1秒显示
                        if ((imageBean.getTime() - timeScale) < 100) {
                            playImage(imageBean);
                        }
                    }
                    playIndex++;
                    return;
                }

                // The clock moves before the page check, so a timeline end crossed on this tick
                // switches the page before any bean is played.
                timeScale += SPEED;
                refreshPage();
                if (playIndex < currentPageDataList.size()) {
                    Object currentObject = currentPageDataList.get(playIndex);

                    if (currentObject == null) {
                        playIndex++;
                        return;
                    }

                    if (currentObject instanceof PointBean) {
                        PointBean pointBean = (PointBean) currentObject;
                        // The loop tests the bean at playIndex against the clock, then steps to
                        // the next bean and plays it; it stops at the first bean still ahead of
                        // the clock, or returns at the end of the list, leaving playIndex there
                        // for the next tick.
                        while (pointBean.getTime() <= timeScale) {

                            Log.d(PlayTaskManage.class.getSimpleName(), "时间  pointBean.getTime()=" + pointBean.getTime() + " pointBean.getPenSize=" + pointBean.getPenSize());

                            playIndex++;

                            if (playIndex >= currentPageDataList.size()) {
                                return;
                            }
                            pointBean = (PointBean) currentPageDataList.get(playIndex);

                            if (pointBean == null) {
                                continue;
                            }
                            playPoint(pointBean);


                        }
                    } else if (currentObject instanceof EraserBean) {

                        EraserBean eraserBean = (EraserBean) currentObject;
                        while (eraserBean.getTime() <= timeScale) {
                            playIndex++;

                            if (playIndex >= currentPageDataList.size()) {
                                return;
                            }
                            eraserBean = (EraserBean) currentPageDataList.get(playIndex);
                            if (eraserBean == null) {
                                continue;
                            }

                            playEraser(eraserBean);

                        }
                    } else if (currentObject instanceof ImageBean) {

                        ImageBean imageBean = (ImageBean) currentObject;

                        // Unlike the point and eraser loops, this one plays the bean at playIndex
                        // itself and then advances; it returns as soon as the bean it reads is
                        // still ahead of the clock.
                        while (imageBean.getTime() <= timeScale && playIndex < currentPageDataList.size()) {
                            //顺延
                            imageBean = (ImageBean) currentPageDataList.get(playIndex);
                            if (imageBean == null) {
                                continue;
                            }

                            if (imageBean.getTime() > timeScale) {
                                return;
                            }
                            playImage(imageBean);
                            playIndex++;
                        }


                    }
                }

            } else {
                // A page with no beans still advances the clock and can switch page; progress is
                // reported here and again in finally.
                timeScale += SPEED;
                refreshPage();
                updateProgress();
            }
        } catch (Exception e) {
            // A tick that throws still moves the clock forward, so playback keeps advancing.
            timeScale += SPEED;
        } finally {
            updateProgress();
        }


    }

    /**
     * Advances at most one timeline segment per call. Example: segment 0 is page 1 ending at 3000
     * and segment 1 is page 2; when timeScale reaches 3050 the index becomes 1, currentPage
     * becomes 2, the list is swapped, playIndex returns to 0 and the listener is told.
     */
    private void refreshPage() {
        if (mTimelines != null && currentTimelineIndex < mTimelines.size()) {
            if (timeScale > mTimelines.get(currentTimelineIndex).getEnd()) {
                currentTimelineIndex++;
                // When the next segment stays on the same page, only the index moves and drawing
                // continues without clearing.
                if (mTimelines.get(currentTimelineIndex).getPage() != currentPage) {
                    final int prePage = currentPage;
                    currentPage = mTimelines.get(currentTimelineIndex).getPage();
                    // A page number above the page count returns here, with currentPage already
                    // changed but the previous list and playIndex left in place and no listener
                    // call.
                    if (currentPage > pages) {
                        return;
                    }
                    if (pagesData != null) {
                        currentPageDataList = pagesData.get(currentPage);
                    }
                    playIndex = 0;
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onClearScreen();
                        mPlayTaskManagetListener.onPageChange(currentPageDataList, currentPage, timeScale);
                        if (pagesBackGround != null) {
                            mPlayTaskManagetListener.onSwitchPageBackground(pagesBackGround.get(currentPage));
                        }
                    }

                }
            }
        }
    }

    /**
     * Progress is the truncated percentage of the clock over the total length: timeScale 4500 of
     * 9000 gives 50. With a length of 0, a positive clock gives an infinite quotient that casts to
     * Integer.MAX_VALUE and counts as complete, while a clock of 0 gives NaN, which casts to 0.
     */
    private void updateProgress() {
        int progress = (int) (timeScale * 100.0f / wkTimeLength);

        if (progress >= 100) {
            // resetTask unpauses at its end, so the pause right after it is what leaves playback
            // stopped at the start.
            resetTask();
            taskPauseToggle(true);
            if (mPlayTaskManagetListener != null) {
                mPlayTaskManagetListener.onPlayComplete(wkTimeLength);
                // On completion the elapsed time passed is the full length, not the clock, which
                // can have run past it.
                mPlayTaskManagetListener.onProgressUpdate(wkTimeLength, progress);
            }
        } else {
            // Regular progress is not reported while paused; only completion is.
            if (!isPause) {
                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onProgressUpdate(timeScale, progress);
                }
            }

        }
    }


    /**
     * Event type 1 starts a stroke at the current point, 2 draws from the previous point (pX, pY)
     * to the current one (cX, cY), 3 ends the stroke, and any other type draws nothing. All
     * coordinates are scaled by the ratios before the call.
     */
    private void playPoint(PointBean pointBean) {
        //根据eventtType播放值
        if (resetPoint) { //是否跳转

            if (mPlayTaskManagetListener != null) {
                mPlayTaskManagetListener.onBrushPlayDown(0, pointBean.getcX() * xRatio, pointBean.getcY() * yRatio, pointBean.getOldPressure(), pointBean.getNewPressure(), pointBean.getPenSize(), pointBean.getPenColor(), "Point");
            }
            resetPoint = false;
        } else {
            switch (pointBean.getEventType()) {
                case 1: //Down 按下
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayDown(0, pointBean.getcX() * xRatio, pointBean.getcY() * yRatio, pointBean.getOldPressure(), pointBean.getNewPressure(), pointBean.getPenSize(), pointBean.getPenColor(), "Point");
                    }
                    break;
                case 2: //Move 移动
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayMove(0, pointBean.getpX() * xRatio, pointBean.getpY() * yRatio, pointBean.getcX() * xRatio, pointBean.getcY() * yRatio, pointBean.getOldPressure(), pointBean.getNewPressure(), pointBean.getPenSize(), pointBean.getPenColor(), "Point");
                    }
                    break;
                case 3://UP 抬起
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayUp(0);
                    }
                    break;

            }
        }

    }


    /**
     * Same scheme as playPoint, with "Eraser" as the last argument. resetPoint is shared, so
     * whichever of a point or eraser bean is drawn first after a seek clears it.
     */
    private void playEraser(EraserBean eraserBean) {
        if (resetPoint) { //是否跳转

            if (mPlayTaskManagetListener != null) {
                mPlayTaskManagetListener.onBrushPlayDown(0, eraserBean.getcX() * xRatio, eraserBean.getcY() * yRatio, eraserBean.getOldPressure(), eraserBean.getNewPressure(), eraserBean.getPenSize(), eraserBean.getPenColor(), "Eraser");
            }
            resetPoint = false;
        } else {
            //根据eventtType播放值
            switch (eraserBean.getEventType()) {
                case 1: //Down 按下
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayDown(0, eraserBean.getcX() * xRatio, eraserBean.getcY() * yRatio, eraserBean.getOldPressure(), eraserBean.getNewPressure(), eraserBean.getPenSize(), eraserBean.getPenColor(), "Eraser");
                    }
                    break;

                case 2: //Move 移动

                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayMove(0, eraserBean.getpX() * xRatio, eraserBean.getpY() * yRatio, eraserBean.getcX() * xRatio, eraserBean.getcY() * yRatio, eraserBean.getOldPressure(), eraserBean.getNewPressure(), eraserBean.getPenSize(), eraserBean.getPenColor(), "Eraser");
                    }
                    break;

                case 3://UP 抬起
                    if (mPlayTaskManagetListener != null) {
                        mPlayTaskManagetListener.onBrushPlayUp(0);
                    }
                    break;
            }
        }
    }


    /**
     * Event types 1 to 6 each go to their own listener callback with the same arguments, including
     * the event type; positions and sizes are multiplied by a ratio first, while angle, scale and
     * time pass unchanged. Any other type produces no callback.
     */
    private void playImage(ImageBean imageBean) {
        //根据eventtType播放值
        switch (imageBean.getEventType()) {
            case 1:
                //添加

                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onAddImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());
                }
                break;

            case 2:
                //移动
                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onMoveImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());
                }
                break;


            case 3:
                //缩放
                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onScaleImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());

                }
                break;

            case 4:
                //旋转
                if (mPlayTaskManagetListener != null) {

                    mPlayTaskManagetListener.onAngleImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());
                }
                break;


            case 5:
                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onUpImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());
                }
                break;


            case 6:

                //移除
                if (mPlayTaskManagetListener != null) {
                    mPlayTaskManagetListener.onRemoveImage(imageBean.getId(), imageBean.getPage(), imageBean.getEventType(),
                            imageBean.getX() * xRatio, imageBean.getY() * xRatio, imageBean.getWidth() * xRatio, imageBean.getHeight() * xRatio, imageBean.getSource(), imageBean.getAngle(), imageBean.getScale(), imageBean.getTime());
                }
                break;

        }
    }


    /**
     * Every callback is skipped while no listener is set.
     */
    public void setIPlayTaskManagetListener(IPlayTaskManagetListener mPlayTaskManagetListener) {
        this.mPlayTaskManagetListener = mPlayTaskManagetListener;
    }

    /**
     * Read by run and updateProgress; true stops ticks from doing any work.
     */
    public void taskPauseToggle(boolean toggle) {
        isPause = toggle;
    }

    /**
     * Rewinds to time 0 at the page of the first timeline segment and always ends unpaused, even
     * if playback was paused before. It needs mTimelines to be non-null and non-empty, which
     * initData provides.
     */
    public synchronized void resetTask() {
        taskPauseToggle(true);
        playIndex = 0;
        timeScale = 0;
        currentTimelineIndex = 0;
        currentPage = mTimelines.get(currentTimelineIndex).getPage();
        if (pagesData != null) {
            currentPageDataList = pagesData.get(currentPage);
        }
        taskPauseToggle(false);
    }


    public boolean getIsTaskPause() {
        return isPause;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * Changes which bean the next tick reads without touching the clock or the page.
     */
    public void setPlayIndex(int index) {
        playIndex = index;
    }

    /**
     * Converts a percentage to a clock value: 25 with a length of 8000 gives 2000. Unlike
     * setPlayTimeScale, it leaves the timeline index, page and list as they are.
     */
    public void setPlayProgress(int progress) {
        timeScale = (int) ((progress / 100.f) * wkTimeLength);
    }

    /**
     * Pauses, finds the segment holding the target time, clears the screen and hands the redraw to
     * lastData, which unpauses when done. onPageChange is called before currentPage and the list
     * are updated below, so it receives the values in place before the seek.
     */
    public void setPlayTimeScale(int timeScale) {
        taskPauseToggle(true);
        resetPoint = true;
        //跳转
        this.timeScale = timeScale;
        for (int i = 0; i < mTimelines.size(); i++) {
            Timeline line = mTimelines.get(i);
            // Segments are matched as start <= time < end: with [0,3000) on page 1 and [3000,6000)
            // on page 2, a seek to 4000 picks index 1 and page 2. If no segment matches, the
            // previous index is kept.
            if (line.getStart() <= timeScale && line.getEnd() > timeScale) { //跳转时间所在的时间线
                currentTimelineIndex = i;
                break;
            }
        }
        imageMap.clear();
        playIndex = 0;
        if (mPlayTaskManagetListener != null) {
            mPlayTaskManagetListener.onClearScreen();
            mPlayTaskManagetListener.onPageChange(currentPageDataList, currentPage, timeScale);
        }

        currentPage = mTimelines.get(currentTimelineIndex).getPage();
        if (pagesData != null) {
            currentPageDataList = pagesData.get(currentPage);
        }
        // The redraw reads the list passed here, so it redraws the new page even if the fields
        // change again meanwhile.
        lastData(timeScale, currentPageDataList);


    }

    /**
     * 重绘跳转时间之前的数据
     */
    public void lastData(final long timeScale, final ArrayList<Object> currentPageDataList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int position = 0;
                    int i = 0;
                    long beanTime = 0;
                    Object object;

                    while (beanTime <= timeScale && position < currentPageDataList.size()) {

                        object = currentPageDataList.get(i);
                        if (object.getClass().equals(PointBean.class)) {

                            PointBean pointBean = (PointBean) object;

                            if (pointBean == null) {
                                continue;
                            }
                            beanTime = pointBean.getTime();
                            playPoint(pointBean);
                        } else if (object.getClass().equals(EraserBean.class)) {

                            EraserBean eraserBean = (EraserBean) object;

                            if (eraserBean == null) {
                                continue;
                            }

                            beanTime = eraserBean.getTime();
                            playEraser(eraserBean);

                        } else if (object.getClass().equals(ImageBean.class)) {
                            ImageBean imageBean = (ImageBean) object;
                            if (imageBean == null) {
                                continue;
                            }

                            beanTime = (long) imageBean.getTime();
                            imageMap.put(imageBean.getId(), imageBean);
                        }

                        // With a target of 0, playIndex stays 0 so the next tick starts the page
                        // afresh with a clear; otherwise playIndex ends one past the last bean
                        // handled, and timer playback continues from there.
                        if (timeScale == 0) {
                            position = 0;
                            playIndex = 0;
                        } else {
                            position++;
                            playIndex = position;
                        }
                        i++;
                    }

                    // Images are replayed after all strokes, one per id in its latest state, in
                    // the map's iteration order.
                    if (imageMap != null) {

                        Set<Map.Entry<Integer, ImageBean>> set = imageMap.entrySet();
                        Iterator<Map.Entry<Integer, ImageBean>> s = set.iterator();
                        while (s.hasNext()) {
                            Map.Entry<Integer, ImageBean> en = s.next();
                            ImageBean imageBean = en.getValue();
                            if (imageBean != null) {
                                playImage(imageBean);
                            }
                        }
                    }
                    //切换背景
                    if (mPlayTaskManagetListener != null && pagesBackGround != null) {
                        mPlayTaskManagetListener.onSwitchPageBackground(pagesBackGround.get(currentPage));
                    }

                    // On the normal path, playback resumes 100 ms after the redraw has finished.
                    mPlayTaskManagetListener.showTouchDialog(false);
                    Thread.sleep(100);
                    taskPauseToggle(false);
                } catch (Exception e) {
                    // Any exception during the redraw is logged, and playback still resumes.
                    Log.d(PlayTaskManage.class.getSimpleName(), e.toString());
                    mPlayTaskManagetListener.showTouchDialog(false);
                    taskPauseToggle(false);
                }

            }
        }).start();
    }


    /**
     * Drops the parsed data and stops the executor, which interrupts init work still running.
     * isPause is set last so later ticks do nothing; the task does not call cancel() on itself.
     */
    public void release() {
        mMyWeikeModel = null;
        //回收page数据
        if (pagesData != null) {
            pagesData.clear();
            pagesData = null;
        }
        //回收page背景
        if (pagesBackGround != null) {
            pagesBackGround.clear();
            pagesBackGround = null;
        }
        //回收pageDataList
        if (currentPageDataList != null) {
            currentPageDataList.clear();
            currentPageDataList = null;
        }
        //回收Timelines
        if (mTimelines != null) {
            mTimelines.clear();
            mTimelines = null;
        }
        ((ExecutorService) mExecutor).shutdown();
        ((ExecutorService) mExecutor).shutdownNow();
        mExecutor = null;
        mPlayTaskManagetListener = null;
        isPause = true;
    }
}
