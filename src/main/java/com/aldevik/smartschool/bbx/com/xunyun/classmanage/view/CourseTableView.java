/*
 * Draws a weekly course timetable that scrolls both ways. build queues work on one background
 * thread, which sizes the cells from the measured text and lays the CourseData items into seven
 * day columns. It then paints three offscreen bitmaps: the weekday header, the lesson index column
 * and the course grid. onDraw copies a visible window of each bitmap into a fixed screen area.
 * Touch drags move those windows together, so the header follows the grid sideways and the index
 * follows it vertically. The volatile available flag keeps drawing and touch off until the bitmaps
 * exist, and onMeasure must have set vw and vh before build runs, because every size derives from
 * them.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Lesson;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fields here are written by the executor thread inside build and read on the UI thread by onDraw
 * and onTouchEvent; only the available flag orders those two sides.
 */
public class CourseTableView extends View {
    private Paint mPaint;
    // 点击屏幕的点
    private PointF last, distance;
    // 课程表的私有参数
    private int vw, vh;// 课程表的宽和高
    /**
     * Seven day columns, Monday first; initCache also wraps its column counter at 7.
     */
    private final int weekCount = 7;

    // 将课程表分为三个部分绘制（1.周  2.课  3.主体课程表）
    private Rect courseSrc, indexSrc, weekSrc;// 绘制课程表的时候，绘制的区域
    /**
     * Destination rects are fixed screen areas offset by headerSize, the same size as the source
     * windows, so the bitmaps are copied at 1:1 scale.
     */
    private Rect courseDst, indexDst, weekDst;// 最终绘制出来的目的地

    private Bitmap courseBitmap, indexBitmap, weekBitmap;// 有三个canvas
    private Canvas courseCanvas, indexCanvas, weekCanvas;

    // 一个item的宽和高
    private int itemWidth, itemHeight;
    // Cell(单元格) =item -2*itemPadding,用于设置课程内部空间的参数
    private int itemPadding;
    // 头部的宽和高，包括左边课程那以及顶部的周
    private int headerSize;
    private int headerColor;
    // 分割线的属性
    private int divisionSize;
    /**
     * 0 is Monday through 6 for Sunday, as returned by getWeekIndex.
     */
    private int weekIndex = 0;// 记录今天是星期
    /**
     * volatile because build writes it on the executor thread while onDraw and onTouchEvent read
     * it on the UI thread.
     */
    private volatile boolean available = false;// 标记这次初始化尺寸的过程是否有效

    // 顶部星期标题
    private int weekSelectBg, weekSelectTC, weekBg, weekTC;
    private int weekTS, indexTS;// text_size
    private int weekDivisionColor;// 无非就是分割线的颜色

    // 课程索引部分
    private int indexBg, indexTC;// 背景和textcolor
    private int indexDivisionColor;

    // 课程表主体
    private int courseBg, courseSelectBg;// 课程的背景 / 隔列的课程背景
    private int courseTS, courseTC;// course_text_size
    private int compereTS, compereTC;// 老师姓名的字体大小和颜色

    // 分割线颜色
    private int courseDivsionColor;

    // 课程表的课程数
    private int rows;
    // 创建课程
    private ArrayList<CourseData> datas;
    // 左侧的课节标题
    private ArrayList<Lesson> lessons;

