/*
 * Read-only pair of version string and download address. It has no setters and no version
 * comparison of its own.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * The newest version of the app and where to download it.
 */
public class UpdateFirmware {
    private String version;
    private String apkUrl;

    public String getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
