/*
 * Turns board input into a recording that can be replayed. Pen and eraser strokes become commands
 * on the current Page, image changes become image commands on the page they name, and each page
 * change closes one Timeline and opens the next. Time is SystemClock.uptimeMillis since the start,
 * minus the time spent paused. Calls must come in order: startRecording before any input is kept,
 * pathMoveTo before pathQuadTo and pathComplete, then endRecording or review once to hand pages,
 * timelines, image sources and background files to PopupSetTitles.
 */
package com.bellatro.lib.aswkrecordlib.mannager;

import android.app.Activity;
import android.os.SystemClock;

import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.bean.PreparePageBean;
import com.bellatro.lib.aswkrecordlib.factory.EraserFactory;
import com.bellatro.lib.aswkrecordlib.factory.ImageFactory;
import com.bellatro.lib.aswkrecordlib.factory.PointFactory;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.BaseWriteView;
import com.bellatro.lib.aswkrecordlib.view.PopupSetTitles;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 录制管理：记录笔迹、橡皮、图片事件和翻页时间线，控制录音，结束时交给 PopupSetTitles 保存。
 * 页码从 1 开始；时间为录制开始后的毫秒数，暂停期间不计时。
 */
public class MyRecordManager {
	private Activity mActivity;
	private BaseWriteView mBaseWriteView;
	private MySoundMannager mSoundMannager;

	/** 白板默认背景图路径 */
	public String backgroundImgPath = "";
	private String subjectAndGrade = "";

	/**
	 * Kept in index order, so page n sits at list position n-1, which page() relies on. removePage
	 * renumbers the pages to keep this true.
	 */
	private ArrayList<Page> pages = new ArrayList<Page>();
	/**
	 * Each Timeline covers one stretch spent on one page. The last one stays open until the next
	 * page change or endRecording sets its end.
	 */
	private ArrayList<Timeline> timelines = new ArrayList<Timeline>();
	/**
	 * 1-based, and every path that sets it keeps it between 1 and pages.size().
	 */
	private int currentPage = 1;
	/** 每页合成后的背景图(插入的图片画在其中) */
	private HashMap<Integer, String> pageBackgrounds = new HashMap<Integer, String>();
	/**
	 * Keyed by page number like pageBackgrounds; removePage shifts both maps the same way.
	 */
	private HashMap<Integer, PreparePageBean> pageBackgroundBeans = new HashMap<Integer, PreparePageBean>();
	/**
	 * One single-entry map per added image, from source name to file path. endRecording copies
	 * each path into the background map under a negative key.
	 */
	private ArrayList<HashMap<String, String>> imageSource = new ArrayList<HashMap<String, String>>();
	/** 当前笔画的点 */
	private List<PointBean> strokePoints;
	/**
	 * At most one of the two lists is non-null during a stroke, chosen by eraser mode in
	 * pathMoveTo. Both are null between strokes.
	 */
	private List<EraserBean> strokeErasers;

	private boolean recording = false;
	private boolean paused = false;
	/**
	 * Uptime stops during deep sleep, so recorded time leaves out sleep as well as pauses.
	 */
	private long startUptime;
	private long pauseUptime;
	private long pausedTotal;
	private Date startDate;

	public MyRecordManager(Activity activity, BaseWriteView baseWriteView) {
		mActivity = activity;
		mBaseWriteView = baseWriteView;
		mSoundMannager = new MySoundMannager(activity);
		// Starts with one empty page, so currentPage 1 is valid before anything is recorded.
		pages.add(newPage(1));
	}

	private Page newPage(int index) {
		Page page = new Page();
		page.setIndex(index);
		return page;
	}

	private Page page(int index) {
		// Turns the 1-based page number into a list position. A number out of range throws
		// IndexOutOfBoundsException.
		return pages.get(index - 1);
	}

	/** 录制时间(毫秒)，暂停期间停在暂停时刻 */
	private long recordTime() {
		if (!recording) {
			return 0;
		}
		long now = paused ? pauseUptime : SystemClock.uptimeMillis();
		// For example, started at uptime 1000, paused at 5000, with 2000 ms paused earlier: 5000 -
		// 1000 - 2000 = 2000.
		return now - startUptime - pausedTotal;
	}

