/*
 * Top-level course category response: a status code and a list of categories, each with an id and
 * a name.
 */
package com.za.xxza.bean;

import java.util.List;

// 课程一级分类
public class CourseLeftName {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The JSON key is courseCate, the same key CourseRightName uses; the two classes differ
         * only in the entry fields.
         */
        private List<CourseCateBean> courseCate;

        public List<CourseCateBean> getCourseCate() {
            return courseCate;
        }

        public static class CourseCateBean {

            private int id;
            private String cateName;

            public int getId() {
                return id;
            }

            public String getCateName() {
                return cateName;
            }
        }
    }
}
