/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.aldevik.smartschool.view.timepopupwindow;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);
  
  public abstract void onScrollingStarted(WheelView wheel);
}
