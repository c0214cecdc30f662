/*
 * Draws one line of text scrolling right to left across the view, or holds it still when speed is
 * zero. init sets speed, color, size and text from attributes or defaults. Each width change in
 * onMeasure and each text or size change reruns computeScrollValue. onDraw draws at x =
 * computWidth - step and then calls invalidate, so it redraws every frame while the text is
 * non-empty.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class AutoScrollTextView extends TextView
{

    private int textColor; //颜色
    private int textSize; //字体
    /**
     * Zero keeps the text static: centered if it fits, left aligned otherwise.
     */
    private int scrollSpeed; //速度
    private Paint textPaint;
    private String text="";

    private float textLength=0;// 文本长度
    private float verticalPositon=0; // 垂直方向
    private float computWidth = 0; //总长度

    /**
     * step == textLength puts the text's left edge at viewWidth, just outside the right side.
     */
    private float step;
    private int viewWidth;


    public AutoScrollTextView(Context context) {
        super(context);
        init(context,null); //初始化
    }


    /**
     * Once step exceeds this, the text has fully left past the left edge and the scroll restarts.
     */
    private float computWidthPlus;


    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    /**
     * 初始化
     * @param attrs
     */
    private void init(Context context ,AttributeSet attrs) {
        if(attrs != null){
            //获取自定义的属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView);
            // Reads by index: 0 speed (default 1), 1 color, 2 size, 3 text.
            scrollSpeed = typedArray.getInt(0,1);
            textColor = typedArray.getColor(1, Color.BLACK);
            String textStr=typedArray.getString(3);
            text=textStr==null?"":textStr;
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            // The dimension comes back in pixels, so dividing by scaledDensity gives sp again,
            // e.g. 30 px at scaledDensity 1.5 gives 20.
            textSize =  Math.round(typedArray.getDimension(2,20.0f * scaledDensity) / scaledDensity);
            typedArray.recycle();
        }else{
            scrollSpeed = 1;
            textColor = Color.BLACK;
            text="";
            textSize = 20;
        }
        textPaint = this.getPaint();


        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        super.setTextColor(textColor);
    }

    /**
     * 获取文字的位置显示 X Y 等具体数值
     */
    private void computeScrollValue(){
        textLength = textPaint.measureText(text);
        computWidth = viewWidth + textLength;
        computWidthPlus = viewWidth+ textLength*2;
        verticalPositon = getTextSize() + getPaddingTop();
        step = textLength;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        if(viewWidth !=  measuredWidth){
            viewWidth = measuredWidth;
            computeScrollValue();
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(text==null||TextUtils.isEmpty(text)){

        }else{
            if(textPaint==null){
            }else{
                canvas.drawText(text, computWidth - step, verticalPositon, textPaint);
                if(scrollSpeed == 0){
                    // computWidth - textLength is viewWidth, so this asks whether the text is at
                    // least as wide as the view: then x is 0; otherwise x is viewWidth/2 -
                    // textLength/2, e.g. width 400 and text 100 give step 350 and x 150, centered.
                    if(textLength >= computWidth-textLength){
                        step = computWidth;
                    }else{
                        step = computWidth - (viewWidth/2.0f-textLength/2.0f);
                    }
                    invalidate();
                }else{
                    // Moves left 3 px per speed unit each frame; with width 400 and text 100, x
                    // starts at 400 and resets once step passes 600, when x is below -100.
                    step += scrollSpeed*3;
                    if(step > computWidthPlus){
                        step = textLength;
                    }
                    invalidate();
                }
            }
        }
    }

    /**
     * 设置滚动的文字
     * @param text
     */
    public void setScrollText(String text){
        this.text = text;
        computeScrollValue();
    }

    /**
     * 获取滚动的文字
     */
    public String getScrollText() {
        return text;
    }

    /**
     * 设置文字大小
     * @param textSize
     */
    public void setScrollTextSize(int textSize){
        this.textSize = textSize;
        // The TextView gets 1.6 times the stored size, while getScrollTextSize keeps returning the
        // unscaled value.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSize*1.6f);
        computeScrollValue();
    }

    /**
     * 获取文字大小
     * @return
     */
    public int getScrollTextSize() {
        return textSize;
    }

    public void setScrollTextColor(int textColor) {
        this.textColor = textColor;
        super.setTextColor(textColor);
        invalidate();
    }

    public int getScrollTextColor() {
        return textColor;
    }

    /**
     * 设置滚动的速度
     * @param scrollSpeed
     */
    public void setScrollSpeed(int scrollSpeed){
        this.scrollSpeed = scrollSpeed;
        invalidate();
    }

    /**
     * 获取滚动的速度
     * @return
     */
    public int getScrollSpeed() {
        return scrollSpeed;
    }


    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }



}
