/*
 * Reply to a password change: a status code and a boolean result.
 */
package com.za.xxza.bean;

// 修改密码
public class Repwd {

    private String code;
    private boolean data;

    public String getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}
