/*
 * Feeds a list of CityCode entries to a wheel. A null list is treated as having no items, and
 * out-of-range indexes return null.
 */
package com.aldevik.smartschool.view.timepopupwindow;

import com.aldevik.smartschool.entity.basecode.CityCode;

import java.util.ArrayList;

/**
 *
 * 字符串指标填充器
 */
public class OAStringWheelAdapter implements OAWheelAdapter {

    private ArrayList<CityCode> datas ;

    public OAStringWheelAdapter(ArrayList<CityCode> datas ) {
        this.datas = datas;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return datas.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return datas == null ? 0 : datas.size() ;
    }

    /**
     * Longest name length in characters; for names of length 2, 3 and 5 this returns 5.
     */
    @Override
    public int getMaximumLength() {
        int maxLen = 0 ;
        if (datas == null) {
            return maxLen ;
        }
        for(int i= 0;i<datas.size();i++){
            String cityName = datas.get(i).getName() ;
            if( maxLen < cityName.length()){
                maxLen = cityName.length() ;
            }
        }
        return maxLen ;
    }

}
