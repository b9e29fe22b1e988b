/*
 * Drives a live publish session: audio and video capture sources feed frames to the native push
 * API, and native connection events drive the session state. The constructor registers an observer
 * whose notifyEvent posts each event to a main-looper handler, so OpenHandlerCallback reacts on
 * the main thread. start launches both captures, applies the JSON config and begins publishing,
 * but frames are forwarded only after event 0 sets mIsConnected. With encodeType 1, video goes
 * through a surface hardware encoder whose samples are pushed as H.264, and audio goes through
 * PushAACData. Otherwise raw capture data is pushed. stop calls pause, and release calls stop when
 * the session is started.
 */
package com.pelvador.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelvador.jni.PelvadorLiveApi;
import com.pelvador.jni.PelvadorLiveObs;
import com.pelvador.jni.VideoInfo;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.coder.HardEncoderInterface;
import com.pelvador.push.coder.SurfaceHardEncoder;
import com.pelvador.push.listener.OnDataReceivedListener;

public class LivePusher implements IVHLivePusher {
    private static final String TAG = "LivePusher";

    private PelvadorLiveApi mApi;
    private PelvadorLiveObs mObs;

    private String mUrl;
    private String mLog;
    private Constants.State mState = Constants.State.IDLE;                    //初始状态
    protected Handler mDispatcher;
    protected com.pelvador.player.VHPlayerListener mListener;
    /**
     * volatile because it is written on the main thread by the handler and pause, and read inside
     * the capture data callbacks.
     */
    private volatile boolean mIsConnected = false;
    private String mConfigParam = "";
    /**
     * 1 selects the hardware-encoder path, and any other value pushes captured data directly. It
     * is set from the config near the end of the constructor, and the listeners read it at call
     * time.
     */
    private int encodeType = 0;

    private IVHCapture mAudioCapture;
    private IVHCapture mVideoCapture;
    private HardEncoderInterface mSurfaceHardEncoder;

    public LivePusher(IVHCapture videoCapture, IVHCapture audioCapture, VHLivePushConfig config) {
        // Values up to 2000 are taken as kilobits and scaled, e.g. 800 becomes 800000, while the
        // default 800*1000 passes unchanged. This changes the caller's config before it is
        // serialized into mConfigParam.
        if (config.videoBitrate <= 2000) {
            config.videoBitrate *= 1000;
        }
        mConfigParam = config.toString();
        mAudioCapture = audioCapture;
        mVideoCapture = videoCapture;
        mApi = PelvadorLiveApi.getPushInstance();
        mObs = new PelvadorLiveObs(new VHApiEventCallback());
        mApi.AddPushObs(mObs);
        mDispatcher = new Handler(Looper.getMainLooper(), new OpenHandlerCallback());
        if (mAudioCapture != null) {
            // Frames arriving before the connection event, or after pause, are dropped by the
            // mIsConnected check.
            mAudioCapture.setOnDataReceivedListener(new OnDataReceivedListener() {
                @Override
                public void onData(byte[] data, long pts) {
                    if (!mIsConnected) {
                        return;
                    }
                    if (encodeType == 1) {
                        mApi.PushAACData(data, data.length, pts);
                    } else {
                        mApi.PushAudioDataMs(data, data.length, pts);
                    }
                }
            });
            mAudioCapture.init(config);
        }
        if (mVideoCapture != null) {
            mVideoCapture.setOnDataReceivedListener(new OnDataReceivedListener() {
                @Override
                public void onData(byte[] data, long pts) {
                    if (!mIsConnected) {
                        return;
                    }
                    // Under the hardware path, video reaches the native side only through the
                    // encoder's onSample, so raw frames here are ignored.
                    if (encodeType != 1) {
                        mApi.PushVideoDataMs(data, data.length, pts);
                    }
                }
            });
            mVideoCapture.init(config);
        }
        this.encodeType = config.encodeType;
        if (encodeType == 1) {
            mSurfaceHardEncoder = new SurfaceHardEncoder();
            mSurfaceHardEncoder.setOnEncodedListener(new HardEncoderInterface.OnEncodedListener() {
                @Override
                public void onSample(byte[] data, int type, long pts) {
                    mApi.PushH264Data(data, data.length, type, pts);
                }
            });
            // Orientation 0 keeps width by height. Otherwise the dimensions are swapped, e.g.
            // 1280x720 becomes 720x1280, matching the swap in the config's JSON.
            if (config.screenOri == 0) {
                mSurfaceHardEncoder.init(config.getVideoWidth(), config.getVideoHeight(), config.videoFrameRate, config.videoBitrate);
            } else {
                mSurfaceHardEncoder.init(config.getVideoHeight(), config.getVideoWidth(), config.videoFrameRate, config.videoBitrate);
            }
        }
    }

