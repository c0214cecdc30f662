/*
 * A transparent drawing surface that hands painting, and optionally touch drawing, to an
 * IPlayViewListener. On every measure it records its size and passes the listener a callback,
 * which the listener uses to request a redraw of a padded dirty rectangle, of the whole view, or
 * of a growing dirty region. onDraw only passes the canvas and that region to the listener.
 * Touches reach the listener only while debug is true; otherwise they go to View's default
 * handling. Detaching drops the listener and the dirty rect and region.
 */
package com.bellatro.lib.aswkplaylib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellatro.lib.aswkplaylib.interfaces.IPlayViewListener;
import com.bellatro.lib.aswkplaylib.interfaces.IPlotterRectListener;

/**
 * 画布视图
 */
public class WKPlayView extends View {
	
	private boolean debug  = false;
	private int mViewHeight;
	private int mViewWidth;
    private Rect mDirtyRect = new Rect();
	/**
	 * Union of dirty rectangles from fancy invalidates, handed to onPlayDraw; nothing here clears
	 * it before detach.
	 */
	private Region mDirtyRegion = new Region();
	private IPlayViewListener pvlistener;
	private IPlotterRectListener mIPlotterRectListener = new IPlotterRectListener() {
    	
    	@Override
    	public void rectInvalidate(RectF dirtyF, float invalidate_padding, boolean fancy_invalidates, boolean invalidate_all_the_things)
    	{
    		// A null dirtyF reuses the previous rectangle; roundOut takes the enclosing integers,
    		// so (1.2, 3.7, 10.1, 20.0) becomes (1, 3, 11, 20).
    		if(dirtyF != null)
    			dirtyF.roundOut(mDirtyRect);
    		
    		// A negative inset grows each side by the padding truncated to int; a padding of 2.9
    		// adds 2.
    		mDirtyRect.inset((int) -invalidate_padding, (int) -invalidate_padding);
    		
    		if (invalidate_all_the_things)
    			postInvalidate();
    		else {
    			// Fancy mode adds the rectangle to the region and repaints the whole view;
    			// otherwise only the rectangle is repainted.
    			if (fancy_invalidates) {
    				mDirtyRegion.union(mDirtyRect);
    		    	postInvalidate();
    			}
    			else
    				postInvalidate(mDirtyRect.left, mDirtyRect.top, mDirtyRect.right, mDirtyRect.bottom);
    		}
    	}
    };

	public WKPlayView(Context context) {
		super(context);
	}
	
	public WKPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WKPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs on every measure, so the listener gets onViewInitDone repeatedly with the current size;
	 * a listener set after the first measure still gets it on the next one.
	 */
	private void init(int w, int h) {
		setBackgroundResource(android.R.color.transparent);
		mViewWidth = w;
		mViewHeight = h;
		if (pvlistener != null)
		    pvlistener.onViewInitDone(mIPlotterRectListener, w, h);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init(this.getMeasuredWidth(), this.getMeasuredHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (debug) {		
			int pointerCount = event.getPointerCount();
			float x = event.getX();
			float y = event.getY();
			int actionMasked = event.getActionMasked();
			int historySize = event.getHistorySize();
			switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: {
					final int pointerIndex = event.getActionIndex();
					final int pointerId = event.getPointerId(pointerIndex);
					float nx = event.getX(pointerIndex);
					float ny = event.getY(pointerIndex);
					// The last argument adds pressure and size after each is truncated to int, so
					// pressure 0.8 and size 0.3 give 0.
					if (pvlistener != null)
						pvlistener.onDrawDown(pointerId, nx, ny, (int)event.getSize(pointerIndex), (int)event.getPressure(pointerIndex)+(int)event.getSize(pointerIndex));
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// Only historical samples are forwarded, not the event's current position;
					// each x and y is passed twice.
					for (int i = 0; i < historySize; i++) {
						for (int j = 0; j < pointerCount; j++) {
							if (pvlistener != null)
								pvlistener.onDrawMove(event.getPointerId(j), 
										event.getHistoricalX(j, i), event.getHistoricalY(j, i), 
										event.getHistoricalX(j, i), event.getHistoricalY(j, i), 
										(int)event.getHistoricalSize(j, i), (int)event.getHistoricalPressure(j, i)+(int)event.getHistoricalSize(j, i));
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				// Every pointer still in the event gets onDrawUp, not only the one lifted.
				case MotionEvent.ACTION_POINTER_UP: {
					for (int i = 0; i < pointerCount; i++) {
						if (pvlistener != null)
							pvlistener.onDrawUp(event.getPointerId(i));
					}
				}
			}
		
			invalidate();
			
			return true;
		}
		else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The view draws nothing itself.
		if (pvlistener != null)
			pvlistener.onPlayDraw(canvas, mDirtyRegion);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIPlotterRectListener = null;
		pvlistener = null;
		if(mDirtyRect != null) {
			mDirtyRect.setEmpty();
			mDirtyRect = null;
		}
		if(mDirtyRegion != null) {
			mDirtyRegion.setEmpty();
			mDirtyRegion = null;
		}		
	}

	public void setPlayViewListener(IPlayViewListener l) {
		pvlistener = l;
	}
	
	/**
	 * Size from the last measure; 0 before the first one.
	 */
	public int getViewHeight(){
		return mViewHeight;
	}
	public int getViewWidth(){
		return mViewWidth;
	}
}
