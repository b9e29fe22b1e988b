/*
 * 替身：百家云点播播放器的状态变化监听。
 */
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.PlayerStatus;

public interface OnPlayerStatusChangeListener {
    void onStatusChange(PlayerStatus status);
}
