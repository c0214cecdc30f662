/*
 * Shows a block of text that is cut to a fixed number of lines and, when the text runs longer,
 * adds a clickable label below it that expands or collapses the block. The layout stacks a content
 * TextView above that label. setText posts a pass that compares the content's line count with
 * maxLine, then sets the content height and the label text. open, close and toggle share the
 * isExpand flag with that pass, resize the content by line height, optionally animate the change,
 * and report each switch to an ExpandListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 类: MoreTextView <br>
 * 描述: 自定义view,展开文字的view.<br>
 */
public class MoreTextView extends LinearLayout {
	/**
	 * Holds the text itself; its line count and line height drive every height this view sets.
	 */
	private TextView contentView;
	/**
	 * Clickable label below the content; it is hidden when the text fits, and otherwise shows the
	 * expand or collapse string.
	 */
	private TextView expandView;
	/**
	 * True while the full text is shown; setText overwrites it, while open and close flip it only
	 * when the text is longer than maxLine.
	 */
	private boolean isExpand = false;

	/**
	 * Number of lines shown while collapsed, and the threshold above which the label appears.
	 */
	private int maxLine;
	private CharSequence text;

	private int contentTextColor;
	private int contentTextSize;
	private int expendTextColor;
	private int expendTextSize;

	/**
	 * Fallbacks used in init when the XML attributes are absent; sizes are already converted to
	 * pixels.
	 */
	private int defaultContentTextColor;
	private int defaultContentTextSize;
	private int defaultContentMaxLine;
	private int defaultContentLineSpace;
	private int defaultExpendTextColor;
	private int defaultExpendTextSize;

	private ExpandListener expandListener;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
    protected void init(Context context, AttributeSet attrs) {
		// Each attribute read below falls back to the default computed just above it.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MoreTextStyle);

		defaultContentTextColor = Color.BLACK;
		defaultContentTextSize = sp2px(getContext(), 12);
		defaultContentMaxLine = 3;
		defaultContentLineSpace = dip2px(getContext(), 2);
		defaultExpendTextColor = Color.parseColor("#eeeeee");
		defaultExpendTextSize = sp2px(getContext(), 12);

		contentTextColor = a.getColor(R.styleable.MoreTextStyle_textColor,
				defaultContentTextColor);
		contentTextSize = a.getDimensionPixelSize(
				R.styleable.MoreTextStyle_textSize, defaultContentTextSize);
		maxLine = a.getInt(R.styleable.MoreTextStyle_maxLine,
				defaultContentMaxLine);
		expendTextColor = a.getColor(
				5,
				defaultExpendTextColor);
		expendTextSize = a.getDimensionPixelSize(
				R.styleable.MoreTextStyle_expendTextSize,
				defaultExpendTextSize);
		// A missing text attribute becomes an empty string, so setText never receives null here.
		text = a.getText(R.styleable.MoreTextStyle_text);
		if (null == text) {
			text = "";
		}
		a.recycle();

		this.setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.LEFT);
		contentView = new TextView(getContext());
		expandView = new TextView(getContext());
		// The content is added first so it sits above the label in the vertical layout, filling
		// the width.
		addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int padding = dip2px(getContext(), 5);

		expandView.setPadding(padding, padding, padding, padding);
		expandView.setText(R.string.expand_text);
		LayoutParams expandParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 16dp gap between the content and the label.
		expandParams
				.setMargins(0, dip2px(getContext(), (float) 16.0), 0, 0);
		addView(expandView, expandParams);
		contentView.setTextColor(contentTextColor);
		// Adds 2dp between lines; getLineHeight includes this, so heights computed from it leave
		// room for the spacing.
		contentView.setLineSpacing(defaultContentLineSpace, 1.0f);

		// The size is already in pixels, so the pixel unit keeps it from being scaled a second
		// time.
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

