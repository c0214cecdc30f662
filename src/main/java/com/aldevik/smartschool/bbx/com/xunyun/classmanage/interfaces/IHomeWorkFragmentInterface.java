/*
 * Single-method contract for refreshing a homework view's data, reporting a boolean result.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

public interface IHomeWorkFragmentInterface {
    /**
     * 更新碎片视图数据
     * */
    public boolean updateFragmentData();
}
