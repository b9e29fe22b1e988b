package com.za.xxza.bean;

/**
 * 增加积分：data 为 "SUCCESS" 时已加分
 */
public class AddPoint {

    private String data;

    public String getData() {
        return data;
    }
}
