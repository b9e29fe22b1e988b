package com.za.xxza.bean;

// 上传图片，url 为图片地址
public class UploadImgInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
