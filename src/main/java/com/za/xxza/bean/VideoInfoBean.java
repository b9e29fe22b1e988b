/*
 * Read-only model of a lecture video reply with status, error message and data. The data holds a
 * String videoId, unlike the int ids elsewhere, and a token.
 */
package com.za.xxza.bean;

// 视频讲课数据
public class VideoInfoBean {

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

        private String videoId;
        private String token;

        public String getVideoId() {
            return videoId;
        }

        public String getToken() {
            return token;
        }
    }
}
