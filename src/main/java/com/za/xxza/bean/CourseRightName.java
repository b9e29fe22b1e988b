/*
 * Second-level course category response, shaped like CourseLeftName but with an image path on each
 * entry.
 */
package com.za.xxza.bean;

import java.util.List;

// 课程二级分类
public class CourseRightName {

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
         * Entries carry an imagePath in addition to id and name.
         */
        private List<CourseCateBean> courseCate;

        public List<CourseCateBean> getCourseCate() {
            return courseCate;
        }

        public static class CourseCateBean {

            private int id;
            private String cateName;
            private String imagePath;

            public int getId() {
                return id;
            }

            public String getCateName() {
                return cateName;
            }

            public String getImagePath() {
                return imagePath;
            }
        }
    }
}
