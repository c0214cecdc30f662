package com.aldevik.smartschool.entity.basecode;

/**
 * One entry of a code table: the name shown and the value stored.
 */
public class GeneralCode {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
