/*
 * Model of the short video and collected video reply, read-only apart from one setter, whose data
 * is a bare list. MainPageCourse and Search share its element type, so it is the single item shape
 * for short videos across those replies.
 */
package com.za.xxza.bean;

import java.util.List;

// 小视频 / 收藏的视频
public class SmallVideo {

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
        private int sectionId;
        private String courseName;
        private String imgPath;
        private String label;
        private int playCounts;
        private int videoTotalTime;
        private int isCollection;

        public int getId() {
            return id;
        }

        public int getSectionId() {
            return sectionId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getLabel() {
            return label;
        }

        public int getPlayCounts() {
            return playCounts;
        }

        public int getVideoTotalTime() {
            return videoTotalTime;
        }

        public int getIsCollection() {
            return isCollection;
        }

        /**
         * The only setter across these reply models; it lets the collection flag of an item
         * already in a list be changed in place without reading a new reply.
         */
        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }
    }
}
