/*
 * Draws a rotating 270° arc while spinning and nothing otherwise. spin and stopSpinning flip a
 * flag. onDraw advances the start angle each frame and re-posts itself only while the flag is set.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载圆环：spin() 后一段圆弧不停旋转，stopSpinning() 停止
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Read by onDraw; turning it false ends the redraw loop at the next frame.
     */
    private boolean spinning;
    /**
     * Start angle of the arc in degrees. It is kept across stop and spin, so spinning resumes
     * where it stopped.
     */
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#03aaf4"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a tenth of the smaller side but at least 2 px; a 100×100 view gets a 10 px
        // stroke.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        barPaint.setStrokeWidth(stroke);
        // Insets the arc's box by the padding plus the stroke, so the round-capped stroke stays
        // inside the view.
        bounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
        if (spinning) {
            canvas.drawArc(bounds, angle, 270, false, barPaint);
            // 8° per frame means 45 frames per turn, about 0.72 s at the 16 ms delay.
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }
}
