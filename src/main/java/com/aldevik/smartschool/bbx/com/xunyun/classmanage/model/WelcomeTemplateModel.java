/*
 * Holds one template picture's file uuid and its URL, both read-only through getters.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A welcome-screen template picture.
 */
public class WelcomeTemplateModel {
    private String fileUuid;
    private String fileUrl;

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
