/*
 * Two OA notice kinds that both use R.string.title_notice as their title, each with a mutable int
 * named fragments.
 */
package com.aldevik.smartschool.enums;

import com.aldevik.smartschool.R;

public enum OAFunctionType {

    OFFICE_NOTICE(R.string.title_notice, 4),
    /**
     * 收文公告
     */
    DOCUMENT_NOTICE(R.string.title_notice, 2);

    // 函数显示的标题(id)
    private final int titleRes;

    // 函数显示的内容
    private int fragments;

    // 设置显示内容
    OAFunctionType(int titleRes, int fragments) {
        this.titleRes = titleRes;
        this.fragments = fragments;
    }

    // 获取 标题
    public int getTitleRes() {
        return titleRes;
    }

    public int getFragments() {
        return fragments;
    }

    /**
     * Enum constants are single shared objects, so this new value is seen by every user of the
     * constant until the process ends.
     */
    public void setFragments(int cout) {
        this.fragments = cout;
    }
}
