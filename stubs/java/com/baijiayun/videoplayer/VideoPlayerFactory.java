/*
 * 替身：百家云点播播放器的工厂。Builder 建出 VideoPlayer；不支持后台播放时随给定的 Lifecycle
 * 在 ON_PAUSE 暂停，ON_DESTROY 时释放。Context 与用户信息只被接受（替身不连云服务）。
 */
package com.baijiayun.videoplayer;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {
        private boolean mSupportBackgroundAudio;
        private boolean mSupportBreakPointPlay;
        private boolean mSupportLooping;
        private Lifecycle mLifecycle;
        private List<VideoDefinition> mPreferredDefinitions;

        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            mSupportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay) {
            mSupportBreakPointPlay = supportBreakPointPlay;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            mSupportLooping = supportLooping;
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            mLifecycle = lifecycle;
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> preferredDefinitions) {
            mPreferredDefinitions = preferredDefinitions;
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setUserInfo(String userName, String userIdentity) {
            return this;
        }

        public IBJYVideoPlayer build() {
            VideoPlayer player = new VideoPlayer(mSupportBreakPointPlay, mSupportLooping);
            player.setPreferredDefinitions(mPreferredDefinitions);
            if (mLifecycle != null) {
                mLifecycle.addObserver((GenericLifecycleObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_PAUSE && !mSupportBackgroundAudio) {
                        player.pause();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        player.release();
                    }
                });
            }
            return player;
        }
    }
}
