/*
 * Supplies wheel items by index, their count, and the longest item length.
 */
package com.aldevik.smartschool.view.timepopupwindow;

public abstract interface OAWheelAdapter
{
  public abstract String getItem(int index);
  
  public abstract int getItemsCount();
  
  public abstract int getMaximumLength();
}
