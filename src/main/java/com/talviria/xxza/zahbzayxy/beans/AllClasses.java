/*
 * Read-only course rows, nested two levels deep: AllClasses and DataBean have no members of their
 * own, and CoursesBean holds an int id plus name, image path, hours and provider text. Nothing in
 * these classes assigns the fields.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 课程分类列表
 */
public class AllClasses {

    public static class DataBean {

        public static class CoursesBean {

            private int id;
            private String courseName;
            private String courseImagePath;
            /**
             * Hours are kept as text, so callers must parse the string themselves if they need a
             * number.
             */
            private String courseHours;
            private String providerName;

            public int getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseImagePath() {
                return courseImagePath;
            }

            public String getCourseHours() {
                return courseHours;
            }

            public String getProviderName() {
                return providerName;
            }
        }
    }
}
