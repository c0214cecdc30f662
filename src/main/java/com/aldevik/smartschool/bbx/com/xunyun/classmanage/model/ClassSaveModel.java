/*
 * Holds one class together with its grade. Only type, gradeName and name can be set here; id and
 * gradeId have getters alone, so they keep whatever value the instance was filled with.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A class the user teaches or heads; field names are the columns of the local class table.
 */
public class ClassSaveModel {
    /**
     * Can only be set; nothing here reads it back.
     */
    private String type;
    private String gradeId;
    private String gradeName;
    private String id;
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
