/*
 * Replays a recorded whiteboard lesson against the audio and a chronometer. The constructor groups
 * each page's point, image and eraser records into map_points by page index and loads the first
 * timeline's page into mObjectList. Once replayByTimer schedules DrawPointTimerTask, each tick
 * advances timeScale by SPEED and posts UPDATE_POINT, UPDATE_ERASER or IMAGE_* messages to
 * mHandler for records whose time has been reached, switching pages as the timelines advance. A
 * seek bar drag pauses everything; on release a background thread clears the screen and re-posts
 * the records up to the dragged time, and start() resumes from there. mObjectList, timeScale,
 * currentPage, currentTimelineIndex and the image maps are shared between the timer thread, the
 * drag thread and callers.
 */
package com.bellatro.lib.aswkrecordlib.mannager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.SeekBar;

import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.tool.MediaController;
import com.bellatro.lib.aswkrecordlib.util.MyBinarySearch;
import com.bellatro.lib.aswkrecordlib.view.BaseWriteView;
import com.bellatro.lib.aswkrecordlib.view.MyChronometer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 文件回放类，资源释放
 */

public class ReplayMannager {
	/**
	 * Message.what codes posted to mHandler; UPDATE_POINT and UPDATE_ERASER carry the record in
	 * obj, IMAGE_* carry an ImageBean, and BACKGOUND, CLEAR_SCREEN and GRAD_RESUME carry a
	 * position in the page list from getCurrentPage(int).
	 */
	public static final int UPDATE_POINT = 1;
	public static final int UPDATE_ERASER = 136;
	public static final int BACKGOUND = 0;
	public static final int PAUSE = 3;
	public static final int RESUME = 4;
	public static final int CLEAR_SCREEN = 5;// 清屏
	public static final int CLEAR_SCREEN_IMAGE = 6;
	public static final int CLEAR_SCREEN_VIEW = 7;
	public static final int GRAD_PAUSE = 8;// 拖动时暂停
	public static final int GRAD_RESUME = 9;// 拖动时恢复
	public static final int IMAGE_ADD = 11;
	public static final int IMAGE_MOVE = 12;
	public static final int IMAGE_SCALE = 13;
	public static final int IMAGE_ANGLE = 14;
	public static final int IMAGE_UP = 15;
	public static final int IMAGE_REMOVE = 16;// 移除图片

	private int backGroudColor = Color.WHITE;
	private int penColor = Color.BLACK;
	protected MyWeikeModel myWeikeModel;
	private BaseWriteView mBaseWriteView;
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Holds a page index as returned by Page.getIndex, not a list position; getCurrentPage(int)
	 * converts it when a position is needed.
	 */
	public int currentPage = 1;
	/**
	 * Position in mTimelines that playback is inside; the timer task moves it forward when
	 * timeScale passes that timeline's end, and a drag release sets it from the chronometer time.
	 */
	public int currentTimelineIndex = 0;
	private MySoundMannager mySoundMannager;
	private MyChronometer mChronometer;
	public int mLastWatchSCale;
	/**
	 * Page index to all records of that page (PointBean, ImageBean and EraserBean mixed) in
	 * command order, built once in the constructor and copied into mObjectList on page changes.
	 */
	private Map<Integer, ArrayList<Object>> map_points = new HashMap<Integer, ArrayList<Object>>();
	/**
	 * Page index to the mObjectList position of the last image record posted on that page, so a
	 * restart at index 0 jumps to that image instead of posting the first one again.
	 */
	private Map<Integer, Integer> map_image = new HashMap<Integer, Integer>();
	/**
	 * Image id to the time of its last posted record; cleared on each drag release.
	 */
	private Map<Integer, Float> map_image_time = new HashMap<Integer, Float>();
	public MediaController mMediaController;
	/**
	 * Screen size in pixels, read from the display metrics on first need; used as the numerator of
	 * every scale factor.
	 */
	private int maxWidth = 0;
	private int maxHeight = 0;
	public List<Timeline> mTimelines;

	/**
	 * Set when a drag starts; onStopTrackingTouch rebuilds the screen only while it is set and
	 * clears it again.
	 */
	public boolean dragStuta = false;

	protected Timer timer;
	public DrawPointTimerTask drawPointTimerTask;

	/**
	 * Working list of the current page's records that DrawPointTimerTask walks by index; it is
	 * cleared and refilled on page changes and drag releases, never replaced.
	 */
	private ArrayList<Object> mObjectList;
	/**
	 * Image id to the latest ImageBean reached while re-posting records after a drag.
	 */
	private HashMap<Integer, ImageBean> imageMap = new HashMap<Integer, ImageBean>();

	protected SeekBar mSeekBar;
	public MyOnSeekBarChangeListener myOnSeekBarChangeListener;

	/**
	 * timeSpace is the total lesson length in milliseconds from the model and timeScale the
	 * current playback time; progress is timeScale * 100 / timeSpace, so 15000 of 60000 gives 25.
	 */
	public int timeSpace;
	public int timeScale;

	private float imageLastTime;

