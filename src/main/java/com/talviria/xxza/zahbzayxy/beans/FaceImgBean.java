/*
 * Response of getFaceUrl: a code string and a DataBean whose only field, facePath, is the returned
 * path of the comparison photo.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 人像比对照
 */
public class FaceImgBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String facePath;

        public String getFacePath() {
            return facePath;
        }
    }
}
