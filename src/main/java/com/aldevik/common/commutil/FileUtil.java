package com.aldevik.common.commutil;

import java.io.File;
import java.io.IOException;

/**
 * 文件的检查与创建
 */
public class FileUtil {
    /**
     * Checks for and creates files on disk. A null path counts as missing, and creation returns no
     * result; an IOException is only printed.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 文件不存在时建好上级目录并创建空文件 */
    public static void isExistAndMakeFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if it fails, createNewFile below throws and the
            // error is printed.
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
