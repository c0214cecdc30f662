/*
 * Pairs a language name with a numeric id; the id can be set but not read back here.
 */
package com.aldevik.smartschool.entity.mine;

/**
 * A language the app can be shown in.
 */
public class Language {
    /**
     * Zero until setLanguageId is called.
     */
    private int languageId;
    private String language;

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
