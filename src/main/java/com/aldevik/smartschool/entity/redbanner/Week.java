/*
 * Read-only school week: a period code plus its first and last days.
 */
package com.aldevik.smartschool.entity.redbanner;

/**
 * A school week.
 */
public class Week {
    private String periodCode;
    /**
     * Both dates are strings, and no parsing happens here.
     */
    private String beginDate;
    private String endDate;

    public String getPeriodCode() {
        return periodCode;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
