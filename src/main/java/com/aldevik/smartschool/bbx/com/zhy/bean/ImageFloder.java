/*
 * Holds one image folder's path, display name, cover image path and picture count. Setting the
 * path also derives the name from it, and the string setters ignore null or empty input, so any
 * earlier value stays.
 */
package com.aldevik.smartschool.bbx.com.zhy.bean;

import android.text.TextUtils;

/**
 * @ClassName: ImageFloder
 * @Description: 用于放置图片的文件夹
 * 
 */
public class ImageFloder {
    /**
     * 文件夹路径
     */
    private String folderPath;
    /**
     * icon图片路径
     */
    private String iconPath;

    /**
     * 文件夹名称
     */
    private String name;

    /**
     * 文件夹中的图片数量
     */
    private int count;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        // A null or empty path leaves both folderPath and name unchanged; a later setName call
        // replaces the derived name.
        if (null != folderPath && !TextUtils.isEmpty(folderPath)) {
            // The name keeps the last slash, e.g. "/sdcard/DCIM" gives "/DCIM".
            this.name = folderPath.substring(folderPath.lastIndexOf("/"));
            this.folderPath = folderPath;
        }
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        if (null != iconPath && !TextUtils.isEmpty(iconPath)) {
            this.iconPath = iconPath;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (null != name && !TextUtils.isEmpty(name)) {
            this.name = name;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
