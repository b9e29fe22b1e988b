/*
 * Reply to a registration code request: a status code plus an error message.
 */
package com.za.xxza.bean;

// 获取注册验证码
public class RegestVerCode {

    private String code;
    private String errMsg;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
