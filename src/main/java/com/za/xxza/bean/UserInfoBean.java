/*
 * Read-only model of the personal info shown in the user centre: a status code and data with the
 * user name, phone and ID card number, each null if absent.
 */
package com.za.xxza.bean;

// 个人中心的个人信息
public class UserInfoBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userName;
        private String phone;
        private String idCard;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
