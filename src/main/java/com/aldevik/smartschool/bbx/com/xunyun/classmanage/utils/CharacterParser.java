/*
 * Eager single shared instance that turns Chinese text into pinyin.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import com.aldevik.smartschool.utils.CnToSpell;

/**
 * 汉字转拼音，用于按拼音首字母排序、分组
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /** 整个字符串的拼音（小写，非汉字原样保留） */
    public String getSelling(String chs) {
        // Delegates wholly to CnToSpell.getPinYin, so its handling of null and of mixed text
        // applies unchanged.
        return CnToSpell.getPinYin(chs);
    }
}
