/*
 * Holds one code-table entry as two strings, both read-only here and null until set.
 */
package com.aldevik.smartschool.entity.basecode;

import java.io.Serializable;

/**
 * One entry of a code table: the name shown and the value stored.
 */
public class GeneralCode implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
