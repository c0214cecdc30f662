/*
 * Generic contract for pushing data of type T into a view, together with a boolean isTearch flag.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

public interface INoticeReadFragmentInterface<T> {
    /**
     * 更新碎片视图数据
     * */
    public boolean updateFragmentData(T data, boolean isTearch);
}
