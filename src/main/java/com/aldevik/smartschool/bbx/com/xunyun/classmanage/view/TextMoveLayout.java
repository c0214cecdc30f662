/*
 * Shows a number in a TextView that slides horizontally with a progress value, positioned by hand
 * since onLayout places nothing. When the measured width changes, onMeasure sets up the text,
 * recomputes the pixels per progress unit and places the text at value 100; setTotalProgress
 * recomputes that step, and updateLocation moves the text's left edge to value times step.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class TextMoveLayout extends ViewGroup {
	//最大进度
	private int totalProgress = 100;
	/**
	 * Last measured width; a change re-runs init and repositions the text.
	 */
	private int viewWidth;
	/**
	 * Pixels per progress unit, viewWidth divided by totalProgress.
	 */
	private float step;
	private TextView text;
	
	public TextMoveLayout(Context context) {
		super(context);
		text = new TextView(context);
	}
	
	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
	}
	
	public TextMoveLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		text = new TextView(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	private void init() {
		text.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// Runs on every width change; the same TextView instance is added only once and
		// its layout params are updated afterwards.
		text.setTextColor(getResources().getColor(R.color.app_color));
		text.setTextSize(13);
		text.setText("0");
		
		LayoutParams lp = new LayoutParams(viewWidth, 50);
		if (text.getParent() == null) {
			addView(text, lp);
		} else {
			text.setLayoutParams(lp);
		}
		// Positioned here directly because onLayout lays out no children.
		text.layout(0, 0, viewWidth, 80);
	}
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		
		if(viewWidth != width) {
			viewWidth = width;
			init();
			updateStep(viewWidth, totalProgress);
			// Places the text at value 100, the end of the default range.
			updateLocation(100);
		}
	}
	
	private void updateStep(int vw, int tp) {
		if(tp == 0) {
			// A total of 0 makes the step the whole width; width 500 and total 100 give 5 px per
			// unit.
			step = vw;
		} else {
			step = vw / (float) tp;
		}
	}
	
	/**
	 * 设置滑动条的最大值
	 * @param tp 滑动条的最大值
	 * */
	public void setTotalProgress(int tp) {
		totalProgress = tp;
		updateStep(viewWidth, totalProgress);
	}
	
	/**
	 * 更新文字
	 * @param content 显示内容
	 * */
	public void updateText(String content) {
		text.setText(content);
	}
	
	/**
	 * 更新文字的位置岁具体数值的变化而变化（假设滑动条的最小值为0）
	 * @param value 滑动条当前的值
	 * */
	public void updateLocation(int value) {
		updateText(value + "");
		// Left edge at value * step, right edge fixed at the view width: value 40 with step 5
		// starts the text at x = 200.
		text.layout((int)(value * step), 0, viewWidth, 80);
	}
	
	/**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     * */
    public int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