	/**
	 * Needs a model with non-empty pages and timelines; it also reads the screen size, posts
	 * BACKGOUND for the start page and builds the seek bar listener and the timer task.
	 */
	public ReplayMannager(Activity activity, BaseWriteView baseWriteView,
			Handler handler, MyWeikeModel myWeikeModel,
			MySoundMannager mySoundMannager, MyChronometer mChronometer,final MediaController mediaController) {
		super();
		this.mActivity = activity;
		this.mBaseWriteView = baseWriteView;
		this.myWeikeModel = myWeikeModel;
		this.mMediaController=mediaController;
		// With a model whose page list is null the constructor stops here, so mHandler, the
		// listener and the timer task stay unset.
		if (myWeikeModel != null && myWeikeModel.getPages() == null) {
			return;
		}
		try {
			// Pages that share an index are merged into one list in page order, since an existing
			// list is reused before new records are appended.
			for (int i = 0; i < myWeikeModel.getPages().size(); i++) {
				Page page = myWeikeModel.getPages().get(i);
				ArrayList<Object> currentPoints;
				// 如果是已有的页码就继续添加数据 否则创建新的列表加入数组
				if (map_points.get(page.getIndex()) == null) {
					currentPoints = new ArrayList<Object>();
				} else {
					currentPoints = map_points.get(page.getIndex());
				}
				if (page.getCommands() != null) {
					for (Command mCommand : page.getCommands()) {
						if (mCommand.getEventArgs() != null) {
							// Only the Point, Image and Eraser events are recognized; other
							// commands add nothing. A NullPointerException anywhere in this loop
							// jumps to the catch, so pages after the failing one are not put into
							// map_points.
							if (mCommand.getEvent().equals("Point")) {
								if (mCommand.getEventArgs().getPoints() != null) {
									currentPoints.addAll(mCommand
											.getEventArgs().getPoints());
								}
							} else if (mCommand.getEvent().equals("Image")) {
								if (mCommand.getEventArgs().getAddImage() != null) {
									currentPoints.addAll(mCommand
											.getEventArgs().getAddImage());
								}
							} else if (mCommand.getEvent().equals("Eraser")) {
								if (mCommand.getEventArgs().getErasers() != null) {
									currentPoints.addAll(mCommand.getEventArgs()
											.getErasers());
								}
							}
						} else {
							Log.e(ReplayMannager.class.getSimpleName(),
									"134行代码数据为空");
						}

					}
				}
				map_points.put(page.getIndex(), currentPoints);
			}
		} catch (NullPointerException e) {
			Log.e(ReplayMannager.class.getSimpleName(), "134行代码数据为空");
		}

		if (mObjectList == null) {
			mObjectList = new ArrayList<Object>();
		} else {
			mObjectList.clear();
		}
		mTimelines = myWeikeModel.getTimelines();
		// The controller's total time is the end of the last timeline, so the timeline list must
		// not be empty.
		mediaController.setVideoTotalTime(mTimelines.get(mTimelines.size() - 1).getEnd());
		// 初始化为第一页数据
		int startPage = myWeikeModel.getTimelines().get(0).getPage();
		if (map_points.get(startPage) != null) {
			mObjectList.addAll(map_points.get(startPage));
		}
		mHandler = handler;
		this.mySoundMannager = mySoundMannager;
		this.mChronometer = mChronometer;
		// The listener and the timer task both take the start page's width and height as the
		// recorded coordinate space; with a 1080 px wide screen and a 540 wide page the horizontal
		// scale becomes 2.0.
		myOnSeekBarChangeListener = new MyOnSeekBarChangeListener(
				myWeikeModel.getPages().get(getCurrentPage(startPage)).getWidth(), myWeikeModel
						.getPages().get(getCurrentPage(startPage)).getHeight());
		mSeekBar = mediaController.getvideoProgressBar();
		mSeekBar.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
		timeSpace = myWeikeModel.getDuration();
		timeScale = 0;
		mySoundMannager.setDuration(timeSpace);

		// 计算坐标的比例尺
		if (maxWidth == 0 || maxHeight == 0) {
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(localDisplayMetrics);
			maxWidth = localDisplayMetrics.widthPixels;
			maxHeight = localDisplayMetrics.heightPixels;
		}
		mHandler.sendMessage(mHandler.obtainMessage(BACKGOUND,
				getCurrentPage(startPage)));

		drawPointTimerTask = new DrawPointTimerTask(myWeikeModel.getPages()
				.get(getCurrentPage(startPage)).getWidth(), myWeikeModel.getPages()
				.get(getCurrentPage(startPage)).getHeight());

	}

	/**
	 * 根据给定的页码，查找该页在页面列表中的位置
	 * 
	 * @param currentPage
	 *            具体页码
	 * @return 该页在页面列表中的位置，找不到时返回-1
	 */
	public int getCurrentPage(int currentPage) {
		// Linear search by page index; -1 means no page has that index, which callers passing the
		// result into getPages().get(...) must not hit.
		for (int i = 0; i < myWeikeModel.getPages().size(); i++) {
			if (myWeikeModel.getPages().get(i).getIndex() == currentPage) {
				return i;
			}
		}
		return -1;
	}

	public void mClearSrceam() {
		mBaseWriteView.clearSrceam();
	}

