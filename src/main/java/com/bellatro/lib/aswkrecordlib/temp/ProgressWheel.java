/*
 * Draws a light gray ring with a dark quarter arc that turns while spinning. spin sets the flag
 * and asks for a redraw; each onDraw then advances the arc and schedules the next frame itself.
 * The animation runs until stopSpinning clears the flag and resets the angle.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈的加载指示：spin 开始转动，stopSpinning 停止
 */
public class ProgressWheel extends View {
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private boolean mSpinning = false;
	private float mAngle = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 4 dp turned into pixels, e.g. 8 px at density 2.
		float width = 4 * getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(width);
		mRimPaint.setColor(Color.LTGRAY);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(width);
		mBarPaint.setColor(Color.DKGRAY);
	}

	public void spin() {
		mSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		mSpinning = false;
		mAngle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mRimPaint.getStrokeWidth();
		// Inset by padding and stroke width so the thick line is not clipped at the view's edges.
		mBounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke, getWidth() - getPaddingRight() - stroke,
				getHeight() - getPaddingBottom() - stroke);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		if (mSpinning) {
			// Starts at mAngle - 90 so angle 0 puts the arc at the top, since drawArc measures
			// from the 3 o'clock position.
			canvas.drawArc(mBounds, mAngle - 90, 90, false, mBarPaint);
			// 8 degrees per frame at 16 ms per frame gives 45 frames, about 0.7 s, per turn.
			mAngle = (mAngle + 8) % 360;
			postInvalidateDelayed(16);
		}
	}
}
