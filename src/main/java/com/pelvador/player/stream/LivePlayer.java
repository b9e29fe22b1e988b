/*
 * Wraps a native live-stream receiver as a VHPlayer. startPlay registers the native observer,
 * sends a JSON parameter string built from the tuning fields and starts receiving the URL. The
 * native side then calls back through notifyEvent, notifyVideoData and notifyAudioData. Decoded
 * frames go straight to the pluggable video and audio players on the calling thread. Events are
 * either handed whole to the inner listener or turned by dealEvent into state changes, errors and
 * forwarded events, and every call to the VHPlayerListener is posted to the main looper.
 */
package com.pelvador.player.stream;

import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.pelvador.jni.PelvadorLiveApi;
import com.pelvador.jni.PelvadorLiveObs;
import com.pelvador.jni.VideoInfo;
import com.pelvador.player.Constants.State;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerInnerListener;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.stream.play.impl.VHAudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流畅直播使用的播放器类
 */
public class LivePlayer implements PelvadorLiveObs.LiveCallback, VHPlayer
{
    private static final String TAG = "LivePlayer";

    /**
     * 自定义音频播放器
     */
    protected IVHAudioPlayer mAudioPlayer = null;
    /**
     * 自定义视频播放器
     */
    protected IVHVideoPlayer mVideoPlayer = null;

    /**
     * 监听器
     */
    private VHPlayerListener mListener = null;
    /**
     * When set, this listener receives every native event instead of dealEvent, so native events
     * then cause no state change, error or forwarded event on mListener.
     */
    private VHPlayerInnerListener innerListener;
    /**
     * 连接超时
     */
    private int mConnectTimeout = 5000;

    /**
     * 重连次数
     */
    private int mReconnectTimes = 0;

    /**
     * 缓冲时间（秒）
     */
    private int mBufferSeconds = 6;

    /**
     * 硬解 & 软解 视频解码模式
     */
    private int mDecodeMode = 1;
    /**
     * 流类型
     */
    private int mStreamType = 1;
    /**
     * Obtained once in the constructor from getPlayInstance; all start, stop, parameter, log and
     * buffer-time calls go through it.
     */
    private PelvadorLiveApi mAPI = null;

    /**
     * 原生回调监听
     */
    private PelvadorLiveObs mObs;

    /*加载地址*/
    private String url = "";

    /**
     * 主线程消息处理器
     */
    private Handler mDispatch;

    /* 是否正在播放 */
    public boolean mPlaying = false;

    /*视频宽*/
    private int videoWith = 0;
    /*视频高*/
    private int videoHeight = 0;

    /**
     * Goes to IDLE in init, START on codes 2 and 5, BUFFER on code 4, STOP in stopPlay and back to
     * NONE in release.
     */
    private State state = State.NONE;

    /**
     * Private, so instances come only from Builder. mDispatch is bound to the main looper here,
     * and sendError, sendEvent and changeState rely on that to reach the UI thread.
     */
    private LivePlayer()
    {
        mAPI = PelvadorLiveApi.getPlayInstance();
        mObs = new PelvadorLiveObs(this);
        mDispatch = new Handler(Looper.getMainLooper());
        // 默认使用系统自带播放器
        this.mAudioPlayer = new VHAudioPlayer();
    }

    /**
     * 初始化视频播放组件
     *
     * @param width
     * @param height
     */
    public void init(int width, int height)
    {
        // A video player must be set first, through Builder or setVideoPlayer, because
        // mVideoPlayer is used here without a null check.
        mVideoPlayer.init(width, height);
        state = State.IDLE;
    }

    public void decodeAudio(int samplerate, int channel, int format)
    {
        // A ready player is released before it is set up again, so the previous output is freed
        // when the format changes; case 13 of dealEvent repeats the same steps.
        if (mAudioPlayer.isReady())
        {
            mAudioPlayer.release();
            mAudioPlayer.init(samplerate, channel, format);
        } else
        {
            mAudioPlayer.init(samplerate, channel, format);
        }
    }

