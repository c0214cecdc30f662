/*
 * Serializable holder for one file's unique id, name, size, creation time and download address.
 * All five values are kept as strings exactly as set, and no parsing or formatting of the size or
 * the date happens here.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 通用文件数据
 */

public class CommonFileModel implements Serializable{
    /**
     * 文件唯一标识
     */
    private String fileUuid;
    /**
     * 文件名
     */
    private String filename;
    /**
     * 文件大小
     */
    private String fileSize;
    /**
     * 文件创建时间
     */
    private String createDate;
    /**
     * 文件下载地址
     */
    private String fileUrl;

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * The size comes back as the same text that was set; no unit or numeric form is applied.
     */
    public String getFileSize() {
        return fileSize;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
