/*
 * 替身：百家云点播播放器（播放器与云点播服务的普通替身，不解码、不联网）。
 * setupOnlineVideoWithId 准备一个视频：时长和支持的清晰度由视频 id 推出，清晰度取偏好列表中
 * 第一个支持的（都不支持时取最低的）。播放、暂停、跳转、停止、释放改变真实的状态；播放进度随
 * 主线程时钟（SystemClock.uptimeMillis）前进，每秒报告进度和缓冲，播到末尾报告完成（循环播放时
 * 从头再播）。支持断点续播时记住每个视频停下的位置，再次准备时从那里开始。换清晰度时重新就绪（报告
 * 就绪），位置不变。
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.listeners.OnBufferUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoPlayer implements IBJYVideoPlayer {
    private static final List<VideoDefinition> ALL_DEFINITIONS = Arrays.asList(
            VideoDefinition.SD, VideoDefinition.HD, VideoDefinition.SHD, VideoDefinition._720P, VideoDefinition._1080P);
    // 断点续播：视频 id -> 停下的位置（毫秒）
    private static final Map<Long, Integer> sBreakPoints = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnPlayingTimeChangeListener> mTimeListeners = new ArrayList<>();
    private final List<OnBufferUpdateListener> mBufferUpdateListeners = new ArrayList<>();
    private final List<OnBufferingListener> mBufferingListeners = new ArrayList<>();
    private final List<OnPlayerStatusChangeListener> mStatusListeners = new ArrayList<>();
    private final boolean mBreakPointPlay;
    private final boolean mLooping;
    private final List<VideoDefinition> mPreferred = new ArrayList<>();
    private boolean mAutoPlay;
    private BJYPlayerView mPlayerView;
    private PlayerStatus mStatus = PlayerStatus.STATE_IDLE;
    private BJYVideoInfo mVideoInfo;
    private int mPositionMs;
    private long mStartedAt;
    private final Runnable mTick = this::tick;
    private Runnable mPrepare;

    VideoPlayer(boolean breakPointPlay, boolean looping) {
        mBreakPointPlay = breakPointPlay;
        mLooping = looping;
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        mTimeListeners.add(listener);
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferUpdateListener listener) {
        mBufferUpdateListeners.add(listener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        mBufferingListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        mStatusListeners.add(listener);
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        mPlayerView = playerView;
        render();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        mPreferred.clear();
        if (definitions != null) {
            for (VideoDefinition definition : definitions) {
                mPreferred.add(definition);
            }
        }
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        halt();
        mVideoInfo = null;
        setStatus(PlayerStatus.STATE_IDLE);
        for (OnBufferingListener listener : mBufferingListeners) {
            listener.onBufferingStart();
        }
        mPrepare = () -> prepare(videoId);
        mHandler.post(mPrepare);
    }

    private void prepare(long videoId) {
        mPrepare = null;
        // Duration and supported definitions come from the id alone, with the token ignored, where
        // the Baijiayun SDK fetches them from its cloud service; e.g. id 1000 gives 60 + 1000 %
        // 240 = 100 s and 1 + 1000 % 5 = 1 supported definition (SD only).
        int duration = 60 + (int) (Math.abs(videoId) % 240);
        List<VideoDefinition> supported = new ArrayList<>(ALL_DEFINITIONS.subList(0, 1 + (int) (Math.abs(videoId) % 5)));
        VideoDefinition definition = supported.get(0);
        for (VideoDefinition preferred : mPreferred) {
            if (supported.contains(preferred)) {
                definition = preferred;
                break;
            }
        }
        mVideoInfo = new BJYVideoInfo(videoId, duration, supported, definition);
        Integer breakPoint = mBreakPointPlay ? sBreakPoints.get(videoId) : null;
        mPositionMs = breakPoint != null ? breakPoint : 0;
        for (OnBufferingListener listener : mBufferingListeners) {
            listener.onBufferingEnd();
        }
        setStatus(PlayerStatus.STATE_PREPARED);
        reportTime();
        if (mAutoPlay) {
            play();
        }
    }

    @Override
    public boolean isPlaying() {
        return mStatus == PlayerStatus.STATE_STARTED;
    }

    @Override
    public void play() {
        if (mVideoInfo == null || mStatus == PlayerStatus.STATE_STARTED) {
            return;
        }
        if (mStatus == PlayerStatus.STATE_STOPPED || mPositionMs >= getDuration() * 1000) {
            mPositionMs = 0;
        }
        mStartedAt = SystemClock.uptimeMillis();
        setStatus(PlayerStatus.STATE_STARTED);
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    public void pause() {
        if (mStatus != PlayerStatus.STATE_STARTED) {
            return;
        }
        halt();
        setStatus(PlayerStatus.STATE_PAUSED);
    }

    @Override
    public void stop() {
        halt();
        if (mVideoInfo != null) {
            mPositionMs = 0;
            setStatus(PlayerStatus.STATE_STOPPED);
        }
    }

    @Override
    public void release() {
        halt();
        mTimeListeners.clear();
        mBufferUpdateListeners.clear();
        mBufferingListeners.clear();
        mStatusListeners.clear();
        mVideoInfo = null;
        mPlayerView = null;
        mStatus = PlayerStatus.STATE_IDLE;
    }

    @Override
    public void seek(int seekTime) {
        if (mVideoInfo == null) {
            return;
        }
        mPositionMs = Math.max(0, Math.min(seekTime, mVideoInfo.getDuration())) * 1000;
        mStartedAt = SystemClock.uptimeMillis();
        reportTime();
    }

    @Override
    public int getCurrentPosition() {
        return positionMs() / 1000;
    }

    @Override
    public int getDuration() {
        return mVideoInfo == null ? 0 : mVideoInfo.getDuration();
    }

    @Override
    public BJYVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    @Override
    public boolean changeDefinition(VideoDefinition definition) {
        if (mVideoInfo == null || !mVideoInfo.getSupportedDefinitionList().contains(definition)) {
            return false;
        }
        //换清晰度即重新载入：从原位置再次就绪，原来在播放的接着播放
        boolean playing = isPlaying();
        halt();
        mVideoInfo.setDefinition(definition);
        setStatus(PlayerStatus.STATE_PREPARED);
        if (playing) {
            play();
        }
        return true;
    }

    // 播放中的位置 = 开始时的位置 + 主线程时钟走过的时间，不超过时长
    private int positionMs() {
        if (mStatus != PlayerStatus.STATE_STARTED) {
            return mPositionMs;
        }
        long played = SystemClock.uptimeMillis() - mStartedAt;
        return (int) Math.min(mPositionMs + played, getDuration() * 1000L);
    }

    // 停止计时，记下当前位置（断点）
    private void halt() {
        if (mPrepare != null) {
            mHandler.removeCallbacks(mPrepare);
            mPrepare = null;
        }
        mHandler.removeCallbacks(mTick);
        mPositionMs = positionMs();
        mStartedAt = SystemClock.uptimeMillis();
        if (mVideoInfo != null && mBreakPointPlay) {
            sBreakPoints.put(mVideoInfo.getVideoId(), mPositionMs);
        }
    }

    private void tick() {
        boolean ended = positionMs() >= getDuration() * 1000;
        if (!ended) {
            mHandler.postDelayed(mTick, 1000);
        }
        reportTime();
        if (ended && mStatus == PlayerStatus.STATE_STARTED) {
            mPositionMs = getDuration() * 1000;
            sBreakPoints.remove(mVideoInfo.getVideoId());
            setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            if (mLooping && mStatus == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                play();
            }
        }
    }

    private void reportTime() {
        int position = getCurrentPosition();
        int duration = getDuration();
        // 已缓冲到当前位置之后 30 秒
        int buffered = duration == 0 ? 0 : Math.min(100, (position + 30) * 100 / duration);
        for (OnPlayingTimeChangeListener listener : new ArrayList<>(mTimeListeners)) {
            listener.onPlayingTimeChange(position, duration);
        }
        for (OnBufferUpdateListener listener : new ArrayList<>(mBufferUpdateListeners)) {
            listener.onBufferedPercentageChange(buffered);
        }
        render();
    }

    private void setStatus(PlayerStatus status) {
        mStatus = status;
        render();
        for (OnPlayerStatusChangeListener listener : new ArrayList<>(mStatusListeners)) {
            listener.onStatusChange(status);
        }
    }

    private void render() {
        if (mPlayerView != null) {
            mPlayerView.showFrame(mVideoInfo == null ? "" : mStatus + " " + getCurrentPosition() + "/"
                    + getDuration() + "s " + mVideoInfo.getDefinition());
        }
    }
}
