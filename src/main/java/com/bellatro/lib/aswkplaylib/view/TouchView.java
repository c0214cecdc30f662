/*
 * An ImageView that the user drags with one finger and pinch-resizes with two. It does this by
 * moving its own frame, not by transforming the image. Each frame it sets is saved through
 * setLayout into mLeft..mBottom, and the overridden layout() reapplies that saved frame on every
 * later pass, so a moved or resized view keeps its place when the parent lays out again.
 * imageviewW and imageviewH hold the current size baseline used by setImageScale. An optional
 * onMoveView listener hears of presses, releases, moves and zoom steps, and setMove can block
 * moves per tag.
 */
package com.bellatro.lib.aswkplaylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

public class TouchView extends ImageView {

	private String TAG ="TouchView";
	/**
	 * Bitmap last passed to setImageBitmap; toturn replaces it with a rotated copy.
	 */
	private Bitmap mBitmap;
	// these matrices will be used to scale points of the image
	private Matrix matrix;
	/**
	 * Set only by the Object constructor, which casts its argument, so that argument must
	 * implement onMoveView.
	 */
	private onMoveView onMoveViewListener;

	// The 3 states (events) which the user is trying to perform
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/**
	 * DRAG on first press, ZOOM once a second finger lands more than 10px away, NONE when any
	 * finger lifts.
	 */
	private int mode = NONE;

	/**
	 * Per-tag move switch keyed by getTag(); with no entry, moves are allowed but getMove reports
	 * false.
	 */
	private HashMap<Object, Boolean> isMove = new HashMap<Object, Boolean>();

	//状态
	private float scale = (float) 0.04;

	private double initImageWidth;
	private double initImageHeight;

	/**
	 * Finger distance at the last applied zoom step; afterLenght is the distance in the current
	 * event.
	 */
	private float beforeLenght;
	private float afterLenght;
	static final int BIGGER = 3, SMALLER = 4;
	/**
	 * Threshold for setScale's flag: above it the frame grows, below it shrinks, equal leaves the
	 * frame alone.
	 */
	static final int ScaleFlag = 1;

	//图片的角度
	private float angle = 0;
	/**
	 * start_x/start_y hold the press offset from the view's left/top; stop_x/stop_y hold the last
	 * raw finger point.
	 */
	private int start_x; // 记录移动时第一次按下的坐标
	private int start_y;
	private int stop_x; // 记录移动时拖动的最后的坐标
	private int stop_y;
	/**
	 * Size baseline that setImageScale measures new sizes against.
	 */
	private float imageviewW;
	private float imageviewH;

	/**
	 * Clears padding so the image fills the frame; no listener is attached here.
	 */
	public TouchView(Context context, int w, int h) {

		super(context);
		this.setPadding(0, 0, 0, 0);
		matrix = new Matrix();
	}

