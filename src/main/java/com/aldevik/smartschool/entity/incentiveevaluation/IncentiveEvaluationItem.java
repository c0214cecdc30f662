/*
 * Holds one incentive card; its choose flag and studentId are the only fields callers can write.
 */
package com.aldevik.smartschool.entity.incentiveevaluation;

/**
 * An incentive card; isChoose is 1 when given to the student. Sent back to the server (itemId included) with the student's id.
 */
public class IncentiveEvaluationItem {
    /**
     * Has no accessor in this class.
     */
    private int itemId;
    private String itemName;
    private int isChoose;
    private int studentId;

    public String getItemName() {
        return itemName;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    /**
     * Write-only here, with no getter; an id that is never set stays 0.
     */
    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
