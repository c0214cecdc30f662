/*
 * Homewrod entry that carries a date and reports HomewordType.TITLE from getType, so code that
 * handles Homewrod values can tell it apart from entries reporting DATA.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.Date;

public class HomeTtitleBean extends Homewrod implements Serializable {
    private Date date;
    public HomeTtitleBean(Date date){
        setDate(date);
    }
    @Override
    public int getType() {
        return HomewordType.TITLE;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
