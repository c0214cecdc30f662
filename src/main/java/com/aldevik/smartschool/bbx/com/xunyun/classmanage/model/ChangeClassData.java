/*
 * Plain data holder for one class-schedule change record: its ids, a deletion flag, the adjustment
 * text and its dates. Each of the change, create and modify dates exists twice, as an int field
 * and as a String field with a bbx_ prefix. Nothing here converts one form into the other, so
 * whoever fills the object must keep each pair consistent.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class ChangeClassData {
    //主键
    private int key;
    //	调课信息ID
    private int id;
    //班级id
    private int teamId;
    //发布者Id
    private int posterId;
    /**
     * Deletion flag; its accessors are isDelete and setDelete, so tools that map fields by
     * accessor name see the property as delete.
     */
    private boolean isDelete;

    //发布日期(可见,展示在调课信息的用汉字表示的日期，如:2016年12月15号)
    private String visualTime;
    //调整内容
    private String content;
    //调课日期字符串
    private String bbx_changeDate;
    //调课日期 （即改变后的日期）
    private int changeDate;
    //创建时间
    private int createDate;
    //更新时间
    private int modifyDate;

    /**
     * Text form of the creation date, stored separately from the int createDate and not derived
     * from it.
     */
    private String bbx_createDate;

    /**
     * Text form of the modification date, stored separately from the int modifyDate and not
     * derived from it.
     */
    private String bbx_modifyDate;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getPosterId() {
        return posterId;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getVisualTime() {
        return visualTime;
    }

    public void setVisualTime(String visualTime) {
        this.visualTime = visualTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(int changeDate) {
        this.changeDate = changeDate;
    }

    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public int getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(int modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * Returns the text form of the change date exactly as set; the int changeDate is neither
     * consulted nor updated.
     */
    public String getBbx_changeDate() {
        return bbx_changeDate;
    }
    public void setBbx_changeDate(String bbx_changeDate) {
        this.bbx_changeDate = bbx_changeDate;
    }
    public String getBbx_createDate() {
        return bbx_createDate;
    }

    public void setBbx_createDate(String bbx_createDate) {
        this.bbx_createDate = bbx_createDate;
    }

    public String getBbx_modifyDate() {
        return bbx_modifyDate;
    }

    public void setBbx_modifyDate(String bbx_modifyDate) {
        this.bbx_modifyDate = bbx_modifyDate;
    }
}