	protected synchronized void onPlayCompleted() {
		// Completion pauses everything, jumps time and seek bar to the end and moves the task
		// index to the list end, so later ticks post nothing until the index is reset; the
		// chronometer gets whole seconds, 61500 ms giving 61.
		pausePlay();
		timeScale = timeSpace;
		mChronometer.setTimeBySecond(timeSpace / 1000);
		if (mSeekBar != null) {
			mSeekBar.setProgress(100);
		}
		myOnSeekBarChangeListener.endIndex = mObjectList.size();
		drawPointTimerTask.setIndex(mObjectList.size());
		mBaseWriteView.onPlayComplete();
	}

	/**
	 * 是否是暂停状态
	 */
	public boolean isPauseReplay() {
		return drawPointTimerTask.isPause;
	}

	/**
	 * 继续播放，用于暂停后，再次播放
	 */
	public void resumePlay() {
		// needReset makes the next drawn point open a new path, so a stroke after the pause is not
		// joined to the point drawn before it.
		drawPointTimerTask.isPause = false;
		drawPointTimerTask.needReset = true;
		if (mySoundMannager != null) {
			mySoundMannager.resumeSound();
		}
		if (mChronometer != null) {
			mChronometer.resumeTime();
		}
		mHandler.sendEmptyMessage(RESUME);
	}

	/**
	 * 点击播放后，seekbar的进度依旧在播放
	 */
	public synchronized void resumePlay(int resumeProgress) {
		// Passes the seek bar progress to the sound manager so the audio resumes at the dragged
		// position rather than where it paused.
		drawPointTimerTask.isPause = false;
		drawPointTimerTask.needReset = true;// 暂停后继续播放就重置为开始状态
		if (mySoundMannager != null) {
			mySoundMannager.resumeSound(resumeProgress);
		}
		if (mChronometer != null) {
			mChronometer.resumeTime();
		}
		mHandler.sendEmptyMessage(RESUME);
	}

	/**
	 * 暂停播放
	 */
	public synchronized void pausePlay() {
		// Only raises the flag; the Timer keeps firing, but run() does nothing while it is set, so
		// timeScale stands still.
		drawPointTimerTask.isPause = true;
		if (mySoundMannager != null) {
			mySoundMannager.pauseSound();
		}
		if (mChronometer != null) {
			mChronometer.pauseTime();
		}
		mHandler.sendEmptyMessage(PAUSE);
	}

	/**
	 * 拖动bar停止后重新开始播放音频
	 */
	public void start() {
		// Must follow a drag release: timeScale is set from the dragged progress and the task
		// index from the count of records the drag thread re-posted, before resumePlay lets the
		// next tick run. Clearing isTouch stops onProgressChanged from moving the chronometer.
		drawPointTimerTask.setProgress(
				myOnSeekBarChangeListener.resumeProgress,
				myOnSeekBarChangeListener.myIndex);
		resumePlay(myOnSeekBarChangeListener.resumeProgress);
		myOnSeekBarChangeListener.isTouch = false;
	}

	/**
	 * 根据拖动进度计算当前时间
	 */
	public void indexTh() {
		float time = 0;
		// Converts the dragged percentage to milliseconds, e.g. 40 of a 90000 ms lesson gives
		// 36000.
		timeScale = (int) (myOnSeekBarChangeListener.resumeProgress / 100.0f * timeSpace);
		for (Object object : mObjectList) {
			if (object.getClass().equals(PointBean.class)) {
				time = ((PointBean) object).getTime();
			} else if (object.getClass().equals(ImageBean.class)) {
				time = ((ImageBean) object).getTime();
			} else if (object.getClass().equals(EraserBean.class)) {
				time = ((EraserBean) object).getTime();
			}
		}

	}

	/**
	 * 根据时间轴来作画
	 */
	public void replayByTimer() {
		// Schedules the one DrawPointTimerTask on a new Timer every PERIOD ms starting at once; a
		// TimerTask can be scheduled only once, so this is called once per instance.
		mChronometer.startTime();
		mySoundMannager.playSound();
		timer = new Timer();
		timer.schedule(drawPointTimerTask, 0, drawPointTimerTask.PERIOD);
	}

	/**
	 * 完整播放所有数据
	 */
	public void replayByOnce() {
		// Draws the whole current page at once, without timing, then runs the completion steps so
		// the UI shows the end state.
		pausePlay();
		clearReplay();
		drawAllPoint();
		onPlayCompleted();
	}

	/**
	 * 调用BaseWriteView的方法在画布上写出路径
	 * 
	 * @param x
	 *            起始点的x
	 * @param y
	 *            起始点的y
	 * @param oldPressure
	 *            上一个点的压力
	 * @param newPressure
	 *            当前点的压力
	 * @param pointSize
	 *            每个点的宽度
	 * @param pointColor
	 *            线条颜色
	 */
	protected void pathMoveTo(float x, float y, int oldPressure,
			int newPressure, float pointSize, int pointColor, String infoType) {
		// infoType is passed through unchanged; callers here use "Point" or "Eraser".
		mBaseWriteView.drawPathMoveTo(x, y, oldPressure, newPressure,
				pointSize, pointColor, infoType);
	}

