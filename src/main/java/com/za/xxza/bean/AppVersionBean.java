/*
 * Version-check response with a status code and a list of version entries. Each entry has a
 * version number, description, download location, package size and two int flags, isForce and
 * isLink.
 */
package com.za.xxza.bean;

import java.util.List;

// app版本更新信息，取最后一项
public class AppVersionBean {

    private String code;
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * The version number and package size arrive as strings, so any numeric comparison or size
     * arithmetic needs parsing by the caller.
     */
    public static class DataEntity {

        private String verNum;
        private String verInfo;
        private String downloadAdd;
        private String packageSize;
        /**
         * isForce and isLink are plain ints, not booleans, so callers compare them against
         * specific values.
         */
        private int isForce;
        private int isLink;

        public String getVerNum() {
            return verNum;
        }

        public String getVerInfo() {
            return verInfo;
        }

        public String getDownloadAdd() {
            return downloadAdd;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public int getIsForce() {
            return isForce;
        }

        public int getIsLink() {
            return isLink;
        }
    }
}
