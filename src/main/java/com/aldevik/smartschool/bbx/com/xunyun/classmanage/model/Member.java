/*
 * Base for class members; it adds a name, an icon link and a sex code to BasePerson, all read-only
 * through getters.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * A member of a class (pupil or teacher), listed by the first letter of the name.
 */
public class Member extends BasePerson {

    /**
     * The sex codes the server sends (national standard: 0 unknown, 1 male, 2 female, 9 not stated).
     */
    public interface Sex {
        String UNKNOW = "0";
        String MAN = "1";
        String WOMAN = "2";
        String NOT_EXPLAIN = "9";
    }

    private String name;
    private String userIcon;
    /**
     * Holds one of the Sex string codes. Compare it with equals rather than ==, since these are
     * strings.
     */
    private String sex;

    public String getName() {
        return name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSex() {
        return sex;
    }
}
