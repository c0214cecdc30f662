/*
 * Integer type codes for Homewrod.getType: 1 for data, 2 for title.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class HomewordType  {
    /**
     * 数据
     */
    public static final int DATA=1;
    /**
     * 标题
     */
    public static final int TITLE=2;
}
