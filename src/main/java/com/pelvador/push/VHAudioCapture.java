/*
 * Records 16-bit PCM from the microphone on its own thread and hands each buffer to one listener,
 * with a timestamp derived from the byte count. init creates the AudioRecord once while IDLE, and
 * startCapture starts recording and the RecordTask thread. stopCapture switches the state to STOP
 * so the loop ends, then waits for the thread, and releaseCapture frees everything and moves to
 * END. The volatile mStatus is the signal the thread loop checks. When capture is disabled, a
 * zero-filled buffer of the same size is sent instead, so timing continues.
 */
package com.pelvador.push;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pelvador.player.Constants;
import com.pelvador.push.listener.OnDataReceivedListener;

public class VHAudioCapture implements IVHCapture {
    private static final String TAG = "VHAudioCapture";

    private AudioRecord mAudioRecorder = null;              //录音对象
    private byte[] mBuffer;                                 //录音数据
    private byte[] mMuteBuffer;                             //静音数据
    private volatile OnDataReceivedListener mListener;      //监听器
    private boolean mEnable = true;                             //是否启用，关闭时输出静音数据
    private RecordTask mTask;                               //录音线程
    private volatile Constants.State mStatus = Constants.State.IDLE;    //当前状态
    private int mSampleRate;                                //录音采样率
    private int mChannelConfig;                             //单双声道
    private int mAudioFormat;                               //Pcm格式

    /**
     * Bytes per second of PCM, used to turn the running byte count into milliseconds.
     */
    private int bufferSizePreSec = 0;                       //每秒产生数据大小

    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean setEnable(boolean enable) {
        this.mEnable = enable;
        return this.mEnable;
    }

    @Override
    public void init(VHLivePushConfig config) {
        if (mStatus != Constants.State.IDLE) {
            return;
        }
        mSampleRate = config.audioSampleRate;
        if (config.audioChannelNum == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Two bytes per sample per channel, e.g. 32000 Hz stereo gives 32000*2*16/8 = 128000 bytes
        // per second.
        bufferSizePreSec = config.audioSampleRate * config.audioChannelNum * 16 / 8;

        // Both buffers and the recorder's internal buffer use the platform minimum size, so each
        // read returns at most that many bytes.
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
        mBuffer = new byte[minBufferSize];
        mMuteBuffer = new byte[minBufferSize];
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelConfig,
                mAudioFormat, minBufferSize);
    }


    /**
     * Returns -1 on success or when already START, 2 when the recorder does not enter the
     * recording state (for instance without microphone permission), and 1 after release. A Thread
     * runs only once, so a restart relies on stopCapture having cleared mTask so that a new
     * RecordTask is made.
     */
    @Override
    public int startCapture() {
        switch (mStatus) {
            case IDLE:
            case STOP:
                mAudioRecorder.startRecording();
                if (mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mStatus = Constants.State.START;
                    if (mTask == null) {
                        mTask = new RecordTask();
                    }
                    mTask.start();
                } else {
                    Log.e(TAG, "audio capture start failed,please check audio record permission");
                    return 2;
                }
                break;
            case END:
                Log.e(TAG, "status error:audioCapture already released");
                return 1;
        }
        return -1;
    }

    @Override
    public int stopCapture() {
        if (mStatus == Constants.State.START) {
            RecordTask task = mTask;
            try {
                // The state changes before the recorder stops so the loop exits after its current
                // read. mTask is cleared so the next start builds a fresh thread.
                mStatus = Constants.State.STOP;
                mTask = null;
                mAudioRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Joining waits for the thread to finish. It is skipped when called from that thread,
            // because a thread waiting on itself would never return.
            if (task != null && task != Thread.currentThread()) {
                try {
                    task.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return -1;
    }

    @Override
    public int  releaseCapture() {
        // finally moves the state to END even when stopping or releasing throws, so a later
        // startCapture returns 1.
        try {
            stopCapture();
            if (mAudioRecorder != null) {
                mAudioRecorder.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            mAudioRecorder = null;
            mBuffer = null;
            mMuteBuffer = null;
            mStatus = Constants.State.END;
        }
        return -1;
    }

    class RecordTask extends Thread {
        @Override
        public void run() {
            Log.i(TAG, "audio record thread started");
            long bufferRead = 0;
            while (mStatus == Constants.State.START) {
                if (mAudioRecorder != null && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    bufferRead = mAudioRecorder.read(mBuffer, 0, mBuffer.length);
                    if (bufferRead >= 0) {
                        long ts = System.currentTimeMillis();
                        // A zero base, on the first read or after a drift reset, anchors the clock
                        // to now and restarts the byte count.
                        if (mBasePTS == 0) {
                            mBasePTS = ts;
                            mPcmAllSize = 0;
                        }
                        mPcmAllSize += bufferRead;
                        // pts advances by the duration of audio read. At 128000 bytes per second,
                        // 64000 bytes after the anchor gives base+500 ms.
                        long pts = mBasePTS + (long) ((mPcmAllSize) * 1000.0f / bufferSizePreSec);
                        // If the computed time drifts more than 150 ms from the wall clock, the
                        // base is cleared and the next read rebases. This frame still carries the
                        // drifted pts.
                        if (Math.abs(ts - pts) > 150) {
                            mBasePTS = 0;
                            Log.w(TAG, "audio pts diff: " + (pts - ts));
                        }
                        if (mListener == null) {
                            continue;
                        }
                        // The mute buffer is allocated and never written, so it holds zeros, which
                        // is silence in 16-bit PCM.
                        if (!mEnable) {
                            mListener.onData(mMuteBuffer, pts);
                        } else {
                            mListener.onData(mBuffer, pts);
                        }
                    } else {
                        // A negative read is an AudioRecord error code and ends the thread.
                        Log.e(TAG, "mAudioRecorder.read error");
                        break;
                    }
                }
            }
            Log.i(TAG, "audio record thread stoped");
        }

        private long mPcmAllSize = 0;
        private long mBasePTS = 0;
    }
}
