/*
 * Shows an image through a matrix built from two parts. baseMatrix fits the drawable into the view
 * according to the requested scale type, and suppMatrix holds the user's zoom and pan on top of
 * it. applyMatrix multiplies the two into drawMatrix and hands that to ImageView, so every gesture
 * or size change ends there. The real ImageView scale type stays MATRIX; the requested type only
 * drives updateBaseMatrix, which reruns when the drawable or the frame changes. The scale field
 * tracks the zoom held in suppMatrix, and touch handling uses it to decide whether the parent may
 * take drags.
 */
package com.aldevik.smartschool.bbx.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1~3倍）、双击放大/还原、放大后可拖动；未放大时按设置的 ScaleType 显示，
 * 并把横向拖动留给外层的 ViewPager
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private boolean zoomable = true;
    /**
     * The scale type the caller asked for; the view's own scale type stays MATRIX.
     */
    private ScaleType baseScaleType;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Zoom factor held in suppMatrix, kept between 1 and MAX_SCALE; 1 means not zoomed.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor can call setScaleType from XML attributes before this line
        // runs, so baseScaleType may already be set; FIT_CENTER is only the default.
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to 1..3, and only its ratio to the old zoom is applied,
                // around the pinch focus. Example: scale 2.5 with a factor of 1.4 would give 3.5,
                // so target becomes 3 and suppMatrix is scaled by 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles. Any zoom above 1 resets to the base fit; otherwise the image
                // zooms to 2x around the tapped point, replacing any earlier pan.
                if (scale > 1f) {
                    scale = 1f;
                    suppMatrix.reset();
                } else {
                    scale = DOUBLE_TAP_SCALE;
                    suppMatrix.setScale(scale, scale, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging pans the image only while zoomed. The sign is flipped because the
                // detector's distance runs opposite to the finger's movement.
                if (scale > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off also drops any current zoom and pan.
        if (!zoomable) {
            scale = 1f;
            suppMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A MATRIX request is ignored, so baseScaleType always names a fit rule.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        baseScaleType = scaleType;
        // baseMatrix is still null while the superclass constructor runs, because field
        // initializers have not run yet.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Same guard for calls made from the superclass constructor. Otherwise a new image always
        // starts unzoomed.
        if (suppMatrix == null) {
            return;
        }
        scale = 1f;
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The image is refitted only when the view's bounds actually changed.
        if (changed && baseMatrix != null) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** 按 baseScaleType 把图片放进视图的基本矩阵 */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Nothing can be fitted before there is a drawable and a laid-out size; a later setFrame
        // call runs this again.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        // Drawables without an intrinsic size, such as colours, are drawn with only the user's
        // zoom applied.
        if (dw <= 0 || dh <= 0) {
            applyMatrix();
            return;
        }
        // Example: a 400x300 area and an 800x200 image give sx 0.5 and sy 1.5. FIT_CENTER takes
        // 0.5, showing the image at 200x100 with offset (0, 100). CENTER_CROP takes 1.5,
        // CENTER_INSIDE takes 0.5, and CENTER takes 1.
        float sx = viewW / dw;
        float sy = viewH / dh;
        float s;
        switch (baseScaleType) {
            case CENTER:
                s = 1f;
                break;
            case CENTER_CROP:
                s = Math.max(sx, sy);
                break;
            case CENTER_INSIDE:
                s = Math.min(1f, Math.min(sx, sy));
                break;
            // FIT_XY stretches each axis on its own and needs no centring.
            case FIT_XY:
                baseMatrix.setScale(sx, sy);
                applyMatrix();
                return;
            // FIT_CENTER, FIT_START and FIT_END share the fit-inside scale and differ only in the
            // offset set below.
            default:
                s = Math.min(sx, sy);
                break;
        }
        baseMatrix.setScale(s, s);
        // The image is centred by default; FIT_START pins it to the top-left and FIT_END to the
        // bottom-right.
        float tx = (viewW - dw * s) / 2;
        float ty = (viewH - dh * s) / 2;
        if (baseScaleType == ScaleType.FIT_START) {
            tx = 0;
            ty = 0;
        } else if (baseScaleType == ScaleType.FIT_END) {
            tx = viewW - dw * s;
            ty = viewH - dh * s;
        }
        baseMatrix.postTranslate(tx, ty);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user's zoom after the fit, so the zoom focus points are in view
        // coordinates.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom off, the view handles touches as a plain ImageView.
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The request is renewed on every event. A second finger or a zoom blocks the parent at
        // once, and the parent may intercept again as soon as both end.
        if (getParent() != null) {
            // 放大时自己处理拖动；未放大时让 ViewPager 翻页
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }
}
