/*
 * Holds one recording file's record for LitePal's ORM, which persists it through the DataSupport
 * base class: metadata such as title, directory, file name, owner, UUID, MD5 code, version, watch
 * counts, and subject and grade names and codes. It also carries in-memory upload state (progress
 * and the uploading, success and open flags) and a lock object that callers can synchronize on
 * while they update that state. Every member is a plain getter or setter with no checks, so nulls
 * and any int or long values pass straight through.
 */
package com.bellatro.lib.aswkrecordlib.database.table;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class SaveFile extends DataSupport implements Serializable {
    /**
     * LitePal uses a field named id for the row's primary key.
     */
    private int id;
    private Date publishDate;
    private String title;
    private String filrDir;
    private String UUID;
    private String owner;
    private long timeSpace;
    private String fileName;
    private int version;
    private int watchTimes;
    /*最后看到的进度*/
    private int lastWatchScale;
    private String MD5code;
    private String subjectName;
    private String subjectCode;
    private String gradeName;
    private String gradeCode;
    /**
     * The upload-state fields are public, so code can reach them directly or through the accessors
     * below; both routes read and write the same field, and a new instance starts at 0 and false.
     */
    public int progress;
    /**
     * Each instance gets its own monitor object. setLock replaces it, so updates only exclude each
     * other when all threads synchronize on the same object returned by getLock.
     */
    public Object lock = new Object();
    public boolean isUploading;
    public boolean isUploadSuccess;
    public boolean isOpen;
    public int getId() {
        return id;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getTitle() {
        return title;
    }

    public String getFilrDir() {
        return filrDir;
    }

    public String getOwner() {
        return owner;
    }

    public long getTimeSpace() {
        return timeSpace;
    }

    public String getFileName() {
        return fileName;
    }

    public int getVersion() {
        return version;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public int getLastWatchScale() {
        return lastWatchScale;
    }

    public String getUUID() {
        return UUID;
    }

    public String getMD5code() {
        return MD5code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilrDir(String filrDir) {
        this.filrDir = filrDir;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTimeSpace(long timeSpace) {
        this.timeSpace = timeSpace;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWatchTimes(int watchTimes) {
        this.watchTimes = watchTimes;
    }

    public void setLastWatchScale(int lastWatchScale) {
        this.lastWatchScale = lastWatchScale;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setMD5code(String MD5code) {
        this.MD5code = MD5code;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * This is the setter for isOpen; like setUploading and setUploadSuccess, its name drops the
     * "is" prefix of the field.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Object getLock() {
        return lock;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }
}
