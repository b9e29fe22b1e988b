/*
 * Wraps a single SDK video player built from a fluent Builder, forwards its control calls and fans
 * its events out to lists of local listener interfaces. Builder.build creates the SDK player from
 * the collected options, constructs the wrapper through its private constructor and wires four
 * forwarding callbacks into the player in setVideoPlayer. Each forwarding callback walks its
 * listener list when the event fires, so listeners added after build still receive later events.
 * Every control and query method first checks for a missing player and then either does nothing or
 * returns a neutral value.
 */
package com.za.xxza.player;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.ArrayList;
import java.util.List;

public class MPlayerWrapper {
    /**
     * The four listener lists are created empty in the constructor and hold each listener at most
     * once, because the add methods skip null and anything already present.
     */
    private List<OnMPlayingTimeChangeListener> mOnMPlayingTimeChangeListeners;
    private List<OnMBufferedUpdateListener> mOnMBufferedUpdateListeners;
    private List<OnMBufferingListener> mOnMBufferingListeners;
    private List<OnMPlayerStatusChangeListener> mOnMPlayerStatusChangeListeners;
    /**
     * Set once by setVideoPlayer during build; every public delegating method below guards against
     * it being null.
     */
    private IBJYVideoPlayer mVideoPlayer;

    /**
     * Private so that instances come only from Builder.build, which attaches the player right
     * after construction.
     */
    private MPlayerWrapper() {
        mOnMPlayingTimeChangeListeners = new ArrayList<>();
        mOnMBufferedUpdateListeners = new ArrayList<>();
        mOnMBufferingListeners = new ArrayList<>();
        mOnMPlayerStatusChangeListeners = new ArrayList<>();
    }

    public void addOnMPlayingTimeChangeListener(OnMPlayingTimeChangeListener listener) {
        if (listener == null) {
            return;
        }
        // indexOf compares with equals, so adding the same listener twice leaves one entry and one
        // callback per event.
        if (mOnMPlayingTimeChangeListeners.indexOf(listener) == -1) {
            mOnMPlayingTimeChangeListeners.add(listener);
        }
    }

    public void removeOnMPlayingTimeChangeListener(OnMPlayingTimeChangeListener listener) {
        if (listener == null) {
            return;
        }
        // remove(Object) drops the first equal entry; removing a listener that was never added
        // changes nothing.
        if (mOnMPlayingTimeChangeListeners.indexOf(listener) != -1) {
            mOnMPlayingTimeChangeListeners.remove(listener);
        }
    }

