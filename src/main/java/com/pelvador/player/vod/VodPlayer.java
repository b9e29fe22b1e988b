/*
 * Plays on-demand media by extending SimpleExoPlayer behind the VHPlayer interface, choosing an
 * HLS or progressive source from the URL's inferred content type. startPlay builds the source,
 * seeks to any saved start position and prepares. ExoPlayer state callbacks are mapped onto State
 * and posted to the external listener on the main-thread Handler, while buffering and error events
 * can also go to the inner listener. Video size changes re-layout either a VodPlayerView or a bare
 * SurfaceView according to the draw mode. Forward seeks can be capped at the furthest position
 * reached. The nested LogReport turns play, stall and bitrate data into GET reports sent from its
 * own background thread.
 */
package com.pelvador.player.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.pelvador.player.Constants.State;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerInnerListener;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 点播播放器 支持m3u8、mp4播放</p>
 */
public class VodPlayer extends SimpleExoPlayer implements VHPlayer {
    private static final String TAG = "VodPlayer";

    private Context mContext;

    /**
     * Position in ms that the next startPlay seeks to before preparing; TIME_UNSET means start
     * from the beginning. pause, seekto and a URL change update it.
     */
    private int startWindow = C.INDEX_UNSET;
    private long startPosition = C.TIME_UNSET;
    /**
     * Set on the first BUFFERING callback and cleared only on READY, so repeated BUFFERING
     * callbacks notify listeners just once per stall.
     */
    private boolean buffering = false;
    private State state = State.NONE;
    /**
     * Furthest position in ms known to have been reached; when freeSeekAble is false, seekto
     * ignores targets beyond it.
     */
    private long maxSeek = 0;
    private boolean freeSeekAble = true;
    /**
     * Draw mode used by changeVideoSize: 0 stretches the video to the parent, 1 fits it inside the
     * parent, 2 fills the parent and overflows on one axis.
     */
    private int mode = 0;
    /**
     * When true, startPlay leaves currentUri, startPosition and maxSeek alone even if the URL
     * changes.
     */
    private boolean hasDispatch = false;

    private MediaSource mediaSource;

    private VHPlayerListener mListener;// 外部事件监听
    private VHPlayerInnerListener innerListener; //vhall内部事件监听
    private PlayerEventListener eventListener;
    private VideoListener videoListener;
    private Uri currentUri;
    private SurfaceView surfaceView;
    private VodPlayerView playerView;
    private LogReport logReport;
    /**
     * surWP/surHP cache the parent size measured in portrait and surWL/surHL in landscape;
     * windownOrientation records which orientation was last laid out so onSurfaceSizeChanged can
     * tell when to redo it.
     */
    private int videoWidth, videoHeight, surWP, surHP, surWL, surHL, windownOrientation;


    /**
     * Lazily creates one bandwidth meter per process; it is synchronized so concurrent first calls
     * cannot build two. LogReport reads this shared instance for its bitrate figures.
     */
    private static synchronized BandwidthMeter getDefaultBandwidthMeter(Context context) {
        if (singletonBandwidthMeter == null) {
            singletonBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        }
        return singletonBandwidthMeter;
    }

    private static @Nullable BandwidthMeter singletonBandwidthMeter;
    /**
     * Buffer settings in ms handed to DefaultLoadControl; they are read only inside newInstance,
     * so changes apply to players created afterwards.
     */
    private static int minBufferMs = 15000;
    private static int maxBufferMs = 30000;
    private static int bufferForPlaybackMs = 2500;
    private static int bufferForPlaybackAfterRebufferMs = 5000;

    /**
     * Builds a player through the seven-argument constructor, the one that registers the event and
     * video listeners, creates the main-thread Handler and sets the user agent. DRM is passed as
     * null.
     */
    public static VodPlayer newInstance(Context context) {
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                .createDefaultLoadControl();
        return new VodPlayer(
                context,
                new DefaultRenderersFactory(context),
                new DefaultTrackSelector(), loadControl, getDefaultBandwidthMeter(context),
                null, Util.getLooper());
    }

