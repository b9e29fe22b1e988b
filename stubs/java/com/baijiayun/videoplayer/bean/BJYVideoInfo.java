/*
 * 替身：百家云点播播放器准备好的视频信息：视频 id、时长（秒）、支持的清晰度和当前清晰度。
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class BJYVideoInfo {
    private final long mVideoId;
    private final int mDuration;
    private final List<VideoDefinition> mSupportedDefinitionList;
    private VideoDefinition mDefinition;

    public BJYVideoInfo(long videoId, int duration, List<VideoDefinition> supported, VideoDefinition definition) {
        mVideoId = videoId;
        mDuration = duration;
        mSupportedDefinitionList = supported;
        mDefinition = definition;
    }

    public long getVideoId() {
        return mVideoId;
    }

    public int getDuration() {
        return mDuration;
    }

    public List<VideoDefinition> getSupportedDefinitionList() {
        return mSupportedDefinitionList;
    }

    public VideoDefinition getDefinition() {
        return mDefinition;
    }

    public void setDefinition(VideoDefinition definition) {
        mDefinition = definition;
    }
}
