package com.bellatro.lib.aswkplaylib.util;

import android.os.Environment;

/**
 * 播放用的目录
 */
public class Constants {
	/** 微课解压后的播放临时目录 */
	public static final String tempPlayDir = Environment.getExternalStorageDirectory() + "/weike/play/temp";
	/** 播放临时目录下的资源目录(页面背景、图片、logo) */
	public static final String tempPlayResourcesDir = tempPlayDir + "/resources/";
}
