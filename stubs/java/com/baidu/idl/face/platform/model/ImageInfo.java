/*
 * 替身：百度人脸采集 SDK 采到的一张图片（Base64 编码的 JPEG）。
 */
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String mBase64;

    public ImageInfo(String base64) {
        mBase64 = base64;
    }

    public String getBase64() {
        return mBase64;
    }
}
