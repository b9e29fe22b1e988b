/*
 * Submission result: a status code and a boolean data flag, read through isData.
 */
package com.za.xxza.bean;

// 提交错误记录 / 保存考试成绩
public class ErrorRecord {

    private String code;
    private boolean data;

    public String getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}
