/*
 * Callback for a wheel's selection moving from oldValue to newValue.
 */
package com.aldevik.smartschool.view.timepopupwindow;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
