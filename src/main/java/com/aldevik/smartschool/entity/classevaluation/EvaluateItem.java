/*
 * Pairs an evaluation item's name with its icon code.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * An evaluation item; code names its icon ("" when it has none).
 */
public class EvaluateItem {
    /**
     * This is null, not "", when never set, so a check for no icon has to cover both cases.
     */
    private String code;
    private String itemName;

    public String getCode() {
        return code;
    }

    public String getItemName() {
        return itemName;
    }
}
