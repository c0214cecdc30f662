/*
 * Stores the user's province and city as a LitePal model, so its fields map to columns of a local
 * table.
 */
package com.aldevik.smartschool.entity.mine;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * The user's province and city.
 */
public class Area extends DataSupport implements Serializable {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * city can be changed, but province has no setter.
     */
    public void setCity(String city) {
        this.city = city;
    }
}
