/*
 * Reply to an image upload that keeps only the data string, exposed as getUrl, with no status
 * code.
 */
package com.za.xxza.bean;

// 上传图片，data 为图片地址
public class UploadImgInfo {

    private String data;

    public String getUrl() {
        return data;
    }
}
