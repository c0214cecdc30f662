/*
 * Creates any missing parent directories, then an empty file if none exists, so a later write can
 * open it; a failed createNewFile throws IOException.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.io.File;
import java.io.IOException;

/**
 * 写文件前确认上级目录和文件存在
 */
public class CheckFile {
	public static void checkFileIsDir(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
	}
}
