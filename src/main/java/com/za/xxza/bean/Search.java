/*
 * Read-only model of a search reply that returns three result lists under data: news, courses and
 * short videos. Any of the three may be null if its key is absent, so each needs its own null
 * check.
 */
package com.za.xxza.bean;

import java.util.List;

// 检索：新闻、课程、小视频
public class Search {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NewsListForSearchBean> newsListForSearch;
        /**
         * Uses the local CourseListBean, which adds courseDesc over MainPageCourse's
         * CourseListBean; the two are distinct types, so one course view cannot take both without
         * conversion.
         */
        private List<CourseListBean> courseList;
        /**
         * Shares SmallVideo.DataBean with SmallVideo and MainPageCourse, so code written for that
         * type, including setIsCollection, works on search hits.
         */
        private List<SmallVideo.DataBean> smallList;

        public List<NewsListForSearchBean> getNewsListForSearch() {
            return newsListForSearch;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public List<SmallVideo.DataBean> getSmallList() {
            return smallList;
        }

        /**
         * Same fields as MainPagenews's SafeListBean, kept as a separate type.
         */
        public static class NewsListForSearchBean {

            private int id;
            private String title;
            private String source;
            private String content;
            private String coverPath;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getContent() {
                return content;
            }

            public String getCoverPath() {
                return coverPath;
            }
        }

        public static class CourseListBean {

            private int id;
            private String courseName;
            private String courseDesc;
            private String imgPath;
            private int playCounts;
            private int videoTotalTime;

            public int getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseDesc() {
                return courseDesc;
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
