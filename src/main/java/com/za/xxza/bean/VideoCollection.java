/*
 * Reply to collecting or uncollecting a video; data is an int, which reads 0 if the key is absent.
 */
package com.za.xxza.bean;

// 收藏 / 取消收藏视频，data 为 1 时成功
public class VideoCollection {

    private String code;
    private int data;

    public String getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
