/*
 * Reply to an invoice submission, keeping only the status code and the error message.
 */
package com.za.xxza.bean;

// 提交发票
public class SubmitBillBean {

    private String code;
    private String errMsg;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
