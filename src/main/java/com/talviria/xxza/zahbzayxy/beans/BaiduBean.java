/*
 * Holds a single access_token string, which is readable through its getter but never assigned in
 * this class.
 */
package com.talviria.xxza.zahbzayxy.beans;

/**
 * 人脸服务的 access token
 */
public class BaiduBean {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
