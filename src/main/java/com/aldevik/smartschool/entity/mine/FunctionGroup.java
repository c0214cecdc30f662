/*
 * Holds a titled list of Function entries; Function is a type of this same package, since nothing
 * imports it.
 */
package com.aldevik.smartschool.entity.mine;

import java.util.ArrayList;

/**
 * A titled group of functions.
 */
public class FunctionGroup {
    /**
     * Write-only here: setId stores it and no getter reads it.
     */
    private String id;
    private String title;
    private ArrayList<Function> functionList;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFunctionList(ArrayList<Function> functionList) {
        this.functionList = functionList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Function> getFunctionList() {
        return functionList;
    }
}
