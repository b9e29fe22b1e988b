package com.obnovia.permission;

/**
 * 请求回调
 */
public interface OnRequestCallback {

    /**
     * 请求权限成功
     */
    void onAllowed();

    /**
     * 请求权限失败
     */
    void onRefused(DeniedResult deniedResult);
}