    /**
     * 采用线程池，单线程
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public CourseTableView(Context context) {
        super(context);
        init(context, null);
    }

    public CourseTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CourseTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // 测量View的高度和宽度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize ignores the spec mode, so under wrap_content these are the parent's limits and
        // not a content size.
        vw = MeasureSpec.getSize(widthMeasureSpec);
        vh = MeasureSpec.getSize(heightMeasureSpec);

    }

    /**
     * 重新初始化绘制参数
     */
    public void cleanCave(Context context) {
        // Re-running init resets the sizes, colours and weekIndex and creates a new Paint and new
        // PointFs; the existing bitmaps, rects and the available flag are left as they are.
        init(context, null);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean canScrollHorizontally(int direction) {
        // Every non-negative direction reports scrollable, whatever the current position.
        if (direction >= 0) {
            return true;
        }
        // Only scrolling back toward the left is blocked, and only once the visible window touches
        // the left edge of the table, or before build has had data.
        if (courseSrc == null || courseSrc.left == 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a build has completed, nothing but the view's own background is drawn.
        if (available) {
            // 画出左上角的空白部分
            mPaint.setColor(headerColor);
            // The corner square where the header row meets the index column is covered by no
            // destination rect, so it is filled separately.
            canvas.drawRect(0, 0, headerSize, headerSize, mPaint);
            // 将三个部分绘制到整个 canvas
            canvas.drawBitmap(weekBitmap, weekSrc, weekDst, mPaint);
            canvas.drawBitmap(indexBitmap, indexSrc, indexDst, mPaint);
            canvas.drawBitmap(courseBitmap, courseSrc, courseDst, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!available) {// 看看这次初始化的尺寸是否是有效的
            return false;
        }
        int action = event.getActionMasked();
        // Only the pointer with id 0 is followed; events from any other finger are refused by
        // returning false.
        int index = event.getActionIndex();// 获取第几只手指
        int id = event.getPointerId(index);// 获取手指编号
        float x = event.getX(index);// 获取第index只手指的x和y坐标
        float y = event.getY(index);

        // 只跟踪第一跟随手指
        if (id != 0) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A fresh touch zeroes the delta and re-anchors last, so the first move measures
                // from the new touch point.
                distance.set(0, 0);// 初始值
                last.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:// 第一只手指
                // 如果是正常的滑动，那么手指在上下左右滑动
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Example: the finger moves right by 30px, distance.x becomes -30 and the window's
                // left drops by 30, so the content slides right with the finger.
                distance.x = -(x - last.x);// 滑动距离
                distance.y = -(y - last.y);
                last.set(x, y);

                int visW = courseSrc.width();// 宽度
                int visH = courseSrc.height();// 高度

                int left = courseSrc.left;// 坐标点
                int top = courseSrc.top;

                // Adding the float delta to an int truncates the sum toward zero, so fractional
                // pixels are dropped on each event.
                left += distance.x;
                top += distance.y;
                // Clamp so the window stays inside the table. Example: courseWidth 1372, visW 981
                // and left 450 give 450 + 981 > 1372, so left becomes 391; courseWidth is never
                // less than visW, so the result stays at or above 0.
                if (left < 0) {
                    left = 0;
                }
                if (left + visW > courseWidth) {
                    left = courseWidth - visW;
                }
                if (top < 0) {
                    top = 0;
                }
                if (top + visH > courseHeight) {
                    top = courseHeight - visH;
                }

                // All three windows are set from the same left and top, which keeps the header
                // columns and index rows aligned with the grid.
                weekSrc.set(left, 0, left + visW, headerSize);
                indexSrc.set(0, top, headerSize, top + visH);
                courseSrc.set(left, top, left + visW, top + visH);
                invalidate();
                break;
        }

        return true;
    }

    /**
     * 课程表的初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Captured when init runs, so the highlighted day is the day of construction or of the
        // last cleanCave.
        weekIndex = getWeekIndex();

        // These starting sizes are replaced in initCache, which resets itemWidth and itemHeight to
        // 0 and measures them again.
        itemWidth = dip2px(65);// 一个item宽
        itemHeight = dip2px(80);// 一个item高
        itemPadding = dip2px(12);// 内边距

        headerSize = dip2px(33);
        headerColor = Color.parseColor("#d3d3d3");// 头部大小和颜色
        divisionSize = dip2px(1);// 分割线的属性

        // 顶部星期标题属性
        weekSelectBg = Color.parseColor("#323232");
        weekSelectTC = Color.WHITE;
        weekBg = Color.parseColor("#efeeec");
        weekTC = Color.parseColor("#a1a1a1");
        weekTS = dip2px(12);
        weekDivisionColor = Color.parseColor("#bebebe");// 分割线颜色

        // 课程表中左边属性
        indexBg = Color.parseColor("#efeeec");
        indexTC = Color.parseColor("#a1a1a1");
        indexTS = dip2px(10);
        indexDivisionColor = Color.parseColor("#d3d3d3");

        // 课程表主单元格属性
        courseBg = Color.parseColor("#4bb1fa");
        courseSelectBg = Color.parseColor("#2299ee");//#2299ee
        courseTS = dip2px(19);
        courseTC = Color.WHITE;
        courseDivsionColor = Color.parseColor("#d3d3d3");
        compereTS = dip2px(13);
        compereTC = Color.parseColor("#80ffffff");

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Centre alignment makes every drawText x the horizontal middle of its cell, hence the px
        // + width / 2 pattern used throughout.
        mPaint.setTextAlign(Paint.Align.CENTER);// 使用相对中心点位置绘制字符串

        distance = new PointF();
        last = new PointF();
    }

    /**
     * 回调
     */
    public static interface CourseTableBuildListener {
        void start();

        void finish();
    }

    /**
     * 重新构建课程表
     * <p>
     * 主函数执行，异步调用
     * 相当于AsyncTask
     *
     * @param datas    需要构建的数据
     * @param rows     总行数
     * @param lessons  课时标头
     */
    public void build(final ArrayList<CourseData> datas, final int rows, final ArrayList<Lesson> lessons, final CourseTableBuildListener listener) {
        // Work is queued, so this returns at once; postInvalidate below is used because the worker
        // is not the UI thread.
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // 执行回调函数
                if (listener != null) {// 课程表开始构造
                    listener.start();
                }

                try {
                    // A fixed one-second pause precedes each build; if interrupted, finish is
                    // still reported and nothing is rebuilt.
                    Thread.sleep(1000);// 停顿1秒钟
                } catch (InterruptedException e) {
                    if (listener != null) {// 课程表构造完成
                        listener.finish();
                    }
                    return;
                }

                // With null or empty data the previous bitmaps and lessons are kept, but the view
                // is still invalidated and finish still fires.
                if (datas != null && datas.size() > 0) {// 数据非空
                    CourseTableView.this.lessons = lessons;
                    // available is cleared while the bitmaps and source rects are rebuilt on the
                    // worker thread, and set again only once they are complete.
                    available = false;
                    // initCache must come first: drawCache paints into the bitmaps it creates and
                    // uses the show ranges it assigns.
                    initCache(datas, rows);
                    drawCache();
                    available = true;
                }

                postInvalidate();

                if (listener != null) {// 课程表构造完成
                    listener.finish();
                }
            }
        });
    }

    /**
     * Full table size in pixels, used as the bitmap size and as the bounds for clamping the scroll
     * window.
     */
    private int courseWidth, courseHeight;

    /**
     * 拿到新构造需要绘制的数据
     *
     * @param datas
     * @param rows
     */
    private void initCache(ArrayList<CourseData> datas, int rows) {
        // On bad input nothing is changed, so the previous layout and bitmaps stay in place.
        if (datas == null || datas.size() <= 0 || rows <= 0) {
            return;
        }

        this.rows = rows;
        // Starting from 0 means the cell size is purely the largest measured text plus padding;
        // the init defaults are not a floor.
        itemWidth = itemHeight = 0;

        Rect rect = new Rect();
        // 顶部星期标题
        for (int i = 0; i < weekCount; i++) {
            String itemText = "";
            switch (i) {// 星期标题
                case 0:
                    itemText = getResources().getString(R.string.course_monday);
                    break;
                case 1:
                    itemText = getResources().getString(R.string.course_tuesday);
                    break;
                case 2:
                    itemText = getResources().getString(R.string.course_wednesday);
                    break;
                case 3:
                    itemText = getResources().getString(R.string.course_thursday);
                    break;
                case 4:
                    itemText = getResources().getString(R.string.course_friday);
                    break;
                case 5:
                    itemText = getResources().getString(R.string.course_saturday);
                    break;
                case 6:
                    itemText = getResources().getString(R.string.course_sunday);
                    break;
            }
            rect.set(0, 0, 0, 0);
            mPaint.setTextSize(weekTS);// 字体大小
            mPaint.getTextBounds(itemText, 0, itemText.length(), rect);
            // 添加矩形框的属性
            if (itemWidth < rect.width() + itemPadding * 2) {
                itemWidth = rect.width() + itemPadding * 2;
            }
            if (itemHeight < rect.height() + itemPadding * 2) {
                itemHeight = rect.height() + itemPadding * 2;
            }
        }

        // 遍历课程，取出课程名称和老师姓名
        for (CourseData course : datas) {// 取出所有
            if (course != null) {
                String courseName = course.getCourseName();
                String compereName = course.getCompereName();
                int ciw = 0, cih = 0;// cih:课程表矩形框高度
                if (courseName != null && !TextUtils.isEmpty(courseName)) {
                    rect.set(0, 0, 0, 0);
                    mPaint.setTextSize(courseTS);
                    mPaint.getTextBounds(courseName, 0, courseName.length(), rect);
                    ciw = rect.width() + itemPadding * 2;
                    cih = rect.height() + itemPadding;
                }
                if (compereName != null && !TextUtils.isEmpty(compereName)) {
                    rect.set(0, 0, 0, 0);
                    mPaint.setTextSize(compereTS);
                    mPaint.getTextBounds(compereName, 0, compereName.length(), rect);
                    if (ciw < rect.width() + itemPadding * 2) {
                        ciw = rect.width() + itemPadding * 2;
                    }
                    cih += dip2px(5) + rect.height() + itemPadding;// 本身的高度
                }

                if (itemWidth < ciw) {// 两次确保课表是按照老师名字还是课程名字
                    itemWidth = ciw;
                }
                if (itemHeight < cih) {
                    itemHeight = cih;
                }
            }
        }

        // 如果宽度小于屏幕，则扩大
        if (itemWidth * 5 < vw - headerSize) {
            itemWidth = (vw - headerSize) / 5;
        }

        // 课程表的真实宽度和高度
        courseWidth = 0;
        // Equivalent to the larger of seven columns and the free width; the height below is
        // likewise the larger of rows × itemHeight and the free height. Because of this, the
        // source windows never exceed the bitmaps.
        if (itemWidth * 7 > vw - headerSize) {// 大于可用的宽度
            courseWidth = itemWidth * 7;// 课程表的宽度
        } else {
            courseWidth = vw - headerSize;// 这样也就保证了周一到周五铺满了整个界面
        }
        // 课程表的高度
        courseHeight = 0;
        if (itemHeight * rows > vh - headerSize) {// 课程表多项计算出来的结果
            courseHeight = itemHeight * rows;
        } else {// 否则铺满可用的高度
            courseHeight = vh - headerSize;
        }
        // 准备3个bitmap
        weekBitmap = Bitmap.createBitmap(courseWidth, headerSize, Bitmap.Config.ARGB_8888);
        // 星期栏bitmap的画布
        weekCanvas = new Canvas(weekBitmap);

        indexBitmap = Bitmap.createBitmap(headerSize, courseHeight, Bitmap.Config.ARGB_8888);
        indexCanvas = new Canvas(indexBitmap);

        courseBitmap = Bitmap.createBitmap(courseWidth, courseHeight, Bitmap.Config.ARGB_8888);
        courseCanvas = new Canvas(courseBitmap);

        /*
         * 1.分割绘制区
         */
        if (weekDst == null) {
            weekDst = new Rect();
        }
        if (indexDst == null) {
            indexDst = new Rect();
        }
        if (courseDst == null) {
            courseDst = new Rect();
        }
        weekDst.set(headerSize, 0, vw, headerSize);
        indexDst.set(0, headerSize, headerSize, vh);
        courseDst.set(headerSize, headerSize, vw, vh);

        /*
         * 2.分割绘制的矩形
         */
        if (weekSrc == null) {
            weekSrc = new Rect();
        }
        if (indexSrc == null) {
            indexSrc = new Rect();
        }
        if (courseSrc == null) {
            courseSrc = new Rect();
        }
        weekSrc.set(0, 0, vw - headerSize, headerSize);
        indexSrc.set(0, 0, headerSize, vh - headerSize);
        courseSrc.set(0, 0, vw - headerSize, vh - headerSize);

        // 保存课程数据
        if (this.datas == null) {
            this.datas = new ArrayList<CourseData>();
        }
        this.datas.clear();

        // 构造整个课程表的属性，包括数据
        int rowIndex = 0;
        int colIndex = 0;
        for (CourseData d : datas) {
            if (d != null) {
                int left = itemWidth * colIndex;
                int top = itemHeight * rowIndex;
                int right = left + itemWidth;
                int bottom = top + itemHeight;
                d.setShowRange(left, top, right, bottom);
                // The today flag follows the column alone; drawCourse does not consult it.
                if (weekIndex == colIndex) {// 记录的是星期
                    d.setToday(true);// 标记为今天的课程
                } else {
                    d.setToday(false);// 记录不是今天
                }
                this.datas.add(d);
            }
            colIndex++;// 每添加一次课程，向后推一位
            if (colIndex == 7) {
                colIndex = 0;
                rowIndex++;
            }
        }
    }

    /**
     * 课程表的绘制方法
     */
    private void drawCache() {
        // Each of the three calls targets its own canvas but shares mPaint, so each one sets its
        // own text size and colour before drawing.
        drawWeek();// 构建一周七天
        drawIndex();// 课程表左边1 2 3
        drawCourse();// 课程表课的部分
    }


    /**
     * 顶部星期标题
     */
    private void drawWeek() {
        // No canvas exists until initCache has run with valid data.
        if (weekCanvas == null || weekBitmap == null) {
            return;
        }
        weekCanvas.drawColor(weekBg);// 绘制背景色

        mPaint.setTextSize(weekTS);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        Rect rect = new Rect();
        for (int i = 0; i < weekCount; i++) {
            int px = itemWidth * (i);
            int py = 0;
            String itemText = "";
            switch (i) {
                case 0:
                    itemText = getResources().getString(R.string.monday);
                    break;
                case 1:
                    itemText = getResources().getString(R.string.tuesday);
                    break;
                case 2:
                    itemText = getResources().getString(R.string.wenesday);
                    break;
                case 3:
                    itemText = getResources().getString(R.string.thursday);
                    break;
                case 4:
                    itemText = getResources().getString(R.string.friday);
                    break;
                case 5:
                    itemText = getResources().getString(R.string.saturday);
                    break;
                case 6:
                    itemText = getResources().getString(R.string.sunday);
                    break;
            }

            rect.set(0, 0, 0, 0);
            mPaint.getTextBounds(itemText, 0, itemText.length(), rect);

            // Each column's date is today shifted by (i - weekIndex) days. Example: on a Wednesday
            // (weekIndex 2), column 0 is two days back.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            if (weekIndex != i) {// 如果不是今天
                mPaint.setColor(weekTC);
                // 上下居中
                py = headerSize * 3 / 5 / 2 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                weekCanvas.drawText(itemText, px + itemWidth / 2, py, mPaint);

                mPaint.setTextSize(indexTS);
                // 绘制顶部日期
                py = headerSize * 4 / 6 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                // 最终的日期
                calendar.add(Calendar.DAY_OF_YEAR, (i - weekIndex));// 将日期往后推进
                String dateText = DateUtils.timeStampToStr(calendar.getTime(), "MM-dd");
                weekCanvas.drawText(dateText, px + itemWidth / 2, py, mPaint);

            } else {
                // 今天，绘制选中背景
                mPaint.setColor(weekSelectBg);
                // py is still 0 here, so today's highlight covers the whole header height of the
                // column.
                weekCanvas.drawRect(px, py, px + itemWidth, headerSize, mPaint);

                mPaint.setColor(weekSelectTC);
                // 上下居中
                py = headerSize * 3 / 5 / 2 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                weekCanvas.drawText(itemText, px + itemWidth / 2, py, mPaint);

                /*
                 * 选中以后构造当前日期
                 */
                mPaint.setTextSize(indexTS);
                py = headerSize * 4 / 6 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                String dateText = DateUtils.getTodayDate("MM-dd");
                weekCanvas.drawText(dateText, px + itemWidth / 2, py, mPaint);
            }

            // 分割线
            mPaint.setColor(weekDivisionColor);
            // The divider sits on each column's left edge, shifted left by half its width to
            // straddle the boundary. Alpha is set after setColor because setColor overwrites
            // alpha, and it is restored with weekTS so the next column starts from the same paint
            // state.
            mPaint.setAlpha(200);
            px -= divisionSize / 2;
            weekCanvas.drawRect(px, 0, px + divisionSize, headerSize, mPaint);
            mPaint.setAlpha(255);
            mPaint.setTextSize(weekTS);
        }
    }

    /**
     * 课程表左边1 2 3 4 5节课
     */
    private void drawIndex() {
        // Rows here follow lessons.size(), which build stores only when data is present, and not
        // the rows count.
        if (indexCanvas == null || indexBitmap == null) {
            return;
        }
        // 背景色
        indexCanvas.drawColor(indexBg);
        mPaint.setTextSize(indexTS);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        Rect rect = new Rect();
        for (int i = 0; i < lessons.size(); i++) {// 添加课节
            int px = 0;// px和py是坐标
            int py = itemHeight * (i);

            String itemText = lessons.get(i).getLesson();

            rect.set(0, 0, 0, 0);
            mPaint.getTextBounds(itemText, 0, itemText.length(), rect);

            mPaint.setColor(indexTC);
            // The lesson label's visual middle is centred on the middle of its row.
            py = py + itemHeight / 2 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
            indexCanvas.drawText(itemText, px + headerSize / 2, py, mPaint);// 起始位置

            mPaint.setTextSize(dip2px(8));
            fmi = mPaint.getFontMetricsInt();
            px = 0;
            py = itemHeight * (i);
            // The start time is drawn in 8dp text just below the top of the row.
            indexCanvas.drawText(lessons.get(i).getStartTime(), px + headerSize / 2, py + dip2px(5) + (fmi.descent - fmi.ascent) / 2, mPaint);

            // 绘制
            mPaint.setColor(indexDivisionColor);// 设置课程表1 2 3间隔的部分
            mPaint.setAlpha(200);
            px = 0; // 初始
            // The row divider straddles each row's bottom boundary, half above and half below.
            py = itemHeight * (i + 1);
            py -= divisionSize / 2;
            indexCanvas.drawRect(px, py, px + headerSize, py + divisionSize, mPaint);
            mPaint.setAlpha(255);
            mPaint.setTextSize(indexTS);
        }
    }

    /**
     * 课表
     */
    private void drawCourse() {
        if (courseCanvas == null || courseBitmap == null) {
            return;
        }

        // Columns alternate background over the full bitmap height: even ones (Monday, Wednesday,
        // Friday, Sunday) use courseSelectBg and odd ones use courseBg.
        for (int i = 0; i < weekCount; i++) {
            int px = itemWidth * (i);
            int py = 0; // 居于顶部
            if (i % 2 == 0) {// 课表背景，奇数和偶数设置不同的背景色
                mPaint.setColor(courseSelectBg);
                courseCanvas.drawRect(px, py, px + itemWidth, courseHeight, mPaint);
            } else {
                mPaint.setColor(courseBg);
                courseCanvas.drawRect(px, py, px + itemWidth, courseHeight, mPaint);
            }
        }

        int padding = dip2px(5);// 行间距
        // 绘制课程的课程表内部
        Rect rect = new Rect();
        for (CourseData course : datas) {
            if (course == null) {
                continue;
            }
            Rect cRect = course.getShowRange();// 课程的显示区域
            // Text is drawn only for useful courses that have both a course name and a compere
            // name; every other entry gets just its dividers.
            if (!course.isUseful()) {// 如果是排除课
                // 只绘制分割线
            } else if (course.getCourseName() == null || TextUtils.isEmpty(course.getCourseName())) {

            } else if (course.getCompereName() == null || TextUtils.isEmpty(course.getCompereName())) {

            } else {
                // 计算内容的高度
                mPaint.setTextSize(courseTS);
                // 每行的高度
                mPaint.getTextBounds(course.getCourseName(), 0, course.getCourseName().length(), rect);
                int courseTextHeight = rect.height();
                // 最终的课表的绘制
                int trh = courseTextHeight + padding;
                mPaint.setTextSize(compereTS);
                if (course.getCompereName() != null && !TextUtils.isEmpty(course.getCompereName())) {
                    mPaint.getTextBounds(course.getCompereName(), 0, course.getCompereName().length(), rect);
                }
                int compereTextHeight = rect.height();
                trh += compereTextHeight;

                // 绘制课名
                mPaint.setColor(courseTC);
                mPaint.setTextSize(courseTS);
                Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
                // Example: a 172px cell with a 50px name, 15px gap and 35px compere gives trh 100
                // and a block offset of 36, so the name is centred at top + 36 + 25 = 61.
                int baseline = cRect.top + (cRect.height() - trh) / 2 + courseTextHeight / 2 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                courseCanvas.drawText(course.getCourseName(), cRect.left + cRect.width() / 2, baseline, mPaint);

                // 绘制老师姓名，方法同上
                mPaint.setColor(compereTC);
                mPaint.setTextSize(compereTS);
                fmi = mPaint.getFontMetricsInt();
                // The compere line is centred in the lower part of the block; with the numbers
                // above, that is top + 36 + 65 + 17 = 118.
                baseline = cRect.top + (cRect.height() - trh) / 2 + compereTextHeight / 2 + (trh - compereTextHeight) + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                if (course.getCompereName() != null && !TextUtils.isEmpty(course.getCompereName())) {
                    courseCanvas.drawText(course.getCompereName(), cRect.left + cRect.width() / 2, baseline, mPaint);
                }
            }

            mPaint.setColor(courseDivsionColor);// 分割线
            mPaint.setAlpha(200);
            // Each cell draws its own bottom and right dividers, straddling the edge by
            // divisionSize / 2 on each side; with divisionSize 3 that is 1px each way, so a 2px
            // line.
            courseCanvas.drawRect(cRect.left, cRect.bottom - divisionSize / 2, cRect.right, cRect.bottom + divisionSize / 2, mPaint);
            courseCanvas.drawRect(cRect.right - divisionSize / 2, cRect.top, cRect.right + divisionSize / 2, cRect.bottom, mPaint);
            mPaint.setAlpha(255);
        }
    }

    /**
     * Rounds to the nearest pixel. Example: 65dp at density 2.75 gives 178.75 + 0.5, truncated to
     * 179.
     */
    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which follows the user's font-size setting, and rounds half up like
     * dip2px.
     */
    public int sp2px(float spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 拿到当前星期
     */
    public static int getWeekIndex() {
        int cacheIndex = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
        if (cacheIndex != Calendar.SUNDAY) {
            cacheIndex -= 2;// 将其归化为周一到周日
        } else {
            cacheIndex = 6;
        }
        return cacheIndex;
    }
}
