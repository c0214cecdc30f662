/*
 * Holds one code table: its code plus the list of name-value entries returned by getGeneralCode.
 */
package com.aldevik.smartschool.entity.basecode;

import java.util.ArrayList;

/**
 * A code table (e.g. sex, nation) with its entries.
 */
public class BaseCode {
    private String code;
    private ArrayList<GeneralCode> generalCode;

    public String getCode() {
        return code;
    }

    public ArrayList<GeneralCode> getGeneralCode() {
        return generalCode;
    }
}
