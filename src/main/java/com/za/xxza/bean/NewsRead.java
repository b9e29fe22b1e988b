/*
 * Reply to marking news as read; only the status code is kept.
 */
package com.za.xxza.bean;

// 添加新闻已读
public class NewsRead {

    private String code;

    public String getCode() {
        return code;
    }
}
