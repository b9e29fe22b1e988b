/*
 * Organization membership response: a status code plus a data object with an int join flag and a
 * region string.
 */
package com.za.xxza.bean;

// 验证是否加入机构
public class EnterpriseBean {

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
         * isJoinEnterprise is an int rather than a boolean, so callers compare it against specific
         * values.
         */
        private int isJoinEnterprise;
        private String superviseRegion;

        public int getIsJoinEnterprise() {
            return isJoinEnterprise;
        }

        public String getSuperviseRegion() {
            return superviseRegion;
        }
    }
}