	private boolean isWriting() {
		return recording && !paused;
	}

	/******************************   笔迹   *********************************/

	public void pathMoveTo(float x, float y, int oldPressure, int newPressure, float penSize, int color) {
		if (!isWriting()) {
			return;
		}
		long time = recordTime();
		// The mode is read once, at stroke start, so the whole stroke keeps the type it began
		// with.
		if (mBaseWriteView.isInEraserMode()) {
			strokeErasers = new ArrayList<EraserBean>();
			// The down event stores the same point as both its previous and its current point.
			strokeErasers.add(EraserFactory.createEraserBean(time, x, y, EraserFactory.EVENT_DOWN, x, y,
					oldPressure, newPressure, color, penSize));
		} else {
			strokePoints = new ArrayList<PointBean>();
			strokePoints.add(PointFactory.createPointBean(time, x, y, PointFactory.EVENT_DOWN, x, y,
					oldPressure, newPressure, color, penSize));
		}
	}

	public void pathQuadTo(float px, float py, float cx, float cy, int oldPressure, int newPressure, float penSize,
						   int color) {
		// Input that arrives while not recording, or while paused, is dropped in addStrokePoint.
		addStrokePoint(PointFactory.EVENT_MOVING, px, py, cx, cy, oldPressure, newPressure, penSize, color);
	}

	/**
	 * 抬笔：补上最后一个点，整笔作为一条命令记入当前页
	 */
	public void pathComplete(float px, float py, float cx, float cy, int oldPressure, int newPressure, float penSize,
							 int color) {
		// When not writing, the up point is dropped, but a stroke begun earlier is still committed
		// below.
		addStrokePoint(PointFactory.EVENT_UP, px, py, cx, cy, oldPressure, newPressure, penSize, color);
		Command.EventArgs args = new Command.EventArgs();
		// A pen stroke is checked first. If pathMoveTo was skipped, neither list is set and
		// nothing is recorded.
		if (strokePoints != null) {
			args.setPoints(strokePoints);
			page(currentPage).getCommands().add(new Command(Command.EVENT_POINT, args));
		} else if (strokeErasers != null) {
			args.setErasers(strokeErasers);
			page(currentPage).getCommands().add(new Command(Command.EVENT_ERASER, args));
		}
		// With both lists cleared, points arriving before the next pathMoveTo are ignored.
		strokePoints = null;
		strokeErasers = null;
	}

	private void addStrokePoint(int eventType, float px, float py, float cx, float cy, int oldPressure,
								int newPressure, float penSize, int color) {
		if (!isWriting()) {
			return;
		}
		long time = recordTime();
		if (strokePoints != null) {
			strokePoints.add(PointFactory.createPointBean(time, cx, cy, eventType, px, py, oldPressure, newPressure,
					color, penSize));
		} else if (strokeErasers != null) {
			strokeErasers.add(EraserFactory.createEraserBean(time, cx, cy, eventType, px, py, oldPressure,
					newPressure, color, penSize));
		}
	}

	/******************************   图片   *********************************/

	public void imagePathAdd(int id, float ix, float iy, int width, int height, String source, float angle, int scale,
							 String path, int page) {
		// Each added image adds its file to the resources that endRecording collects.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(source, path);
		imageSource.add(map);
		addImage(id, ImageFactory.EVENT_ADD, ix, iy, width, height, source, angle, scale, page);
	}

	public void imagePathDown(int id, float ix, float iy, int width, int height, String source, float angle, int scale,
							  int page) {
		addImage(id, ImageFactory.EVENT_MOVE, ix, iy, width, height, source, angle, scale, page);
	}

	/**
	 * scale arrives as a double here and in imagePathSacle, while the other image calls pass an
	 * int; addImage takes both as a double.
	 */
	public void imagePathMove(int id, float ix, float iy, int width, int height, String source, float angle,
							  double scale, int page) {
		addImage(id, ImageFactory.EVENT_MOVE, ix, iy, width, height, source, angle, scale, page);
	}

	public void imagePathSacle(int id, float ix, float iy, int width, int height, String source, float angle,
							   double scale, int page) {
		addImage(id, ImageFactory.EVENT_SCALE, ix, iy, width, height, source, angle, scale, page);
	}

