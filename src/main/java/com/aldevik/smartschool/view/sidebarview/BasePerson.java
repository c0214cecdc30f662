/*
 * Base record that LitePal can persist and Java can serialize, carrying only the first-letter
 * string that CompareSort orders by.
 */
package com.aldevik.smartschool.view.sidebarview;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BasePerson extends DataSupport implements Serializable {

    private String firstLetter;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
