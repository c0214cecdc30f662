/*
 * Stores one role's permission values for LitePal: a role string plus seven int fields. Because it
 * extends DataSupport, instances are saved and queried through LitePal, and
 * getCurrentRolePermissions looks up the stored row for a role.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RolePermissionsBean extends DataSupport implements Serializable {

    private String role;
    /**
     * These int values are stored and returned as given; no range is enforced here.
     */
    private int record;
    private int upload;
    private int share;
    private int release;
    private int release_detail;
    private int release_comment;
    private int statistical;

    /**
     * Sets all eight fields at once, in the order they are declared.
     */
    public RolePermissionsBean(String role, int record, int upload, int share, int release, int release_detail, int release_comment, int statistical) {
        this.role = role;
        this.record = record;
        this.upload = upload;
        this.share = share;
        this.release = release;
        this.release_detail = release_detail;
        this.release_comment = release_comment;
        this.statistical = statistical;
    }

    /**
     * Lets a bean be created empty and filled later through setters.
     */
    public RolePermissionsBean() {

    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getRelease() {
        return release;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public int getRelease_detail() {
        return release_detail;
    }

    public void setRelease_detail(int release_detail) {
        this.release_detail = release_detail;
    }

    public int getRelease_comment() {
        return release_comment;
    }

    public void setRelease_comment(int release_comment) {
        this.release_comment = release_comment;
    }

    public int getStatistical() {
        return statistical;
    }

    public void setStatistical(int statistical) {
        this.statistical = statistical;
    }

    /**
     * Queries stored rows whose role equals roleStr, passed as a bound parameter. It returns the
     * first row found, or null when none match; when several rows share a role, only the first one
     * the query returns is used.
     */
    public static RolePermissionsBean getCurrentRolePermissions(String roleStr) {
        List<RolePermissionsBean> list = DataSupport.where("role = ?", roleStr).find(RolePermissionsBean.class);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }
}
