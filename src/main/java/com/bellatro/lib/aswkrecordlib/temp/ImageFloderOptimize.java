/*
 * A plain holder for one image folder: its path, icon path, display name and picture count. The
 * string setters ignore null or empty values, and setFolderPath also derives the name.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.text.TextUtils;

public class ImageFloderOptimize {

    private String folderPath;

    private String iconPath;

    private String name;

    private int count;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {

        if (folderPath != null && !TextUtils.isEmpty(folderPath)) {

            // The name keeps the last slash, e.g. "/sdcard/DCIM" gives "/DCIM". The path must
            // contain a "/", since lastIndexOf returning -1 makes substring throw.
            name = folderPath.substring(folderPath.lastIndexOf("/"));

            this.folderPath = folderPath;
        }
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {

        if (iconPath != null && !TextUtils.isEmpty(iconPath)) {

            this.iconPath = iconPath;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        if (name != null && !TextUtils.isEmpty(name)) {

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
