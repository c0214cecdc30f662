/*
 * Draws a touch ripple over a RelativeLayout whose shape can be a rectangle, a pill, or a shape
 * rounded at one end, and reports the click only once the ripple is over. onSizeChanged builds the
 * clip shape, and a touch or long press starts an animation at the touch point. onDraw then
 * advances the animation frame by frame by posting redraws through a Handler: an overlay tints the
 * shape while a circle grows from the touch point, and then both fade. Only after the fade are the
 * wave listeners and any parent AdapterView's item listeners called. A long press holds the ripple
 * until the finger lifts, and touches that arrive during a running animation are ignored.
 */
package com.aldevik.smartschool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.aldevik.smartschool.R;

/**
 * 自定义波纹效果组件
 */
public class WaveView extends RelativeLayout {
	/**
	 * Values for roundPosition, matched in onSizeChanged to pick the background shape; any other
	 * value gives a plain rectangle.
	 */
	public static int ROUND_NONE = -1;
	public static int ROUND_ALL = 0;
	public static int ROUND_LEFT = 1;
	public static int ROUND_RIGHT = 2;

	private boolean isRunningAnim;//是否正在进行动画
	private boolean isAllowRepeat;//是否允许重复响应事件
	private boolean isDrag, isLongClick;//是否拖拽，是否长按
	private boolean useWave, useBg, usePro;//是否使用波浪，是否使用波浪背景，是否使用波浪主体
	private int bgColor, bgAlpha, proColor, proAlpha;//背景色,背景透明度,波浪主体色,波浪主体透明度
	/**
	 * Both frame intervals are passed to postDelayed, so they are milliseconds between frames.
	 * duration and hideDuration are compared with counter times interval, so they are milliseconds
	 * as well.
	 */
	private int frameRate, hideFrameRate;//帧率（帧间隔时间）,隐藏波浪帧率
	private int duration, hideDuration;//动画时长,隐藏波浪时长
	/**
	 * timer counts frames of the growing phase and hideTimer counts frames of the fade; both go
	 * back to 0 when an animation ends.
	 */
	private int timer, hideTimer;//动画计时器,隐藏波浪动画计时器

	private Paint paint;
	private PointF start;

	private WaveClickListener mCLickListener;
	private WaveLongClickListener mLongClickListener;

	// 创建图片的交集Xfermode对象
	private PorterDuffXfermode pdx;
	private int color; 		// 颜色值
	private Handler canvasHandler;
	private GestureDetector gd;
	/**
	 * Time in milliseconds of the last event delivered while repeats are disallowed; onDraw uses
	 * it to keep such events more than 2000 ms apart.
	 */
	private long time = 0;
	/**
	 * Fill color drawn inside bgPath on every draw, underneath the ripple.
	 */
	private int backgourndColor;
	
	/**
	 * Read only in onSizeChanged, so a new value takes effect at the next size change.
	 */
	private int roundPosition = ROUND_LEFT;
	
	private Path proPath, bgPath;
	private RectF proRectF, bgRectF;
	
	private int vw, vh;//view w d
	private int cvh;//circle view height
	/**
	 * Equal to half the height, which makes the rounded ends full semicircles.
	 */
	private int bgRadius;
	