    @Override
    public Constants.State getState() {
        return mState;
    }

    /**
     * Capture start codes use -1 for success, so any other value aborts with an error. An audio
     * failure stops the video capture that already started, and a rejected config stops both. An
     * empty URL returns silently. mState becomes START as soon as publishing is requested, before
     * the connection event confirms it.
     */
    @Override
    public void start(String streamUrl) {
        if (TextUtils.isEmpty(streamUrl)) {
            return;
        }
        mUrl = streamUrl;
        int videoCode = -1;
        int audioCode = -1;
        if (mVideoCapture != null) {
            videoCode = mVideoCapture.startCapture();
            if (videoCode != -1) {
                sendError(2, videoCode, "视频采集启动失败！");
                return;
            }
        }
        if (mAudioCapture != null) {
            audioCode = mAudioCapture.startCapture();
            if (audioCode != -1) {
                if (mVideoCapture != null) {
                    mVideoCapture.stopCapture();
                }
                sendError(3, audioCode, "音频采集启动失败");
                return;
            }
        }
        // SetParam receives the JSON from VHLivePushConfig.toString, and a nonzero result means it
        // was rejected.
        if (mApi.SetParam(mConfigParam, PelvadorLiveApi.LiveCreateType.kLivePublish.getValue()) != 0) {
            if (mVideoCapture != null) {
                mVideoCapture.stopCapture();
            }
            if (mAudioCapture != null) {
                mAudioCapture.stopCapture();
            }
            sendError(2, 3, "直播参数有误");
            return;
        }
        if (mLog != null) {
            mApi.SetMonitorLogParam(mLog);
        }
        mApi.StartPublish(streamUrl);
        mState = Constants.State.START;
    }

    /**
     * Clearing mUrl after pause makes resumeAble false, so resume after stop does nothing, while
     * resume after pause restarts with the saved URL.
     */
    @Override
    public void stop() {
        this.pause();
        mUrl = "";
    }

    /**
     * mIsConnected is dropped first so the capture callbacks stop pushing before publishing halts.
     * The hardware encoder is stopped only on the path where it was created. The listener is told
     * STOP on every call, even when nothing was running.
     */
    @Override
    public void pause() {
        mIsConnected = false;
        mApi.StopPublish();
        if (mVideoCapture != null) {
            mVideoCapture.stopCapture();
        }
        if (mAudioCapture != null) {
            mAudioCapture.stopCapture();
        }
        if (encodeType == 1) {
            mSurfaceHardEncoder.stop();
        }
        mState = Constants.State.STOP;
        changeState(mState);
    }

    @Override
    public void resume() {
        if (this.resumeAble()) {
            start(mUrl);
        }
    }

    public boolean resumeAble() {
        return !TextUtils.isEmpty(mUrl);
    }

    /**
     * Stops only from the START state, then releases the captures, the encoder and the observer,
     * and leaves the state as END.
     */
    @Override
    public void release() {
        if (mState == Constants.State.START) {
            stop();
        }
        if (mVideoCapture != null) {
            mVideoCapture.releaseCapture();
        }
        if (mAudioCapture != null) {
            mAudioCapture.releaseCapture();
        }
        if (encodeType == 1) {
            mSurfaceHardEncoder.release();
        }
        if (mObs != null) {
            mObs.release();
        }
        mState = Constants.State.END;
    }

    public void setLogParam(String logParam) {
        mLog = logParam;
    }

