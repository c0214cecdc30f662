/*
 * Fixed SCStatus: flag false, no icon or name, SEX_NONE, STATUS_NONE.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class SCNone extends SCStatus {

    public SCNone() {
        super(false, null, null, SEX_NONE, STATUS_NONE);
    }
}
