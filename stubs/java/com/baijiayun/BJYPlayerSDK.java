/*
 * 替身：百家云点播 SDK 的初始化入口（应用启动时由 VideoUtil 调用）。替身播放器不连云服务，
 * 无需初始化，build() 不做事。
 */
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {

    public static class Builder {
        public Builder(Application application) {
        }

        public void build() {
        }
    }
}
