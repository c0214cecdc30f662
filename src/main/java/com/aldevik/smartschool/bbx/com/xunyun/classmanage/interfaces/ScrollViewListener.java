/*
 * Callback that receives the current and previous scroll offsets each time a scrolling view moves.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 此接口主要用于监听扩展滚动视图的滚动位置
 */

public interface ScrollViewListener {
    void onScrollChanged(int currentX, int currentY, int oldX, int oldY);
}
