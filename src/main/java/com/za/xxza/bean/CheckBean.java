/*
 * Holds only a status code and an error message, with no data payload.
 */
package com.za.xxza.bean;

// 检查发票能否重开
public class CheckBean {

    private String code;
    private String errMsg;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
