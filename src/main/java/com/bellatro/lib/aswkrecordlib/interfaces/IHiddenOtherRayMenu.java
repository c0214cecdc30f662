/*
 * Declares a callback that hides the other ray menus except one.
 */
package com.bellatro.lib.aswkrecordlib.interfaces;

/**
 * 接口 隐藏其他的RayMenu
 */
public interface IHiddenOtherRayMenu
{
    public void hiddenOtherRayMenu(int whichRayMenu);
}
