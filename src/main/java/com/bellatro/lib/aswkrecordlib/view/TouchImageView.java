/*
 * Keeps an image's state as a center point, one uniform scale and a rotation angle; the bitmap is
 * drawn through a scaling image matrix and the view rotates about the middle of the scaled size.
 * setImageBitmap places the image either from a saved PreparePageBean or, the first time, fitted
 * to the parent and centered. One finger drags the center and two fingers scale by their spread.
 * Presses report onTouchView, and gestures that moved report onDrawView when they end. The
 * position is exposed through the getImagePadding and center getters, not applied to layout here.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bellatro.lib.aswkrecordlib.bean.PreparePageBean;

/**
 * 白板上可拖动、双指缩放、旋转的图片。视图大小即图片显示大小，位置由中心点决定；
 * 新插入的图片显示后、每次拖动或缩放结束后通知监听者保存页面。
 */
public class TouchImageView extends ImageView {
	private OnTouchListener mListener;
	private boolean mEditable = true;
	/**
	 * Used up by the next non-null setImageBitmap, which then schedules one onDrawView.
	 */
	private boolean mIsInsertNew = false;
	private PreparePageBean mRestoreBean;

	/**
	 * (-1, -1) marks an image not yet placed; default placement happens only while x is negative,
	 * so later bitmaps keep the current position and scale.
	 */
	private final PointF mCenter = new PointF(-1, -1);
	private float mScale = 1f;
	private float mDegree = 0f;
	private int mBitmapWidth;
	private int mBitmapHeight;

	/**
	 * mLastX is NaN after a finger lifts, so the next single-finger move does not shift the
	 * center.
	 */
	private float mLastX, mLastY, mLastSpan;
	private boolean mMoved;

	public TouchImageView(Context context) {
		super(context);
	}

	public void setOnTouchListener(OnTouchListener listener) {
		mListener = listener;
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	public void setIsInsertNew(boolean isInsertNew) {
		mIsInsertNew = isInsertNew;
	}

	/** 换页回来时按保存的位置、缩放和角度恢复 */
	public void setRestoreBean(PreparePageBean bean) {
		mRestoreBean = bean;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm == null) {
			return;
		}
		mBitmapWidth = bm.getWidth();
		mBitmapHeight = bm.getHeight();
		// Parent size is 0 when the view has no parent or no layout yet; then the scale stays 1
		// and the center becomes (0, 0).
		View parent = (View) getParent();
		int pw = parent == null ? 0 : parent.getWidth();
		int ph = parent == null ? 0 : parent.getHeight();
		// A saved bean is used only when its scale is positive, and it is cleared so later bitmaps
		// don't apply it again. Only getScaleX is read, since scale is uniform.
		if (mRestoreBean != null && mRestoreBean.getScaleX() > 0) {
			mCenter.set(mRestoreBean.getX(), mRestoreBean.getY());
			mScale = mRestoreBean.getScaleX();
			mDegree = mRestoreBean.getAngle();
			mRestoreBean = null;
		} else if (mCenter.x < 0) {
			mScale = 1f;
			if (pw > 0 && ph > 0) {
				// Fits within 80% of the parent without enlarging. Example: a 2000×1000 bitmap in
				// a 1000×800 parent gives min(1, min(0.4, 0.64)) = 0.4.
				mScale = Math.min(1f, Math.min(pw * 0.8f / mBitmapWidth, ph * 0.8f / mBitmapHeight));
			}
			mCenter.set(pw / 2f, ph / 2f);
		}
		applyTransform();
		if (mIsInsertNew) {
			mIsInsertNew = false;
			notifyDrawnOnce();
		}
	}

	/** 下一次绘制前(已完成布局)通知一次 */
	private void notifyDrawnOnce() {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing itself first makes this fire once. Posting defers the callback until
				// after the current frame, and returning true lets that frame draw.
				getViewTreeObserver().removeOnPreDrawListener(this);
				post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onDrawView();
						}
					}
				});
				return true;
			}
		});
	}

	private void applyTransform() {
		Matrix matrix = new Matrix();
		matrix.setScale(mScale, mScale);
		setImageMatrix(matrix);
		// The pivot sits at the middle of the scaled image, so rotation turns it about its own
		// center.
		setPivotX(getImageWidth() / 2f);
		setPivotY(getImageHeight() / 2f);
		setRotation(mDegree);
		// The scaled size can change, so a new layout is requested along with the redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * Scaled size is truncated to whole pixels.
	 */
	public int getImageWidth() {
		return (int) (mBitmapWidth * mScale);
	}

	public int getImageHeight() {
		return (int) (mBitmapHeight * mScale);
	}

	/**
	 * The left edge is the center minus half the scaled width; a center x of 500 with width 400
	 * gives 300.
	 */
	public int getImagePaddingLeft() {
		return (int) (mCenter.x - getImageWidth() / 2f);
	}

	public int getImagePaddingTop() {
		return (int) (mCenter.y - getImageHeight() / 2f);
	}

	public PointF getCenterPoint() {
		// A copy is returned, so changing it does not move the image.
		return new PointF(mCenter.x, mCenter.y);
	}

	public PointF getImageCenterPoint() {
		return getCenterPoint();
	}

	public float getImageScaleX() {
		return mScale;
	}

	public float getImageScaleY() {
		return mScale;
	}

	public float getImageDegree() {
		return mDegree;
	}

	public void setImageDegree(float degree) {
		mDegree = degree;
		applyTransform();
		// Notifies at once, since an angle change comes from a call rather than from a gesture.
		if (mListener != null) {
			mListener.onDrawView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			// Without a drawable the event is not consumed and passes to views beneath.
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				mMoved = false;
				if (mListener != null) {
					// The press is reported even when editing is off.
					mListener.onTouchView(getId());
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The spread at the second finger's press is the base for the first two-finger
				// scale step.
				mLastSpan = span(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// NaN makes the next one-finger move skip the offset, so the image doesn't jump to
				// where the remaining finger is; that move then records a fresh position.
				mLastX = Float.NaN;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mEditable) {
					break;
				}
				if (event.getPointerCount() >= 2) {
					float span = span(event);
					if (mLastSpan > 0 && span > 0) {
						// Scale follows the ratio of spreads, with a floor of 0.1; for example, a
						// spread going from 200 to 300 takes scale 1 to 1.5.
						mScale = Math.max(0.1f, mScale * span / mLastSpan);
					}
					mLastSpan = span;
				} else if (!Float.isNaN(mLastX)) {
					// Raw screen coordinates are used, so the offset is unaffected by the view's
					// own movement and rotation.
					mCenter.offset(event.getRawX() - mLastX, event.getRawY() - mLastY);
				}
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				mMoved = true;
				applyTransform();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Saving is requested only after real movement while editable; a plain tap reports
				// nothing here.
				if (mMoved && mEditable && mListener != null) {
					mListener.onDrawView();
				}
				break;
			default:
				break;
		}
		// Every event is consumed once a drawable is present, so the rest of the gesture keeps
		// arriving here.
		return true;
	}

	/**
	 * The distance between pointers 0 and 1 in view coordinates.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public interface OnTouchListener {
		void onTouchView(int id);

		void onDrawView();
	}
}
