/*
 * Reply to a company registration code request: status, error message and the code itself,
 * returned as data.
 */
package com.za.xxza.bean;

// 注册企业或者机构获取验证码，data 为验证码
public class RegisterCompanyCode {

    private String code;
    private String errMsg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getData() {
        return data;
    }
}
