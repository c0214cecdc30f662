/*
 * Orders BasePerson entries by their first-letter string: "@" comes first, strings of letters
 * follow in String.compareTo order, and all other strings come last.
 */
package com.aldevik.smartschool.view.sidebarview;

import java.util.Comparator;

/**
 *  根据首字母A-Z排序，"@"排在最前，非字母排在最后
 */
public class CompareSort implements Comparator<BasePerson> {
    @Override
    public int compare(BasePerson info, BasePerson t1) {
        String str1 = info.getFirstLetter();
        String str2 = t1.getFirstLetter();
        if (str1.equals("@") || str2.equals("@")) {
            return str1.equals("@") ? -1 : 1;
        }
        // A letter string sorts before a non-letter one, so comparing "B" with "#" gives -1.
        if (str1.matches("[A-z]+")) {
            if (str2.matches("[A-z]+")) {
                return str1.compareTo(str2);
            }
            return -1;
        }
        // Two non-letter entries compare as equal.
        return str2.matches("[A-z]+") ? 1 : 0;
    }
}
