/*
 * Envelope whose data is a list of lists of T, so each element is itself a list.
 */
package com.bellatro.lib.aswkrecordlib.apijson;

import java.util.List;

public class BasicTDList<T> extends Basic<T> {
    private List<List<T>> data;

    @Override
    public void setData(Object data) {
        this.data = (List<List<T>>) data;
    }

    @Override
    public List<List<T>> getData() {
        return data;
    }
}
