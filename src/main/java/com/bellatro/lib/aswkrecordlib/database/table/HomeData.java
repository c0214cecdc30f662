/*
 * Holds one row for LitePal's ORM through DataSupport: a string payload and an integer key, with
 * plain accessors; it is Serializable so whole instances can be passed along.
 */
package com.bellatro.lib.aswkrecordlib.database.table;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HomeData extends DataSupport implements Serializable{
    private String data;
    private int ids;

    public String getData() {
        return data;
    }



    public void setData(String data) {
        this.data = data;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }
}
