/*
 * Grades and subjects held as two flat public lists. A MySubject links to its MyGrade only through
 * a matching gradeId string.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.util.List;

/**
 * The grades and subjects a teacher may record micro lectures for.
 */
public class WeikePartCourse {

    public List<MyGrade> li_myGrade;
    public List<MySubject> li_mySubject;

    /**
     * A grade.
     */
    public class MyGrade {
        /**
         * MyGrade and MySubject are inner classes, not static ones, so each instance needs an
         * enclosing WeikePartCourse.
         */
        public String gradeId;
        public String gradeCode;
        public String gradeName;
    }

    /**
     * A subject of a grade (gradeId).
     */
    public class MySubject {
        public String gradeId;
        public String subjectCode;
        public String subjectName;
    }
}
