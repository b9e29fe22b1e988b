/*
 * Builds the BJYPlayerSDK setup from the given application.
 */
package com.za.xxza.util;

import android.app.Application;

import com.baijiayun.BJYPlayerSDK;

/**
 * 点播播放器 SDK 初始化
 */
public class VideoUtil {

    public static void create(Application application) {
        new BJYPlayerSDK.Builder(application).build();
    }
}