    /**
     * Same null and duplicate rules as the playing-time listener.
     */
    public void addOnMBufferedUpdateListener(OnMBufferedUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnMBufferedUpdateListeners.indexOf(listener) == -1) {
            mOnMBufferedUpdateListeners.add(listener);
        }
    }

    public void addOnMBufferingListener(OnMBufferingListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnMBufferingListeners.indexOf(listener) == -1) {
            mOnMBufferingListeners.add(listener);
        }
    }

    public void addOnMPlayerStatusChangeListener(OnMPlayerStatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnMPlayerStatusChangeListeners.indexOf(listener) == -1) {
            mOnMPlayerStatusChangeListeners.add(listener);
        }
    }

    public void removeOnMPlayerStatusChangeListener(OnMPlayerStatusChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (mOnMPlayerStatusChangeListeners.indexOf(listener) != -1) {
            mOnMPlayerStatusChangeListeners.remove(listener);
        }
    }

    /**
     * Registers exactly one forwarding callback per SDK event type. The lambdas read the lists
     * each time an event fires, so listeners are called in the order they were added.
     */
    private void setVideoPlayer(IBJYVideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
        mVideoPlayer.addOnPlayingTimeChangeListener((currentTime, duration) -> {
            for (OnMPlayingTimeChangeListener listener : mOnMPlayingTimeChangeListeners) {
                listener.onPlayingTimeChange(currentTime, duration);
            }
        });

        // bufferedPercentage is passed on unchanged to every registered buffered-update listener.
        mVideoPlayer.addOnBufferUpdateListener(bufferedPercentage -> {
            for (OnMBufferedUpdateListener listener : mOnMBufferedUpdateListeners) {
                listener.onBufferedPercentageChange(bufferedPercentage);
            }
        });

        // Start and end are forwarded separately, so a listener sees the same pairing the SDK
        // reports.
        mVideoPlayer.addOnBufferingListener(new OnBufferingListener() {
            @Override
            public void onBufferingStart() {
                for (OnMBufferingListener listener : mOnMBufferingListeners) {
                    listener.onBufferingStart();
                }
            }

            @Override
            public void onBufferingEnd() {
                for (OnMBufferingListener listener : mOnMBufferingListeners) {
                    listener.onBufferingEnd();
                }
            }
        });

        // Only three statuses are mapped: prepared, paused and playback completed. Any other
        // PlayerStatus value reaches no local listener.
        mVideoPlayer.addOnPlayerStatusChangeListener(playerStatus -> {
            if (playerStatus == PlayerStatus.STATE_PREPARED) {
                for (OnMPlayerStatusChangeListener listener : mOnMPlayerStatusChangeListeners) {
                    listener.onPrepared();
                }
            } else if (playerStatus == PlayerStatus.STATE_PAUSED) {
                for (OnMPlayerStatusChangeListener listener : mOnMPlayerStatusChangeListeners) {
                    listener.onPaused();
                }
            } else if (playerStatus == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                for (OnMPlayerStatusChangeListener listener : mOnMPlayerStatusChangeListeners) {
                    listener.onCompleted();
                }
            }
        });
    }

    /**
     * All delegating methods below share this guard, so calls on a wrapper without a player are
     * ignored instead of throwing.
     */
    public void bindPlayerView(BJYPlayerView playerView) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.bindPlayerView(playerView);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setAutoPlay(autoPlay);
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setupOnlineVideoWithId(videoId, token);
    }

    /**
     * Reports false when there is no player, the same answer as a player that is not playing.
     */
    public boolean isPlaying() {
        if (mVideoPlayer == null) {
            return false;
        }
        return mVideoPlayer.isPlaying();
    }

    public void play() {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.play();
    }

    public void pause() {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.pause();
    }

    public void stop() {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.stop();
    }

    public void release() {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.release();
    }

    /**
     * The wrapper's seekTo maps onto the SDK's seek and passes the time unchanged.
     */
    public void seekTo(int seekTime) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.seek(seekTime);
    }

    /**
     * Returns -1 when there is no player. Otherwise it returns the SDK's current position as is,
     * so a real position of 0 stays distinct from the missing-player case.
     */
    public int getCurrentTime() {
        if (mVideoPlayer == null) {
            return -1;
        }
        return mVideoPlayer.getCurrentPosition();
    }

    /**
     * Uses the same -1 marker as getCurrentTime when there is no player.
     */
    public int getDuration() {
        if (mVideoPlayer == null) {
            return -1;
        }
        return mVideoPlayer.getDuration();
    }

    public BJYVideoInfo getVideoInfo() {
        if (mVideoPlayer == null) {
            return null;
        }
        return mVideoPlayer.getVideoInfo();
    }

    /**
     * Two-step null chain: returns null when there is no player or when the SDK has no video info
     * yet, and otherwise the definition from that info.
     */
    public VideoDefinition getDefinition() {
        if (mVideoPlayer == null) {
            return null;
        }
        BJYVideoInfo videoInfo = mVideoPlayer.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.getDefinition();
    }

    /**
     * Uses the same null chain as getDefinition; the list comes straight from the video info.
     */
    public List<VideoDefinition> getSupportedDefinitionList() {
        if (mVideoPlayer == null) {
            return null;
        }
        BJYVideoInfo videoInfo = mVideoPlayer.getVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.getSupportedDefinitionList();
    }

    /**
     * A false result means either no player or a false from the SDK, and the two cases are not
     * told apart.
     */
    public boolean changeDefinition(VideoDefinition definition) {
        if (mVideoPlayer == null) {
            return false;
        }
        return mVideoPlayer.changeDefinition(definition);
    }

    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setPreferredDefinitions(definitions);
    }

    /**
     * Collects options with chained setters; any option never set reaches the SDK builder as false
     * or null.
     */
    public static class Builder {
        private boolean mSupportBackgroundAudio;
        private boolean mSupportBreakPointPlay;
        private boolean mSupportLooping;
        private Lifecycle mLifecycle;

        private List<VideoDefinition> mPreferredDefinitions;
        private Context mContext;
        private String mUserName;
        private String mUserIdentity;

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
            // Keeps only the application context, so a short-lived context passed here is not
            // retained by the builder. context must be non-null, or the call throws
            // NullPointerException.
            mContext = context.getApplicationContext();
            return this;
        }

        public Builder setUserInfo(String userName, String userIdentity) {
            mUserName = userName;
            mUserIdentity = userIdentity;
            return this;
        }

        /**
         * Each call builds a new SDK player and a new wrapper around it. The builder's fields are
         * only read, so one Builder can produce several wrappers.
         */
        public MPlayerWrapper build() {
            IBJYVideoPlayer videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportBackgroundAudio(mSupportBackgroundAudio)
                .setSupportBreakPointPlay(mSupportBreakPointPlay)
                .setSupportLooping(mSupportLooping)
                .setLifecycle(mLifecycle)
                .setPreferredDefinitions(mPreferredDefinitions)
                .setContext(mContext)
                .setUserInfo(mUserName, mUserIdentity)
                .build();

            MPlayerWrapper playerFactory = new MPlayerWrapper();
            // This step wires event forwarding and sets the player. Without it, every wrapper
            // method would take its null-player branch.
            playerFactory.setVideoPlayer(videoPlayer);
            return playerFactory;
        }
    }

    /**
     * Receives currentTime and duration exactly as the SDK reports them, in the SDK's units.
     */
    public interface OnMPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    public interface OnMBufferedUpdateListener {
        void onBufferedPercentageChange(int bufferedPercentage);
    }

    /**
     * onBufferingStart and onBufferingEnd are called from the SDK's own buffering callbacks, one
     * for one.
     */
    public interface OnMBufferingListener {
        void onBufferingStart();
        void onBufferingEnd();
    }

    /**
     * Each method corresponds to one of the three PlayerStatus values forwarded in setVideoPlayer.
     */
    public interface OnMPlayerStatusChangeListener {
        void onPrepared();
        void onPaused();
        void onCompleted();
    }
}
