/*
 * Reply to saving an answer record: a status code and a boolean result.
 */
package com.za.xxza.bean;

// 保存答题记录
public class SaveAnswerRecord {

    private String code;
    private boolean data;

    public String getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}
