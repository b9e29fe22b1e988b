/*
 * Reply to a user info update; data is an untyped Object, so callers must check its runtime type
 * before using it.
 */
package com.za.xxza.bean;

// 更新用户信息
public class UpdateUserInfo {

    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
