/*
 * Encodes H.264 from an input Surface with MediaCodec and streams each output packet to a listener
 * on a background thread. init only builds the MediaFormat. start creates and configures the
 * codec, creates the input Surface, and starts both the codec and an EncodeTask. stop just clears
 * the volatile mIsEncoding flag. The task then leaves its loop and tears the codec and surface
 * down on its own thread. The listener receives codec config data once as type 0 with ts 0, key
 * frames as type 3, and other frames as type 4, each frame stamped with wall-clock milliseconds.
 */
package com.pelvador.push.coder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec 编码器接口实现
 */
public class SurfaceHardEncoder implements HardEncoderInterface {

    private static final String TAG             = "SurfaceHardEncoder";
    private static final String MIME_TYPE       = "video/avc";

    private MediaCodec mEncoder;
    private Surface    mInputSurface;
    private EncodeTask mTask;
    private MediaFormat mFormat;
    private OnEncodedListener onEncodedListener;

    private int mWidth        = 0;
    private int mHeight       = 0;
    private int mFramerate    = 0;
    private int mBitrate      = 0;
    private volatile boolean mIsEncoding = false;

    /**
     * 获取及编码名义参数预先配置化
     * @param width 编码名义宽度
     * @param height 编码名义高度
     * @param framerate 帧率
     * @param bitrate 码率 单位bit/s
     * @return 是否配置编码器成功
     */
    @Override
    public boolean init(int width,int height,int framerate,int bitrate){
        mWidth     = width;
        mHeight    = height;
        mFramerate = framerate;
        mBitrate   = bitrate;

        /*为编码器配置参数*/
        MediaFormat format   = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        //颜色空间 从 MediaCodecInfo.CodecCapabilities 中获取
        int cFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        // Surface color format means frames arrive through createInputSurface rather than through
        // byte input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,cFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        // The peak rate is 1.4 times the target, for example 2,000,000 bit/s gives 2,800,000.
        format.setInteger("max-bitrate", (int)(1.4*mBitrate));
        format.setInteger(MediaFormat.KEY_PRIORITY, 0); // 实时优先编码模式
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFramerate);
        // The interval is in seconds, so at 25 fps a key frame comes about every 100 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 4);

        mFormat = format;

        return true;
    }

    @Override
    public void setOnEncodedListener(OnEncodedListener onEncodedListener) {
        this.onEncodedListener = onEncodedListener;
    }

    @Override
    public boolean start() {
        // A second start while encoding returns false and leaves the running codec untouched.
        if(mIsEncoding){
            return false;
        }

        try {
            //创建名义编码器
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);


        } catch (IOException e) {
            e.printStackTrace();
        }

        // MediaCodec allows createInputSurface only after configure and before start, which fixes
        // the order of these calls.
        mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        //创建数据源surface
        mInputSurface = mEncoder.createInputSurface();
        mTask         = new EncodeTask();
        // Set before the task starts so its loop does not exit on the first check.
        mIsEncoding   = true;

        mEncoder.start();
        mTask.start();

        return true;
    }

    @Override
    public void stop() {
        // The codec is released later by EncodeTask once its loop ends, at most about one 10 ms
        // dequeue wait afterwards.
        mIsEncoding = false;
    }

    @Override
    public void release() {
        if (mEncoder != null){
            mEncoder.stop();
            mEncoder.release();

            // Fields are nulled so a later call finds nothing left to stop or release.
            mEncoder = null;
        }

        if (mInputSurface != null){
            mInputSurface.release();
            mInputSurface = null;
        }

    }

    @Override
    public Surface getInputSurface() {
        return mInputSurface;
    }

    class EncodeTask extends Thread {
        MediaCodec.BufferInfo mBufferInfo;
        final long mTimeoutUsec;
        /**
         * Ensures the codec config data is sent to the listener only once per task.
         */
        boolean mPushPpsSpsAlready;

        private byte[] mPpsSps;

        public EncodeTask(){
            mPushPpsSpsAlready = false;
            mBufferInfo  = new MediaCodec.BufferInfo();
            // A 10 ms wait per dequeue keeps the loop re-checking mIsEncoding regularly even when
            // no output comes.
            mTimeoutUsec = 10000l;
        }

        @Override
        public void run() {
            Log.i(TAG, "task is running...");
            while (mIsEncoding) {
                encode();
            }
            // Calls the outer release on this thread after the loop, so teardown follows the last
            // dequeue.
            release();
            Log.i(TAG, "task is stoped...");
            return;
        }

        void encode(){
            try {
                // The timestamp is taken in milliseconds at dequeue time, not from
                // BufferInfo.presentationTimeUs.
                long ts = System.currentTimeMillis();

                ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
                int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, mTimeoutUsec);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    Log.d(TAG, "encoder output format changed: " + newFormat);
                } else if (encoderStatus < 0) {
                    Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    // let's ignore it
                } else {
                    ByteBuffer outputBuffer = encoderOutputBuffers[encoderStatus];
                    byte[] outData = new byte[mBufferInfo.size];
                    outputBuffer.get(outData);
                    // Equality, not a bit test: only a buffer whose flags are exactly CODEC_CONFIG
                    // is treated as SPS/PPS; any other flag combination goes to the frame branch.
                    if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        if(!mPushPpsSpsAlready){
                            mPpsSps = outData;
                            onEncodedListener.onSample(outData,0,0);
                            mPushPpsSpsAlready = true;
                            Log.e(TAG, "BUFFER_FLAG_CODEC_CONFIG：" + mPpsSps.length);
                        }
                    } else {
                        int frameType;

                        // 用于在第一帧时触发PPS和SPS的传递，保证在SPS和PPS传递完成后才传递视频数据
                        if(!mPushPpsSpsAlready && null != mPpsSps){
                            onEncodedListener.onSample(mPpsSps,0,0);
                            mPushPpsSpsAlready = true;
                            Log.e(TAG, "BUFFER_FLAG_CODEC_CONFIG：" + mPpsSps.length);
                        }
                        
                        // Bit test for the key-frame flag, so key frames stay type 3 even when
                        // other flags are also set.
                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
                            frameType = 3;              //I帧
                        } else {
                            frameType = 4;              //非关键帧
                        }

                        onEncodedListener.onSample(outData, frameType, ts);
                    }
                    // Each dequeued output buffer is handed back without rendering; otherwise the
                    // codec runs out of output slots.
                    mEncoder.releaseOutputBuffer(encoderStatus, false);
                }
            } catch (Exception e) {
                // A failure drops this pass only; the loop calls encode again while mIsEncoding
                // holds.
                e.printStackTrace();
            }

        }

    }

}