    /**
     * Only changes the static defaults; a player that already exists keeps the load control it was
     * built with.
     */
    public static void setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        VodPlayer.minBufferMs = minBufferMs;
        VodPlayer.maxBufferMs = maxBufferMs;
        VodPlayer.bufferForPlaybackMs = bufferForPlaybackMs;
        VodPlayer.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public boolean isFreeSeekAble() {
        return freeSeekAble;
    }

    public void setFreeSeekAble(boolean freeSeekAble) {
        this.freeSeekAble = freeSeekAble;
    }

    public long getMaxSeek() {
        return maxSeek;
    }

    public void setMaxSeek(long maxSeek) {
        this.maxSeek = maxSeek;
    }

    /**
     * Makes the next startPlay begin from the start instead of the saved position.
     */
    public void resetStartPosition() {
        startPosition = C.TIME_UNSET;
    }

    public boolean isHasDispatch() {
        return hasDispatch;
    }

    public void setHasDispatch(boolean hasDispatch) {
        this.hasDispatch = hasDispatch;
    }

    protected VodPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, looper);
    }

    protected VodPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Clock clock, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, clock, looper);
    }

    /**
     * The only constructor that stores the context, attaches the listeners and creates mDispatch;
     * the other two leave those fields null, so sendError, onStateChanged and changeVideoSize need
     * this path.
     */
    protected VodPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, looper);
        mContext = context;
        eventListener = new PlayerEventListener();
        this.addListener(eventListener);
        videoListener = new VideoListener();
        addVideoListener(videoListener);
        state = State.IDLE;
        mDispatch = new Handler(Looper.getMainLooper());

        userAgent = Util.getUserAgent(context, "VHallPlayer3");
    }

    @Deprecated
    public void prepare(MediaSource mediaSource, Uri currentUri) {
        super.prepare(mediaSource);
    }

    /**
     * Applies the mode at once: a VodPlayerView gets the mode and the last known video size, while
     * a bare SurfaceView is resized here directly.
     */
    @Override
    public void setDrawMode(int mode) {
        this.mode = mode;
        if (playerView != null) {
            playerView.setDrawMode(mode);
            playerView.setVideoWH(videoWidth, videoHeight);
        } else if (surfaceView != null) {
            changeVideoSize();
        }
    }

    /**
     * Sizes the SurfaceView from the video size and the parent size, then centres it. Example in
     * portrait with a 1920x1080 video and a 1080x1920 parent: mode 1 takes max(1.778, 0.5625) =
     * 1.778, giving about 1080x608, so the whole picture fits; mode 2 takes min = 0.5625, giving
     * about 3414x1920, which fills the height and overflows the width.
     */
    private void changeVideoSize() {
        int vw = 0, vh = 0;
        float max = 0;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            windownOrientation = Configuration.ORIENTATION_PORTRAIT;
            // The parent size is measured only while the cache for this orientation holds a zero,
            // so each orientation keeps its first non-zero measurement.
            if (surWP == 0 || surHP == 0) {
                surWP = ((View) surfaceView.getParent()).getWidth();
                surHP = ((View) surfaceView.getParent()).getHeight();
            }
            if (mode == 1) {
                max = Math.max(((float) videoWidth) / surWP,
                        (float) videoHeight / surHP);
            } else if (mode == 2) {
                max = Math.min(((float) videoWidth) / surWP,
                        (float) videoHeight / surHP);
            }
            if (mode == 0) {
                vw = surWP;
                vh = surHP;
            } else {
                vw = (int) Math.ceil((float) videoWidth / max);
                vh = (int) Math.ceil((float) videoHeight / max);
            }
        } else {
            // Any orientation other than portrait is treated as landscape and uses the separate
            // landscape cache.
            windownOrientation = Configuration.ORIENTATION_LANDSCAPE;
            if (surWL == 0 || surHL == 0) {
                surWL = ((View) surfaceView.getParent()).getWidth();
                surHL = ((View) surfaceView.getParent()).getHeight();
            }
            if (mode == 1) {
                max = Math.max(((float) videoWidth) / surWL,
                        (float) videoHeight / surHL);
            } else if (mode == 2) {
                max = Math.min(((float) videoWidth) / surWL,
                        (float) videoHeight / surHL);
            }
            if (mode == 0) {
                vw = surWL;
                vh = surHL;
            } else {
                vw = (int) Math.ceil((float) videoWidth / max);
                vh = (int) Math.ceil((float) videoHeight / max);
            }
        }
        // Changes the existing LayoutParams in place; it presumes the SurfaceView is already
        // attached to a parent with LayoutParams.
        surfaceView.getLayoutParams().width = vw;
        surfaceView.getLayoutParams().height = vh;
        // Centring is applied only for RelativeLayout or LinearLayout parents; other parents get
        // the size without a centring rule.
        if (surfaceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) surfaceView.getLayoutParams())
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (surfaceView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) surfaceView.getLayoutParams()).gravity = Gravity.CENTER;
        }
    }


    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        this.surfaceView = surfaceView;
        setVideoSurfaceView(this.surfaceView);
    }

    /**
     * Renders into the view's TextureView; from then on size changes go to the view, which takes
     * priority over any SurfaceView.
     */
    public void setDisplay(VodPlayerView vodPlayerView) {
        if (vodPlayerView == null) {
            return;
        }
        playerView = vodPlayerView;
        setVideoTextureView(playerView.getTextureView());
    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {
        //nothing to do
    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {
        //nothing to do
    }

    @Override
    public void startPlay(String url) {
        //该日志不要删
        if (logReport != null) {
            logReport.setURL(url);
            try {
                logReport.sendReport(LogReport.kPullStart);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // An empty or null URL posts an error to the external listener with a fixed message and
        // starts nothing.
        if (TextUtils.isEmpty(url)) {
            sendError(-1, 0, "\u64ad\u653e\u5931\u8d25");
            return;
        }
        if (!hasDispatch) {
            Uri uri = Uri.parse(url);
            // Switching to a different URI drops the saved position and the max-seek cap; the
            // first URI (currentUri still null) keeps any position set beforehand.
            if (!uri.equals(currentUri)) {
                if (currentUri != null) {
                    startPosition = C.TIME_UNSET;
                }
                currentUri = uri;
                maxSeek = 0;
            }
        }
        setPlayWhenReady(true);
        Uri uri = Uri.parse(url);
        mediaSource = buildMediaSource(uri, null);

        // With a saved position, the seek happens before prepare and prepare is told not to reset
        // the position, so playback starts there; without one, prepare resets to the default
        // start.
        boolean haveStartPosition = startPosition != C.TIME_UNSET;
        Log.e(TAG, "haveStartPosition=" + haveStartPosition);
        if (haveStartPosition) {
            seekTo(startPosition);
        }
        prepare(mediaSource, !haveStartPosition, false);
    }

    @Override
    public void pause() {
        // Saves the current position so a later startPlay on the same URL resumes from here.
        startPosition = getCurrentPosition();
        this.setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        this.setPlayWhenReady(true);
    }

    @Override
    public void release() {
        // The base release runs first; then listeners and callbacks are dropped, the state returns
        // to NONE and the log reporter sends its last data report and stops its timer and thread.
        super.release();
        removeListener(eventListener);
        removeVideoListener(videoListener);
        videoListener = null;
        mListener = null;
        innerListener = null;
        this.eventListener = null;
        this.state = State.NONE;
        startPosition = C.TIME_UNSET;
        if (logReport != null) {
            logReport.release();
        }
    }

    @Override
    public void seekto(long time) {
        if (maxSeek < getPosition()) {//记录已播放到的最大位置
            maxSeek = getPosition();
        }
        if (!freeSeekAble && time > maxSeek) {
            return;
        }
        // startSeekTo banks the play time up to the jump and finishSeekTo moves the baseline to
        // the target, so the jump itself is not counted as watched time.
        if (logReport != null) {
            logReport.startSeekTo();
        }
        // Recording the target as startPosition makes a later startPlay resume at the seek target.
        startPosition = time;
        seekTo(time);
        if (logReport != null) {
            logReport.finishSeekTo();
        }
    }

    @Override
    public void setLogParam(String param) {
        //该日志不要删
        if (logReport != null) {
            logReport.release();
            logReport = null;
        }
        logReport = new LogReport(param, this);
    }

    @Override
    public float setSpeed(float speed) {
        PlaybackParameters playbackParameters = new PlaybackParameters(speed);
        setPlaybackParameters(playbackParameters);
        return speed;
    }

    @Override
    public long getContentPosition() {
        return super.getContentPosition();
    }

    @Override
    public long getPosition() {
        return getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return this.state == State.START;
    }

    /**
     * Maps ExoPlayer callbacks onto State, passes each change to LogReport, and posts
     * notifications to the listeners.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (logReport != null) {
                logReport.stateChanged(playWhenReady, playbackState);
            }
            Log.e(TAG, "playWhenReady=" + playWhenReady + "-----playbackState=" + playbackState);
            switch (playbackState) {
                case Player.STATE_IDLE:
                    state = State.IDLE;
                    onStateChanged(state);
                    break;
                // State becomes BUFFER on every callback, but listeners hear only the first one of
                // a stall because of the early return while buffering is set.
                case Player.STATE_BUFFERING:
                    state = State.BUFFER;
                    if (buffering) {
                        return;
                    }
                    buffering = true;
                    onStateChanged(state);
                    if (innerListener != null) {
                        innerListener.onEvent(4, "");//缓冲开始
                    }
                    break;
                case Player.STATE_READY:
                    buffering = false;
                    // READY splits by playWhenReady, so a paused but ready player reports STOP,
                    // not START.
                    state = playWhenReady ? State.START : State.STOP;
                    onStateChanged(state);
                    if (innerListener != null) {
                        innerListener.onEvent(5, "");//缓冲结束
                    }
                    break;
                case Player.STATE_ENDED:
                    state = State.END;
                    onStateChanged(state);
                    // Once playback ends, the whole duration counts as reached, so a capped seek
                    // can go anywhere.
                    maxSeek = getDuration();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (logReport != null) {
                logReport.playerError();
            }
            // Errors go to the inner listener when one is set; the external listener gets onError
            // only when there is no inner listener.
            if (innerListener != null) {
                innerListener.onEvent(3, "");
            } else {
                sendError(-1, 0, "");
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    }

    /**
     * Keeps videoWidth and videoHeight current and redoes the layout whenever the video size or
     * the surface orientation changes.
     */
    private class VideoListener implements com.google.android.exoplayer2.video.VideoListener {

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            videoWidth = width;
            videoHeight = height;
            if (playerView != null) {
                playerView.setDrawMode(mode);
                playerView.setVideoWH(width, height);
            } else if (surfaceView != null) {
                changeVideoSize();
            }
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            // Re-lays out only when the device orientation differs from the one used in the last
            // layout, which also switches to the other orientation's cached parent size.
            if (surfaceView != null && windownOrientation != mContext.getResources().getConfiguration().orientation) {
                changeVideoSize();
            }
        }
    }

    private void sendEvent(final int status, final String msg) {
        if (mListener != null) {
            mDispatch.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onEvent(status, msg);
                }
            });
        }
    }

    /**
     * Posts to the main thread so the listener is called on the UI thread whatever thread raised
     * the error; with no listener set, nothing is posted.
     */
    private void sendError(final int type, final int code, final String msg) {
        if (mListener != null) {
            mDispatch.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(type, code, msg);
                }
            });
        }
    }

    /**
     * The listener is read when the Runnable runs, not when it is posted, so a listener cleared by
     * release in between gets no callback.
     */
    private void onStateChanged(final State state) {
        Log.e(TAG, "onStateChanged " + " state=" + state);
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStateChanged(state);
                }
            }
        });
    }

    private String userAgent;
    private Handler mDispatch;

    @Override
    public void setListener(VHPlayerListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public void setInnerListener(VHPlayerInnerListener listener) {
        this.innerListener = listener;
    }

    /**
     * Picks the source from the URI's extension: HLS playlists get HlsMediaSource and other files
     * such as mp4 get ExtractorMediaSource; DASH, SmoothStreaming and other types throw
     * IllegalStateException, which reaches the caller of startPlay.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        DataSource.Factory manifestDataSourceFactory = new DefaultDataSourceFactory(mContext,
                new DefaultHttpDataSourceFactory(userAgent));
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(manifestDataSourceFactory)
                        .setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory())
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(manifestDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Collects play time, stall counts and bitrate changes and sends them as GET requests. Timers
     * and player callbacks call sendReport, which queues the request; one background thread
     * started in the constructor waits on syncThread and runs the queue until release sets quit.
     */
    public class LogReport {
        private final String TAG = "LogReport";

        private final Queue<Runnable> mRunOnThread;
        /**
         * Report kinds sent as the k query value; the timers send alive and stall reports every
         * minute and data-pack reports every half minute.
         */
        protected static final int kPullStart = 92001;

        private final int kPullStop = 92002;

        private final int kPullALive = 92003;

        private final int kPullPasue = 92004;

        private final int kPullDataPack = 92005;

        private final int kPullCaton = 94001;

        private String logId;

        private String sessionId;

        private String mHost = "";
        private String mStreamName = "";
        private String mFD = "";
        /**
         * Must hold a JSON object string, because sendReport parses it on every report; its host,
         * s and bu fields set the request URL.
         */
        private String mExtendParam = "{}";

        private long startTime = 0;
        private long pasueTime = 0;
        private Long pauseTimes;
        private long startBufferTime = 0;// 缓冲开始时间
        private long stopBufferTime = 0;// 缓冲停止时间
        private boolean isStartBuffer = false; // 是否已经发出缓冲开启信号

        private final Object syncThread = new Object();

        private AtomicBoolean quit = new AtomicBoolean(false);
        private int catonCount = 0;//卡顿次数

        private long catonTimes;
        /**
         * Stall totals for the one-minute report, cleared by refreshReportDataClear;
         * catonDatePackCount and catonDatePackTimes are the half-minute figures, cleared in
         * sendReport after each data pack.
         */
        private long catonAllTimes;//一分钟总卡顿时长

        private int catonDatePackCount = 0;//30秒卡顿次数
        private long catonDatePackTimes;

        private Timer timer = null;
        private long downloadByte = 0;
        private SimpleExoPlayer exoPlayer;
        private final long oneMinuteMS = 60100;
        private long oneMinuteDelayTimes = 60100;//1分钟发送一次,
        private final long halfMinuteMS = 30100;//半分钟发送一次
        private final long oneMS = 1000;//1秒发送一次
        private boolean isStopPlay = false;

        private long mNewStartTimes = 0;

        /**
         * Content position at the last sample; play time grows by the position gained since then.
         */
        private long lastPlayTime = 0;
        private int mRunTimes = 0;

        private int mOneMinuteRunTimes = 0;

        public LogReport(String param, SimpleExoPlayer exoPlayer) {
            this.exoPlayer = exoPlayer;
            if (param != null) {
                mExtendParam = param;
            }
            quit.set(false);
            catonCount = 0;
            catonDatePackCount = 0;
            // sessionId is always null here, so a time-based id is generated; sendReport later
            // replaces it with the s field of the parameters.
            if (sessionId == null || sessionId.length() <= 0) {
                sessionId = "Android" + (System.currentTimeMillis());
            }
            mRunOnThread = new LinkedList<Runnable>();
            // 启动async
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The worker waits only while the queue is empty and quit is false; sendReport
                    // and release notify it. An interrupt is swallowed and the loop checks again.
                    while (!quit.get()) {
                        synchronized (syncThread) {
                            try {
                                if (mRunOnThread.isEmpty() && !quit.get()) {
                                    syncThread.wait();
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                        runAll(mRunOnThread);
                    }
                }
            }).start();
        }

        /**
         * Derives the stream name and base URL from the playback URL. Example: path
         * /a/b/index.m3u8 splits to ["", "a", "b", "index.m3u8"] and gives "b", while
         * /vod/movie.mp4 gives "movie.mp4"; mFD is the URL up to the first question mark.
         */
        public void setURL(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri url1 = Uri.parse(url);
            mHost = url1.getHost();
            String path = url1.getPath();
            if (path != null && path.contains("/")) {
                String[] temp = path.split("/");
                if (temp != null && temp.length >= 2) {
                    if (path.endsWith(".mp4")) {
                        mStreamName = temp[temp.length - 1];
                    } else {
                        mStreamName = temp[temp.length - 2];
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    mFD = url.split("[?]")[0];
                } else {
                    mFD = url;
                }
            }
        }

        /**
         * Adds the position gained since the last sample to both play-time counters before a seek
         * jumps away from it.
         */
        public void startSeekTo() {
            long time = exoPlayer.getContentPosition();
            mRunTimes += (int) (time - lastPlayTime);
            mOneMinuteRunTimes += time - lastPlayTime;
            lastPlayTime = time;
        }

        public void finishSeekTo() {
            lastPlayTime = exoPlayer.getContentPosition();
        }

        // 开始播放
        public void startPlayer() {
            // The first call records the overall start time; later calls record a restart time
            // instead.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                mNewStartTimes = System.currentTimeMillis();
            }
            try {
                // Coming back from a stop sends a pause report first.
                if (isStopPlay) {
                    sendReport(kPullPasue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Timers are created only once per start; stopPlayer and release cancel them and clear
            // the field, so the next startPlayer builds new ones.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        try {
                            sendReport(kPullALive);
                            sendReport(kPullCaton);
                            refreshReportDataClear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, oneMinuteDelayTimes, oneMinuteMS);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            sendReport(kPullDataPack);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, halfMinuteMS, halfMinuteMS);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Samples the position every second, so the played-time totals grow by the
                        // position change, e.g. lastPlayTime 5000 and position 6000 add 1000.
                        long time = exoPlayer.getContentPosition();
                        mRunTimes += (int) (time - lastPlayTime);
                        mOneMinuteRunTimes += time - lastPlayTime;
                        lastPlayTime = time;
                    }
                }, oneMS, oneMS);
            }

            // Clearing isStartBuffer means a READY that follows without a new BUFFERING is not
            // counted as a stall.
            isStartBuffer = false;
            isStopPlay = false;
        }

        public void stop() {
            stopPlayer();
        }

        private void stopPlayer() {
            // Sends the stop report and a final data pack, then cancels all three timer tasks, so
            // play time is not sampled while stopped.
            pasueTime = System.currentTimeMillis();
            pauseTimes = System.currentTimeMillis();
            isStopPlay = true;
            try {
                sendReport(kPullStop);
                sendReport(kPullDataPack);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * 播放器出现错误
         */
        public void playerError() {
            try {
                sendReport(kPullDataPack);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 播放释放
         */
        public void release() {
            // Sends a last data pack, stops the timers, then sets quit and wakes the worker so its
            // loop can end.
            try {
                sendReport(kPullDataPack);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            synchronized (syncThread) {
                quit.set(true);
                syncThread.notify();
            }
        }

        /**
         * Tracks stalls from player states. The first BUFFERING-to-READY sets stopBufferTime and
         * is treated as startup, not a stall; each later one counts. Example: buffering at 10000
         * ms and ready at 12500 ms add 2500 ms to both stall totals.
         */
        public void stateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:// 缓冲
                    isStartBuffer = true;
                    startBufferTime = System.currentTimeMillis();
                    break;
                case Player.STATE_READY:// 缓冲结束
                    if (isStartBuffer) {
                        if (stopBufferTime == 0) {// 首次缓冲
                            stopBufferTime = System.currentTimeMillis();
                        } else {
                            catonCount++;
                            catonDatePackCount++;
                            catonTimes = System.currentTimeMillis() - startBufferTime;
                            catonAllTimes += catonTimes;
                            catonDatePackTimes += catonTimes;
                        }
                    }
                    // READY also drives start and stop reporting through the outer player's
                    // current reporter.
                    if (playWhenReady) {// 开始播放
                        logReport.startPlayer();
                    } else {// 停止播放
                        logReport.stopPlayer();
                    }
                    break;
            }
        }

        /**
         * Builds the report from a fresh copy of the extend parameters plus stream, host and base
         * URL, adds kind-specific counters, encodes the JSON as Base64 without line breaks into
         * the token and queues a GET to the host taken from the parameters.
         */
        private void sendReport(int kValue) throws JSONException, UnsupportedEncodingException {
            JSONObject params = new JSONObject(mExtendParam);
            params.put("p", mStreamName);
            params.put("sd", mHost);
            params.put("fd", mFD);
            if (kValue == kPullCaton) {
                params.put("tt", "" + mOneMinuteRunTimes);
                params.put("_bt", catonAllTimes + "");
                params.put("_bc", catonCount);
            }
            if (kValue == kPullALive) {
                params.put("tt", "" + mOneMinuteRunTimes);
                params.put("_bc", catonCount);
                // tf is the rise in the shared meter's bitrate estimate since the last alive or
                // data-pack report, clamped at zero. Example: 800000 then 1200000 gives 400000; a
                // fall to 600000 gives 0 and moves the baseline to 600000.
                long newByte = 0;
                if (singletonBandwidthMeter != null) {
                    newByte = singletonBandwidthMeter.getBitrateEstimate();
                }
                long kb = newByte - downloadByte;
                params.put("tf", kb > 0 ? kb : 0);
                downloadByte = newByte;
            }
            if (kValue == kPullDataPack) {
                long newByte = 0;
                if (singletonBandwidthMeter != null) {
                    newByte = singletonBandwidthMeter.getBitrateEstimate();
                }
                long kb = newByte - downloadByte;
                params.put("tf", kb > 0 ? kb : 0);
                downloadByte = newByte;

                params.put("tt", mRunTimes);
                params.put("_bt", catonDatePackTimes + "");
                params.put("_bc", catonDatePackCount);
                // Half-minute stall and play-time counters restart after every data pack,
                // including the ones sent on stop, error and release.
                catonDatePackCount = 0;
                catonDatePackTimes = 0;
                catonTimes = 0;
                mRunTimes = 0;
            }

            String LOGURL = params.optString("host") + "?";

            // optString gives an empty string when s is missing, so the session id sent can be
            // empty.
            sessionId = params.optString("s");
            int bu = params.optInt("bu");

            String jsonStr = params.toString();
            Log.e("LogReport", "kvalue=" + kValue + "--jsonStr=" + jsonStr);
            String urlParam = "k=" + kValue + "&id=Android" + (System.currentTimeMillis()) + "&s=" + sessionId + "&bu=" + bu;
            String urlParams = LOGURL + urlParam + "&token=" + new String(Base64.encode(jsonStr.getBytes(), Base64.NO_WRAP), StandardCharsets.UTF_8);
            httpGetRequest(urlParams);
            // Wakes the worker so the request just queued runs.
            synchronized (syncThread) {
                syncThread.notify();
            }
        }

        private void refreshReportDataClear() {
            catonCount = 0;
            catonAllTimes = 0;
            mOneMinuteRunTimes = 0;
            pauseTimes = 0L;
            // Only affects the first delay of timers created later.
            oneMinuteDelayTimes = oneMinuteMS;
        }

        /**
         * Polls under the queue lock but runs each task outside it, so new requests can be queued
         * while a slow request is in progress.
         */
        private void runAll(Queue<Runnable> queue) {
            while (true) {
                Runnable r;
                synchronized (queue) {
                    r = queue.poll();
                }
                if (r == null) {
                    break;
                }
                r.run();
            }
        }

        protected void runOnThread(Runnable r) {
            synchronized (mRunOnThread) {
                mRunOnThread.add(r);
            }
        }

        /**
         * The response is read only to log it; non-200 codes are ignored, exceptions are printed,
         * and the connection is always disconnected. The connect timeout is 5 seconds.
         */
        private void httpGetRequest(final String urlParam) {
            runOnThread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL url = new URL(urlParam);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setRequestMethod("GET");

                        int responseCode = urlConnection.getResponseCode();

                        if (HttpURLConnection.HTTP_OK == responseCode) {

                            InputStream is = urlConnection.getInputStream();

                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

                            StringBuilder response = new StringBuilder();

                            String line;

                            while ((line = bufferedReader.readLine()) != null) {

                                response.append(line);

                            }

                            Log.d(TAG, "respone data: " + response.toString());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            });
        }
    }
}
