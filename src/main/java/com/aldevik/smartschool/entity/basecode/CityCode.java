/*
 * Models a region tree. Each node carries its code and name, and getChildren leads one level down
 * to its sub-regions.
 */
package com.aldevik.smartschool.entity.basecode;

import java.io.Serializable;

import java.util.ArrayList;

/**
 * A region with its sub-regions (province, city, district).
 */
public class CityCode implements Serializable {
    private String code;
    private String name;
    /**
     * This field is null until set, so a walk down the tree has to stop on null as well as on an
     * empty list.
     */
    private ArrayList<CityCode> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityCode> getChildren() {
        return children;
    }
}
