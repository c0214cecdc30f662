/*
 * Previews a pen by drawing one horizontal line across the middle of the view with a single Paint.
 * The setters change that Paint's color and width and redraw; the defaults are black, 2 px and
 * round caps.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔预览：按当前颜色和粗细画一条横线
 */
public class LineShowView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineShowView(Context context) {
		this(context, null);
	}

	public LineShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(2);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setPaintWidth(float width) {
		mPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		// Both ends are inset by the stroke width plus the left padding, so the round caps, which
		// extend past the endpoints, stay inside. Example: width 10, no padding, a 200 px view
		// gives a line from 10 to 190.
		float pad = mPaint.getStrokeWidth() + getPaddingLeft();
		canvas.drawLine(pad, y, getWidth() - pad, y, mPaint);
	}
}
