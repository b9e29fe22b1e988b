/*
 * Keeps the running Application in a static field, so getContext can return an application Context
 * from anywhere after onCreate has run; before that, it returns null.
 */
package com.talviria.xxza;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.UMShareAPI;

/**
 * 应用入口：保存全局 Context；initUmengShare 由主页 Activity_ZAGround 反射调用
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance;
    }

    //初始化友盟分享
    private void initUmengShare() {
        UMShareAPI.get(this);
    }
}
