/*
 * Holds one behaviour item with its choose flag, the only field that has a setter.
 */
package com.aldevik.smartschool.entity.classoptimization;

/**
 * A behaviour item of class optimisation; isChoose is 1 when recorded for the student. The list is sent back to the server as it came, itemId included.
 */
public class ClassOptimizationItem {
    /**
     * Has no accessor in this class.
     */
    private int itemId;
    private String itemName;
    private int isChoose;

    public String getItemName() {
        return itemName;
    }

    public int getIsChoose() {
        return isChoose;
    }

    /**
     * Stores any int without a check, and a new object starts at 0.
     */
    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