    @Override
    public void setListener(VHPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * errType values used in this class: 1 for failures reported by native events, 2 for video
     * capture or config errors, and 3 for audio capture errors.
     */
    protected void sendError(int errType, int errCode, String errMsg) {
        if (mListener != null) {
            mListener.onError(errType, errCode, errMsg);
        }
    }

    protected void sendEvent(int event, String msg) {
        if (mListener != null) {
            mListener.onEvent(event, msg);
        }
    }

    protected void changeState(Constants.State state) {
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    /**
     * 推送AAC 数据
     *
     * @param data    编码后的数据
     * @param datalen 数据长度
     * @param aac_raw 数据类型
     * @param pts     时间戳
     * @return 未初始化时返回-1
     */
    public int pushAACDataTs(byte[] data, int datalen, int aac_raw, long pts) {
        return mApi != null ? mApi.PushAACDataTs(data, datalen, aac_raw, pts) : -1;
    }

    /**
     * 推送h264/h265数据
     *
     * @param data 编码后的数据
     * @param len  数据长度
     * @param flag 帧类型
     * @param pts  时间戳
     * @return 未初始化时返回-1
     */
    public int pushH264DataTs(byte[] data, int len, int flag, long pts) {
        return mApi != null ? mApi.PushH264DataTs(data, len, flag, pts) : -1;
    }

    /**
     * 软件增益放大倍数
     *
     * @param size
     * @return 未初始化时返回-1
     */
    public int setVolumeAmplificateSize(float size) {
        return mApi != null ? mApi.SetVolumeAmplificateSize(size) : -1;
    }

    /**
     * 开启/关闭深度降噪
     *
     * @return 未初始化时返回-1
     */
    public int openNoiseCancelling(boolean open) {
        return mApi != null ? mApi.OpenNoiseCancelling(open) : -1;
    }

    /**
     * Maps native event ids to listener calls on the main thread. Ids 1, 6 and 8 are failures that
     * report an error and then pause, 0 marks the connection, and 9, 14 and 15 are forwarded as
     * events 4, 5 and 6. Other ids are ignored. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    class OpenHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            String str = (String) msg.obj;
            switch (msg.what) {
                case 1: // 连接服务器失败
                    mIsConnected = false;
                    sendError(1, -1, "连接服务器失败！");
                    pause();
                    break;
                // Only from here on are frames forwarded. The encoder's input surface is handed to
                // the video capture after the encoder starts, which requires the video capture to
                // be an IVHVideoCapture.
                case 0: // 连接成功
                    //开启编码器
                    mIsConnected = true;
                    mState = Constants.State.START;
                    changeState(mState);
                    if (mSurfaceHardEncoder != null && encodeType == 1) {
                        mSurfaceHardEncoder.start();
                        ((IVHVideoCapture) mVideoCapture).setEncSurface(mSurfaceHardEncoder.getInputSurface());
                    }
                    break;
                case 6: // 参数错误
                    mIsConnected = false;
                    sendError(1, 3, "参数设置有误!");
                    pause();
                    break;
                case 8: // 发送错误
                    mIsConnected = false;
                    sendError(1, 2, "发送数据失败！");
                    pause();
                    break;
                case 9:
                    sendEvent(4, str);
                    break;
                case 14: // 网络阻塞
                    sendEvent(5, "网络阻塞");
                    break;
                case 15: // 网络恢复
                    sendEvent(6, "网络恢复");
                    break;
            }
            return false;
        }
    }

    /**
     * Native callbacks reach the pusher only through notifyEvent, which copies the id and text
     * into a Message for mDispatcher so that state changes run on the main looper. The other
     * callbacks do nothing and return no data.
     */
    class VHApiEventCallback implements PelvadorLiveObs.LiveCallback {

        @Override
        public void notifyEvent(int msgid, String message) {
            Message m = new Message();
            m.what = msgid;
            m.obj = message;
            mDispatcher.sendMessage(m);
        }

        @Override
        public void notifyVideoData(byte[] videoData, int width, int height) {

        }

        @Override
        public int notifyAudioData(byte[] pcmData, int totalTimeMS) {
            int waitms = 0;
            return waitms;
        }

        @Override
        public VideoInfo insertHardDecodedData() {
            return null;
        }

        @Override
        public void onHardDecodeVideoData(byte[] data, int len, int width, int height, long ts) {

        }


    }

}
