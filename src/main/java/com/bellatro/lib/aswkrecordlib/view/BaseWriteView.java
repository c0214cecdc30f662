/*
 * Turns touch input into pressure-weighted ink on a transparent surface layered above the window,
 * and mirrors every stroke step to MyRecordManager so that it can be recorded and played back.
 * onTouchEvent accepts input only while recording is on and not paused. It feeds startDraw,
 * moveDraw and upDraw, which add points to BrushesPlotter (drawing into the shared
 * TiledBitmapCanvas) and forward the same points through pathMoveTo, pathQuadTo and pathComplete.
 * During playback, the drawPath* methods push recorded points back into the same plotter, saving
 * and restoring the live eraser state around each stroke. init must run, from onMeasure or
 * createCanvas, before any drawing call, because it creates the plotter, the tiled buffer and the
 * recorder.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.PreparePageBean;
import com.bellatro.lib.aswkrecordlib.brush.BrushesPlotter;
import com.bellatro.lib.aswkrecordlib.brush.PressureCooker;
import com.bellatro.lib.aswkrecordlib.brush.Spot;
import com.bellatro.lib.aswkrecordlib.brush.TiledBitmapCanvas;
import com.bellatro.lib.aswkrecordlib.mannager.MyRecordManager;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BaseWriteView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Multiplier from MotionEvent pressure to the stored int, truncated: raw pressure 0.5 becomes
	 * 350.
	 */
	private static final int SCREEN_PRESSURE_COEFFICIENT = 700;

	public static final int FLAG_DEBUG_STROKES = 1 << 0;

	/**
	 * Background decoded by setBackgroundImgFormFile; recycled and cleared by recycleBitmap and
	 * releaseResource.
	 */
	private Bitmap bitmap;
	public Paint circlePaint = null;

	/**
	 * Outlines the eraser in drawCircle; init sets its stroke width from eraserCircleWidth.
	 */
	public Paint eraserCircle = null;

	protected int backGroudColor = Color.WHITE;// 画布背景默认白色
	public int penColor = Color.BLACK;// 默认画笔为黑色

	/**
	 * Cursor position that onDraw uses; set by Circle and by single-finger eraser touches.
	 */
	protected float Circle_x = 0, Circle_y = 0;

	/**
	 * Stays -1 until init or onMeasure sets it; used as the target size when decoding a background
	 * image.
	 */
	public int cacheCanvasWidth = -1;

	public int cacheCanvasHeight = -1;

	public float strokeWidth = 2;// 画笔默认宽带

	/**
	 * onScale clamps the eraser width to the range 8 to 100; setEraserWidth stores any value
	 * unclamped.
	 */
	private final float MAX_ERASER_CIRCLE_WIDTH = 100;// 最大擦除宽度
	private final float MIN_ERASER_CIRCLE_WIDTH = 8;// 最小擦除宽度
	private float eraserCircleWidth = MIN_ERASER_CIRCLE_WIDTH;

	/**
	 * While set, onTouchEvent returns false for every event, so no stroke is drawn or recorded.
	 */
	private boolean isInImageMode = false;
	/**
	 * Hand mode sends pointer 0 through drawLine; pen mode only chooses the bitmap cursor in
	 * drawCircle.
	 */
	private boolean isInHandMode = false;
	private boolean isInPenMode = false;//是否处于钢笔模式

	// 回放笔迹前保存的橡皮模式状态
	protected boolean inReaserMode = false;
	// 此处用来处理双指缩放（放大或缩小）橡皮擦功能
	private ScaleGestureDetector mScaleGestureDetector = null;

	/**
	 * Decoded again on each init call, which onMeasure repeats on every measure pass.
	 */
	private Bitmap cursorBitmap;

    protected Activity mActivity;
    private Context mContext;
	//初始化x、y为负值
	protected float min_x = -1, min_xY = -1, min_y = -1, min_yX = -1;

	/**
	 * Created once in init and never replaced, so its page state survives re-measuring.
	 */
	public MyRecordManager recordManager;   //录制回放管理模块

	/**
	 * Together with isPauseRecord, gates onTouchEvent: touches are handled only while recording is
	 * on and isPauseRecord is off.
	 */
	protected boolean recording = false;  //是否录制标识
	public boolean isPauseRecord = false; //是否暂停录制
	protected boolean review = false;	  //是否播放
	private String backgroundImgPath = ""; //背景图存放绝对路径
	private OnPlayCompletedListener onPlayCompletedListener;

	public float maxHeight;
	public float maxWidth;

	public int viewHeight;
	public int viewWidth;

	protected float start_x;
	protected float start_y;

	protected boolean isClicked;
	protected boolean isMoving;
	protected float lastX;
	protected float lastY;

	/**
	 * Set to the view centre by init, then moved to the eraser position on each single-finger
	 * eraser touch.
	 */
	private float ciecleCenterX;
	private float ciecleCenterY;
	private String subjectAndGrade = "";
	/**
	 * When on, startDraw, moveDraw and upDraw shift incoming coordinates by the left and top of
	 * drawRangeRect; cacheDrawRangeRect is the rectangle that resetDrawRange restores.
	 */
	private boolean isUseDrawRange = false;
	private RectF drawRangeRect;
	private RectF btRangeRect;
	private RectF cacheDrawRangeRect;
	private boolean isWriteByWindow = false;
	private boolean isWriteByBluetooth = false; //蓝牙写字
	private boolean isMoveRange = true;
	private boolean MoveFristInRange = false;
	private boolean isUseBtDrawRange = false;
	private PointF mRLast;
	public boolean isBigPenColor = true;

	/**
	 * One Spot is refilled for every point before it is passed to mStrokes.add, both for live
	 * input and for playback.
	 */
	private Spot mTmpSpot = new Spot();
	/**
	 * Emptied on each onDraw pass.
	 */
	public Region mDirtyRegion = new Region();

	public PressureCooker mPressureCooker;
	/**
	 * Holds the canvas from the latest onDraw call.
	 */
	private Canvas mCanvas;

	public final int MAX_POINTERS = 10;

    /**
     * Eraser gesture state: isFirstTime marks the first event of a gesture, and flagTime ends a
     * 100 ms window during which a second finger switches the gesture to pinch resizing.
     * isEraserFirstMove makes the first drawn event start a stroke. ACTION_UP resets all of them.
     */
    private boolean isFirstTime = true;
    private boolean isDoubleFinger = false;
    private boolean isEraserFirstMove = true;
    private long firstTime,flagTime,getTime;

	float dbgX = -1, dbgY = -1;
	RectF dbgRect = new RectF();
	int mDebugFlags = 0;

	public TiledBitmapCanvas mTiledCanvas;
	public BrushesPlotter mStrokes;

	/**
	 * Passed to recordManager in endRecording and review.
	 */
	public void setSubjectAndGrade(String subjectAndGrade) {
		this.subjectAndGrade = subjectAndGrade;
	}

	public BaseWriteView(Context context) {
		super(context);
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        mActivity = (Activity) context;
        mContext = context;
	}

	public BaseWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mActivity = (Activity) context;
        mContext = context;
	}

	public BaseWriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mActivity = (Activity) context;
        mContext = context;
	}

	/**
	 * 创建画布
	 *
	 * @param CanvasWidth
	 * @param CanvasHeight
	 */
	public void createCanvas(int CanvasWidth, int CanvasHeight) {
		// Sizes the canvas explicitly, as an alternative to the size onMeasure supplies.
		init(CanvasWidth, CanvasHeight);
        invalidate();
	}

	/**
	 * 初始化画笔和画布。
	 */
	protected void init(int CanvasWidth, int CanvasHeight) {
        cursorBitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.wk_pen_cursor_pic);
		cacheCanvasWidth = CanvasWidth;
		cacheCanvasHeight = CanvasHeight;
		viewWidth = CanvasWidth;
		viewHeight = CanvasHeight;
		// Integer division, so a width of 1081 gives a centre of 540.
		ciecleCenterX = (viewWidth) / 2;
		ciecleCenterY = (viewHeight) / 2;
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(strokeWidth);
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setAlpha(200);
		circlePaint.setStrokeJoin(Paint.Join.ROUND);

		eraserCircle = new Paint();
		eraserCircle.setAntiAlias(true);
		eraserCircle.setStrokeWidth(eraserCircleWidth);
		eraserCircle.setStyle(Style.STROKE);
		eraserCircle.setColor(Color.WHITE);
		eraserCircle.setAlpha(200);
		eraserCircle.setStrokeJoin(Paint.Join.ROUND);
		// Keeps the surface above the window, with a translucent format so that transparent pixels
		// show the content beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The recorder and the tiled buffer are created only when absent, so a later init with a
		// different size keeps the buffer first allocated.
		if(recordManager == null) {
            recordManager = new MyRecordManager(mActivity, this);
        }
		if(mTiledCanvas == null){
			mTiledCanvas = new TiledBitmapCanvas(CanvasWidth,CanvasHeight, Bitmap.Config.ARGB_8888);
			if(mTiledCanvas == null){
				throw  new RuntimeException("onSizeChanged: Unable to allocate main buffer "
						+ "("+ CanvasWidth +"x"+ CanvasHeight +")");
			}
			// The pressure helper and the plotter are created with the buffer, and the plotter is
			// seeded with the current pen colour, pen size and eraser size.
			mPressureCooker = new PressureCooker(getContext());
			mStrokes = new BrushesPlotter(this);
			mStrokes.setPenColor(penColor);
			mStrokes.setPenSize(strokeWidth);
			mStrokes.setEraserSize(eraserCircleWidth);
		}
		// A new detector is built on every init, each one reporting to this view's onScale.
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
	}

	/**
	 * 从asset读取图片。
	 *
	 * @param fileName
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 回收掉缓存起来的图片。
	 */
	public void recycleBitmap() {
        if(recordManager != null) {
            recordManager.releaseResource();
        }
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		if (cursorBitmap != null) {
			if (!cursorBitmap.isRecycled()) {
				cursorBitmap.recycle();
				cursorBitmap = null;
			}
		}
		if(mTiledCanvas != null) {
			mTiledCanvas.recycleBitmaps();
			mTiledCanvas = null;
		}
		System.gc();
		Log.e(BaseWriteView.class.getName(), "释放资源");
	}

    /**
     * Same release as recycleBitmap but keeps mTiledCanvas; onDetachedFromWindow calls it.
     */
    protected void releaseResource() {
        if(recordManager != null) {
            recordManager.releaseResource();
        }
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (cursorBitmap != null) {
            if (!cursorBitmap.isRecycled()) {
                cursorBitmap.recycle();
                cursorBitmap = null;
            }
        }
        System.gc();
    }

	public void changePenToEraser(int sp) {

	}

	/**
	 * Gray fill-and-stroke paint with alpha 20 out of 255, almost transparent.
	 */
	private Paint returnRangePaint() {
		Paint returnPaint = new Paint();
		returnPaint.setAntiAlias(true);
		returnPaint.setStrokeWidth(5);
		returnPaint.setStyle(Style.FILL_AND_STROKE);
		returnPaint.setColor(Color.GRAY);
		returnPaint.setAlpha(20);
		returnPaint.setDither(true);
		returnPaint.setStrokeCap(Paint.Cap.ROUND);
		returnPaint.setStrokeJoin(Paint.Join.ROUND);
		return returnPaint;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		cacheCanvasWidth = getMeasuredWidth();
		cacheCanvasHeight = getMeasuredHeight();
		init(cacheCanvasWidth, cacheCanvasHeight);
	}

	/**
	 * The whole tiled canvas is drawn on every pass, since each pass repaints the whole view; the
	 * dirty region is emptied once drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The cursor is drawn before the tiled canvas, so the ink is painted over the cursor where
		// they overlap.
		mCanvas = canvas;
		drawCircle(Circle_x, Circle_y, circlePaint, canvas);
		if (mTiledCanvas != null) {
			if (!mDirtyRegion.isEmpty()) {
				mDirtyRegion.setEmpty();
			}
			mTiledCanvas.drawTo(canvas, 0, 0, null, false);
		}
	}

    /**
     * Only stores the position; the next draw pass shows it.
     */
    public void Circle(float x, float y) {
		Circle_x = x;
		Circle_y = y;
	}

	/**
	 * 绘制橡皮擦圆圈或钢笔光标。
	 *
	 * @param x
	 * @param y
	 * @param paint
	 */
	private void drawCircle(float x, float y, Paint paint, Canvas c) {

		if (isInEraserMode()) {
			c.drawCircle(x, y, eraserCircleWidth, eraserCircle);
		}else if(isInPenMode){
			if (cursorBitmap != null) {
				c.drawBitmap(cursorBitmap,x, y-cursorBitmap.getHeight(), null);
			}
		}
		invalidate();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = 1;
		float lastSpan;
		float span;
		lastSpan = detector.getPreviousSpan();
		lastSpan = lastSpan < 1 ? 1 : lastSpan;
		span = detector.getCurrentSpan();
		span = span < 1 ? 1 : span;
		scale = span / lastSpan;
		eraserCircleWidth *= scale;
		eraserCircleWidth = eraserCircleWidth < MIN_ERASER_CIRCLE_WIDTH ? MIN_ERASER_CIRCLE_WIDTH : eraserCircleWidth;
		eraserCircleWidth = eraserCircleWidth > MAX_ERASER_CIRCLE_WIDTH ? MAX_ERASER_CIRCLE_WIDTH : eraserCircleWidth;

		setEraserWidth(eraserCircleWidth);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		return;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so Android stops delivering the rest of
		// that gesture to this view.
		if (!getIsRecording() || getIsPaused()) {
			return false;
		}
		if (isInImageMode) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getActionMasked();
		int historySize = event.getHistorySize();
		int pointerCount = event.getPointerCount();
		int actionIndex = event.getActionIndex();
		getTime = event.getEventTime();
		// Example: a first event at time 5000 sets flagTime to 5100. Events before 5100 are
		// swallowed and only record whether two or more fingers were seen. After that, a
		// two-finger gesture with two or more pointers still down goes only to the scale detector.
		if(isInEraserMode()) {
            if(isFirstTime) {
                firstTime = getTime;
                flagTime = firstTime + 100;
                isFirstTime = false;
            }
            if (flagTime > getTime) {
				if(pointerCount >= 2) {
					isDoubleFinger = true;
				}
				return true;
			} else {

				if(pointerCount >= 2 && isDoubleFinger) {
					mScaleGestureDetector.onTouchEvent(event);
					return true;
				}
			}
            // Once isDoubleFinger is set, a gesture that drops to one finger draws nothing until
            // ACTION_UP resets the flag.
            if(!isDoubleFinger) {
                Circle_x = x;
                ciecleCenterX = x;
                Circle_y = y;
                ciecleCenterY = y;
                // The first drawn event starts the stroke, and the same point is then also passed
                // to moveDraw.
                if(isEraserFirstMove) {
                    oldPressure = newPressure = (int) (event.getPressure() * SCREEN_PRESSURE_COEFFICIENT);
                    startDraw(event.getX(actionIndex), event.getY(actionIndex), oldPressure, newPressure);
                    isEraserFirstMove = false;
                }
                oldPressure = newPressure;
                newPressure = (int) (event.getPressure() * SCREEN_PRESSURE_COEFFICIENT);
                moveDraw(event.getX(), event.getY(), oldPressure, newPressure);
            }

            if (action == MotionEvent.ACTION_UP) {
				if (!isDoubleFinger) {
					// Calls upDraw once for each pointer still reported in the up event.
					for (int i = 0; i < pointerCount; i++) {
						upDraw(event.getX(i), event.getY(i), oldPressure, newPressure);
					}
				}

				isFirstTime = true;
				isDoubleFinger = false;
                isEraserFirstMove = true;
			}
		}

		// Only events whose action index is 0 are drawn, so secondary fingers going down or up are
		// ignored.
		if (isInHandMode && getIsRecording() && actionIndex == 0) {
			drawLine(event, action, historySize, pointerCount, actionIndex);
		}
		invalidate();
		return true;
	}

    /**
     * Each new sample shifts newPressure into oldPressure, so computePressure always averages two
     * consecutive samples.
     */
    protected int oldPressure,newPressure;
	/**
	 * Follows pointer 0 only. On ACTION_MOVE, the batched historical samples are replayed oldest
	 * first before the current sample, so fast strokes keep every point. Any other action, such as
	 * cancel or a secondary finger going down, is ignored.
	 */
	private void drawLine(MotionEvent event, int action, int historySize, int pointerCount, int actionIndex) {
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
                oldPressure = newPressure = (int)(event.getPressure()*SCREEN_PRESSURE_COEFFICIENT);
				startDraw(event.getX(0), event.getY(0), oldPressure,newPressure);
				break;
			}

			case MotionEvent.ACTION_UP: {
				upDraw(event.getX(0), event.getY(0), oldPressure, newPressure);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				for (int h = 0; h < historySize; h++) {
					oldPressure = newPressure;
					newPressure = (int)(event.getHistoricalPressure(h)*SCREEN_PRESSURE_COEFFICIENT);
					moveDraw(event.getHistoricalX(0, h), event.getHistoricalY(0, h), oldPressure, newPressure);
				}
                oldPressure = newPressure;
                newPressure = (int)(event.getPressure(0)*SCREEN_PRESSURE_COEFFICIENT);
				moveDraw(event.getX(0), event.getY(0), oldPressure, newPressure);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Enabling stores the rectangle in btRangeRect and applies it as the draw range. Disabling
	 * zeroes btRangeRect and turns the draw range off, which restores the cached rectangle.
	 */
	public void setBtDrawRange(boolean isUse, float left, float top, float right, float bottom) {
		isUseBtDrawRange = isUse;
		if (isUseBtDrawRange) {
			if (btRangeRect == null) {
				btRangeRect = new RectF(left, top, right, bottom);
			} else {
				btRangeRect.set(left, top, right, bottom);
			}
			setDrawRange(true, false, left, top, right, bottom);
		} else {
			if (btRangeRect != null) {
				btRangeRect.set(0, 0, 0, 0);
			}
			setDrawRange(false, false, 0, 0, 0, 0);
		}
	}

	/**
	 * Clamps each edge into the view, then lets an existing range only grow: left and top take the
	 * smaller value, right and bottom the larger. Example: an existing range of 100,50,400,300 in
	 * an 800x480 view, given 150,20,350,500, becomes 100,20,400,480. With isReset, the existing
	 * range is zeroed first, so left and top always end at 0.
	 */
	private void setDrawRange(boolean isUse, boolean isReset, float left, float top, float right, float bottom) {
		isUseDrawRange = isUse;
		if (!isUseDrawRange) {
			resetDrawRange();
			invalidate();
		}else {
			if (isReset) {
				if(drawRangeRect != null) {
					drawRangeRect.set(0, 0, 0, 0);
				}
			}
			if (left > viewWidth) {
				left = viewWidth;
			}
			if (left < 0) {
				left = 0;
			}
			if(drawRangeRect != null && left >= drawRangeRect.left) {
				left = drawRangeRect.left;
			}
			if (right > viewWidth) {
				right = viewWidth;
			}
			if (right < 0) {
				right = 0;
			}
			if(drawRangeRect != null && right <= drawRangeRect.right) {
				right = drawRangeRect.right;
			}
			if (top > viewHeight) {
				top = viewHeight;
			}
			if (top < 0) {
				top = 0;
			}
			if(drawRangeRect != null && top >= drawRangeRect.top) {
				top = drawRangeRect.top;
			}
			if (bottom > viewHeight) {
				bottom = viewHeight;
			}
			if (bottom < 0) {
				bottom = 0;
			}
			if(drawRangeRect != null && bottom <= drawRangeRect.bottom) {
				bottom = drawRangeRect.bottom;
			}
			if(drawRangeRect == null) {
				drawRangeRect = new RectF(left, top, right, bottom);
				// Holds a reference to btRangeRect, not a copy, so later changes to btRangeRect
				// change the rectangle that is restored.
				cacheDrawRangeRect = btRangeRect;
			}else {
				drawRangeRect.set(left, top, right, bottom);
			}
			invalidate();

		}
	}

	/**
	 * Copies the cached rectangle back into drawRangeRect; does nothing while no rectangle is
	 * cached.
	 */
	private void resetDrawRange() {
		if (cacheDrawRangeRect != null) {
			drawRangeRect.set(cacheDrawRangeRect.left, cacheDrawRangeRect.top, cacheDrawRangeRect.right, cacheDrawRangeRect.bottom);
			invalidate();
		}
	}

	/**
	 * 方法 任意的一个触摸点按下时触发。
	 *
	 * @param x
	 * @param y
	 */
	protected float currentX;
	/**
	 * Last stroke point in canvas coordinates, already shifted by the draw range; pathQuadTo uses
	 * it as the previous point.
	 */
	protected float currentY;
	/**
	 * commitStroke runs first, so the previous stroke is committed to the tiled buffer before a
	 * new one begins. Sizes are re-applied at each stroke start, so the pen or eraser size in
	 * force at touch-down is the one used. This method, moveDraw and upDraw are synchronized on
	 * this view and so never run concurrently.
	 */
	public synchronized void startDraw(float x, float y, int oldPressure, int newPressure) {
		if(isUseDrawRange) {
			x += drawRangeRect.left;
			y += drawRangeRect.top;
		}
		commitStroke();

		mTmpSpot.update(x, y, 0f, computePressure(oldPressure, newPressure), 0L, 1);

		if (!isInEraserMode()) {
			mStrokes.setPenSize(strokeWidth);
			mStrokes.setPenColor(penColor);

		}
		if (isInEraserMode()) {
			mStrokes.setEraserSize(eraserCircleWidth);
		}
		mStrokes.add(mTmpSpot);

		pathMoveTo(x, y, oldPressure, newPressure);	// 笔迹记录

		currentX = x;
		currentY = y;
	}

	/**
	 * 方法 一个或多个触摸点按下并且移动时触发
	 *
	 * @param x
	 * @param y
	 */
	public synchronized void moveDraw(float x, float y, int oldPressure, int newPressure) {
		if(isUseDrawRange) {
			x += drawRangeRect.left;
			y += drawRangeRect.top;
		}

		mTmpSpot.update(x, y, 0f, computePressure(oldPressure, newPressure), 0L, 1);
		mStrokes.add(mTmpSpot);
		// Records a segment from the previous point to this one, then advances the previous point.
		pathQuadTo(currentX, currentY, x, y, oldPressure, newPressure);
		currentX = x;
		currentY = y;
	}

	/**
	 * 方法 触摸点抬起时触发。
	 *
	 * @param x
	 * @param y
	 */
	public synchronized void upDraw(float x, float y, int oldPressure, int newPressure) {
		if(isUseDrawRange) {
			x += drawRangeRect.left;
			y += drawRangeRect.top;
		}
		mStrokes.finish(0L);
		pathComplete(currentX, currentY, x, y, oldPressure, newPressure);
	}

	/**
	 * The recorded width is the eraser width in eraser mode and the pen width otherwise, together
	 * with the current pen colour.
	 */
	public void pathMoveTo(float x, float y, int oldPressure, int newPressure){
		recordManager.pathMoveTo(x, y, oldPressure, newPressure, isInEraserMode() ? eraserCircleWidth:strokeWidth, penColor);
	}

	public void pathQuadTo(float px, float py, float cx, float cy, int oldPressure, int newPressure){
		recordManager.pathQuadTo(px, py, cx, cy, oldPressure, newPressure, isInEraserMode() ? eraserCircleWidth:strokeWidth, penColor);
	}

	public void pathComplete(float px, float py, float cx, float cy, int oldPressure, int newPressure){
		recordManager.pathComplete(px, py, cx, cy, oldPressure, newPressure, isInEraserMode() ? eraserCircleWidth:strokeWidth, penColor);
	}

	/**
	 * These image calls forward their arguments unchanged to the recorder's image methods of the
	 * same purpose.
	 */
	public void imageAdd(int id, float ix, float iy, int width, int height, String source, float angle, int scale,String path,int currentPage){
		recordManager.imagePathAdd(id, ix, iy, width, height, source, angle, scale, path,currentPage);
	}

	public void imageDown(int id, float ix, float iy, int width, int height, String source, float angle, int scale,int currentPage){
		recordManager.imagePathDown(id, ix, iy, width, height, source, angle, scale,currentPage);
	}

	public void imageMove(int id, float ix, float iy, int width, int height, String source, float angle, double scale,int currentPage){
		recordManager.imagePathMove(id, ix, iy, width, height, source, angle, scale,currentPage);
	}

	public void imageSacle(int id, float ix, float iy, int width, int height, String source, float angle, double scale,int currentPage){
		recordManager.imagePathSacle(id, ix, iy, width, height, source, angle, scale,currentPage);
	}

	public void imageRemoveView(int id, float ix, float iy, int width, int height, String source, float angle, int scale,int currentPage){
		recordManager.imageRemoveView(id, ix, iy, width, height, source, angle, scale,currentPage);
	}

	public void imageAngle(int id, float ix, float iy, int width, int height, String source, float angle, int scale,int currentPage){
		recordManager.imageAngle(id, ix, iy, width, height, source, angle, scale,currentPage);
	}

	public void imageComplete(int id, float ix, float iy, int width, int height, String source, float angle, int scale,int currentPage){
		recordManager.imagePathComplete(id, ix, iy, width, height, source, angle, scale,currentPage);
	}


	/**
	 * Playback counterpart of startDraw. It saves the live eraser state and switches the plotter
	 * to the recorded type: the exact, case-sensitive string "Eraser" selects the eraser, and a
	 * null type throws. No draw-range offset is added because the recorded points were already
	 * shifted when they were captured.
	 */
	public void drawPathMoveTo(float x, float y, int oldPressure, int newPressure, float penSize, int color, String type){
		commitStroke();
		inReaserMode = mStrokes.isInEraserMode();
		if(type.equals("Eraser")){
			mStrokes.setEraserSize(penSize);
			mStrokes.enableEraser();
		}else {	
			mStrokes.setPenSize(penSize);
			mStrokes.setPenColor(color);
			mStrokes.disableEraser();
		}
		 
		mTmpSpot.update(x, y, 0f, computePressure(oldPressure, newPressure), 0L, 1);
		mStrokes.add(mTmpSpot);
	}

	public void drawPathQuadTo(float px, float py, float cx, float cy, int oldPressure, int newPressure){
		// Only the end point (cx, cy) is added to the plotter.
		mTmpSpot.update(cx, cy, 0f, computePressure(oldPressure, newPressure), 0L, 1);
		mStrokes.add(mTmpSpot);
 
	}

	/**
	 * Ends the replayed stroke and restores the eraser state saved by drawPathMoveTo.
	 */
	public void drawPathComplete(float px, float py, float cx, float cy, int oldPressure, int newPressure){
		mStrokes.finish(0L);
		if(inReaserMode){
			mStrokes.enableEraser();
		}else{
			mStrokes.disableEraser();
		}
		
	}

	/**
	 * Dividing the sum of two samples by 1000 equals the average raw pressure times 1.4: stored
	 * values 350 and 490, from raw 0.5 and 0.7, give 0.84.
	 */
	private float computePressure(int oldPressure, int newPressure) {
		float average = (oldPressure+newPressure)/ 1000f;
		return average;
	}

	/**
	 * 设置画笔颜色。
	 *
	 * @param color
	 */
	public void setPaintColor(int color) {
		// Kept in penColor, so startDraw re-applies it even if it was set before the plotter
		// existed.
		penColor = color;
		if(mStrokes != null){
			mStrokes.setPenColor(color);
		}
	}

	/**
	 * 设置画笔宽度。
	 *
	 * @param size
	 */
	public void setPaintWidth(float size) {
		strokeWidth = size;
        if(mStrokes != null){
            mStrokes.setPenSize(size);
        }
	}

	/**
	 * 设置橡皮宽度
	 *
	 * @param size
	 */
	public void setEraserWidth(float size) {
		eraserCircleWidth = size;
		if(mStrokes!=null) {
			mStrokes.setEraserSize(size);
        }

	}

	public void enablePen(){
		isInPenMode = true;
	}

	public void disablePen(){
		isInPenMode = false;
	}

	public boolean isInPenMode(){
		return isInPenMode;
	}

	public void enableHand(){
		isInHandMode = true;
	}

	public void disableHand(){
		isInHandMode = false;
	}

	public boolean isInHandMode(){
		return isInHandMode;
	}

	/**
	 * Eraser mode lives in the plotter, so before init enableEraser has no effect and
	 * isInEraserMode returns false.
	 */
	public void enableEraser(){
		if(mStrokes != null) {
			mStrokes.enableEraser();
		}
	}

	public void disableEraser(){
		if(mStrokes != null) {
			mStrokes.disableEraser();
		}
	}

	public boolean isInEraserMode(){
		return mStrokes == null ? false : mStrokes.isInEraserMode();
	}

	public void enableImage(){
		isInImageMode = true;
	}

	public void disableImage(){
		isInImageMode = false;
	}

	public boolean isInImageMode(){
		return isInImageMode;
	}

	/******************************   录制回放 控制部分  *********************************/
	public final void startRecording() {
		recording = true;
		isPauseRecord = false;
		review = false;
		recordManager.startRecording();
	}

	public final void endRecording() {
		/***************************** 停止录制 ****************************/
		recording = false;
		isPauseRecord = false;
		// The subject string and background path reach the recorder before it ends, and the canvas
		// is then cleared.
		recordManager.setSubjectAndGrade(subjectAndGrade);
		recordManager.backgroundImgPath = this.backgroundImgPath;
		recordManager.endRecording(false);
		clearSrceam();
	}

	public boolean getIsRecording() {
		return recording;
	}

	public final void pauseRecording() {
		// A second pause call is ignored; resumeRecording has no such guard and always notifies
		// the recorder.
		if (!isPauseRecord) {
			isPauseRecord = true;
			recordManager.pauseRecording();
		}
	}

	public final void resumeRecording() {
		isPauseRecord = false;
		recordManager.resumeRecording();
	}

	public boolean getIsPaused() {
		return isPauseRecord;
	}

	public boolean getIsReview() {
		return review;
	}

	/**
	 * Stops recording first, so touches are ignored during playback.
	 */
	public final void review() {
		review = true;
		recording = false;
		recordManager.setSubjectAndGrade(subjectAndGrade);
		recordManager.backgroundImgPath = this.backgroundImgPath;
		recordManager.review();
	}

	/**
	 * Only clears the flag; the recorder is not notified.
	 */
	public final void abandonRecording() {                        //放弃录制
		recording = false;
	}

	/******************************   多页白板控制部分 *********************************/

    /**
     * 删除指定页
     * @param page
     * @return
     */
	public boolean deletePage(int page) {
        // Returns true whatever removePage does.
        recordManager.removePage(page);
        return true;
    }

    /**
	 * 上页
	 */
	public int upPage(){
        // Restores the cached draw range before the page changes; returns 1 when there is no
        // recorder.
        if(isUseDrawRange) {
            resetDrawRange();
        }
        int currentPage = 1;
        if(recordManager != null) {
            recordManager.upPage();
            currentPage = recordManager.getCurrentPage();
        }
        return currentPage;
    }

	/**
	 * 下页
	 */
	public int nextPage(){
        if(isUseDrawRange) {
            resetDrawRange();
        }
        int currentPage = 1;
        if(recordManager != null) {
            recordManager.nextPage();
            currentPage = recordManager.getCurrentPage();
        }
        return currentPage;
    }


    /**
     * 获取当前页
     * @return
     */
	public int getCurrentPage(){
        int currentPage = 1;
        if(recordManager != null) {
            currentPage = recordManager.getCurrentPage();
        }
        return currentPage;
    }

	public boolean isPageExistData(){
        boolean isExist = false;
        if(recordManager != null) {
            isExist = recordManager.isPageExistData();
        }
        return isExist;
    }

    public void resetPageBackground(String fileName){
        if(recordManager != null) {
            recordManager.resetPageBackground(fileName);
        }
    }


    /**
     * 获取总页数
     */
    public int pageCount() {
        int pageCount = 1;
        if(recordManager != null) {
            pageCount = recordManager.pageCount();
        }
        return pageCount;
    }

	public ArrayList<Object> imageViewList(){
        // Null when there is no recorder.
        ArrayList<Object> imageViewList = null;
        if(recordManager != null) {
            imageViewList = recordManager.getimageViewObjectlist();
        }
        return imageViewList;
    }
	/******************************   录制回放  *********************************/
	    /**
         * 设置背景图片，
         * @param fileUrl
         */
        public void setBackgroundImgFormFilePath(String fileUrl) {
            // Stores the path and registers it with the recorder without decoding any image.
            this.backgroundImgPath = fileUrl;
            if(recordManager != null){
                recordManager.setPageBackground(backgroundImgPath);
            }
        }

        public PreparePageBean getBackgroundImgBean(){
            PreparePageBean bean = null;
            if(recordManager != null) {
                bean = recordManager.getPageBackgroundBean(getCurrentPage());
            }
            return  bean;
        }

	@SuppressLint("NewApi")
	public void setBackgroundImgFormFile(String fileUrl) {
		try {
            // Decodes a sample sized for the canvas. The path is kept only when a bitmap is
            // returned, and any exception shows a toast instead.
            bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
                    fileUrl, cacheCanvasWidth, cacheCanvasHeight);
            if(bitmap != null) {
                this.backgroundImgPath = fileUrl;
                if(recordManager != null){
                    recordManager.backgroundImgPath = backgroundImgPath;
                }
            }
            System.gc();
		}catch (Exception e){
			Toast.makeText(mActivity, "无法加载,图片不存在或者图片过大!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases bitmaps and recorder resources but keeps the tiled buffer.
		releaseResource();
	}

	/**
	 * 清空画板
	 */
	public void clearSrceam() {
		// Commits and finishes any pending stroke before the clear. SRC mode with a transparent
		// colour replaces every pixel, alpha included, leaving the buffer fully transparent.
		try {
			if(mTiledCanvas != null) {
				commitStroke();
				if (mStrokes != null) {
					mStrokes.finish(0L);
				}
				mTiledCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			}
            invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 播放完毕回调方法
     */
	public void onPlayComplete()
	{
		// Does nothing while no listener is set.
		if (onPlayCompletedListener != null) {
			onPlayCompletedListener.onPlayCompleted();
		}
	}

	public void setOnPlayCompletedListener(OnPlayCompletedListener listener)
	{
		this.onPlayCompletedListener = listener;
	}

	/**
	 * 接口
	 * 反馈录制回放状态
	 */
	public  interface OnPlayCompletedListener
	{
		public void onPlayCompleted();
	}

	/**
	 * Commits pending plotter drawing into the tiled buffer; when there is no buffer, nothing is
	 * committed and the method returns normally.
	 */
	public void commitStroke() {
		if (mTiledCanvas == null)
		{
			Throwable e = new Throwable();
			e.fillInStackTrace();
		}
		else
		{
			mTiledCanvas.commit();
		}
	}
   }
