/*
 * Course list response for a category: a status code, an error message and a list of courses. Each
 * course has display fields, counts and its teachers.
 */
package com.za.xxza.bean;

import java.util.List;

// 分类下的课程
public class CourseDetail {

    private String code;
    private String errMsg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The list lives under the JSON key openCourseDtoList inside data.
         */
        private List<OpenCourseDtoListBean> openCourseDtoList;

        public List<OpenCourseDtoListBean> getOpenCourseDtoList() {
            return openCourseDtoList;
        }

        /**
         * One course: its id, name, description, image path, play count, total hours and teacher
         * list.
         */
        public static class OpenCourseDtoListBean {

            private int id;
            private String courseName;
            private String courseDesc;
            private String imagePath;
            private int playCounts;
            /**
             * totalHours and playCounts are ints, so fractional values cannot be represented here.
             */
            private int totalHours;
            /**
             * Each teacher entry carries only a name.
             */
            private List<TeachersBean> teachers;

            public int getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseDesc() {
                return courseDesc;
            }

            public String getImagePath() {
                return imagePath;
            }

            public int getPlayCounts() {
                return playCounts;
            }

            public int getTotalHours() {
                return totalHours;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public static class TeachersBean {

                /**
                 * The JSON key is tName, matching the field, while the getter reads getTName.
                 */
                private String tName;

                public String getTName() {
                    return tName;
                }
            }
        }
    }
}
