/*
 * Read-only model of the home page reply that carries recommended courses and short safety videos
 * under one data object. Either list may be null when its key is absent, so callers check before
 * iterating.
 */
package com.za.xxza.bean;

import java.util.List;

// 首页推荐课程和安全课堂小视频
public class MainPageCourse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CourseListBean> courseList;
        /**
         * Typed with SmallVideo.DataBean, the same element type that SmallVideo and Search use, so
         * its collection setter and any field change apply here too.
         */
        private List<SmallVideo.DataBean> smallList;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public List<SmallVideo.DataBean> getSmallList() {
            return smallList;
        }

        public static class CourseListBean {

            private int id;
            private String courseName;
            private String imgPath;
            private int playCounts;
            private int videoTotalTime;

            public int getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public int getPlayCounts() {
                return playCounts;
            }

            public int getVideoTotalTime() {
                return videoTotalTime;
            }
        }
    }
}
