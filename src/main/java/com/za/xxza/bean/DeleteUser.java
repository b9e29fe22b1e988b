/*
 * Holds only a status code and an error message, with no data payload.
 */
package com.za.xxza.bean;

// 删除用户
public class DeleteUser {

    private String code;
    private String errMsg;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