    public void setInnerListener(VHPlayerInnerListener innerListener) {
        this.innerListener = innerListener;
    }

    /**
     * 事件处理
     *
     * @param resultCode 事件ID
     * @param content    事件内容
     */
    public void dealEvent(int resultCode, String content)
    {
        // Code 2 or 5 reports START and code 4 reports BUFFER. Code 3 or 7 sends error -1 or -2
        // and then stops. Codes 10 and 23 are forwarded under new codes, codes 12 and 13 parse
        // JSON content, and any other code is ignored.
        switch (resultCode)
        {
            case 2://首帧返回
            {
                // 首帧之后才停止缓冲动画
                state = State.START;
                changeState(state);
            }
            break;
            case 5://开始回调
            {
                state = State.START;
                changeState(state);
            }
            break;
            case 7://停止播放
            {
                // Both the error and the STOP change from stopPlay go through the same main-thread
                // queue, so the listener sees onError first.
                sendError(-2, content);
                stopPlay();
            }
            break;
            case 3://网络中断
            {
                sendError(-1, content);
                stopPlay();
            }
            break;
            case 4://网络慢
            {
                state = State.BUFFER;
                changeState(state);
            }
            break;
            case 10://网络速度
            {
                sendEvent(-262, content);
            }
            break;
            case 12://设置视频大小，内部用跟播放器无关
            {
                try
                {
                    JSONObject obj = new JSONObject(content);
                    int tempW = obj.optInt("width");
                    int tempH = obj.optInt("height");
                    // Only a non-zero size is forwarded. optInt yields 0 for a missing or
                    // non-numeric key, so content such as {"width":1280} with no height is
                    // dropped.
                    if (tempW != 0 && tempH != 0) {
                        sendEvent(-265, content);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            break;
            case 13://音频信息
            {
                try
                {
                    JSONObject obj = new JSONObject(content);
                    int bits = obj.optInt("bitsPerSample");
                    int number = obj.optInt("numOfChannels");
                    int time = obj.optInt("samplesPerSecond");
                    // Only 16 selects 16-bit PCM; any other value, such as 24 or a missing key
                    // read as 0, gives 8-bit. Likewise only one channel gives mono, and any other
                    // count gives stereo.
                    int sampleB = bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
                    int channel = number == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                    // Once the audio player has been released this drops the audio info; return
                    // leaves dealEvent at once.
                    if (null == mAudioPlayer) {
                        return;
                    }
                    if(mAudioPlayer.isReady()){
                        mAudioPlayer.release();
                        mAudioPlayer.init(time,channel,sampleB);
                    }else {
                        mAudioPlayer.init(time,channel,sampleB);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            break;
            case 23:
            {
                sendEvent(-274, content);
            }
            break;
            default:

                break;
        }
    }

    @Override
    public void notifyEvent(int resultCode, String content)
    {
        // Runs on the calling thread and is not posted to the main looper as mListener callbacks
        // are.
        if (null != innerListener) {
            innerListener.onEvent(resultCode, content);
        }else {
            dealEvent(resultCode, content);
        }
    }

    @Override
    public void notifyVideoData(byte[] data, int w, int h) {
        // A size change sets up the video player again before the frame is drawn. For example, the
        // first 1280x720 frame differs from the starting 0x0 and triggers init. The size is stored
        // even when no video player is set.
        if (w != videoWith || h != videoHeight) {
            if (mVideoPlayer != null) {
                mVideoPlayer.init(w, h);
            }
            videoWith = w;
            videoHeight = h;
        }
        if (mVideoPlayer != null && mVideoPlayer.isReady()) {
            mVideoPlayer.play(data, w, h);
        }
    }

    @Override
    public int notifyAudioData(byte[] data, int size) {
        if (mAudioPlayer != null && mAudioPlayer.isReady()) {
            mAudioPlayer.play(data, size);
        }
        // Returns 1 whether or not the buffer was played.
        return 1;
    }

    @Override
    public void onHardDecodeVideoData(byte[] nv12Bytes, int nv12Len, int width, int height, long pts) {
        //硬解数据回调
    }

    @Override
    public VideoInfo insertHardDecodedData() {
        return null;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setDisplay(SurfaceView sv) {

    }

    @Override
    public void startPlay(String url) {
        // Parameters are sent before StartRecv, so values changed through the setters take effect
        // only on the next startPlay; resume does not send them.
        mAPI.AddPlayerObs(mObs);
        this.url = url;
        mAPI.SetParam(getParam(), PelvadorLiveApi.LiveCreateType.kLivePlayer.getValue());
        int result = mAPI.StartRecv(this.url);
        // A negative StartRecv result is reported as error -1 and leaves mPlaying unchanged.
        if (result < 0)
        {
            sendError(-1, "播放失败");
            return;
        }
        if (mAudioPlayer == null)
        {
            sendError(-1, "播放失败");
            return;
        }
        mAudioPlayer.start();
        mPlaying = true;
    }

    @Override
    public void stop()
    {
        if (this.isPlaying())
        {
            stopPlay();
        }
    }

    @Override
    public void pause()
    {
        // Pausing fully stops reception like stop does; resume then starts again from the stored
        // url.
        if (this.isPlaying())
        {
            stopPlay();
        }
    }

    @Override
    public void resume()
    {
        // Reuses the url from the last startPlay and does not send parameters or register the
        // observer again.
        int result = mAPI.StartRecv(this.url);
        if (result < 0)
        {
            sendError(-1, "恢复播放失败");
            return;
        }
        mAudioPlayer.start();
        this.mPlaying = true;
    }

    @Override
    public void release()
    {
        // Unlike stop, this stops reception even when not playing. It then frees both players and
        // drops them and the listener, so new players are needed before init or playback.
        stopPlay();
        state = State.NONE;
        if (this.mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        this.mListener = null;
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.release();
        }
        this.mVideoPlayer = null;
        mAudioPlayer = null;
    }

    @Override
    public void seekto(long position) {
        //do nothing
    }

    @Override
    public void setLogParam(String param) {
        mAPI.SetMonitorLogParam(param);
    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {
        if (null != videoPlayer) {
            mVideoPlayer = videoPlayer;
        }
    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {
        if (audioPlayer != null) {
            mAudioPlayer = audioPlayer;
        }
    }

    @Override
    public float setSpeed(float f) {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return this.mPlaying;
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    @Override
    public void setListener(VHPlayerListener listener)
    {
        // A null argument is ignored, so this cannot clear the listener; release does.
        if (listener != null)
        {
            this.mListener = listener;
        }
    }

    @Override
    public void setDrawMode(int drawMode) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setDrawMode(drawMode);
        }
    }

    /**
     * 发送错误 - 主线程
     *
     * @param tip
     */
    private void sendError(final int w, final String tip)
    {
        // mListener is read only when the runnable runs, so a release before then drops the error.
        // The second argument to onError is always 0.
        mDispatch.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onError(w, 0, tip);
                }
            }
        });
    }

    private void sendEvent(final int w, final String tip)
    {
        mDispatch.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onEvent(w, tip);
                }
            }
        });
    }

