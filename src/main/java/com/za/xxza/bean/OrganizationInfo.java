/*
 * Read-only model of the user's organisation reply: a status code and data with the organisation
 * name and phone, each null when absent.
 */
package com.za.xxza.bean;

// 个人机构信息
public class OrganizationInfo {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
