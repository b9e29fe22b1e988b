/*
 * Wraps a live or on-demand player together with a LocalDispatch. The constructor picks the player
 * by type, sets the matching stream type and wires two listener paths: play events from the inner
 * player are fed into the dispatcher, and dispatcher callbacks are posted to the main looper.
 * There, -260 starts the inner player on the chosen url, 3 reports an error and stops, -261 is
 * forwarded, and other codes go to LivePlayer.dealEvent. startPlay with two addresses begins
 * dispatch, pause and stop halt dispatch and pause the player, and resume re-runs dispatch for
 * live. Many getters and tuning setters apply to one player type only.
 */
package com.pelvador.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.pelvador.player.stream.LivePlayer;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.vod.VodPlayer;
import com.pelvador.player.vod.VodPlayerView;

/**
 * 包装
 */
public class MPlayer implements VHPlayer {

    /**
     * Values for the playType constructor argument; anything else leaves mPlayer null.
     */
    public final static int PLAYER_TYPE_LIVE = 1;
    public final static int PLAYER_TYPE_VOD = 2;

    //播放类型
    private int playerType = 1;

    public LocalDispatch mDispatcher;
    public VHPlayer mPlayer;
    /**
     * Url most recently handed to the inner player by a -260 event.
     */
    public String currentUrl = "";

    private DispatchListener dispatchListener;
    private VHPlayerInnerListener innerListener;
    private VHPlayerListener outListener;

    /**
     * Every dispatcher callback and outward listener call is posted here, so the inner player and
     * VHPlayerListener are only driven from the main thread.
     */
    private Handler dispatch = new Handler(Looper.getMainLooper());

