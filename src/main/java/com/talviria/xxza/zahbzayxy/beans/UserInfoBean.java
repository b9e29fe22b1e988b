/*
 * Holds code and errMsg, plus a DataBean with the verification flag and the face photo path that
 * are read before study starts.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 学习前的用户信息：是否需要人脸核验、人像比对照
 */
public class UserInfoBean {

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

        private int needVerify;//1需要人脸核验
        private String facePath;

        /**
         * The flag is an int, so test it with == 1 rather than treating it as a boolean.
         */
        public int getNeedVerify() {
            return needVerify;
        }

        public String getFacePath() {
            return facePath;
        }
    }
}
