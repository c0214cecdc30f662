/*
 * Makes an image view that the user drags with one finger and resizes with a two-finger pinch by
 * changing the view's own bounds, not its image matrix. toturn rotates the bitmap in steps. Touch
 * events set mode, and each drag or pinch step goes through setPosition or setScale. Both store
 * their bounds with setLayout, so the overridden layout keeps those bounds when the parent lays
 * out again. Drag, pinch and rotate steps are reported to an optional onMoveView listener with the
 * view's tag, position and size, and per-tag flags from setMove can block dragging.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.HashMap;

public class TouchView extends ImageView {
	private String TAG = "TouchView";
	/**
	 * onDown and onUp receive the scale field, which is the step fraction, while sacle receives
	 * the BIGGER or SMALLER flag (3 or -3) as its scale.
	 */
	public interface onMoveView {
		//压下
		void onDown(View view, float angle, float scale, Object tag, float x, float y, int width, int height);
		//弹起
		void onUp(View view,float angle, float scale, Object tag, float x, float y, int width, int height);
		//移动
		void moveXY(View view,float angle, Object tag, float x, float y);
		//缩放
		void sacle(View view,float angle, float scale, Object tag, float x, float y);
		//旋转
		void angle(View view,float angle, Object tag, float x, float y, int width, int height);
	}

	public TouchView(Context context, int width, int height) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenW = width;
		this.screenH = height;
		matrix = new Matrix();
		paint = new Paint();
	}

	private float imageviewW, imageviewH;
	private Bitmap mBitmap;

	static final int NONE = 0;// 初始状态
	static final int DRAG = 1;// 拖动
	static final int ZOOM = 2;// 缩放
	/**
	 * Threshold between the two flags: setScale grows for cfg above it (BIGGER) and shrinks below
	 * it (SMALLER).
	 */
	static final int ScaleFlag = 1;// 缩放
	static final int SMALLER = -3;// 缩小
	static final int BIGGER = 3;// 放大
	/**
	 * 初始化模式是 NONE
	 */
	private int mode = NONE;

	/**
	 * 最后角度
	 */
	private float lastDegree;

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		paint = new Paint();
	}

	/**
	 * A non-null listener of another type throws ClassCastException on this cast.
	 */
	public TouchView(Context context, Object listener) {
		super(context);
		matrix = new Matrix();
		setImageMatrix(matrix);
		if (listener != null)
			this.onMoveViewListener = (onMoveView) listener;
	}
	/**
	 * 每次缩放的比例
	 */
	private float scale = .04f;
	/**
	 * beforeLenght is the finger spacing at the last applied pinch step; afterLenght is the
	 * current spacing.
	 */
	private float beforeLenght, afterLenght, preDegree; // 两触点距离

	/**
	 * Distance in pixels between the first two pointers, so the event must carry at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 移动量
	 */
	private TranslateAnimation trans;
	/**
	 * Set only from the bitmap width; shrinking stops once the view is narrower than a third of
	 * it, capped at 300 px.
	 */
	private double initImageWidth;
	private double initImageHeight;
	private Matrix matrix;
	/**
	 * 画笔
	 */
	private Paint paint;
	/**
	 * 距左边界距离 距上边界距离
	 */
	private float save_x, save_y;
	private int screenH;
	private int screenW;
	private HashMap<Object, Integer> wMap = new HashMap<Object, Integer>();
	private HashMap<Object, Integer> hMap = new HashMap<Object, Integer>();
	/**
	 * Movement permission keyed by tag; a missing entry lets onTouchEvent drag but makes getMove
	 * report false.
	 */
	private HashMap<Object, Boolean> isMove = new HashMap<Object, Boolean>();

	/**
	 * Stores the bounds first so the overridden layout keeps them, then lays out at x,y with the
	 * given size.
	 */
	public void setXY(float x, float y, int width, int height) {
		setLayout((int) x, (int) y, (int) x + width,
				(int) y + height);
		layout((int) x, (int) y, (int) x + width,
				(int) y + height);
		invalidate();
	}

	/**
	 * asin of the horizontal offset over the distance gives -90..90 degrees, and the quadrant
	 * branches widen this to -180..180, measured clockwise on screen from p1 straight above p2.
	 * Example: p1-p2 = (10,10) gives asin 45 and then 180-45 = 135, while (-10,10) gives -135.
	 * Coincident points make the ratio NaN and return 0.
	 */
	public float computeDegree(Point p1, Point p2) {
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degrees=0;
		float angleDiff = (float) (Math.asin(tran_x
				/ Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
		if (!Float.isNaN(angleDiff)) {
			if (tran_x >= 0 && tran_y <= 0) { // 第一象限
				degrees = angleDiff;
			} else if (tran_x <= 0 && tran_y <= 0) { // 第二象限
				degrees = angleDiff;
			} else if (tran_x <= 0 && tran_y >= 0) { // 第三象限
				degrees  = -180 - angleDiff;
			} else if (tran_x >=0&& tran_y >= 0) { // 第四象限
				degrees = 180 - angleDiff;
			}
		
			
		}
		return degrees;
	}

	private void rotate(MotionEvent event) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		// Starts the stored image size from the bitmap's pixels. setScale and setImageScale later
		// overwrite it with the view's size; initImageWidth keeps the bitmap's width as the base
		// of their shrink limit.
		if (mBitmap != null) {
			imageviewW = mBitmap.getWidth();
			imageviewH =mBitmap.getHeight();
			initImageWidth = imageviewW;
			Log.d(TAG,"setImageBitmap__mBitmap.getWidth():"+mBitmap.getWidth()+"    mBitmap.getHeight():"+mBitmap.getHeight());
		}
		Log.d(TAG,"--------------------------------------------------");
	}

	/**
	 * 旋转角度
	 */
	private float angle = 0;

	/**
	 * 角度
	 * @param angle the degree to set
	 */
	public void toturn(float angle) {
		this.angle += angle;
		if (mBitmap != null) {
			// Any total of 360 or more is reset to 0.
			if ((this.angle - 360) >= 0 || this.angle == 0) {
				this.angle = 0;
			}
			float x = getX(), y = getY();
			float w = getWidth(), h = getHeight();
			// (a,b) is the view's centre, and the new bounds swap width and height around it.
			// Example: x=100, y=200, w=300, h=100 gives centre (250,250) and new left 200, top
			// 100, width 100, height 300.
			float a = (2 * x + w) / 2, b = (2 * y + h) / 2;
			// Rotates by the increment only, because mBitmap already carries the earlier turns.
			mBitmap = rotateBitmap(mBitmap, angle);
			setXY((a - h / 2), (b - w / 2), (int) h, (int) w);
			// Also resets imageviewW, imageviewH and initImageWidth from the rotated bitmap.
			setImageBitmap(mBitmap);
			if(onMoveViewListener!=null)
			onMoveViewListener.angle(this, this.angle, getTag(), getX(), getY(), getWidth(), getHeight());
		}
	}

	/**
	 * @return 返回当前Bitmap对象
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 旋转图片
	 * @param bitmap
	 * @param degrees
	 * @return
	 */

	private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Bitmap returnBitmap = bitmap;
		// Zero degrees or a null bitmap returns the input unchanged; otherwise a filtered bitmap
		// is built, sized to hold the rotated image.
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			imageviewW=returnBitmap.getWidth();
			imageviewH=returnBitmap.getHeight();
			Log.d(TAG,"rotateBitmap__Width():"+returnBitmap.getWidth()+"  Height():"+returnBitmap.getHeight());
			
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		return returnBitmap;

	}

	/**
	 * -1 means setLayout has not stored bounds yet.
	 */
	private int mLeft = -1, mRight = -1, mTop = -1, mBottom = -1;

	@Override
	public void layout(int l, int t, int r, int b) {
		// Uses the parent's bounds until setLayout runs; after that the arguments are ignored, so
		// a parent relayout cannot move or resize the view.
		if (mLeft == -1) {
			setFrame(l, t, r, b);
			super.layout(l, t, r, b);
		} else {
			setFrame(mLeft, mTop, mRight, mBottom);
			super.layout(mLeft, mTop, mRight, mBottom);
		}
	}

	/**
	 * 记录上一个位置
	 */
	private int start_x, start_y, stop_x, stop_y;

	private onMoveView onMoveViewListener;

	private Object lock = new Object();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (onMoveViewListener != null)
					onMoveViewListener.onDown(this, angle, scale, getTag(), getX(), getY(), getWidth(), getHeight());
				mode = DRAG;

				// start_x and start_y are the finger's offset inside the view, so the finger keeps
				// its place while dragging; stop_x and stop_y hold the last raw screen point.
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				start_x = (int) event.getX();
				start_y = (int) stop_y - this.getTop();
				if (event.getPointerCount() == 2) {
					beforeLenght = spacing(event);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// A stored false for this tag blocks both drag and pinch.
				if (isMove.containsKey(getTag()) && !isMove.get(getTag()))
					break;
				if (mode == DRAG) {
					// Places the view from the previous event's raw point, then keeps the current
					// point for the next move. This happens only while that target lies within 88
					// px horizontally and 85 px vertically of the current left and top.
					if (Math.abs(stop_x - start_x - getLeft()) < 88
							&& Math.abs(stop_y - start_y - getTop()) < 85) {
						setPosition(stop_x - start_x, stop_y - start_y,
								stop_x + this.getWidth() - start_x, stop_y
								- start_y + getHeight());
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
					}
				} else if (mode == ZOOM) {
					// Example: spacing 200 growing to 207 gives a gap of 7, which is above 5, so
					// the view grows one step and 207 becomes the new base. Gaps of 5 or less keep
					// the old base, so small moves add up.
					if (spacing(event) > 10f) {
						afterLenght = spacing(event);
						float gapLenght = afterLenght - beforeLenght;

						if (gapLenght == 0) {
							// 距离未变化，不缩放
						} else if (Math.abs(gapLenght) > 5f) {
							if (gapLenght > 0) {
								setScale(scale, BIGGER);
							} else {
								setScale(scale, SMALLER);
							}
							beforeLenght = afterLenght;
						}
					}

				}
				break;

			case MotionEvent.ACTION_UP:
				mode = NONE;
				if (onMoveViewListener != null)
					onMoveViewListener.onUp(this, angle, scale, getTag(), getX(), getY(), getWidth(), getHeight());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pinch starts only if the two fingers are more than 10 px apart.
				if (spacing(event) > 10f) {
					mode = ZOOM;
					beforeLenght = spacing(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends pinch and drag until the next ACTION_DOWN.
				mode = NONE;
				break;
		}

		// Consuming every event keeps MOVE and UP events coming to this view.
		return true;
	}

	/**
	 * @param f
	 * @param cfg
	 *            方法：设置图片缩放 参数：1.放大比：f 2.放大缩小标志位：smaller,bigger
	 */
	private void setScale(float f, int cfg) {
		// Moves each edge outward by f of the current size, so f = 0.04 turns a 500 px width into
		// 540. setLayout runs before setFrame so both read the same old bounds.
		if (cfg > ScaleFlag) {
			setLayout(getLeft() - (int) (getWidth() * f),
					getTop() - (int) (getHeight() * f),
					getRight() + (int) (getWidth() * f),
					getBottom() + (int) (getHeight() * f));
			setFrame(getLeft() - (int) (getWidth() * f), getTop()
					- (int) (getHeight() * f), getRight()
					+ (int) (getWidth() * f), getBottom()
					+ (int) (getHeight() * f));
		} else if (cfg < ScaleFlag) {
			// Shrinking stops below min(initImageWidth / 3, 300): a 1200 px bitmap gives 300, a
			// 600 px bitmap gives 200.
			if (getWidth() < (initImageWidth / 3 > 300 ? 300 : initImageWidth / 3)) {
				return;
			}
			setLayout(getLeft() + (int) (getWidth() * f),
					getTop() + (int) (getHeight() * f),
							getRight() - (int) (getWidth() * f),
							getBottom() - (int) (getHeight() * f));
			setFrame(getLeft() + (int) (getWidth() * f), getTop()
					+ (int) (getHeight() * f), getRight()
					- (int) (getWidth() * f), getBottom()
					- (int) (getHeight() * f));
		}
		// cfg, not f, is passed as the scale argument.
		if(onMoveViewListener!=null)
		onMoveViewListener.sacle(this, angle, cfg, getTag(), getX(), getY());
		imageviewW = getWidth();
		imageviewH = getHeight();
		Log.d(TAG,"缩放scale:"+f+"    getWidth():"+getWidth()+"    getHeight:"+getHeight());

	}

	/**
	 * 按固定比例缩放：scalea 大于1放大，小于1缩小
	 */
	public void setImageScale(double scalea) {
		// Only the direction of scalea matters: each call moves every edge by the scale field of
		// the current size, and exactly 1 changes nothing but the stored bounds.
		if (scalea > 1) {
			setFrame(getLeft() - (int) (scale * getWidth()), getTop()
					- (int) (scale * getHeight()), getRight()
					+ (int) (scale * getWidth()), getBottom()
					+ (int) (scale * getHeight()));

		} else if (scalea < 1) {
			if (getWidth() < (initImageWidth / 3 > 300 ? 300 : initImageWidth / 3)) {
				return;
			}

			setFrame(getLeft() + (int) (scale * getWidth()), getTop()
					+ (int) (scale * getHeight()), getRight()
					- (int) (scale * getWidth()), getBottom()
					- (int) (scale * getHeight()));
		}
		// Stores the bounds after setFrame so later layout passes keep them.
		setLayout(getLeft(), getTop(), getRight(), getBottom());
		imageviewW = getWidth();
		imageviewH = getHeight();
	}

	private void setPosition(int left, int top, int right, int bottom) {
		this.setLayout(left, top, right, bottom);
		layout(left, top, right, bottom);
		// save_x and save_y record where the drag step placed the view.
		save_x = getX();
		save_y = getY();
		
		if(onMoveViewListener!=null)
		this.onMoveViewListener.moveXY(this, angle, getTag(), getX(), getY());
	}

	public void setAngleImage(int dg) {
	}

	/**
	 * 设置布局位置
	 * 
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setLayout(int l, int t, int r, int b) {
		mLeft = l;
		mRight = r;
		mTop = t;
		mBottom = b;
		invalidate();
		Log.d(TAG,"setLayout——————————mLeft:"+mLeft+"    mTop:"+mTop+"    mRight:"+mRight+"    mBottom:"+mBottom);
	}

	/**
	 * 设置是否可以移动
	 * 
	 * @param isMove
	 */
	public void setMove(boolean isMove) {
		// Keyed by the current tag, so a later tag change hides this setting.
		this.isMove.put(getTag(), isMove);
	}

	/**
	 * 是否可以移动
	 * 
	 * @return
	 */
	public boolean getMove() {
		return this.isMove.containsKey(getTag()) ? this.isMove.get(getTag())
				: false;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// lock is a new object per instance and is not reassigned here, so the hash follows its
		// identity hash.
		result = prime * result + ((lock == null) ? 0 : lock.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TouchView other = (TouchView) obj;
		// Views are equal only when they share one lock, which in this code means the same
		// instance.
		if (lock == null) {
			if (other.lock != null) {
				return false;
			}
		} else if (!lock.equals(other.lock)) {
			return false;
		}
		return true;
	}

}