    public MPlayer(Context context, int playType) {
        playerType = playType;
        mDispatcher = new LocalDispatch();
        // Feeds the inner player's events back into the switch, letting it react to playback
        // state, for example by choosing another address.
        innerListener = new VHPlayerInnerListener() {
            @Override
            public void onEvent(int event, String msg) {
                mDispatcher.setPlayEvent(event, msg);
            }
        };
        dispatchListener = new DispatchListener() {
            @Override
            public void onStop() {
                // Stop requests from the switch are run on the main thread like every other
                // dispatcher callback.
                dispatch.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.stop();
                    }
                });
            }

            @Override
            public void onEvent(final int event, final String status, final String url) {
                dispatch.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (event) {
                            // The outward event is posted again, so it reaches the listener after
                            // this runnable has recorded the url and started playback.
                            case -260: {
                                sendEvent(event, status);
                                currentUrl = url;
                                mPlayer.startPlay(url);
                            }
                            break;
                            // Event 3 is reported outward as error code -1, and the inner player
                            // is stopped.
                            case 3: {
                                sendError(-1, status);
                                mPlayer.stop();
                            }
                            break;
                            case -261: {
                                sendEvent(event, status);
                            }
                            break;
                            // Any other code only reaches a LivePlayer; an on-demand player
                            // ignores it.
                            default:
                                if (mPlayer instanceof LivePlayer) {
                                    ((LivePlayer) mPlayer).dealEvent(event, status);
                                }
                        }
                    }
                });
            }
        };
        mDispatcher.setDispatchListener(dispatchListener);
        // The stream type chosen here decides which addresses the switch returns: "rtmp_url" for
        // live, "hls_domainname" for on-demand.
        switch (playerType) {
            case PLAYER_TYPE_LIVE:
                mPlayer = new LivePlayer.Builder().build();
                mDispatcher.mCurrentStreamType = "rtmp_url";
                ((LivePlayer) mPlayer).setInnerListener(innerListener);
                break;
            case PLAYER_TYPE_VOD:
                mPlayer = VodPlayer.newInstance(context);
                mDispatcher.mCurrentStreamType = "hls_domainname";
                ((VodPlayer) mPlayer).setInnerListener(innerListener);
                ((VodPlayer) mPlayer).setHasDispatch(true);
                break;
        }
    }

    /**
     * 开始播放
     *
     * @param dispatchurl 拉流地址
     * @param defaulturl  备用地址
     */
    public void startPlay(String dispatchurl, String defaulturl) {
        // When the dispatch address differs from the last one, the on-demand max seek
        // is reset to 0 and the position kept from the last source is dropped.
        if (!TextUtils.equals(curDispatchUrl, dispatchurl) && mPlayer instanceof VodPlayer) {
            ((VodPlayer) mPlayer).setMaxSeek(0);
            if (!TextUtils.isEmpty(curDispatchUrl)) {
                ((VodPlayer) mPlayer).resetStartPosition();
            }
            curDispatchUrl = dispatchurl;
        }
        mDispatcher.onStart(dispatchurl, defaulturl);
    }

    /**
     * Read on the next dispatcher start, so it affects the next startPlay, resume or definition
     * change.
     */
    public void setStreamType(String streamtType) {
        mDispatcher.mCurrentStreamType = streamtType;
    }

    /**
     * 清晰度切换
     */
    public void setDefinition(String def) {
        // While playing, pause stops dispatch, and the switch restarts with the new definition.
        // Playback resumes when -260 arrives. Otherwise the definition is only stored for the next
        // start.
        if (mPlayer.isPlaying()) {
            pause();
            mDispatcher.onStart(def);
        } else {
            mDispatcher.mCurrentDPI = def;
        }
    }

    public void pushMsgInfo() {
        mDispatcher.pushMsgInfo();
    }

    /**
     * 自定义视频渲染
     */
    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {
        // Custom renderers are passed only to the live player; for on-demand the call is ignored.
        if (playerType == PLAYER_TYPE_LIVE) {
            mPlayer.setVideoPlayer(videoPlayer);
        }
    }

    /**
     * 自定义音频渲染
     */
    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {
        if (playerType == PLAYER_TYPE_LIVE) {
            mPlayer.setAudioPlayer(audioPlayer);
        }
    }

    @Override
    public Constants.State getState() {
        return mPlayer.getState();
    }

    /**
     * 使用默认渲染
     */
    @Override
    public void setDisplay(SurfaceView display) {
        mPlayer.setDisplay(display);
    }

    /**
     * @param display 构造点播的view
     */
    public void setDisplay(VodPlayerView display) {
        if (mPlayer instanceof VodPlayer) {
            ((VodPlayer) mPlayer).setDisplay(display);
        }
    }

    @Override
    public void startPlay(String url) {
        // Bypasses the dispatcher and plays the url directly, so currentUrl is not updated.
        mPlayer.startPlay(url);
    }

    @Override
    public void stop() {
        // Same as pause: the player is not released, and the dispatch addresses are kept, so
        // resume can restart.
        pause();
    }

    @Override
    public void pause() {
        mDispatcher.stop();
        mPlayer.pause();
    }

    @Override
    public void resume() {
        // Live resume re-runs dispatch with the stored definition and stream type, but only if a
        // dispatch address is stored; playback restarts once -260 arrives. On-demand resumes the
        // inner player directly.
        if (playerType == PLAYER_TYPE_LIVE) {
            if (mDispatcher.resumeAble()) {
                mDispatcher.onStart();
            }
        } else {
            mPlayer.resume();
        }
    }

    public boolean resumeAble() {
        return mDispatcher.resumeAble();
    }

    @Override
    public void release() {
        mPlayer.release();
        // Clearing the listener first means posted error or event runnables still queued find null
        // and do nothing.
        outListener = null;
        mDispatcher.release();
        dispatch.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekto(long time) {
        if (playerType == PLAYER_TYPE_VOD) {
            mPlayer.seekto(time);
        }
    }

    @Override
    public void setLogParam(String userId) {
        mPlayer.setLogParam(userId);
    }

    @Override
    public float setSpeed(float speed) {
        // On-demand speed is clamped to 0.25 through 2, so 3.0 becomes 2.0 and 0.1 becomes 0.25.
        // Live speed is passed through unchanged, and the inner player's return value is returned.
        if (playerType == PLAYER_TYPE_VOD) {
            if (speed < 0.25) {
                speed = 0.25f;
            } else if (speed > 2) {
                speed = 2f;
            }
        }
        return mPlayer.setSpeed(speed);
    }

    @Override
    public long getPosition() {
        // Live playback has no position; 0 is returned. Duration and buffered position below
        // follow the same rule.
        if (playerType == PLAYER_TYPE_VOD) {
            return mPlayer.getPosition();
        } else {
            return 0;
        }
    }

    public long getBufferPosition() {
        if (playerType == PLAYER_TYPE_VOD) {
            return ((VodPlayer) mPlayer).getBufferedPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (playerType == PLAYER_TYPE_VOD) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setListener(VHPlayerListener listener) {
        // Kept for the posted error and event calls, and also given to the inner player, which
        // reports to it directly.
        outListener = listener;
        mPlayer.setListener(outListener);
    }

    @Override
    public void setDrawMode(int mode) {
        mPlayer.setDrawMode(mode);
    }

    public void setFreeSeekAble(boolean enable) {
        if (mPlayer instanceof VodPlayer) {
            ((VodPlayer) mPlayer).setFreeSeekAble(enable);
        }
    }

    public boolean isFreeSeekAble() {
        if (mPlayer instanceof VodPlayer) {
            return ((VodPlayer) mPlayer).isFreeSeekAble();
        } else {
            return false;
        }
    }

    public int getRealityBufferTime() {
        if (playerType == PLAYER_TYPE_LIVE) {
            // Live only; on-demand returns 0.
            return ((LivePlayer) mPlayer).getRealityBufferTime();
        } else {
            return 0;
        }
    }

    private void sendError(final int code, final String msg) {
        dispatch.post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null) {
                    // The second error argument is always 0 here.
                    outListener.onError(code, 0, msg);
                }
            }
        });
    }

    private void sendEvent(final int event, final String msg) {
        dispatch.post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onEvent(event, msg);
                }
            }
        });
    }

    private void changeState(final Constants.State state) {
        dispatch.post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onStateChanged(state);
                }
            }
        });
    }

    /**
     * Last dispatch address seen by startPlay, used to detect a new on-demand source.
     */
    private String curDispatchUrl = "";

    /**
     * This and the following setters tune only the live player and are ignored for on-demand.
     */
    public void setmConnectTimeout(int mConnectTimeout) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer) mPlayer).setmConnectTimeout(mConnectTimeout);
        }
    }

    public void setmBufferSeconds(int mBufferSeconds) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer) mPlayer).setmBufferSeconds(mBufferSeconds);
        }
    }

    public void setmDecodeMode(int mDecodeMode) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer) mPlayer).setmDecodeMode(mDecodeMode);
        }
    }

    public void setmStreamType(int mStreamType) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer) mPlayer).setmStreamType(mStreamType);
        }
    }

    public void setmReconnectTimes(int mReconnectTimes) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer) mPlayer).setmReconnectTimes(mReconnectTimes);
        }
    }

}
