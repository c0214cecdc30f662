/*
 * Holds an error message and its detail text; both can only be set, with no getters here.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * The error part of a server reply.
 */
public class ErrorInfoJsonModel {
    private String msg;
    private String detail;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
