/*
 * LitePal model with two private fields and no accessors; both fields become columns of its table.
 */
package com.aldevik.smartschool.entity.mine;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A school the signed-in user belongs to (local table, cleared on log-in and log-out).
 */
public class SchoolInfo extends DataSupport implements Serializable {
    private int schoolId;
    private String schoolName;
}
