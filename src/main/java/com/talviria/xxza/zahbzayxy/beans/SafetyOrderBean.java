/*
 * Response of getSafetyOrder: data is a bare boolean read through isData, and a response without
 * data reads as false.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 安责险订单：data 为 true 时已支付
 */
public class SafetyOrderBean {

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
