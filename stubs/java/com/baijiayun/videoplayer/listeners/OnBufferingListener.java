/*
 * 替身：百家云点播播放器的缓冲开始/结束监听。
 */
package com.baijiayun.videoplayer.listeners;

public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
