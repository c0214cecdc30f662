/*
 * Envelope whose data is a single T; the cast in setData is unchecked.
 */
package com.bellatro.lib.aswkrecordlib.apijson;

public class BasicObject<T> extends Basic<T> {

    private T data;

    @Override
    public void setData(Object data) {
        this.data = (T) data;
    }

    @Override
    public T getData() {
        return data;
    }
}
