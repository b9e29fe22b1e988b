/*
 * Reply to a password change code request, returning status, error message and the code as data.
 */
package com.za.xxza.bean;

// 获取修改密码的验证码，data 为验证码
public class RepwdVerCode {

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
