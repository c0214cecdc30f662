/*
 * Holds fixed debug settings: a disabled debug switch and a log tag.
 */
package com.aldevik.smartschool.view.pickerview;

/**
 * App配置类
 */
public class AppConfig {
    public static final boolean DEBUG_ENABLE = false;
    public static final String DEBUG_TAG = "pickerdebug";
}
