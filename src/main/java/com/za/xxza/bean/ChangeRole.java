/*
 * Role-change result carrying a status code, a server error message and an int data value.
 */
package com.za.xxza.bean;

// 更改用户角色，data 为 1 时成功
public class ChangeRole {

    private String code;
    private String errMsg;
    private int data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getData() {
        return data;
    }
}
