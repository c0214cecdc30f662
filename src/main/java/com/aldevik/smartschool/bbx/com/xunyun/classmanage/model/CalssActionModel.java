/*
 * Serializable holder for a list of ClassActionBean items and a totalRows count. The two are set
 * independently, so totalRows need not equal the list's size.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

public class CalssActionModel implements Serializable {
    private int totalRows;
    private List<ClassActionBean> voList;

    public List<ClassActionBean> getVoList() {
        return voList;
    }

    public void setVoList(List<ClassActionBean> voList) {
        this.voList = voList;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
