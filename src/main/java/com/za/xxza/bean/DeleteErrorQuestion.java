/*
 * Delete result: a status code and a boolean data flag, read through isData.
 */
package com.za.xxza.bean;

// 删除错误记录的某道题
public class DeleteErrorQuestion {

    private String code;
    private boolean data;

    public String getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}
