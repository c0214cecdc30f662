/*
 * Envelope whose data is a list of T, parsed as List<T> by Basic.fromJson.
 */
package com.bellatro.lib.aswkrecordlib.apijson;

import java.util.List;

public class BasicList<T> extends Basic<T> {

    private List<T> data;

    @Override
    public void setData(Object data) {
        this.data = (List<T>) data;
    }

    @Override
    public List<T> getData() {
        return data;
    }
}
