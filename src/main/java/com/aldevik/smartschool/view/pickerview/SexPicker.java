/*
 * Presents three fixed sex options; onlyMaleAndFemale drops the last entry of the inherited option
 * list.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;

public class SexPicker extends OptionPicker {

    public SexPicker(Activity activity) {
        super(activity, new String[]{"男", "女", "保密"});
    }

    /**
     * 仅显示男女选择项
     */
    public void onlyMaleAndFemale() {
        options.remove(options.size() - 1);
    }

}
