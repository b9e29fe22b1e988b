/*
 * Response of getSafetyData: code and errMsg, plus a DataBean whose only field, isTrue, carries
 * the answer.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 企业是否参与安责险
 */
public class SafetyBean {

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

        private boolean isTrue;

        /**
         * The field and its getter share the name isTrue, and an absent value reads as false.
         */
        public boolean isTrue() {
            return isTrue;
        }
    }
}
