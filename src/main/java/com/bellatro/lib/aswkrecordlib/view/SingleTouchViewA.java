/*
 * A TouchView subclass whose only code passes the context and attributes on to the TouchView
 * constructor.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 回放时放在画板上的图片视图，由ImageFactory按图片事件创建，位置和大小由TouchView.setXY设置
 */
public class SingleTouchViewA extends TouchView {

    public SingleTouchViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
