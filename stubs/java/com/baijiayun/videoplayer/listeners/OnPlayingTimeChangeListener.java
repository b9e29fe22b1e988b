/*
 * 替身：百家云点播播放器的播放进度监听（秒）。
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
