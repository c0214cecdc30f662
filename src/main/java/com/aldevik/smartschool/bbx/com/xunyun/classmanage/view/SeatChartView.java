/*
 * Renders a seat chart on a SurfaceView. build computes the rows, lays out every seat's rectangle
 * and paints the platform and seats once into an off-screen bitmap. A parked draw thread copies
 * the visible window (srcRect) of that bitmap to the surface each time it is woken. Dragging with
 * the first pointer moves srcRect within the bitmap, and when a gesture ends checkSeat marks the
 * seats inside the window visible and downloads icons that have no local file. Three single-thread
 * executors and the UI thread share the cache, the seat list and srcRect; the view's monitor
 * guards the cache and the list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStatus;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CircleBitmapUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.utils.Constants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>Description:显示座位的自定义View</p>
 */
public class SeatChartView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Obtained in init; the draw thread locks its canvas, and it is set to null only when the
	 * surface is destroyed while the activity is finishing.
	 */
	private SurfaceHolder holder;
    private WeakReference<Context> context;
    /**
     * Runs build tasks one at a time, so two calls to build never lay out the cache concurrently.
     */
    private Executor buildExecutor = Executors.newSingleThreadExecutor();
    //更新执行器用于更新状态图片显示
    private Executor updateExecutor = Executors.newSingleThreadExecutor();
    //检查执行器用于检查数据的校验
    private Executor checkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced on every surface creation or change and cleared when the surface is destroyed.
     */
    private DrawThread drawThread;
    /**
     * Read by the draw thread after each wake-up; false makes it return without touching the
     * holder.
     */
    private boolean isSurfaceBuild = false;

    //用于屏幕的移动
    private PointF distance;
    /**
     * Last position of pointer 0; each move measures distance from it and then overwrites it.
     */
    private PointF last;

    //数据部分
    private ArrayList<SCStatus> datas;
    //行数
    private int rows;
    //列数
    private int columns;

    //真实座位包围盒
    private int bw;
    /**
     * Cache bitmap size in pixels, never smaller than the view in either direction, so a vw by vh
     * window always fits inside it.
     */
    private int bh;
    //真实座位包围盒中位数（用于绘制平台）
    private int mbw;
    //屏幕数据
    private int vw;
    /**
     * Set by onMeasure; they fix the size of srcRect and dstRect and are read by initCache.
     */
    private int vh;

    //图片剪切用的辅助类
    private CircleBitmapUtil cbUtil;

    //数据包围盒的屏幕数据
    private Rect srcRect;
    /**
     * srcRect is the part of the cache shown on screen, always vw by vh; dstRect is the whole
     * view, so the window is copied without scaling.
     */
    private Rect dstRect;

    //缓存部分
    //画图的辅助数据
    private Bitmap mBitmap;
    /**
     * Both are created by initCache and drawn into only while the view's monitor is held.
     */
    private Canvas mCanvas;
    /**
     * Shared by every drawing step, so each step sets its own color, alpha, text size and
     * alignment before drawing.
     */
    private Paint mPaint;

    //座位间的横向间隔
    private int horizontalPadding;
    //座位间的纵向间隔
    private int verticalPadding;
    //座位的宽度
    private int seatWidth;
    //座位的高度
    private int seatHeight;
    //座位间的间隔
    private int seatMargin;
    //座位图标的尺寸
    private int seatIconSize;
    //座位可用的颜色
    private int seatManBg;
    /**
     * Used for usable seats whose sex is anything other than SEX_MAN.
     */
    private int seatWomanBg;
    //座位不可用的颜色
    private int seatNoneBg;
    //座位的字体间的颜色
    private int seatFc;
    //座位的字体间的尺寸
    private int seatFs;
    //平台的宽度
    private int daisWidth;
    //平台的高度
    private int daisHeight;
    /**
     * Text size and color of the platform label.
     */
    private int daisFs;
    private int daisFc;
    //平台的颜色
    private int daisBg;
    //整个View的颜色
    private int chartBg;

    /**
     * Every constructor ends in init, which needs the context for the dp and sp conversions before
     * any size is set.
     */
    public SeatChartView(Context context) {
        super(context);
        init(context, null);
    }

    public SeatChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SeatChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the thread starts, because the thread checks this flag after each wake-up and
        // returns when it is false.
        isSurfaceBuild = true;
        drawThread = new DrawThread();
        drawThread.startThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The thread started by surfaceCreated is stopped and woken so it ends; the new one draws
        // at the new size.
        if(drawThread != null) {
            drawThread.stopThread();
            drawThread.unlock();
        }
        // A new thread starts unparked, so it draws one frame at once and then parks until
        // something calls unlock.
        drawThread = new DrawThread();
        drawThread.startThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // While the activity only goes to the background the draw thread stops and the seat data,
        // cache and executors are kept for the recreated surface. Once it finishes, the view
        // releases its executors, seat data and context, so build, updateIcon and checkSeat do
        // nothing.
        boolean finishing = !(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing();
        // Removing the callback means this view gets no further surface callbacks from this
        // holder.
        if(finishing && this.holder != null) {
            this.holder.removeCallback(this);
            this.holder.getSurface().release();
            this.holder = null;
        }

        if(drawThread != null) {
            // Clearing the flag before the interrupt makes a thread parked in hangUp return
            // instead of locking the canvas again.
            isSurfaceBuild = false;
            drawThread.stopThread();
            drawThread.interrupt();
            // The surface and the cache may go only once the thread has left its frame.
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Log.v("join exception", e.toString());
            }
        }

        drawThread = null;
        if(!finishing) {
            return;
        }

        // The lock waits for an icon update that is drawing into the cache.
        synchronized (this) {
            if(mCanvas != null) {
                mCanvas.setBitmap(null);
                mCanvas = null;
            }

            if(mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                System.gc();
            }

            mBitmap = null;
            if(datas != null) {
                datas.clear();
            }
            datas = null;
        }
        if(cbUtil != null) {
            cbUtil.release();
        }

        cbUtil = null;
        buildExecutor = null;
        updateExecutor = null;
        checkExecutor = null;

        if(context != null) {
            context.clear();
            context = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //在原有的可视区域
        vw = MeasureSpec.getSize(widthMeasureSpec);
        vh = MeasureSpec.getSize(heightMeasureSpec);

        // initCache reads vw and vh, so build lays out the chart correctly only after the view has
        // been measured.
        dstRect.set(0, 0, vw, vh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until build has created the cache bitmap.
        if (mBitmap != null) {
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            int pid = event.getPointerId(index);
            float x = event.getX(index);
            float y = event.getY(index);

            // Only events whose action pointer has id 0 pan the chart; other pointers fall through
            // and return false.
            if (pid == 0) {
                //唤醒绘制线程
                if(drawThread != null) {
                    drawThread.unlock();
                }

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A new press resets the delta so the next move is measured from this
                        // point.
                        distance.set(0, 0);

                        last.set(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The window moves opposite to the finger: dragging right by 30 px gives
                        // distance.x = -30, which shifts the window 30 px left.
                        distance.x = -(x - last.x);
                        distance.y = -(y - last.y);
                        last.set(x, y);

                        int left = srcRect.left;
                        int top = srcRect.top;

                        // The compound assignment truncates the float delta to an int on every
                        // event.
                        left += distance.x;
                        top += distance.y;

                        //判断边界，有四个边
                        if(left < 0) {
                            left = 0;
                        }

                        if(left + vw > bw) {
                            left = bw - vw;
                        }

                        if(top < 0) {
                            top = 0;
                        }

                        if(top + vh > bh) {
                            top = bh - vh;
                        }

                        srcRect.set(left, top, left + vw, top + vh);

                        // Seat visibility and downloads are checked only when a gesture ends, not
                        // on every move.
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ||
                                action == MotionEvent.ACTION_POINTER_UP) {
                            checkSeat();
                        }

                        break;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Held weakly; dip2px and sp2px read it, so it is set before any size below.
        this.context = new WeakReference<>(context);

        cbUtil = new CircleBitmapUtil();
        // Defaults only: initCache replaces seatWidth and horizontalPadding from the names and the
        // view width.
        daisWidth = dip2px(150);
        daisHeight = dip2px(50);
        seatWidth = dip2px(120);
        seatHeight = dip2px(45);
        seatIconSize = dip2px(40);
        seatMargin = dip2px(10);

        horizontalPadding = dip2px(10);
        verticalPadding = dip2px(10);

        chartBg = Color.parseColor("#1440ab");
        daisBg = Color.parseColor("#0072d3");
        daisFs = sp2px(19);
        daisFc = 0xFFFFFFFF;

        seatNoneBg = Color.parseColor("#bcbcbc");
        seatManBg = Color.parseColor("#00a0ea");
        seatWomanBg = Color.parseColor("#f64cad");
        seatFs = sp2px(14);
        seatFc = 0xFFFFFFFF;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        distance = new PointF();
        last = new PointF();
        srcRect = new Rect();
        dstRect = new Rect();

		setZOrderOnTop(true);
		this.setWillNotCacheDrawing(true);
		
        holder = getHolder();
        // Registering here lets surfaceCreated start the draw thread once the surface exists.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * 构建缓存数据与缓存对象
     */
    public void build(final ArrayList<SCStatus> data, final int column, final SeatChartBuildListener buildListener) {
        // Once the surface is destroyed for a finishing activity the executor is null and the call
        // does nothing, not even the listener callbacks.
        if(buildExecutor != null) {
            buildExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if(buildListener != null) {
                		buildListener.start();
                	}
                	
                	try {
                		// Waits one second before building; an interrupt still reports finish so
                		// the listener does not stay in its started state.
                		Thread.sleep(1000);
                	} catch(InterruptedException e) {
                		if(buildListener != null) {
                    		buildListener.finish();
                    	}
                		return;
                	}
                	
                    // With null data or fewer than one column nothing is built, but finish is
                    // still reported and the draw thread woken.
                    if (data != null && column > 0) {
                        //计算行数
                        if(column == 1) {
                            rows = data.size();
                        } else {
                            // Rows are the ceiling of size / column: 23 seats in 5 columns give 23
                            // % 5 = 3 > 0, so 23 / 5 + 1 = 5 rows.
                            rows = data.size() % column > 0 ? data.size() / column + 1 : data.size() / column;
                        }

                        columns = column;
                        //更新位置
                        initCache(data);
                        //画好缓冲
                        drawCache();
                    }

                    if(buildListener != null) {
                		buildListener.finish();
                	}

                    // Waking the draw thread puts the new cache on screen at once.
                    if(drawThread != null) {
                        drawThread.unlock();
                    }
                }
            });
        }
    }

    /**
     * 释放座位图标的资源
     */
    public void release() {
        // Stops the downloads for usable seats with an icon link, then clears and drops the seat
        // list.
        if (datas != null && datas.size() > 0) {
            for (SCStatus iSCStatus : datas) {
                if (iSCStatus != null && iSCStatus.isUseful() && iSCStatus.getIconLink() != null) {
                    DLManager.getInstance(context.get().getApplicationContext()).dlStop(iSCStatus.getIconLink());
                }
            }

            datas.clear();
            datas = null;
        }
    }

    /**
     * 初始化缓存数据
     */
    private synchronized void initCache(ArrayList<SCStatus> data) {
        // Every seat gets the width of the widest name, so all seats share one width and every
        // name fits.
        int maxCtw = 0;
        //要有背景，所以取最大值
        mPaint.setTextSize(seatFs);
        Rect textRect = new Rect();
        for (SCStatus iStatus : data) {
            if (iStatus != null && iStatus.getName() != null) {
                textRect.set(0, 0, 0, 0);
                mPaint.getTextBounds(iStatus.getName(), 0, iStatus.getName().length(), textRect);
                //前置空隙+图标+间隔+文字+末尾空隙
                int ctw = seatMargin + seatIconSize + seatMargin + textRect.width() + seatMargin;

                if (ctw > maxCtw) {
                    maxCtw = ctw;
                }
            }
        }

        // When no seat has a name the default width of 120 dp is used.
        if (maxCtw != 0) {
            seatWidth = maxCtw;
        } else {
            seatWidth = dip2px(120);
        }

        //计算水平间隔
        if (seatWidth * columns + horizontalPadding * (columns + 1) < vw) {
            horizontalPadding = (vw - seatWidth * columns) / (columns + 1);
        } else {
            horizontalPadding = dip2px(10);
        }

        //计算位图宽度与高度
        bw = seatWidth * columns + horizontalPadding * (columns + 1);
        if (bw > daisWidth) {
            if (bw < vw) {
                bw = vw;
            }
        } else {
            if (daisWidth > vw) {
                bw = daisWidth;
            } else {
                bw = vw;
            }
        }
        //计算位图的中位数，用于画平台使用
        mbw = bw / 2;

        //平台高度+学生高度和间隔+额外空隙
        bh = verticalPadding + daisHeight + verticalPadding + seatHeight * rows + verticalPadding * (rows - 1) + verticalPadding;
        if (bh < vh) {
            bh = vh;
        }

        //设置left，top，right，bottom
        int x = 0, y = 0;
        // The view keeps its own list, refilled with the same SCStatus objects whose ranges are
        // set here.
        if(datas == null) {
            datas = new ArrayList<>();
        }

        datas.clear();
        for (SCStatus iSatus : data) {
            int left = horizontalPadding + (horizontalPadding + seatWidth) * x;
            int top = verticalPadding + daisHeight + verticalPadding + (verticalPadding + seatHeight) * y;
            int right = left + seatWidth;
            int bottom = top + seatHeight;

            iSatus.setRange(left, top, right, bottom);

            datas.add(iSatus);

            y++;
            if (y == rows){
                y = 0;
                x ++;
            }
        }

        //准备画布缓存
        mBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);

        //设置截图与屏幕对应的src与dst
        int sleft = (bw - vw) / 2;
        int stop = 0;
        srcRect.set(sleft, stop, sleft + vw, stop + vh);
    }

    /**
     * 绘制缓存bitmap
     */
    private synchronized void drawCache() {
    	// Synchronized like initCache and the loops of updateIcon and checkSeat, which touch the
    	// same canvas and seat list from their own threads.
    	if(mCanvas != null && mBitmap != null) {
    		// SRC mode overwrites every pixel, wiping the previous build's drawing.
    		mCanvas.drawColor(chartBg, PorterDuff.Mode.SRC);
            //绘制平台
            drawDais();
            //绘制座位
            drawSeat();
            // checkSeat's task waits for this monitor, so it runs only after drawCache returns and
            // sees the newly laid-out seats.
            checkSeat();
    	}
    }

    /**
     * 绘制平台
     */
    private void drawDais() {
        //先绘制平台背景底色
        mPaint.setColor(daisBg);

        //取得中位数
        int middle = (bw - daisWidth) / 2;

        //设置座位矩形的边界
        int left = middle;
        int top = verticalPadding;
        int right = left + daisWidth;
        int bottom = top + daisHeight;

        if(mCanvas != null) {
        	mCanvas.drawRect(left, top, right, bottom, mPaint);
        }
        
        //绘制平台文字
        mPaint.setColor(daisFc);
        mPaint.setTextSize(daisFs);
        mPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centers the text vertically in the platform: with height 50, ascent -20 and descent 5
        // the baseline is 25 + 12 - 5 = 32 below its top.
        int baseLine = daisHeight / 2 + (fontMetrics.descent - fontMetrics.ascent)/2 - fontMetrics.descent;
        
        if(mCanvas != null) {
        	// CENTER alignment at mbw centers the label horizontally on the bitmap.
        	mCanvas.drawText(context.get().getResources().getString(R.string.seat_chart_platform), mbw, verticalPadding + baseLine, mPaint);
        }
    }

    /**
     * 绘制座位
     * */
    private void drawSeat() {
        mPaint.setTextSize(seatFs);
        mPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();

        for (SCStatus iSatus : datas) {
            // Unusable seats get only a translucent gray rectangle, with no icon or name.
            if (!iSatus.isUseful()) {
                //不可用，用灰色
                mPaint.setColor(seatNoneBg);
                mPaint.setAlpha(100);
                Rect range = iSatus.getRange();
                if(mCanvas != null) {
                	mCanvas.drawRect(range, mPaint);
                }
            } else {
                if (iSatus.getSex() == SCStatus.SEX_MAN) {
                    //男生
                    mPaint.setColor(seatManBg);
                } else {
                    //女生
                    mPaint.setColor(seatWomanBg);
                }

                Rect range = iSatus.getRange();
                if(mCanvas != null) {
                	mCanvas.drawRect(range, mPaint);
                }

                //绘制圆形图像
                float iconX = range.left + seatMargin;
                // Centers the icon vertically: seat height 45 and icon 40 give an offset of 5 / 2
                // = 2.
                float iconY = range.top + (range.height() - seatIconSize) / 2;
                File localFile = null;
                String localPath = buildLocalPath(iSatus.getIconLink());
                if(localPath != null && !TextUtils.isEmpty(localPath)) {
                    localFile = new File(localPath);
                }

                // A finished local icon is used when present; otherwise the bundled default icon
                // is drawn until checkSeat downloads one.
                if(localFile != null && localFile.exists()) {
                    cbUtil.setSource(ImageCompressTool.getCompressImage(localFile.getAbsolutePath()));
                    cbUtil.setCirclePosition(iconX, iconY);
                    cbUtil.setCircleRadius(seatIconSize / 2);
                    cbUtil.build();
                } else {
                    cbUtil.setSource(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon));
                    cbUtil.setCirclePosition(iconX, iconY);
                    cbUtil.setCircleRadius(seatIconSize / 2);
                    cbUtil.build();
                }

                if(mCanvas != null) {
                	//绘制图标
                	cbUtil.draw(mCanvas);
                }

                //绘制文字，默认是居中对齐的
                mPaint.setColor(seatFc);
                // LEFT alignment overrides the CENTER set above, so the name starts one margin
                // after the icon.
                mPaint.setTextAlign(Paint.Align.LEFT);

                // Same centering formula as the platform label, measured from the seat's top.
                int baseLine = range.top + range.height() / 2 + (fontMetrics.descent - fontMetrics.ascent)/2 - fontMetrics.descent;

                if(mCanvas != null) {
                	mCanvas.drawText(iSatus.getName(), iconX + seatIconSize + seatMargin, baseLine, mPaint);
                }
            }
        }
    }

    /**
     * 更新图标数据，并再次绘制
     */
    private void updateIcon(final String iconLink, final String localPath) {
        // Called from the download listener; updates run one at a time on this executor.
        if(updateExecutor != null) {
            updateExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // Redraws the icon of every usable seat whose link matches, straight into the
                    // cache, then wakes the parked draw thread to show it.
                    if (mCanvas != null && mBitmap != null && iconLink != null && localPath != null) {
                        synchronized (SeatChartView.this) {
                            // The chart may have been released while this task waited for the lock.
                            if (datas == null) {
                                return;
                            }
                            for (SCStatus iSatus : datas) {
                                if (iSatus.isUseful() && iSatus.getIconLink() != null && iSatus.getIconLink().equals(iconLink)) {
                                    //确定位置
                                    Rect range = iSatus.getRange();
                                    float iconX = range.left + seatMargin;
                                    float iconY = range.top + (range.height() - seatIconSize) / 2;

                                    //重新画背景
                                    if (iSatus.getSex() == SCStatus.SEX_MAN) {
                                        mPaint.setColor(seatManBg);
                                    } else {
                                        mPaint.setColor(seatWomanBg);
                                    }

                                    if(mCanvas != null && cbUtil != null) {
                                        mCanvas.drawRect(iconX, iconY, iconX + seatIconSize / 2, iconY + seatIconSize / 2, mPaint);

                                        //重绘
                                        cbUtil.setSource(ImageCompressTool.getCompressImage(localPath));
                                        cbUtil.setCirclePosition(iconX, iconY);
                                        cbUtil.setCircleRadius(seatIconSize / 2);
                                        cbUtil.build();
                                        cbUtil.draw(mCanvas);
                                    }
                                }
                            }
                        }
                        if(drawThread != null) {
                            drawThread.unlock();
                        }

                        try {
                            // Each update pauses a second afterwards, so successive icon updates
                            // are applied at least a second apart.
                            Thread.sleep(1000);
                        }catch (InterruptedException e) {
                            Log.v("update error", e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * 对座位的处理
     */
    private void checkSeat() {
        // The task runs under the view's monitor, after any build or icon update that holds it.
        if(checkExecutor != null) {
            checkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (SeatChartView.this) {
                        for (SCStatus iStatus : datas) {
                            if (iStatus.isUseful()) {
                                //占用的才处理
                                boolean isIntersect = isIntersect(iStatus.getRange(), srcRect);
                                if (isIntersect) {
                                    // Downloads start only when a seat changes from hidden to
                                    // visible, so a seat that stays in view is not requested
                                    // again.
                                    if (!iStatus.isVisible()) {
                                        //设置为可见，并在本地没有图标时下载
                                        iStatus.setVisible(true);

                                        String dlLink = iStatus.getIconLink();
                                        if (dlLink != null) {
                                            File localFile = null;
                                            String localPath = buildLocalPath(iStatus.getIconLink());
                                            if(localPath != null && !TextUtils.isEmpty(localPath)) {
                                                localFile = new File(localPath);
                                            }

                                            if(localFile != null && localFile.exists()) {
                                                //存在，不要下载
                                                continue;
                                            }

                                            // Saves under IMAGE_DIR with the link's last path
                                            // segment as the name: a link ending in /b.png is
                                            // saved as b.png, which onFinish renames to
                                            // b_finish.png.
                                            DLManager.getInstance(context.get().getApplicationContext()).dlStart(dlLink, Constants.IMAGE_DIR, dlLink.substring(dlLink.lastIndexOf("/") + 1, dlLink.length()), false, new SeatIconDownloadLitener(iStatus));
                                        }
                                    }
                                } else {
                                    // Seats leaving the window become hidden, so their icon can be
                                    // requested again when they come back.
                                    iStatus.setVisible(false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 生成存储在本地的文件名，在图标名后加“_finish”
     */
    private String buildLocalPath(String link) {
        if(link != null && !TextUtils.isEmpty(link)) {
            // For example, ".../a/b.png" becomes IMAGE_DIR/b_finish.png, and ".../a/b" becomes
            // IMAGE_DIR/b_finish: only a "." in the last path segment starts an extension.
            String name = link.substring(link.lastIndexOf("/") + 1);
            int dot = name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf(".");
            return Constants.IMAGE_DIR + File.separator + name.substring(0, dot)
                    + "_finish" + name.substring(dot, name.length());
        } else {
            return null;
        }
    }

    /**
     * 对图标进行下载监听
     */
    private class SeatIconDownloadLitener extends SimpleDListener {
        /**
         * Seat whose icon this download fetches; its link selects which seats updateIcon repaints.
         */
        private SCStatus seat;

        public SeatIconDownloadLitener(SCStatus seat) {
            this.seat = seat;
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            super.onStart(fileName, realUrl, fileLength);
            //删除没有完成的文件
            File cFile = new File(Constants.IMAGE_DIR, realUrl);
            if(cFile != null && cFile.exists()) {
                cFile.delete();
            }
        }

        @Override
        public void onError(int status, String error) {
            super.onError(status, error);
            Log.v("download error", error);
        }

        @Override
        public void onFinish(File file) {
            super.onFinish(file);
            // The _finish name is the one buildLocalPath looks for, so only renamed files count as
            // downloaded: b.png becomes b_finish.png.
            int dot = file.getName().lastIndexOf(".") < 0 ? file.getName().length() : file.getName().lastIndexOf(".");
            String newLocalPath = file.getParent() + File.separator + file.getName().substring(0, dot) +
                    "_finish" + file.getName().substring(dot, file.getName().length());
            file.renameTo(new File(newLocalPath));
            //更新对应的图标
            updateIcon(seat.getIconLink(), newLocalPath);
        }
    }

    /**
     * 绘起画图的线程
     */
    private class DrawThread extends Thread {
        /**
         * Parking monitor: unlock clears isLock and notifies, and hangUp waits while isLock is
         * set.
         */
        private Object lock = new Object();
        private boolean isRuning;
        private boolean isLock;

        public DrawThread() {
            isRuning = false;
            isLock = false;
        }

        /**
         * Starts the thread at most once; a second call while running does nothing.
         */
        public void startThread() {
            if(!isRuning) {
                isRuning = true;
                this.start();
            }
        }

        public void stopThread() {
            if(isRuning) {
                isRuning = false;
            }
        }

        public void lock() {
            synchronized (lock) {
                isLock = true;
            }
        }

        public void unlock() {
            synchronized (lock) {
                isLock = false;
                lock.notifyAll();
            }
        }

        private void hangUp() {
            synchronized (lock) {
                try {
                    // A single check rather than a loop: one notify or interrupt lets the thread
                    // draw one more frame.
                    if (isLock) {
                        lock.wait();
                    }
                } catch (Exception e) {
                    Log.v("hang up exception", e.toString());
                }
            }
        }

        @Override
        public void run() {
            // Each pass waits while parked, draws one frame, then parks itself, so one frame is
            // drawn per unlock rather than continuously.
            while(isRuning) {
                hangUp();
                if(!isSurfaceBuild) {
                    return;
                }

                // When no canvas is returned the thread does not park and tries again on the next
                // pass.
                Canvas canvas = holder.lockCanvas();
                if(canvas != null) {
                    if(mBitmap != null) {
                        // Copies the srcRect window of the cache onto the whole view; before the
                        // first build the surface is filled white.
                        canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
                    } else {
                        canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.SRC);
                    }

                    holder.unlockCanvasAndPost(canvas);

                    // Parking after posting means the next frame waits for a touch, a build or an
                    // icon update to call unlock.
                    lock();
                }
            }
        }
    }

    /**
     * 用于座位图表构建的回调接口
     */
    public interface SeatChartBuildListener {
    	/**
    	 * Both run on the build thread: start before the one-second delay, finish after the build
    	 * or after an interrupt.
    	 */
    	public void start();
    	public void finish();
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     * */
    private int dip2px(float dipValue) {
        float scale = context.get().getResources().getDisplayMetrics().density;
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dipValue * scale + 0.5f);
    }
    
    /**
     * 将sp值转换为px值
     * */
    public int sp2px(float spValue) {
        float scaledDensity = context.get().getResources().getDisplayMetrics().scaledDensity;
        // Same rounding with the font scale: 14 sp at scaledDensity 3 gives 42 px.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * 判断两个矩形是否相交
     */
    public boolean isIntersect(Rect rect1, Rect rect2) {
        // Overlap on both axes with strict comparisons, so rectangles that only share an edge do
        // not intersect.
        return rect1.left < rect2.right && rect2.left < rect1.right &&
                rect1.top < rect2.bottom && rect2.top < rect1.bottom;
    }
}
