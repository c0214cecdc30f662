/*
 * Draws a fixed-length numeric code entry as a row of square cells, with one character centered in
 * each, on top of an EditText that supplies keyboard input. The constructor reads the colors and
 * length, and setPasswordLength caps the editable text with a length filter. onSizeChanged sizes
 * the cells and picks a text size from the view's dimensions. onTextChanged copies the text into
 * password and invalidates. onDraw then paints the box, dividers and characters from that shared
 * state and reports the current value to the InputListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.aldevik.smartschool.R;

public class PasswordView extends EditText {
	/**
	 * Cell count used when no length attribute is given.
	 */
	private final int DEFAULT_PW_LENGTH = 6;

	private int dividerColor;   //分割线颜色
	private int pwColor;        //密码颜色
	private int pwLength;        //密码长度
	private Paint paint;
	/**
	 * Last view size from onSizeChanged; onDraw centers the box in it.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Side of one square cell, in pixels.
	 */
	private float spaceSize;
	private RectF marginRect;
	/**
	 * Current input, at most pwLength characters; onDraw paints it and passes it to the listener.
	 */
	private String password = "";    //保存输入的密码
	private float pwTextSize;
	private int bgColor = Color.WHITE;

	private FontMetricsInt fm;

	private InputListener inputListener;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取自定义属性和默认值
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.PasswordView);
			dividerColor = typedArray.getColor(
					R.styleable.PasswordView_divider_color,
					Color.parseColor("#a0a0a0"));
			pwColor = typedArray.getColor(
					R.styleable.PasswordView_password_color,
					Color.parseColor("#a0a0a0"));
			pwLength = typedArray.getInt(
					R.styleable.PasswordView_password_length, DEFAULT_PW_LENGTH);
			typedArray.recycle();
		} else {
			// Without attributes, the same gray and six cells are used.
			dividerColor = Color.parseColor("#a0a0a0");
			pwColor = Color.parseColor("#a0a0a0");
			pwLength = DEFAULT_PW_LENGTH;
		}

		// 设置密码输入个数
		setPasswordLength(pwLength);

		// 创建画笔
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 数字输入
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// 不显示光标
		setCursorVisible(false);
		// 背景透明
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Cells share the width equally but never get taller than the view: at 600x80 with 6
		// cells, the side is min(100, 80) = 80.
		spaceSize = (float) width / pwLength;
		if (spaceSize >= height) {
			spaceSize = height;
		}

		// 根据编辑框的大小设置文字的大小
		String textChat = "8";
		// Grows the size one pixel at a time until the width of "8" reaches the cell side, then
		// uses a third of that size; integer division means a first overshoot at 30 gives 29 / 3 =
		// 9.
		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			paint.setTextSize(i);
			float textsize = paint.measureText(textChat);
			if (textsize > spaceSize) {
				pwTextSize = (i - 1) / 3;
				paint.setTextSize(pwTextSize);
				break;
			} else if (textsize == spaceSize) {
				pwTextSize = (i / 3);
				paint.setTextSize(pwTextSize);
				break;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制边框
		if (null == marginRect) {
			marginRect = new RectF();
		}

		float marginWidth = spaceSize * pwLength;
		// Centers the box: a 480px-wide box in a 600px view starts at 60.
		float marLeft = (width - marginWidth) / 2;
		float marTop = (height - spaceSize) / 2;
		marginRect.set(marLeft, marTop, marLeft + marginWidth, marTop
				+ spaceSize);
		paint.setColor(bgColor);
		paint.setStyle(Style.FILL);
		canvas.drawRect(marginRect, paint);

		float dw = dip2px(getContext(), 0.5f);
		paint.setColor(dividerColor);
		paint.setStrokeWidth(dw);
		paint.setStyle(Style.STROKE);
		// 矩形边界宽度,去除
		marginRect.left = marginRect.left + dw / 2;
		marginRect.top = marginRect.top + dw / 2;
		marginRect.right = marginRect.right - dw / 2;
		marginRect.bottom = marginRect.bottom - dw / 2;
		canvas.drawRect(marginRect, paint);

		// 绘制分隔线
		for (int i = 1; i < pwLength; i++) {
			// Draws dividers at each inner cell boundary but not at the outer edges, so pwLength
			// cells need pwLength - 1 lines.
			canvas.drawLine(marLeft + spaceSize * i, marTop, marLeft
					+ spaceSize * i, marTop + spaceSize, paint);
		}

		// 绘制密码
		paint.setColor(pwColor);
		paint.setStrokeWidth(dip2px(getContext(), 1f));
		paint.setTextAlign(Align.CENTER);
		paint.setStyle(Style.FILL);
		fm = paint.getFontMetricsInt();

		// Baseline that centers the font's top-to-bottom extent vertically in the view.
		float baseline = (height - fm.bottom + fm.top) / 2
				- fm.top;
		// Draws one character per cell; CENTER alignment places it on the middle of cell i.
		for (int i = 0; i < password.length(); i++) {
			canvas.drawText(password, i, i + 1, marLeft + spaceSize * i
					+ spaceSize / 2, baseline, paint);
		}
		fm = null;

		// The listener runs on every draw: inputChange each time, and inputFinish whenever the
		// input has reached the full length.
		if (null != inputListener) {
			inputListener.inputChange(password);
			if (password.length() >= pwLength) {
				inputListener.inputFinish(password);
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
		// Keeps only the first pwLength characters, then redraws.
		if (text.length() >= pwLength) {
			password = text.subSequence(0, pwLength).toString();
		} else {
			password = text.toString();
		}

		invalidate();
	}

	/**
	 * 设置密码
	 */
	public void setPassword(String password) {
		if (password.length() > pwLength) {
			this.password = password.substring(0, pwLength - 1);
		} else {
			this.password = password;
		}
		setText(password);
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码个数
	 */
	public void setPasswordLength(int length) {
		// Clears the stored input and limits the editable text to the new length.
		this.password = "";
		this.pwLength = length;
		InputFilter[] filters = { new InputFilter.LengthFilter(pwLength) };
		this.setFilters(filters);
	}

	/**
	 * 获取密码长度
	 */
	public int getPasswordLength() {
		return pwLength;
	}

	/**
	 * 刷新view
	 */
	public void refresh() {
		invalidate();
	}

	/**
	 * 设置等分线颜色
	 */
	public void setDividerColor(int color) {
		// Takes effect on the next draw, since nothing is invalidated here.
		this.dividerColor = color;
	}

	/**
	 * 设置密码颜色
	 */
	public void setPasswordTextColor(int color) {
		this.pwColor = color;
	}

	/**
	 * dip转换px
	 */
	public float dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 is added but never truncated away, so 0.5dp at density 2 gives a 1.5px stroke.
		return dipValue * scale + 0.5f;
	}

	/**
	 * 输入监听
	 */
	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}

	/**
	 * 输入监听类
	 *
	 */
	public interface InputListener {
		void inputFinish(String password);
		void inputChange(String password);
	}

}
