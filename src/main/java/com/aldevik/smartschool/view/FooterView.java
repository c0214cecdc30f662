/*
 * A pull-up "load more" footer whose height the caller changes through its layout params. Each
 * layout pass that changes its bounds reads the new height, moves status among the six constants,
 * and updates spinner and hint text to match. While dragged, status flips between PULL_UP and
 * DRAG_UP at pullHeight (50dp). releaseDrag shrinks the footer back to pullHeight and enters
 * REFRESHING, and stopRelresh marks it DONE. Contents sit in a pullHeight-tall strip pinned to the
 * bottom, and measured height is capped at viewHeight (100dp).
 */
package com.aldevik.smartschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 加载更多部分
 * 
 */
public class FooterView extends RelativeLayout {

	private RelativeLayout contrain;
	private LinearLayout loadingContrain;
	private TextView hiniText;
	private ProgressWheel loadingProgress;

	public static final int PULL_UP = 1;//初始
	public static final int DRAG_UP = 2;//拖拽上提 可刷新
	public static final int REL_DRAG = 3;//松开拖拽
	public static final int REFRESHING = 4;//刷新中
	public static final int DONE = 5;//刷新完成
	public static final int NO_MORE = 6;//没有更多

	private int status = PULL_UP;
	/**
	 * When false, the next changed layout hides both spinner and hint and skips all status
	 * updates.
	 */
	private boolean isUseful = true;

	private int pullHeight = 0;
	private int viewHeight = 0;
	private Resources res;

	private float hiniSize;
	private int hiniColor;

	private int proSize;
	private int proMargin;

	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FooterView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Last laid-out height, also the start value for the releaseDrag animation.
	 */
	private int vh;//动画高度

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 限制高为 viewHeight
		int mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Caps height at viewHeight while keeping the parent's mode, e.g. 150dp offered becomes
		// 100dp.
		if (mHeight > viewHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight,
					MeasureSpec.getMode(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Work runs only when bounds changed, so a status set without a size change shows up at
		// the next pass that does change them.
		if (changed) {
			if (!isUseful) {
				loadingProgress.stopSpinning();
				loadingProgress.setVisibility(GONE);
				hiniText.setVisibility(GONE);
			} else {
				// Only the two drag states follow the height; once released, refreshing, done or
				// out of data, shrinking does not reset status. With pullHeight 50dp: 30dp gives
				// PULL_UP, 60dp gives DRAG_UP, and dropping back to 40dp returns to PULL_UP.
				vh = bottom - top;
				// 实时刷新拉动状态
				if (status != REL_DRAG && status != REFRESHING
						&& status != DONE && status != NO_MORE) {
					if (vh < pullHeight) {// 初始状态
						status = PULL_UP;
					}
					if (status == PULL_UP && vh >= pullHeight) {// 拉够高度--可刷新
						status = DRAG_UP;
					}
				}
				// 刷新状态
				if (isUseful && status == REFRESHING) {
					// The spinner shows and spins only in REFRESHING; every other status stops and
					// hides it.
					if (loadingProgress.getVisibility() == GONE) {
						loadingProgress.setVisibility(VISIBLE);
					}
					loadingProgress.spin();
				} else {
					loadingProgress.stopSpinning();
					if (loadingProgress.getVisibility() != GONE) {
						loadingProgress.setVisibility(GONE);
					}
				}
				// 刷新文字状态
				if (isUseful) {
					if (hiniText.getVisibility() == GONE) {
						hiniText.setVisibility(VISIBLE);
					}
				} else {
					if (hiniText.getVisibility() != GONE) {
						hiniText.setVisibility(GONE);
					}
				}
				switch (status) {
				case PULL_UP:
					if (!hiniText.getText().equals(
							res.getString(R.string.footer_load_more))) {
						hiniText.setText(res
								.getString(R.string.footer_load_more));
					}
					break;
				case DRAG_UP:
					if (!hiniText.getText().equals(
							res.getString(R.string.footer_refresh))) {
						hiniText.setText(res.getString(R.string.footer_refresh));
					}
					break;
				case REL_DRAG:
				// REL_DRAG shares the refreshing text, so the hint changes as soon as the drag is
				// released, before the animation reaches REFRESHING and the spinner appears.
				case REFRESHING:
					if (!hiniText.getText().equals(
							res.getString(R.string.footer_refreshing))) {
						hiniText.setText(res
								.getString(R.string.footer_refreshing));
					}
					break;
				case DONE:
					if (!hiniText.getText().equals(
							res.getString(R.string.footer_finish))) {
						hiniText.setText(res.getString(R.string.footer_finish));
					}
					break;
				case NO_MORE:
					if (!hiniText.getText().equals(
							res.getString(R.string.footer_no_more))) {
						hiniText.setText(res
								.getString(R.string.footer_no_more));
					}
					break;
				}
			}
		}
	}

	private void init() {
		res = getResources();
		// Dip values converted to pixels once: pullHeight is both the refresh threshold and the
		// strip height, viewHeight the measure cap.
		pullHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
		viewHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
		// 背景layout
		contrain = new RelativeLayout(getContext());
		// 包含loading＋hint layout
		loadingContrain = new LinearLayout(getContext());
		// 加载圆环
		loadingProgress = new ProgressWheel(getContext());
		// 提示文本
		hiniText = new TextView(getContext());

		// loadingContrain
		loadingContrain.setOrientation(LinearLayout.HORIZONTAL);

		// loadingProgress
		loadingProgress.setBarColor(Color.parseColor("#03aaf4"));
		loadingProgress.spin();

		// hiniText
		hiniSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				res.getDisplayMetrics());
		hiniColor = Color.parseColor("#999999");
		hiniText.setSingleLine(true);
		hiniText.setEllipsize(TextUtils.TruncateAt.END);
		hiniText.setTextSize(hiniSize);
		hiniText.setTextColor(hiniColor);
		hiniText.setText(res.getString(R.string.footer_load_more));

		// add progress and text to loadingContrain
		proSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				35, res.getDisplayMetrics());
		proMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
		LinearLayout.LayoutParams proParams = new LinearLayout.LayoutParams(
				proSize, proSize);
		proParams.gravity = Gravity.CENTER_VERTICAL;
		proParams.rightMargin = proMargin;
		loadingProgress.setLayoutParams(proParams);
		loadingContrain.addView(loadingProgress);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		hiniText.setLayoutParams(textParams);
		loadingContrain.addView(hiniText);
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on; the same holds for
		// ALIGN_PARENT_BOTTOM below.
		loadParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		loadingContrain.setLayoutParams(loadParams);

