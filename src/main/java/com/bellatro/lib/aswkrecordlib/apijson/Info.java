/*
 * Nothing here assigns detail, so it stays null unless a deserializer writes the field.
 */
package com.bellatro.lib.aswkrecordlib.apijson;

/**
 * The "info" part of a server reply: a text telling what went wrong (or right).
 */
public class Info {

    private String detail;

    public String getDetail() {
        return detail;
    }

}