	public TouchView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		matrix = new Matrix();
	}

	/**
	 * The only constructor that attaches a listener.
	 */
	public TouchView(Context context, Object onMoveViewListener) {
		super(context);
		matrix = new Matrix();
		setImageMatrix(matrix);
		if (onMoveViewListener != null) {
			this.onMoveViewListener = (onMoveView) onMoveViewListener;
		}

	}

	/**
	 * Distance between the first two pointers, for example (0,0) and (30,40) give 50; callers use
	 * it only with two pointers down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 设置view的位置
	 */
	public void setXY(float x, float y, int w, int h) {
		// Records w and h as the size baseline and saves the frame before laying out, so later
		// layout passes keep it; x=10.7, y=5, w=100, h=50 gives frame (10,5,110,55).
		setBitmapWH(w, h);

		setLayout((int) x, (int) y, (int) x + w, (int) y + h);
		layout((int) x, (int) y, (int) x + w, (int) y + h);
		invalidate();
	}

	/**
	 * Direction from p2 to p1 in degrees, 0 straight up on screen, positive to the right, within
	 * -180..180; p1 (10,0) and p2 (0,10) give 45, and p1 straight below p2 gives -180.
	 */
	public float computeDegree(Point p1, Point p2) {
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degree = 0;
		float angle = (float) (Math.asin(tran_x
				/ Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
		// Coincident points give 0/0, so asin returns NaN and the method returns 0.
		if (!Float.isNaN(angle)) {
			if (tran_x >= 0 && tran_y <= 0) { // 第一象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y <= 0) { // 第二象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y >= 0) { // 第三象限
				degree = -180 - angle;
			} else if (tran_x >= 0 && tran_y >= 0) { // 第四象限
				degree = 180 - angle;
			}
		}
		return degree;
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

	/**
	 * Rotates the bitmap by the difference between the requested absolute angle l and the last
	 * stored angle, then keeps the view centered; with a stored 90 and l=180, the bitmap turns 90
	 * more, width and height swap, and 180 is stored.
	 */
	public void toturn(float l) {

		// A stored 360 or more wraps to 0 before the difference is taken.
		if (angle >= 360) {
			angle = 0;
		}
		
		// Both -1 and 0/360 give 360 - angle; any other l rotates by the signed difference from
		// the last angle.
		if (l == -1) {
			angle = 360 - angle;
		} else if (l == 0 || l == 360) {
			angle = 360 - angle;
		} else {
			angle = l - angle;
		}

		Log.d(TAG, "角度：" + angle+"  "+l);
		// Without a bitmap, the computed difference stays in angle and l is not stored.
		if (mBitmap != null) {
			float X = getX();// 获取布局的X
			float Y = getY();
			// Width and height come from the current frame.
			float w = getWidth();// 获取布局的宽
			float h = getHeight();// 获取布局的高
			float X2 = 2 * X + w;
			float Y2 = 2 * Y + h;
			// Center of the current frame: X=100, w=200 gives cX=200.
			float cX = X2 / 2;// 获取布局的中心点X
			float cY = Y2 / 2;// 获取布局的中心点Y
			mBitmap = rotateBitmap(mBitmap, angle);
			// For a quarter turn, width and height swap around the same center; w=200, h=100 at
			// (100,50) becomes a 100x200 frame at (150,0).
			if (angle % 180 != 0) {
				setXY(cX - (h/2), cY -(w/2), (int) h,(int)w);
			} else {
				setXY(X, Y, (int) w, (int) h);
			}
			// setImageBitmap resets the size baseline to the rotated bitmap's pixel size,
			// replacing the frame size that setXY just recorded.
			setImageBitmap(mBitmap);

			// -1 resets the stored angle to 0; any other l becomes the new stored absolute angle.
			if (l == -1) {
				angle = 0;
			} else {
				angle = l;
			}
		}
	}

	/**
	 * Returns origin as is for a zero angle or null; otherwise it builds a filtered rotated copy
	 * and records that copy's size as the baseline.
	 */
	private Bitmap rotateBitmap(Bitmap origin, float alpha) {
		if (alpha == 0 || origin == null) {
			return origin;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(alpha);
		Bitmap mBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
				origin.getHeight(), matrix, true);
		
		setBitmapWH(mBitmap.getWidth(), mBitmap.getHeight());
		if (origin != null
				&& origin.isRecycled() == true
				) {
			origin.recycle();
		}

		return mBitmap;
	}

	/**
	 * Saved frame; mLeft of -1 means none is saved yet, so layout follows the parent's arguments.
	 */
	private int mLeft = -1;
	private int mRight = -1;
	private int mTop = -1;
	private int mBottom = -1;

	/**
	 * Once a frame is saved, every layout pass uses it and ignores the arguments; this keeps a
	 * dragged or zoomed position when the parent re-lays out.
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		if (mLeft == -1) {
			setFrame(l, t, r, b);
			super.layout(l, t, r, b);
		} else {
			setFrame(mLeft, mTop, mRight, mBottom);
			super.layout(mLeft, mTop, mRight, mBottom);
		}
	}

	/**
	 * Stores the bitmap and resets the size baseline to its pixel size; null clears mBitmap and
	 * keeps the old baseline.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {

		super.setImageBitmap(bm);
		mBitmap = bm;
		if (mBitmap == null) {
			return;
		}
		initImageWidth = mBitmap.getWidth();
		initImageHeight = mBitmap.getHeight();
		setBitmapWH((int) initImageWidth, (int) initImageHeight);
	}

	public void setBitmapWH(int w ,int h){
		imageviewW = w;
		imageviewH = h;
	}
	/**
	 * Always consumes the event. The listener gets the fixed scale step, the tag, position and
	 * size.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			if (onMoveViewListener != null) {
				onMoveViewListener.onDown(this, scale, getTag(), getX(),
						getY(), getWidth(), getHeight());
			}
			mode = DRAG;
			// Raw screen coordinates stay valid while the view moves under the finger, unlike
			// view-relative ones.
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			start_x = stop_x - getLeft();
			// The press offset is taken from raw x and y minus getLeft() and getTop().
			start_y = stop_y - getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:

			mode = NONE;
			if (onMoveViewListener != null) {
				onMoveViewListener.onUp(this, scale, getTag(), getX(), getY(),
						getWidth(), getHeight());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts zooming only when more than 10px from the first; otherwise
			// the mode stays DRAG.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);

			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does not resume dragging
			// until a new press.
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			// A tag switched off with setMove(false) skips all move handling.
			if (isMove.containsKey(getTag()) && !isMove.get(getTag())) {
				break;
			}
			if (mode == DRAG) {
				// The frame is set from the previous event's raw point before stop_x/stop_y
				// update, so it lags one event: pressing 20px inside left 100 and moving to raw
				// 150 keeps left 100 first, then 130 on the next move. Jumps of 88px across or
				// 85px down or more are not applied, and stop_x/stop_y only refresh inside this
				// check.
				if (Math.abs((stop_x - start_x) - getLeft()) < 88) {
					if (Math.abs((stop_y - start_y) - getTop()) < 85) {

						setPosition(stop_x - start_x, stop_y - start_y, stop_x
								+ getWidth() - start_x, stop_y - start_y
								+ getHeight());

						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
					}
				}
			}

			else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					// Changes of 5px or less are ignored without updating beforeLenght, so slow
					// pinches add up until they pass 5px; a spread grows the view (flag 2), a
					// pinch shrinks it (flag 0).
					if (gapLenght == 0) {

					} else if (Math.abs(gapLenght) > 5f) {

						if (gapLenght > 0) {
							setScale(scale, 2);
						} else {
							setScale(scale, 0);
						}
						beforeLenght = afterLenght;
					}
				}

			}
			break;
		}
		return true;

	}

	/**
	 * The listener hears first, with the flag in its scale argument and the pre-change size. Each
	 * edge then moves by temp times the current size: 200x100 with 0.04 grows to 216x108, and
	 * setLayout saves that frame.
	 */
	private void setScale(float temp, int flag) {

		if (onMoveViewListener != null) {
			onMoveViewListener.sacle(this, flag, getTag(), (getRight() - getLeft()),
					(getBottom() - getTop()));
		}

		if (flag > ScaleFlag) {
			setFrame(getLeft() - (int) (getWidth() * temp), getTop()
					- (int) (getHeight() * temp), getRight()
					+ (int) (getWidth() * temp), getBottom()
					+ (int) (getHeight() * temp));

			setLayout(getLeft(), getTop(), getRight(), getBottom());
		} else if (flag < ScaleFlag) {
			setFrame(getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

			setLayout(getLeft(), getTop(), getRight(), getBottom());
		}
		setBitmapWH(getWidth(), getHeight());
	}

	/**
	 * Only the sign of scale against 1 picks grow or shrink; each edge moves by the gap between
	 * w/h and the baseline. With baseline width 100, w=120 and frame width 100, width becomes 140;
	 * scale of exactly 1 keeps the frame but still stores w and h as the new baseline.
	 */
	public void setImageScale(double scale, float w, float h) {
		if (scale > 1) {
			setFrame(getLeft() - (int) (w - imageviewW), getTop()
					- (int) (h - imageviewH), getRight()
					+ (int) (w - imageviewW), getBottom()
					+ (int) (h - imageviewH));
		} else if (scale < 1) {
			setFrame(getLeft() + (int) (imageviewW - w), getTop()
					+ (int) (imageviewH - h), getRight()
					- (int) (imageviewW - w), getBottom()
					- (int) (imageviewH - h));
		}
		setLayout(getLeft(), getTop(), getRight(), getBottom());

		setBitmapWH((int) w, (int) h);
	}

	/**
	 * Saves the frame before laying out so it survives later layout passes, then reports the new x
	 * and y in moveXY's w and h arguments.
	 */
	private void setPosition(int left, int top, int right, int bottom) {
		setLayout(left, top, right, bottom);
		layout(left, top, right, bottom);

		if (onMoveViewListener != null) {

			onMoveViewListener.moveXY(this, getTag(), getX(), getY());

		}
	}

	/**
	 * Stored under the current tag, so changing the tag later means this flag no longer applies.
	 */
	public void setMove(boolean type) {
		isMove.put(getTag(), type);
	}

	public interface onMoveView {
		public void sacle(View v, double scale, Object tag, float w, float h);

		public void angle(View v, float angle, Object tag, float w, float h,
				int wt, int wh);

		public void onDown(View v, float angle, Object tag, float w, float h,
				int wt, int wh);

		public void onUp(View v, float angle, Object tag, float w, float h,
				int wt, int wh);

		public void moveXY(View v, Object tag, float w, float h);

	}

	/**
	 * Stores the frame without moving the view; it takes effect on the next layout() call.
	 */
	public void setLayout(int l, int t, int r, int b) {
		mLeft = l;
		mRight = r;
		mTop = t;
		mBottom = b;
	}

	public boolean getMove() {
		if (isMove.containsKey(getTag())) {
			return isMove.get(getTag());
		}
		return false;
	}
}
