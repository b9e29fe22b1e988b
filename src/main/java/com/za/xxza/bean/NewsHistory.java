/*
 * Read-only model of the browsing history reply, whose data is a bare list rather than a wrapper
 * object. Each DataBean merges news fields (title, content) with course and video fields
 * (courseName, courseDesc, videoId, secondId, imagePath, playCounts), so one entry fills only some
 * of them. Adapter_History relies on this: it shows courseName when that is non-empty and falls
 * back to title, and it hides the image when imagePath is empty.
 */
package com.za.xxza.bean;

import java.util.List;

// 浏览记录，type 1 新闻、2 课程、3 视频
public class NewsHistory {

    private String code;
    private String errMsg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String content;
        private int videoId;
        private int secondId;
        private String courseName;
        private String courseDesc;
        private String imagePath;
        private int playCounts;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getVideoId() {
            return videoId;
        }

        public int getSecondId() {
            return secondId;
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
    }
}
