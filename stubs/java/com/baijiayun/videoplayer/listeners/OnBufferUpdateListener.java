/*
 * 替身：百家云点播播放器的已缓冲百分比监听。
 */
package com.baijiayun.videoplayer.listeners;

public interface OnBufferUpdateListener {
    void onBufferedPercentageChange(int bufferedPercentage);
}
