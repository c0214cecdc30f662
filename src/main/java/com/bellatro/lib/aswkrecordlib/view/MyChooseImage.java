/*
 * Image button that flips a selected state on each touch down, shows a check drawable while
 * selected and reports the flip to a ChangeStatusListener. setIsSelect changes the state from code
 * without reporting it, and setIsResponseTouchDown turns off the touch toggle.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.bellatro.lib.aswkrecordlib.R;

public class MyChooseImage extends ImageButton {
    private boolean isSelect = false;
    private ChangeStatusListener listener;
    /**
     * When false, touches go to ImageButton without toggling or notifying.
     */
    private boolean isResponseTouchDown = true;//是否响应按下事件

    public MyChooseImage(Context context) {
        super(context);
    }

    public MyChooseImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChooseImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChangeStatusListener(ChangeStatusListener listener){
        this.listener = listener;
    }
    public void setIsResponseTouchDown(boolean isResponseTouchDown){
        this.isResponseTouchDown = isResponseTouchDown;
    }

    public boolean isSelect(){
        return isSelect;
    }

    /**
     * Only ACTION_DOWN toggles, so one tap flips the state once. The listener is called without a
     * null check, so it must be set before the first touch. The event still goes to super, so
     * normal press and click handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(isResponseTouchDown){
                    //取反
                    isSelect=!isSelect;
                    if(isSelect){
                        setImageResource(R.drawable.record_choose_image);
                    }else{
                        // Clears the image with resource id -1 here, while setIsSelect clears it
                        // with the transparent color resource.
                        setImageResource(-1);
                    }
                    listener.onChange(this,getId(),isSelect);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 设置当前按钮是否被选中
     * @param isSelect
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect=isSelect;
        if(isSelect){
            setImageResource(R.drawable.record_choose_image);
        }else{
            setImageResource(android.R.color.transparent);
        }
    }

    public static interface ChangeStatusListener{
        public void onChange(MyChooseImage button,int id,boolean isSelected);
    }
}
