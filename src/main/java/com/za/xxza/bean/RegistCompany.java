/*
 * Reply to registering a company or organisation; data is a primitive boolean, so an absent key
 * reads false.
 */
package com.za.xxza.bean;

// 注册企业或者机构
public class RegistCompany {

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
