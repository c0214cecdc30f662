/*
 * Serializable holder for a file entry's id, owner id and type, file type, source file name,
 * server URL, size and creation value. Every field is a String with a plain getter and setter, and
 * nothing is parsed or checked.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;

/***
 * 微课信息model
 *
 */
public class WeiKeBean implements Serializable {

    private String id;
    private String ownerId;
    private String ownerType;
    private String fileType;
    private String sourceFilename;
    private String serverUrl;
    /**
     * Kept as a String, so any numeric use must parse it first; this class does not check its
     * format.
     */
    private String fileSize;
    /**
     * Stored as text, with no date parsing or validation here.
     */
    private String idcreateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSourceFilename() {
        return sourceFilename;
    }

    public void setSourceFilename(String sourceFilename) {
        this.sourceFilename = sourceFilename;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getIdcreateDate() {
        return idcreateDate;
    }

    public void setIdcreateDate(String idcreateDate) {
        this.idcreateDate = idcreateDate;
    }
}
