/*
 * Reply to mailing an electronic invoice: status code, error message and a boolean result that
 * reads false if absent.
 */
package com.za.xxza.bean;

// 发送电子发票到邮箱
public class SendMailBean {

    private String code;
    private String errMsg;
    private boolean data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isData() {
        return data;
    }
}