	/**
	 * Posted to canvasHandler to request the next animation frame.
	 */
	private final Runnable redrawRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public WaveView(Context context) {
		super(context);
		// SRC_ATOP draws the ripple circle only where the destination already has pixels, blended
		// on top of them.
		this.pdx = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		init(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pdx = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		init(context, attrs);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.pdx = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		init(context, attrs);
	}

	/**
	 * 是否允许重复响应事件
	 */
	public void setAllowRepeat(boolean isAllowRepeat){
		this.isAllowRepeat = isAllowRepeat;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		vw = w;
		vh = h;
		// Example: a 200 x 60 view gives cvh = bgRadius = 30.
		cvh = vh/2;
		bgRadius = cvh;
		
		// The paths are created here on first use and reused across size changes; onDraw and
		// buildRunPath rely on bgPath, so this must run before drawing.
		if(bgPath == null)
			bgPath = new Path();
		
		if(bgRectF == null)
			bgRectF = new RectF();
		
		//绘制路径
		bgPath.reset();
		if(roundPosition == ROUND_RIGHT){
			// For ROUND_RIGHT, the 2r-wide box at the right edge holds a half circle swept from
			// the top (-90) through the right side to the bottom; for a 200 x 60 view that box is
			// (140, 0, 200, 60).
			bgRectF.set(vw-bgRadius*2, 0, w, vh);
			bgPath.moveTo(0, 0);
			bgPath.lineTo(vw - bgRadius, 0);
			bgPath.arcTo(bgRectF, -90, 180);
			bgPath.lineTo(0, vh);
			bgPath.close();
		}else if(roundPosition == ROUND_LEFT){
			// ROUND_LEFT mirrors this: the straight top edge runs from x = 200 to x = 30, then the
			// arc sweeps -180 through the left side inside box (0, 0, 60, 60).
			bgRectF.set(0, 0, bgRadius*2, vh);
			bgPath.moveTo(vw, 0);
			bgPath.lineTo(bgRadius, 0);
			bgPath.arcTo(bgRectF, -90, -180);
			bgPath.lineTo(vw, vh);
			bgPath.close();
		}else if(roundPosition == ROUND_ALL){
			// ROUND_ALL joins a left half circle, the bottom edge and a right half circle into a
			// pill; bgRectF is moved between the two arcs.
			bgRectF.set(0, 0, bgRadius*2, vh);
			bgPath.moveTo(bgRadius, 0);
			bgPath.arcTo(bgRectF, -90, -180);
			bgPath.lineTo(vw - bgRadius, vh);
			bgRectF.set(vw-bgRadius*2, 0, w, vh);
			bgPath.arcTo(bgRectF, 90, -180);
			bgPath.close();
		}else{
			bgPath.moveTo(0, 0);
			bgPath.lineTo(vw, 0);
			bgPath.lineTo(vw, vh);
			bgPath.lineTo(0, vh);
			bgPath.close();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		// In edit mode paint is null, so the background fill below is skipped.
		super.onDraw(canvas);
		
		//绘制view背景
		if(paint != null){
			paint.setColor(backgourndColor);
			canvas.drawPath(bgPath, paint);
		}

		// Everything drawn after this point, including the ripple, is confined to the background
		// shape.
		canvas.clipPath(bgPath);//限定canvas绘制范围
		if (isRunningAnim) {
			//波浪扩散结束且未在长按拖拽时：淡出隐藏，结束后回调点击事件
			if (duration < timer * frameRate && !isDrag) {
				// The fade ends once hideTimer * hideFrameRate passes hideDuration; with the
				// defaults of 1 and 10, the fade is a single frame at full alpha.
				if(hideDuration < hideTimer*hideFrameRate){
					isRunningAnim = false;
					timer = 0;
					hideTimer = 0;
					// One more frame is posted so the overlay is cleared now that isRunningAnim is
					// false.
					canvasHandler.post(redrawRunnable);
					
					long t = System.currentTimeMillis();
					// With repeats allowed, every finished animation is reported; otherwise a
					// report is dropped unless more than 2000 ms have passed since the previous
					// one.
					if(isAllowRepeat){
						// A long click calls the wave long click listener first and then forwards
						// to a parent AdapterView; clearing isLongClick makes the next tap a plain
						// click.
						if(isLongClick){
							isLongClick = false;
							if (mLongClickListener != null)
								mLongClickListener.onLongClick(WaveView.this);
							sendClickEvent(true);
						}else{
							if(mCLickListener != null)
								mCLickListener.onClick(WaveView.this);
							sendClickEvent(false);
						}
					}else if(t - time > 2000){
						if(isLongClick){
							isLongClick = false;
							if (mLongClickListener != null)
								mLongClickListener.onLongClick(WaveView.this);
							sendClickEvent(true);
						}else{
							if(mCLickListener != null)
								mCLickListener.onClick(WaveView.this);
							sendClickEvent(false);
						}
						time = t;
					}
				}else{
					// Alpha falls linearly with the fade counter: with hideDuration 100,
					// hideFrameRate 10 and bgAlpha 80, hideTimer 5 gives (1 - 50/100) * 80 = 40.
					int bgHideAlpha = (int)((1 - ((float)(hideTimer)*hideFrameRate)/hideDuration)*bgAlpha);
					int proHideAlpha = (int)((1 - ((float)(hideTimer)*hideFrameRate)/hideDuration)*proAlpha);
					
					if(useBg){
						paint.setColor(bgColor);
						// setAlpha after setColor replaces the alpha carried in the color.
						paint.setAlpha(bgHideAlpha);
						paint.setXfermode(null);
						canvas.drawPath(bgPath, paint);
					}
					
					if(usePro){
						paint.setColor(proColor);
						paint.setAlpha(proHideAlpha);
						paint.setXfermode(pdx);
						// The radius still uses the grow counter, which now exceeds duration, so
						// the circle is larger than max(vw, vh): with the defaults it is 60/50 =
						// 1.2 times that.
						buildRunPath(Math.max(vw, vh) * ((float)(timer*frameRate)/duration));
						canvas.drawPath(proPath, paint);
					}
					hideTimer++;
					canvasHandler.postDelayed(redrawRunnable, hideFrameRate);
				}
			} else {
				// During the grow phase, or while a long press is held after growth, the tint is
				// drawn at its full configured alpha.
				if(useBg){
					paint.setColor(bgColor);
					paint.setAlpha(bgAlpha);
					paint.setXfermode(null);
					canvas.drawPath(bgPath, paint);
				}
				
				if(usePro){
					paint.setColor(proColor);
					paint.setAlpha(proAlpha);
					paint.setXfermode(pdx);
					// The radius grows linearly from 0 to max(vw, vh); with the defaults, frame 3
					// gives 30/50 = 0.6 of it.
					if(duration >= timer * frameRate){
						buildRunPath(Math.max(vw, vh) * ((float)(timer*frameRate)/duration));
						canvas.drawPath(proPath, paint);
						timer++;
						// The next frame is scheduled unless growth is done and a long press is
						// held. In that case drawing pauses until ACTION_UP clears isDrag and
						// invalidates, which starts the fade.
						if(duration >= timer * frameRate || !isDrag)
							canvasHandler.postDelayed(redrawRunnable, frameRate);
					}
				}else if(duration >= timer * frameRate){
					// Without the circle, the counter still advances so the fade starts at the
					// same moment.
					timer++;
					if(duration >= timer * frameRate || !isDrag)
						canvasHandler.postDelayed(redrawRunnable, frameRate);
				}
			}
		}
	}

	/**
	 * 组建运动path
	 */
	private void buildRunPath(float radius){
		// Does nothing until onSizeChanged has created bgPath; otherwise proPath is rebuilt from
		// scratch as a full circle around the touch point.
		if(bgPath != null){
			proPath.reset();
			proRectF.set(start.x-radius, start.y-radius, start.x+radius, start.y+radius);
			proPath.addArc(proRectF, 0, 360);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(useWave){
			// onSingleTapUp returns true, so a tap starts the ripple at the lift point; long
			// presses start it from onLongPress instead.
			if (gd.onTouchEvent(event)) {
				this.animateRipple(event.getX(), event.getY());
			}

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				// Ending the gesture releases a held long-press ripple into its fade.
				isDrag = false;
				invalidate();
				break;
			}
		}
		// Every event is consumed and super.onTouchEvent is never called, even when useWave is
		// false, so the view's own OnClickListener handling does not run.
		return true;
	}

	/**
	 * set wave click listener
	 * @param lisenter
     */
	public void setWaveClickListener(WaveClickListener lisenter) {
		// A null argument is ignored, so an existing listener cannot be cleared through this
		// setter.
		if (lisenter != null) {
			mCLickListener = lisenter;
		}
	}

	/**
	 * set wave long click listener
	 * @param lisenter
     */
	public void setWaveLongClickListener(WaveLongClickListener lisenter) {
		// Null is ignored here as well.
		if (lisenter != null) {
			mLongClickListener = lisenter;
		}
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet attrs) {
		// In the layout editor none of this runs, which leaves paint, gd and the handler null.
		if (!isInEditMode()) {
			paint = new Paint();
			paint.setAntiAlias(true); // 设置抗锯齿

			if(attrs != null){
				// Attributes are read by their position in the WaveView styleable array; the
				// defaults match those in the no-attrs branch.
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
				useWave = typedArray.getBoolean(0, true);
				roundPosition = typedArray.getInt(1, ROUND_NONE);
				backgourndColor = typedArray.getColor(6, 0);

				color = typedArray.getColor(7, 0xffffffff);

				useBg = typedArray.getBoolean(8, true);
				usePro = typedArray.getBoolean(10, true);

				// A single color feeds both the tint and the circle; setBgColor and setRunColor
				// can separate them later.
				bgColor = color;
				proColor = color;

				bgAlpha = typedArray.getInt(9, 80);
				proAlpha = typedArray.getInt(11, 30);

				duration = typedArray.getInt(2, 50);
				frameRate = typedArray.getInt(3, 10);
				hideDuration = typedArray.getInt(4, 1);
				hideFrameRate = typedArray.getInt(5, 10);
				typedArray.recycle(); //动态属性须进行释放
			}else{
				useWave = true;
				roundPosition = ROUND_NONE;
				backgourndColor = 0;

				color = 0xffffffff;

				useBg = true;
				usePro = true;

				bgColor = color;
				proColor = color;

				bgAlpha = 80;
				proAlpha = 30;

				duration = 50;
				frameRate = 10;
				hideDuration = 1;
				hideFrameRate = 10;
			}

			start = new PointF();
			// A RelativeLayout skips onDraw by default; this turns drawing on.
			setWillNotDraw(false);
			setDrawingCacheEnabled(false);
			setClickable(true);

			// The Handler binds to the looper of the thread that constructs the view, which is
			// where the frame posts run.
			canvasHandler = new Handler();
			proPath = new Path();
			proRectF = new RectF();
			
			gd = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent event) {
					super.onLongPress(event);
					// A long press marks the gesture as held, so onDraw pauses at full growth
					// until the finger lifts.
					isDrag = true;
					isLongClick = true;
					WaveView.this.animateRipple(event.getX(), event.getY());
				}

				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					return true;
				}

				@Override
				public boolean onDown(MotionEvent event) {
					// Each new touch clears state left over from a previous long press.
					isLongClick = false;
					isDrag = false;
					return super.onDown(event);
				}
			});
		}
	}

	/**
	 * 开始动画
	 *
	 * @param x
	 * @param y
	 */
	public void animateRipple(float x, float y) {
		createAnimation(x, y);
	}

	/**
	 * 创建动画
	 *
	 * @param x
	 * @param y
	 */
	private void createAnimation(float x, float y) {
		// Requests made while the view is disabled or while an animation is running are dropped,
		// so the first touch point is the one used.
		if (this.isEnabled() && !isRunningAnim) {
			isRunningAnim = true;
			start.set(x, y);
			invalidate();
		}
	}

	/**
	 * Forwards the finished click to a parent AdapterView's item listeners with this view's
	 * position and id, so list rows built from WaveView still report item clicks.
	 */
	private void sendClickEvent(Boolean isLongClick) {
		if (this.getParent() instanceof AdapterView) {
			AdapterView adapterView = (AdapterView) this.getParent();
			final int position = adapterView.getPositionForView(WaveView.this);
			final long id = adapterView.getItemIdAtPosition(position);
			if (isLongClick) {
				if (adapterView.getOnItemLongClickListener() != null)
					adapterView.getOnItemLongClickListener().onItemLongClick(
							adapterView, WaveView.this, position, id);
			} else {
				if (adapterView.getOnItemClickListener() != null)
					adapterView.getOnItemClickListener().onItemClick(
							adapterView, WaveView.this, position, id);
			}
		}
	}

	/**
	 * 背景颜色（底）
	 * @return
     */
	public int getWaveBgColor() {
		return bgColor;
	}

	/**
	 * Setters other than setBackgourndColor do not invalidate; their new values appear on the next
	 * frame that is drawn.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * 背景透明度
	 * @return
     */
	public int getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(int bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	/**
	 * 背景颜色（浪）
	 * @return
     */
	public int getRunColor() {
		return proColor;
	}

	public void setRunColor(int runColor) {
		this.proColor = runColor;
	}

	/**
	 * 背景透明度
	 * @return
     */
	public int getRunAlpha() {
		return proAlpha;
	}

	public void setRunAlpha(int runAlpha) {
		this.proAlpha = runAlpha;
	}

	/**
	 * 是否使用波浪作用
	 * @return
     */
	public boolean isUseWave() {
		return useWave;
	}

	public void setUseWave(boolean useWave) {
		this.useWave = useWave;
	}

	/**
	 * 波浪一波（水平到覆盖整个view）的总时长
	 * @return
     */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 帧率（帧之间的间隔时间）
	 * @return
     */
	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * Wave background
	 * @return
     */
	public int getBackgourndColor() {
		return backgourndColor;
	}

	/**
	 * Invalidates because this color is drawn even when no animation is running.
	 */
	public void setBackgourndColor(int backgourndColor) {
		this.backgourndColor = backgourndColor;
		invalidate();
	}

	/**
	 * 是否使用波浪背景
	 * @return
     */
	public boolean isUseBg() {
		return useBg;
	}

	public void setUseBg(boolean useBg) {
		this.useBg = useBg;
	}

	/**
	 * 是否使用波浪主体
	 * @return
     */
	public boolean isUsePro() {
		return usePro;
	}

	public void setUsePro(boolean usePro) {
		this.usePro = usePro;
	}

	/**
	 * 点击事件监听
	 */
	public interface WaveClickListener {
		void onClick(View view);
	}

	/**
	 * 长按事件监听
	 */
	public interface WaveLongClickListener {
		void onLongClick(View view);
	}
}