	public void imageAngle(int id, float ix, float iy, int width, int height, String source, float angle, int scale,
						   int page) {
		addImage(id, ImageFactory.EVENT_ANGLE, ix, iy, width, height, source, angle, scale, page);
	}

	public void imageRemoveView(int id, float ix, float iy, int width, int height, String source, float angle,
								int scale, int page) {
		addImage(id, ImageFactory.EVENT_REMOVE, ix, iy, width, height, source, angle, scale, page);
	}

	public void imagePathComplete(int id, float ix, float iy, int width, int height, String source, float angle,
								  int scale, int page) {
		addImage(id, ImageFactory.EVENT_UP, ix, iy, width, height, source, angle, scale, page);
	}

	private void addImage(int id, int eventType, float ix, float iy, int width, int height, String source,
						  float angle, double scale, int page) {
		// Image events carry their own page number, which may differ from currentPage. Numbers
		// outside 1..pageCount are ignored.
		if (!isWriting() || page < 1 || page > pages.size()) {
			return;
		}
		// Each event becomes its own command holding a one-element list, so command order is event
		// order.
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		list.add(ImageFactory.createImageBena(id, recordTime(), eventType, ix, iy, width, height, source, angle,
				scale, page));
		Command.EventArgs args = new Command.EventArgs();
		args.setAddImage(list);
		page(page).getCommands().add(new Command(Command.EVENT_IMAGE, args));
	}

	/** 当前页上的图片事件 */
	public ArrayList<Object> getimageViewObjectlist() {
		// Walks every image command of the current page in recording order, so one image appears
		// once for each of its events.
		ArrayList<Object> list = new ArrayList<Object>();
		for (Command command : page(currentPage).getCommands()) {
			if (Command.EVENT_IMAGE.equals(command.getEvent())) {
				list.addAll(command.getEventArgs().getAddImage());
			}
		}
		return list;
	}

	/******************************   页面   *********************************/

	public int getCurrentPage() {
		return currentPage;
	}

	public int pageCount() {
		return pages.size();
	}

	public boolean isPageExistData() {
		// Counts any command, including eraser and image events.
		return !page(currentPage).getCommands().isEmpty();
	}

	public void upPage() {
		if (currentPage > 1) {
			changePage(currentPage - 1);
		}
	}

	/**
	 * 下一页；在最后一页时新建一页
	 */
	public void nextPage() {
		// Going forward from the last page always adds a new one, so nextPage never runs out of
		// pages.
		if (currentPage == pages.size()) {
			pages.add(newPage(pages.size() + 1));
		}
		changePage(currentPage + 1);
	}

	/**
	 * 删除一页，后面的页码依次前移
	 */
	public void removePage(int page) {
		// Never removes the only remaining page, and ignores page numbers out of range.
		if (pages.size() <= 1 || page < 1 || page > pages.size()) {
			return;
		}
		// The shown page is remembered before renumbering, so the board is redrawn only if that
		// page was the one removed.
		int shown = currentPage;
		pages.remove(page - 1);
		for (Page p : pages) {
			if (p.getIndex() > page) {
				p.setIndex(p.getIndex() - 1);
			}
		}
		pageBackgrounds = shiftAfter(pageBackgrounds, page);
		pageBackgroundBeans = shiftAfter(pageBackgroundBeans, page);
		// With pages 1-4 and page 3 shown, removing page 2 makes the shown page 2. Removing the
		// last page while on it clamps to the new last page.
		if (currentPage > page) {
			currentPage--;
		}
		if (currentPage > pages.size()) {
			currentPage = pages.size();
		}
		// Timelines after the removed page are renumbered the same way as the pages.
		for (Timeline t : timelines) {
			if (t.getPage() > page) {
				t.setPage(t.getPage() - 1);
			}
		}
		if (shown == page) {
			changePage(currentPage);
		}
	}

