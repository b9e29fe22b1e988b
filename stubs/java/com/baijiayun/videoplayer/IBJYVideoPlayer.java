/*
 * 替身：百家云点播播放器的接口（实现见 VideoPlayer，由 VideoPlayerFactory 创建）。
 * 时间单位为秒。
 */
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.listeners.OnBufferUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

public interface IBJYVideoPlayer {
    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnBufferUpdateListener(OnBufferUpdateListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void bindPlayerView(BJYPlayerView playerView);

    void setAutoPlay(boolean autoPlay);

    void setupOnlineVideoWithId(long videoId, String token);

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void release();

    void seek(int seekTime);

    int getCurrentPosition();

    int getDuration();

    BJYVideoInfo getVideoInfo();

    boolean changeDefinition(VideoDefinition definition);

    void setPreferredDefinitions(Iterable<VideoDefinition> definitions);
}
