/*
 * Groups two small holders, one for a grade name and one for a class name. Both are static nested
 * classes, so each can be created without a ClassDataModel.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * The grades and classes of a school, as sorted by name.
 */
public class ClassDataModel {

    /**
     * A grade.
     */
    public static class GradeModel {

        private String gradeName;

        public String getGradeName() {
            return gradeName;
        }
    }

    /**
     * A class.
     */
    public static class TeamModel {

        private String teamName;

        public String getTeamName() {
            return teamName;
        }
    }
}