		expandView.setTextColor(expendTextColor);
		expandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expendTextSize);
		expandView.setBackgroundResource(R.drawable.btn_onclick_gray_bg_selector);
		expandView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the label always animates the change.
				toggle(true);
			}
		});
		// Shows the initial text collapsed.
		setText(text, false);
	}

	/**
	 * Text and state are applied inside a posted runnable, so the line count is read on a later
	 * UI-thread pass instead of during construction; the caller's isOpen replaces any current
	 * state.
	 */
	public void setText(final CharSequence text, final boolean isOpen) {
		post(new Runnable() {
			@Override
			public void run() {
				contentView.setText(text);
				MoreTextView.this.isExpand = isOpen;
				int textLineHeight = contentView.getLineHeight();
				int textLineCount = contentView.getLineCount();
				// Example: with 5 lines of 40px and maxLine 3, the content gets 200px when open
				// and 120px when collapsed; with 3 or fewer lines it gets its natural height and
				// the label is removed from the layout.
				if (textLineCount > maxLine) {
					expandView.setVisibility(View.VISIBLE);
					if (MoreTextView.this.isExpand) {
						contentView.setHeight(textLineCount * textLineHeight);
						expandView.setText(getContext().getResources()
								.getString(R.string.folder_text));
					} else {
						contentView.setHeight(maxLine * textLineHeight);
						expandView.setText(getContext().getResources()
								.getString(R.string.all_text));
					}
				} else {
					contentView.setHeight(textLineCount * textLineHeight);
					expandView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 展开
	 *
	 * @param isUseAnimation
	 *            是否需要动画
	 */
	public void open(boolean isUseAnimation) {
		Log.v("more text state", "open");
		if (contentView == null) {
			return;
		}

		// Does nothing when the text fits in maxLine lines or the block is already open.
		if (contentView.getLineCount() > maxLine) {
			if (!isExpand) {
				isExpand = true;
				expandView.setText(getContext().getResources().getString(
						R.string.folder_text));
				int textLineHeight = contentView.getLineHeight();
				int textLineCount = contentView.getLineCount();
				// The animation starts from the current height, which may be a collapsed height or
				// one left partway by an earlier animation.
				final int start = contentView.getHeight();
				final int end = (int) Math.ceil(textLineHeight * textLineCount);
				if (null != expandListener) {
					// The listener fires before the height change starts, not when it ends.
					expandListener.expand(isExpand);
				}
				if (isUseAnimation) {
					// Height moves from start toward end over 100ms; the accelerate interpolator
					// makes it start slowly.
					final int distance = Math.abs(end - start);
					// Cancels a running open or close animation so two animations don't both drive
					// the height.
					contentView.clearAnimation();
					Animation a = new Animation() {
						@Override
						protected void applyTransformation(
								float interpolatedTime, Transformation t) {
							contentView
									.setHeight((int) Math.ceil(start + distance
											* interpolatedTime));
						}
					};
					a.setInterpolator(new AccelerateInterpolator());
					a.setDuration(100);
					contentView.startAnimation(a);
				} else {
					contentView.setHeight(end);
				}
			}
		}
	}

	/**
	 * 关闭
	 *
	 * @param isUseAnimation
	 *            是否需要动画
	 */
	public void close(boolean isUseAnimation) {
		Log.v("more text state", "close");
		if (contentView == null) {
			return;
		}
		if (contentView.getLineCount() > maxLine) {
			if (isExpand) {
				isExpand = false;
				expandView.setText(getContext().getResources().getString(
						R.string.all_text));
				int textLineHeight = contentView.getLineHeight();
				final int start = contentView.getHeight();
				// The collapsed target is exactly maxLine lines, the same as in setText.
				final int end = textLineHeight * maxLine;
				if (null != expandListener) {
					expandListener.expand(isExpand);
				}
				if (isUseAnimation) {
					// Negated so the same start-plus-distance-times-time formula shrinks the
					// height: from 200px to 120px the distance is -80, and at half time the
					// accelerate interpolator gives 0.25, so the height is 180px.
					final int distance = Math.abs(start - end) * -1;
					contentView.clearAnimation();
					Animation a = new Animation() {
						@Override
						protected void applyTransformation(
								float interpolatedTime, Transformation t) {
							contentView
									.setHeight((int) Math.ceil(start + distance
											* interpolatedTime));
						}
					};
					a.setInterpolator(new AccelerateInterpolator());
					a.setDuration(100);
					contentView.startAnimation(a);
				} else {
					contentView.setHeight(end);
				}
			}
		}
	}

	/**
	 * 切换状态
	 */
	public void toggle(boolean isUseAnimation) {
		// Chooses by isExpand, so after setText(text, true) the first tap closes.
		if (isExpand) {
			close(isUseAnimation);
		} else {
			open(isUseAnimation);
		}
	}

	/**
	 * 获取TextView对象
	 */
	public TextView getTextView() {
		// Returns the content view itself; setting its text directly skips the height logic in
		// setText.
		return contentView;
	}

	public void setTextColor(int color) {
		contentTextColor = color;
		contentView.setTextColor(contentTextColor);
	}

	/**
	 * The size is taken in pixels.
	 */
	public void setTextSize(int size) {
		contentTextSize = size;
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
	}

	public void setExpendTextColor(int color) {
		expendTextColor = color;
		expandView.setTextColor(expendTextColor);
	}

	public void setExpendTextSize(int size) {
		expendTextSize = size;
		expandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expendTextSize);
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5dp gives 7.5
		// + 0.5 = 8.
		return (int) (dipValue * scale + 0.5f);
	}

	public int sp2px(Context context, float spValue) {
		// Uses the same rounding, but with scaledDensity so the user's font-size setting is
		// included.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public interface ExpandListener {
		void expand(boolean isOpen);
	}

	public void setExpandListener(ExpandListener expandListener) {
		// A null argument is ignored, so a listener that is already set can't be cleared this way.
		if (expandListener != null) {
			this.expandListener = expandListener;
		}
	}
}
