/*
 * Holds just a subject name, read through its one getter.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

/**
 * A subject of the child's class.
 */
public class WkSubjectBean {
    private String name;

    public String getName() {
        return name;
    }
}
