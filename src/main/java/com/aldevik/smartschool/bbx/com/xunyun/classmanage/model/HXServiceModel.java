/*
 * Serializable bean with four String fields and one int field, each with a getter and setter named
 * after its snake_case field. It only holds values and performs no checks or conversion.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

public class HXServiceModel implements Serializable {
    private String object_id;
    /**
     * The only numeric field; it stays 0 until setReceive_id is called.
     */
    private int receive_id;
    private String object_data;
    private String object_type;
    private String operation_type;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public int getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(int receive_id) {
        this.receive_id = receive_id;
    }

    public String getObject_data() {
        return object_data;
    }

    public void setObject_data(String object_data) {
        this.object_data = object_data;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }
}