		// add loadingContrain to contrain
		contrain.addView(loadingContrain);

		// add contrain to this
		RelativeLayout.LayoutParams contrainParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, pullHeight);
		// Pins the strip to the bottom so the hint stays at the lower edge while the footer is
		// taller than pullHeight.
		contrainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		this.addView(contrain, contrainParams);

		// 因为不刷新初始不显示
		loadingProgress.stopSpinning();
		loadingProgress.setVisibility(GONE);
	}

	private static long REL_DRAG_DUR = 200;

	/**
	 * 释放拖拽
	 */
	public void releaseDrag() {
		status = REL_DRAG;
		// Animates from the last laid-out height to pullHeight over REL_DRAG_DUR ms, writing each
		// value into the layout params, so the footer must already have params from a parent.
		ValueAnimator cahceAnimator = ValueAnimator.ofInt(vh, pullHeight);
		cahceAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int val = (Integer) animation.getAnimatedValue();
						ViewGroup.LayoutParams params = getLayoutParams();
						params.height = val;
						// 进入刷新时状态影响绘图，确保绘图条件切换正确
						if (val == pullHeight) {
							status = REFRESHING;
						}
						requestLayout();
					}
				});
		cahceAnimator.setDuration(REL_DRAG_DUR);
		cahceAnimator.start();
	}

	private OnViewAniDone onViewAniDone;

	/**
	 * 停止刷新
	 */
	public void stopRelresh() {
		// Sets DONE and asks for layout, then calls the callback at once; no animation runs in
		// between.
		status = DONE;
		requestLayout();
		if (onViewAniDone != null) {
			onViewAniDone.viewAniDone();
		}
	}

	/**
	 * 没有更多
	 */
	public void noMore() {
		// Sets status only; no relayout is requested, so the text changes at the next changed
		// layout.
		status = NO_MORE;
	}

	/**
	 * 重置到初始状态
	 */
	public void reset() {
		// Like noMore, requests no relayout.
		status = PULL_UP;
	}

	/**
	 * 获得当前状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 是否可使用
	 * 
	 */
	public boolean isUseful() {
		return isUseful;
	}

	/**
	 * 是否可使用
	 * 
	 * @param isUseful
	 */
	public void setUseful(boolean isUseful) {
		this.isUseful = isUseful;
	}

	public void setHiniTextColor(int color) {
		hiniText.setTextColor(color);
	}

	public void setHiniTextSize(int size) {
		hiniText.setTextSize(size);
	}

	public void setProgressColor(int color) {
		loadingProgress.setBarColor(color);
	}

	public void setOnViewAniDone(OnViewAniDone onViewAniDone) {
		this.onViewAniDone = onViewAniDone;
	}

	/**
	 * Package-private, so only classes in this package can implement it; called from stopRelresh.
	 */
	interface OnViewAniDone {
		public void viewAniDone();
	}
}