	/**
	 * Builds a new map: lower keys stay, the removed key is dropped and higher keys move down by
	 * one. Removing 2 from keys {1,2,3} gives {1,2}, with old key 3 now stored as 2.
	 */
	private static <T> HashMap<Integer, T> shiftAfter(HashMap<Integer, T> map, int removed) {
		HashMap<Integer, T> result = new HashMap<Integer, T>();
		for (Integer key : map.keySet()) {
			if (key < removed) {
				result.put(key, map.get(key));
			} else if (key > removed) {
				result.put(key - 1, map.get(key));
			}
		}
		return result;
	}

	/**
	 * 换页：画板换成该页自己的笔迹；录制中结束当前时间线并从同一时刻开始新页的时间线
	 */
	private void changePage(int page) {
		// currentPage must be set first, because showPageStrokes reads it.
		currentPage = page;
		showPageStrokes();
		if (recording && !timelines.isEmpty()) {
			long now = recordTime();
			Timeline last = timelines.get(timelines.size() - 1);
			// If the open timeline began this very millisecond, no time was spent on its page, so
			// it is pointed at the new page instead of leaving a zero-length entry.
			if (last.getStart() == now) {
				last.setPage(page);
			} else {
				last.setEnd(now);
				// The new timeline starts and ends at now, and its id is its list position. Its
				// end is set at the next page change or at endRecording.
				timelines.add(new Timeline(timelines.size(), page, now, now));
			}
		}
	}

	/** 清空画板，重画当前页记录下的笔迹和橡皮 */
	private void showPageStrokes() {
		mBaseWriteView.clearSrceam();
		// Replays stored events in recording order, so each eraser pass only cuts ink drawn before
		// it.
		for (Command command : page(currentPage).getCommands()) {
			if (Command.EVENT_POINT.equals(command.getEvent())) {
				for (PointBean p : command.getEventArgs().getPoints()) {
					drawStroke(p.getEventType(), p.getpX(), p.getpY(), p.getcX(), p.getcY(), p.getOldPressure(),
							p.getNewPressure(), p.getPenSize(), p.getPenColor(), "Point");
				}
			} else if (Command.EVENT_ERASER.equals(command.getEvent())) {
				for (EraserBean e : command.getEventArgs().getErasers()) {
					drawStroke(e.getEventType(), e.getpX(), e.getpY(), e.getcX(), e.getcY(), e.getOldPressure(),
							e.getNewPressure(), e.getPenSize(), e.getPenColor(), "Eraser");
				}
			}
		}
		mBaseWriteView.commitStroke();
		mBaseWriteView.invalidate();
	}

	private void drawStroke(int eventType, float px, float py, float cx, float cy, int oldPressure, int newPressure,
							float penSize, int color, String type) {
		// Eraser events are also compared against PointFactory's codes, so both factories must use
		// the same values. Any code other than down or moving ends a stroke.
		if (eventType == PointFactory.EVENT_DOWN) {
			mBaseWriteView.drawPathMoveTo(cx, cy, oldPressure, newPressure, penSize, color, type);
		} else if (eventType == PointFactory.EVENT_MOVING) {
			mBaseWriteView.drawPathQuadTo(px, py, cx, cy, oldPressure, newPressure);
		} else {
			mBaseWriteView.drawPathComplete(px, py, cx, cy, oldPressure, newPressure);
		}
	}

	/** 白板背景(所有页通用) */
	public void setPageBackground(String path) {
		backgroundImgPath = path;
	}

	/** 当前页的背景换成合成后的图片 */
	public void resetPageBackground(String fileName) {
		// Keyed by the current page. removePage shifts it, and pageBackgroundPath prefers it over
		// the prepared bean.
		pageBackgrounds.put(currentPage, fileName);
	}

	public PreparePageBean getPageBackgroundBean(int page) {
		// Creates and stores an empty bean on first request, so callers always get a non-null bean
		// and later reads see the same object.
		PreparePageBean bean = pageBackgroundBeans.get(page);
		if (bean == null) {
			bean = new PreparePageBean();
			pageBackgroundBeans.put(page, bean);
		}
		return bean;
	}

	public void setSubjectAndGrade(String subjectAndGrade) {
		this.subjectAndGrade = subjectAndGrade;
	}

	/******************************   录制控制   *********************************/