    /**
     * 发送状态变化 - 主线程
     */
    private void changeState(final State state)
    {
        // The parameter hides the field, so each posted runnable reports the state as it was at
        // the call, even if the field changes before it runs.
        mDispatch.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onStateChanged(state);
                }
            }
        });
    }

    /**
     * 停止播放
     */
    private void stopPlay()
    {
        this.mAPI.StopRecv();
        if (this.mAudioPlayer != null) {
            this.mAudioPlayer.stop();
        }
        mPlaying = false;
        // STOP is set and posted even if playback never started, for example on pause after a
        // failed startPlay.
        state = State.STOP;
        changeState(state);
    }

    /**
     * 获取音频缓冲时间
     *
     * @return 时间
     */
    public int getRealityBufferTime() {
        return mAPI != null ? mAPI.GetRealityBufferTime() : 0;
    }

    /********************************** 设置器 **********************************/

    private String getParam()
    {
        // Sends the tuning fields to SetParam. With the defaults, the string holds watch_timeout
        // 5000, watch_reconnect_times 0, buffer_time 6, video_decoder_mode 1 and live_format 1.
        JSONObject mJSON = new JSONObject();
        try
        {
            //设置连接超时时长
            mJSON.put("watch_timeout", mConnectTimeout);
            //设置重连次数
            mJSON.put("watch_reconnect_times", mReconnectTimes);
            // 设置缓冲时间
            mJSON.put("buffer_time", mBufferSeconds);
            // 设置解码器
            mJSON.put("video_decoder_mode", mDecodeMode);
            // 所属平台
            mJSON.put("platform", 5);
            // 设置名称
            mJSON.put("device_type", Build.MODEL);
            // 设置唯一标识符
            mJSON.put("device_identifier", "");
            //设置流格式
            mJSON.put("live_format", mStreamType);
        } catch (JSONException e)
        {
            // A failure is only printed, and whatever was put so far is still returned.
            e.printStackTrace();
        }
        return mJSON.toString();
    }


    /**
     * 设置超时时间
     *
     * @param mConnectTimeout 时间
     */
    public void setmConnectTimeout(int mConnectTimeout)
    {
        this.mConnectTimeout = mConnectTimeout;
    }

    /**
     * 重连次数
     *
     * @param mReconnectTimes 次数
     */
    public void setmReconnectTimes(int mReconnectTimes)
    {
        this.mReconnectTimes = mReconnectTimes;
    }

    /**
     * 设置缓冲时间
     *
     * @param mBufferSeconds 秒数
     */
    public void setmBufferSeconds(int mBufferSeconds)
    {
        this.mBufferSeconds = mBufferSeconds;
    }

    /**
     * 设置软硬解码器
     *
     * @param mDecodeMode 类型
     */
    public void setmDecodeMode(int mDecodeMode)
    {
        this.mDecodeMode = mDecodeMode;
    }

    /**
     * 设置视频流格式
     *
     * @param mStreamType 流格式
     */
    public void setmStreamType(int mStreamType)
    {
        this.mStreamType = mStreamType;
    }

    /**
     * Holds one LivePlayer that each method changes, so calling build twice returns the same
     * instance.
     */
    public static class Builder {
        private LivePlayer player;

        public Builder() {
            player = new LivePlayer();
        }

        public Builder audioPlayer(IVHAudioPlayer audioPlayer) {
            if (null != audioPlayer) {
                this.player.mAudioPlayer = audioPlayer;
            }
            return this;
        }

        public Builder videoPlayer(IVHVideoPlayer videoPlayer) {
            if (null != videoPlayer) {
                this.player.mVideoPlayer = videoPlayer;
            }
            return this;
        }

        public Builder listener(VHPlayerListener listener) {
            this.player.mListener = listener;
            return this;
        }

        public Builder bufferSeconds(int seconds){
            // A value of zero or less is ignored and the default stays; the same rule applies to
            // reconnectTimes and connectTimeout.
            if (seconds>0){
                this.player.mBufferSeconds = seconds;
            }
            return this;
        }

        public Builder reconnectTimes(int times){
            if (times>0){
                this.player.mReconnectTimes = times;
            }
            return this;
        }

        public Builder connectTimeout(int timeout){
            if (timeout>0){
                this.player.mConnectTimeout = timeout;
            }
            return this;
        }

        public Builder mDecodeMode(int decodeMode)
        {
            // Only 1 or 2 is accepted, and anything else keeps the default of 1. The public
            // setters accept any value.
            if (decodeMode>0&&decodeMode<3){
                this.player.setmDecodeMode(decodeMode);
            }
            return this;
        }

        public Builder mStreamType(int streamType)
        {
            if (streamType>0&&streamType<3) {
                this.player.setmStreamType(streamType);
            }
            return this;
        }

        public LivePlayer build() {
            // Makes sure an audio player is set, so startPlay does not fail with its missing-audio
            // error.
            if (null == player.mAudioPlayer) {
                player.mAudioPlayer = new VHAudioPlayer();
            }
            return this.player;
        }
    }
}