	/**
	 * 调用BaseWriteView的方法在画布上写出路径
	 * 
	 * @param px
	 *            上一个点的x
	 * @param py
	 *            上一个点的y
	 * @param cx
	 *            当前点的x
	 * @param cy
	 *            当前点的y
	 */
	protected void pathQuadTo(float px, float py, float cx, float cy,
			int oldPressure, int newPressure) {
		mBaseWriteView.drawPathQuadTo(px, py, cx, cy, oldPressure, newPressure);
	}

	/**
	 * 调用BaseWriteView的方法在画布上写出路径
	 * 
	 * @param px
	 *            上一个点的x
	 * @param py
	 *            上一个点的y
	 * @param cx
	 *            当前点的x
	 * @param cy
	 *            当前点的y
	 */
	protected void pathComplete(float px, float py, float cx, float cy,
			int oldPressure, int newPressure) {
		mBaseWriteView.drawPathComplete(px, py, cx, cy, oldPressure,
				newPressure);
	}

	protected void clearReplay() {
		mBaseWriteView.clearSrceam();
	}

	/**
	 * 退出当前activity时，销毁资源，释放内存空间
	 */
	public void releaseResource() {
		// 释放定时器
		if (timer != null) {
			// Cancelling the timer stops future ticks, and removing all handler messages drops
			// drawing work that was already queued.
			timer.cancel();
		}
		// 释放画线程
		if (drawPointTimerTask != null) {
			drawPointTimerTask.cancel();
		}
		// 清楚所有消息队列中内容
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private void releaseTimer() {
		// 释放定时器
		if (timer != null) {
			timer.cancel();
		}
		// 释放画线程
		if (drawPointTimerTask != null) {
			drawPointTimerTask.cancel();
		}
	}

	private void realeseSound() {
		// 释放音频资源
		if (mySoundMannager != null) {
			mySoundMannager.releasePlayer();
			mySoundMannager.endRecord();
		}
	}

	/**
	 * Only the points of mObjectList are drawn here; its images and eraser strokes are skipped.
	 * Coordinates are drawn unscaled.
	 */
	private void drawAllPoint() {
		if (mObjectList != null) {
			for (Object object : mObjectList) {
			 PointBean pointBean=object instanceof PointBean ? (PointBean) object : null;
			
				if (pointBean != null) {
					// Event type 1 starts a path, 2 extends it with a quadratic segment and 3 ends
					// it; other types draw nothing but still invalidate.
					switch (pointBean.getEventType()) {
					case 1:
						pathMoveTo(pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure(),
								pointBean.getPenSize(), pointBean.getPenColor(),
								"Point");
						break;
					case 2:
						pathQuadTo(pointBean.getpX(), pointBean.getpY(),
								pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					case 3:
						pathComplete(pointBean.getpX(), pointBean.getpY(),
								pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					}
					mBaseWriteView.invalidate();
				}
			}
		}
	}
	/**
	 * Same drawing as above for a list that holds only points, again with unscaled coordinates.
	 */
	private void drawAllPoint(List<PointBean> mPointList) {
		if (mPointList != null) {
			for (PointBean pointBean : mPointList) {
				
				if (pointBean != null) {
					switch (pointBean.getEventType()) {
					case 1:
						pathMoveTo(pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure(),
								pointBean.getPenSize(), pointBean.getPenColor(),
								"Point");
						break;
					case 2:
						pathQuadTo(pointBean.getpX(), pointBean.getpY(),
								pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					case 3:
						pathComplete(pointBean.getpX(), pointBean.getpY(),
								pointBean.getcX(), pointBean.getcY(),
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					}
					mBaseWriteView.invalidate();
				}
			}
		}
	}

	public ArrayList<Object> getObjectList() {
		// Returns the live list that the timer and drag threads also change.
		return mObjectList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private onPlayMannagerListener mOnPlayMannagerListener;

	public void setOnPlayMannagerListener(onPlayMannagerListener onPlayMannagerListener) {
		this.mOnPlayMannagerListener = onPlayMannagerListener;
	}

	/**
	 * One callback per record kind; this class only stores the listener.
	 */
	public interface onPlayMannagerListener {
		void PointType(PointBean bean);

		void ImageType(ImageBean bean);

		void EraserType(EraserBean bean);
	}

	/**
	 * Tracks the seek bar drag: onStartTrackingTouch pauses, onProgressChanged moves the
	 * chronometer, and onStopTrackingTouch rebuilds the screen up to the chosen time for start()
	 * to resume from.
	 */
	public class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Set to the list size on completion.
		 */
		private int endIndex;
		public boolean isTouch = false;

		/**
		 * Last progress (0 to 100) seen while the user was touching the bar.
		 */
		private int resumeProgress = 0;
		/**
		 * Number of records re-posted after the last drag, handed to the timer task as its next
		 * index.
		 */
		private int myIndex = 0;
		private int startIndex;
		private int position = 0;
		private Object object;
		/**
		 * Drag target time in milliseconds, taken from the chronometer's seconds.
		 */
		private int time;
		/**
		 * True when the next point drawn by drawPointList must start a new path.
		 */
		private boolean firstPoint = true;

		private float scaleWidth;//对于的手机html的宽的比例尺
		private float scaleHeight;//对应的手机html的高的比例尺

		public MyOnSeekBarChangeListener(float screenWidth, float screenHeight) {

			if (maxWidth == 0 || maxHeight == 0) {
				DisplayMetrics localDisplayMetrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay()
						.getMetrics(localDisplayMetrics);
				maxWidth = localDisplayMetrics.widthPixels;
				maxHeight = localDisplayMetrics.heightPixels;
			}

			// Screen pixels per recorded unit on each axis; maxWidth and maxHeight are filled
			// first if still zero.
			this.scaleWidth = maxWidth / screenWidth;
			this.scaleHeight = maxHeight / screenHeight;
		}

		/**
		 * 拖动条停止拖动的时候调用
		 */
		@Override
		public synchronized  void onStopTrackingTouch(SeekBar seekBar) {
			if (dragStuta) {
				mBaseWriteView.clearSrceam();
				map_image.clear();
				map_image_time.clear();
				dragStuta = false;
				myIndex = 0;
				position = 0;
				imageMap.clear();
				Log.d("baseWriteView", "清屏了");
				// The chronometer was set in whole seconds during the drag, so 50% of a 120 s
				// lesson gives 60 and time becomes 60000.
				time = mChronometer.getTime() * 1000;

				int which = -1;
				// Picks the timeline whose start is at or before time and whose end is after it;
				// when several match, the last one wins.
				for (int i = 0; i < mTimelines.size(); i++) {
					Timeline timeline = mTimelines.get(i);
					if (timeline.getStart() <= time && timeline.getEnd() > time) {
						which = i;
						currentTimelineIndex = which;
					} else {
						System.out.println("which-->" + which);
					}
				}
				mObjectList.clear();
				mObjectList.addAll(map_points.get(mTimelines.get(which)
						.getPage()));
				currentPage = mTimelines.get(which).getPage();

				object = null;
				if (mObjectList != null && mObjectList.size() > 0) {
					object = mObjectList.get(0);
				}
				// The rebuild runs on its own thread and only posts messages, so the drawing
				// itself happens on the handler's thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						long time1 = 0;
						try {
							int index = 0;

							// The check is made before each record is read, so records are posted
							// until one whose time passes the target has been handled, and that
							// record is posted too.
							while (time1 <= time && position < mObjectList.size()) {
								object = mObjectList.get(index);
								Message message = mHandler.obtainMessage();
								// Points and eraser strokes are posted in order; image records are
								// only collected so that each image id keeps its latest state.
								if (object.getClass().equals(PointBean.class)) {
									PointBean pointBean = (PointBean) object;
									if (pointBean != null) {
										time1 = (long) pointBean.getTime();
										message.what = UPDATE_POINT;
										message.obj = pointBean;
										mHandler.sendMessage(message);
									}
								} else if (object.getClass().equals(
										EraserBean.class)) {
									EraserBean pointBean = (EraserBean) object;
									if (pointBean != null) {
										time1 = pointBean.getTime();
										message.what = UPDATE_ERASER;
										message.obj = pointBean;
										mHandler.sendMessage(message);
									}
								} else if (object.getClass().equals(
										ImageBean.class)) {
									ImageBean imageBean = (ImageBean) object;
									if (imageBean != null) {
										time1 = (long) imageBean.getTime();
										imageMap.put(imageBean.getId(),
												imageBean);
									}
								}

								// At time 0 position and myIndex stay 0, so the timer task
								// restarts from the first record.
								if (time == 0) {
									position = 0;
									myIndex = 0;
								} else {
									position++;
									myIndex = position;
								}

								index++;
							}
							if (imageMap != null) {
								// Image ids are looked up as 0 to size minus 1, and each found
								// image's last record is posted with the IMAGE_* code for its
								// event type.
								for (int i = 0; i < imageMap.size(); i++) {
									ImageBean imageBean = imageMap.get(i);
									Message message = mHandler.obtainMessage();

									if (imageBean != null) {
										int imageFactory = imageBean
												.getEventType();
										message.obj = imageBean;
										if (imageFactory == 1) {
											message.what = IMAGE_ADD;
										} else if (imageFactory == 2) {
											message.what = IMAGE_MOVE;
										} else if (imageFactory == 3) {
											message.what = IMAGE_SCALE;
										} else if (imageFactory == 5) {
											message.what = IMAGE_UP;
										} else if (imageFactory == 4) {
											message.what = IMAGE_ANGLE;
										} else if (imageFactory == 6) {
											message.what = IMAGE_REMOVE;
										}
										mHandler.sendMessage(message);
									}
								}
							}
							// GRAD_RESUME is sent whether the rebuild succeeded or failed, so the
							// UI always leaves its drag state.
							mHandler.sendMessage(mHandler.obtainMessage(
									GRAD_RESUME, getCurrentPage(currentPage)));
						} catch (Exception e) {
							Log.d(ReplayMannager.class.getSimpleName(),
									e.toString());
							mHandler.sendMessage(mHandler.obtainMessage(
									GRAD_RESUME, getCurrentPage(currentPage)));
						}
					}
				}).start();

			}
		}

		/**
		 * 拖动条开始拖动的时候调用
		 */
		@Override
		public synchronized  void onStartTrackingTouch(SeekBar seekBar) {
			// Pausing before the drag stops the timer task and audio from moving while the user
			// picks a position.
			pausePlay();
			isTouch = true;
			dragStuta = true;
			mHandler.sendMessage(mHandler.obtainMessage(GRAD_PAUSE));
		}

		/**
		 * 拖动条进度改变的时候调用
		 */
		@Override
		public synchronized  void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (isTouch) {
				resumeProgress = progress;
				// Converts progress to whole seconds rounded half up: timeSpace 125000 gives
				// 125.0, and progress 50 gives 62.5 plus 0.5, so 63.
				float currentTime = (float) (timeSpace / 1000);
				long sec = (long) (progress * currentTime / 100.0f + 0.5);
				mChronometer.setTimeBySecond(sec);
			}
		}

		private void drawPointList(List<PointBean> mPointList) {

			if (mPointList != null) {
				try {
					for (PointBean pointBean : mPointList) {

						if (pointBean != null) {
							// 针对重置画笔状态，判断如果当前帧第一点恰好是结束点，则直接使用结束信息绘制
							if (firstPoint
									&& pointBean.getEventType() != 3) {
								pathMoveTo(pointBean.getcX() * scaleWidth,
										pointBean.getcY() * scaleHeight,
										pointBean.getOldPressure(),
										pointBean.getNewPressure(),
										pointBean.getPenSize(),
										pointBean.getPenColor(),
										"Point");
								firstPoint = false;
								continue;
							}

							switch (pointBean.getEventType()) {
							case 1:
								pathMoveTo(pointBean.getcX() * scaleWidth,
										pointBean.getcY() * scaleHeight,
										pointBean.getOldPressure(),
										pointBean.getNewPressure(),
										pointBean.getPenSize(),
										pointBean.getPenColor(),
										"Point");
								break;
							case 2:
								pathQuadTo(pointBean.getpX() * scaleWidth,
										pointBean.getpY() * scaleHeight,
										pointBean.getcX() * scaleWidth,
										pointBean.getcY() * scaleHeight,
										pointBean.getOldPressure(),
										pointBean.getNewPressure());
								break;
							case 3:
								pathComplete(pointBean.getpX() * scaleWidth,
										pointBean.getpY() * scaleHeight,
										pointBean.getcX() * scaleWidth,
										pointBean.getcY() * scaleHeight,
										pointBean.getOldPressure(),
										pointBean.getNewPressure());
								firstPoint = true;
								break;
							}
							mBaseWriteView.invalidate();
						}
					}
				} catch (Exception e) {
					Log.d("Sunny", "画图出错");
				} finally {
					// Reset even after an error, so the next call always starts a new path.
					firstPoint = true;
				}
			}
		}

	}

	/**
	 * Timer-driven playback: each run() advances time by SPEED and posts every record of
	 * mObjectList whose time has been reached, plus page changes from the timelines.
	 */
	public class DrawPointTimerTask extends TimerTask {

		/**
		 * Position in mObjectList of the next record to post.
		 */
		private int index = 0;
		private boolean isPause = false;
		public boolean needReset = false;

		/**
		 * Milliseconds between ticks; SPEED is added to timeScale per tick, and the two being
		 * equal keeps playback at real time.
		 */
		private int PERIOD = 50;

		private int SPEED = 50;
		private int progress;
		/**
		 * True until the first point is drawn, so that point always opens a path.
		 */
		private boolean firstIn = true;

		private float screenWidth;//对于的html的宽
		private float screenHeight;//对应html的高
		private float scaleWidth;//对于的手机html的宽的比例尺
		private float scaleHeight;//对应的手机html的高的比例尺

		public DrawPointTimerTask(float screenWidth, float screenHeight) {
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			// Screen pixels per recorded unit, using the page size given by the constructor.
			this.scaleWidth = maxWidth / screenWidth;
			this.scaleHeight = maxHeight / screenHeight;
		}

		/**
		 * 永远以时间为核心去实现，就算有卡顿，也会顺着时间去推进进度
		 */
		@Override
		public synchronized  void run() {
			// Paused ticks do nothing; a page with no records still advances time so playback
			// moves through it.
			if (!isPause) {
				try {
					// 如果这个对象是空或者没有绘制对象，直接增加时间
					if (mObjectList == null || mObjectList.size() == 0) {
						timeScale += SPEED;
						setPlayerProgress();
						return;
					}

					Object object = null;
					PointBean pointBean = null;
					EraserBean eraserBean = null;
					ImageBean imageBean = null;

					// At index 0 the first record is posted at once, whatever its time; for an
					// image, a page with a stored image position resumes from that position
					// instead.
					if (index == 0) {
						Message message = mHandler.obtainMessage();
						if (mObjectList.get(0).getClass().equals(PointBean.class)) {
							pointBean = (PointBean) mObjectList.get(0);
							message.what = UPDATE_POINT;
							message.obj = pointBean;
						} else if (mObjectList.get(0).getClass()
								.equals(ImageBean.class)) {
							if (map_image.containsKey(currentPage)) {
								object = mObjectList.get(map_image
										.get(currentPage));
								imageBean = (ImageBean) object;
								message = imageMessage(imageBean);
								index = map_image.get(currentPage);
							} else {
								imageBean = (ImageBean) mObjectList.get(0);
								// 添加
								if (imageBean.getEventType() == 1) {
									message.what = IMAGE_ADD;
									message.obj = imageBean;
								}
							}
							map_image.put(currentPage, index);

						} else if (mObjectList.get(0).getClass()
								.equals(EraserBean.class)) {
							eraserBean = (EraserBean) mObjectList.get(0);
							message.what = UPDATE_ERASER;
							message.obj = eraserBean;
						}
						mHandler.sendMessage(message);
						index++;
					} else {
						if (index < mObjectList.size()) {
							if (mObjectList.get(index).getClass()
									.equals(PointBean.class)) {
								pointBean = (PointBean) mObjectList.get(index);
							} else if (mObjectList.get(index).getClass()
									.equals(ImageBean.class)) {
								imageBean = (ImageBean) mObjectList.get(index);
							} else if (mObjectList.get(0).getClass()
									.equals(EraserBean.class)) {
								eraserBean = (EraserBean) mObjectList.get(index);
							}
						}
						// Time moves forward before records are checked; when timeScale passes the
						// current timeline's end and the next timeline is on another page, the
						// screen is cleared and that page's records are loaded from index 0. With
						// timelines 0-10000 on page 1 and 10000-20000 on page 2, the tick reaching
						// 10050 switches to page 2.
						timeScale += SPEED;
						if ((currentTimelineIndex < mTimelines.size())
								&& timeScale > mTimelines.get(
										currentTimelineIndex).getEnd()) {

							currentTimelineIndex++;
							if (mTimelines.get(currentTimelineIndex).getPage() != currentPage) {
								currentPage = mTimelines
										.get(currentTimelineIndex).getPage();

								// A page index larger than the page count ends the tick before the
								// screen is cleared.
								if (currentPage > myWeikeModel.getPages()
										.size()) {
									return;
								}
								mHandler.sendMessage(mHandler.obtainMessage(
										CLEAR_SCREEN,
										getCurrentPage(currentPage)));
								mObjectList.clear();
								if (map_points.get(currentPage) != null) {
									mObjectList.addAll(map_points
											.get(currentPage));
								}
								index = 0;
								mHandler.sendMessage(mHandler
										.obtainMessage(CLEAR_SCREEN_IMAGE));
							}
						}
						// The return still runs the finally block, so the progress keeps updating
						// after the last record.
						if (index >= mObjectList.size()) {
							return;
						}
						if (mObjectList.get(index).getClass()
								.equals(PointBean.class)) {
							pointBean = (PointBean) mObjectList.get(index);
						} else if (mObjectList.get(index).getClass()
								.equals(ImageBean.class)) {
							// 当前重绘页面是图片的重点帧页面，避免index=0时，初始化两个handler绘制一张图片
							if (map_image.containsKey(currentPage)
									&& index == 0) {
								index = map_image.get(currentPage);
								imageBean = (ImageBean) mObjectList.get(index);
							} else {
								imageBean = (ImageBean) mObjectList.get(index);
							}
						} else if (mObjectList.get(index).getClass()
								.equals(EraserBean.class)) {
							eraserBean = (EraserBean) mObjectList.get(index);
						}

						if (pointBean != null) {
							// Posts consecutive records while their time is at most timeScale;
							// with timeScale 500 and points at 420, 470 and 510, two are posted
							// and index stops on the 510 point for a later tick.
							while (pointBean.getTime() <= timeScale) {
								Message message = mHandler.obtainMessage();
								message.what = UPDATE_POINT;
								message.obj = pointBean;
								mHandler.sendMessage(message);

								index++;
								if (index >= mObjectList.size()) {
									break;
								}
								pointBean = (PointBean) mObjectList.get(index);
							}
						}

						if (eraserBean != null) {
							while (eraserBean.getTime() <= timeScale) {
								Message message = mHandler.obtainMessage();
								message.what = UPDATE_ERASER;
								message.obj = eraserBean;
								mHandler.sendMessage(message);

								index++;
								if (index >= mObjectList.size()) {
									break;
								}
								eraserBean = (EraserBean) mObjectList.get(index);
							}
						}

						if (imageBean != null) {
							if (imageBean != null) {
								while (imageBean.getTime() <= timeScale) {
									mHandler.sendMessage(imageMessage(imageBean));

									index++;
									if (index >= mObjectList.size()) {
										break;
									}
									imageBean = (ImageBean) mObjectList
											.get(index);
								}
							}
						}
					}
				} catch (Exception e) {
					// An error still advances time by one SPEED, and the finally block updates the
					// progress on every active tick.
					timeScale += SPEED;
					Log.e(ReplayMannager.class.getSimpleName(), e.toString());
				} finally {
					setPlayerProgress();
				}
			}
		}

		public Message imageMessage(ImageBean imageBean) {
			// Remembers this image's list position for the page and its time by id before building
			// the message.
			map_image.put(currentPage, index);
			map_image_time.put(imageBean.getId(), imageBean.getTime());
			int imageFactory = imageBean.getEventType();
			Message message = mHandler.obtainMessage();
			message.obj = imageBean;
			// Event types 1 to 6 map to add, move, scale, angle, up and remove; other types are
			// only logged and the message keeps obtainMessage's default what.
			if (imageFactory == 1) { // 添加
				message.what = IMAGE_ADD;
				Log.i("RePlayManager", "添加：" + imageFactory);
			} else if (imageFactory == 2) { // 移动
				message.what = IMAGE_MOVE;
				Log.i("RePlayManager", "移动：" + imageFactory);
			} else if (imageFactory == 3) { // 缩放
				message.what = IMAGE_SCALE;
				Log.i("RePlayManager", "缩放：" + imageFactory);
			} else if (imageFactory == 5) { // 抬起
				message.what = IMAGE_UP;
				Log.i("RePlayManager", "抬起：" + imageFactory);
			} else if (imageFactory == 4) { // 旋转
				message.what = IMAGE_ANGLE;
				Log.i("RePlayManager", "旋转：" + imageFactory);
			} else if (imageFactory == 6) { // 移除
				message.what = IMAGE_REMOVE;
				Log.i("RePlayManager", "移除：" + imageFactory);
			} else {
				Log.i("RePlayManager", "其他：" + -1);
			}
			return message;

		}

		public void setPlayerProgress() {
			mMediaController.setVideoPlayTime(timeScale);
			// Percentage of the lesson played, e.g. 30000 of 60000 gives 50; at 100 or more the
			// page-1 records are reloaded if the first timeline's page is not current, and
			// completion runs.
			progress = (int) (timeScale * 100.0f / timeSpace);
			if (progress >= 100) {

				if (mTimelines != null) {
					if (mTimelines.get(0).getPage() != currentPage) {
						mObjectList.clear();
						mObjectList.addAll(map_points.get(1));
					}
				}
				onPlayCompleted();
			} else if (mSeekBar != null) {
				// The seek bar is moved only while playing, so it does not fight a drag.
				if (!isPause) {
					mSeekBar.setProgress(progress);
				}
			}
		}

		/**
		 * 索引值的get方法，给外部使用到 主要是拖到重新绘制的时候
		 */
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * 根据百分比，找到之后对应的索引值
		 */
		public int getIndexByProgress(int progress) {
			// Converts the percentage to a time in milliseconds and searches mObjectList for it.
			float currTime = progress / 100.0f * timeSpace;
			int index = MyBinarySearch.pointBinarySearch(mObjectList,
					(long) currTime);
			return index;
		}

		public void setProgress(int progress, int index) {
			// Sets time and position together, e.g. progress 25 of 60000 ms gives timeScale 15000.
			timeScale = (int) (progress / 100.0f * timeSpace);
			this.index = index;
		}

		public void drawOnePoint(PointBean pointBean) {
			if (pointBean != null) {
				// 针对重置画笔状态，判断如果当前帧第一点恰好是结束点，则直接使用结束信息绘制
				if (needReset
						&& pointBean.getEventType() != 3) {
					needReset = false;
					pathMoveTo(pointBean.getcX() * scaleWidth,
							pointBean.getcY() * scaleHeight,
							pointBean.getOldPressure(),
							pointBean.getNewPressure(), pointBean.getPenSize(),
							pointBean.getPenColor(),
							"Point");
				} else if (firstIn) {
					firstIn = false;
					pathMoveTo(pointBean.getcX() * scaleWidth,
							pointBean.getcY() * scaleHeight,
							pointBean.getOldPressure(),
							pointBean.getNewPressure(), pointBean.getPenSize(),
							pointBean.getPenColor(),
							"Point");
				} else {
					switch (pointBean.getEventType()) {
					case 1:
						pathMoveTo(pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure(),
								pointBean.getPenSize(), pointBean.getPenColor(),
								"Point");
						break;
					case 2:
						pathQuadTo(pointBean.getpX() * scaleWidth,
								pointBean.getpY() * scaleHeight,
								pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					case 3:
						pathComplete(pointBean.getpX() * scaleWidth,
								pointBean.getpY() * scaleHeight,
								pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					}
				}
			}
		}

		public void drawEraserPoint(EraserBean pointBean) {
			if (pointBean != null) {
				// 针对重置画笔状态，判断如果当前帧第一点恰好是结束点，则直接使用结束信息绘制
				if (needReset
						&& pointBean.getEventType() != 3) {
					needReset = false;
					pathMoveTo(pointBean.getcX() * scaleWidth,
							pointBean.getcY() * scaleHeight,
							pointBean.getOldPressure(),
							pointBean.getNewPressure(), pointBean.getPenSize(),
							pointBean.getPenColor(),
							"Eraser");
				} else if (firstIn) {
					firstIn = false;
					pathMoveTo(pointBean.getcX() * scaleWidth,
							pointBean.getcY() * scaleHeight,
							pointBean.getOldPressure(),
							pointBean.getNewPressure(), pointBean.getPenSize(),
							pointBean.getPenColor(),
							"Eraser");
				} else {
					switch (pointBean.getEventType()) {
					case 1:
						pathMoveTo(pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure(),
								pointBean.getPenSize(), pointBean.getPenColor(),
								"Eraser");
						break;
					case 2:
						pathQuadTo(pointBean.getpX() * scaleWidth,
								pointBean.getpY() * scaleHeight,
								pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					case 3:
						pathComplete(pointBean.getpX() * scaleWidth,
								pointBean.getpY() * scaleHeight,
								pointBean.getcX() * scaleWidth,
								pointBean.getcY() * scaleHeight,
								pointBean.getOldPressure(),
								pointBean.getNewPressure());
						break;
					}
				}
			}

		}
	}

}