	/**
	 * 开始录制：清空各页已记录的数据，从第 1 页开始计时并录音
	 */
	public void startRecording() {
		// Clears the recorded commands but keeps the pages, so the page count and per-page
		// backgrounds carry over into the new take.
		for (Page p : pages) {
			p.getCommands().clear();
		}
		timelines.clear();
		imageSource.clear();
		currentPage = 1;
		recording = true;
		paused = false;
		pausedTotal = 0;
		startUptime = SystemClock.uptimeMillis();
		startDate = new Date();
		// The first timeline starts at time 0 on page 1; changePage or endRecording closes it.
		timelines.add(new Timeline(0, currentPage, 0, 0));
		Tool.generatePath(Constants.recordTempMediaDir);
		// Removes any sound file left at that path before the recorder writes to it.
		File sound = new File(Constants.soundFilePath);
		if (sound.exists()) {
			sound.delete();
		}
		mSoundMannager.startRecord(Constants.soundFilePath);
	}

	public void pauseRecording() {
		if (isWriting()) {
			// pauseUptime freezes recordTime, and resumeRecording subtracts the gap.
			pauseUptime = SystemClock.uptimeMillis();
			paused = true;
			mSoundMannager.stopRecrd();
		}
	}

	public void resumeRecording() {
		if (recording && paused) {
			// For example, pausing at 5000 and resuming at 8000 adds 3000 to pausedTotal.
			pausedTotal += SystemClock.uptimeMillis() - pauseUptime;
			paused = false;
			mSoundMannager.startRecord(Constants.soundFilePath);
		}
	}

	/**
	 * 结束录制：停止录音，收尾时间线，整理每页的尺寸和背景，打开保存对话框
	 */
	public void endRecording(boolean isReview) {
		if (!recording) {
			return;
		}
		// Read before recording becomes false, because recordTime returns 0 after that.
		int totalTime = (int) recordTime();
		mSoundMannager.endRecord();
		recording = false;
		paused = false;
		// Closes the open timeline at the total time, so the timelines run from 0 to totalTime.
		timelines.get(timelines.size() - 1).setEnd(totalTime);

		HashMap<Integer, String> pageBgMap = new HashMap<Integer, String>();
		for (Page p : pages) {
			// Every page gets the view's size as it is at the end of recording.
			p.setWidth(mBaseWriteView.viewWidth);
			p.setHeight(mBaseWriteView.viewHeight);
			String bg = pageBackgroundPath(p.getIndex());
			// Only a non-empty path makes a background entry, and the page itself stores just the
			// file name.
			if (bg != null && bg.length() > 0) {
				pageBgMap.put(p.getIndex(), bg);
				p.setBackground(Tool.getFileNameWithUrl(bg));
			}
		}
		// 图片事件引用的图片文件也要放入 resources/，以负数作键与页码区分
		int key = -1;
		for (HashMap<String, String> map : imageSource) {
			for (String path : map.values()) {
				// Two images give keys -1 and -2, which never clash with page numbers starting at
				// 1.
				pageBgMap.put(key--, path);
			}
		}
		new PopupSetTitles(isReview, pages, timelines, imageSource, startDate, new Date(), totalTime, mActivity,
				pageBgMap, mBaseWriteView.viewWidth, mBaseWriteView.viewHeight, subjectAndGrade).show();
	}

	/**
	 * 一页的背景：录制中换过的背景、录制前插入图片合成的背景、白板背景，依次取第一个存在的
	 */
	private String pageBackgroundPath(int page) {
		// Checks that each file exists before use, falling back from the page's own background to
		// the prepared bean's finalPath and then to the board background. The board background is
		// returned without that check.
		String path = pageBackgrounds.get(page);
		if (path == null || !new File(path).exists()) {
			PreparePageBean bean = pageBackgroundBeans.get(page);
			path = bean == null ? null : bean.getFinalPath();
		}
		if (path == null || !new File(path).exists()) {
			path = backgroundImgPath;
		}
		return path;
	}

	public void review() {
		// Same as endRecording, with the review flag passed on to PopupSetTitles.
		endRecording(true);
	}

	public void releaseResource() {
		// Only stops the audio; the recorded pages and timelines are left as they are.
		if (recording) {
			mSoundMannager.endRecord();
		}
	}
}
