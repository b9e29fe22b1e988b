/*
 * Decodes H.264 samples into raw frames using MediaCodec and three static bounded queues shared by
 * every instance. setSample pushes compressed VideoInfo into H264Queue. DecodeTask polls one
 * sample per pass, feeds it to the codec, and records its ts in tsQueue. It then drains at most
 * one output buffer into YUVQueue, tagged with size, dimensions, color format and the next ts.
 * getYUV polls from YUVQueue. Each queue drops its oldest entry when full. Calls go constructor,
 * then init while not decoding, then start; stop ends the loop, the task stops the codec, and
 * release joins the task and releases the codec.
 */
package com.pelvador.push.coder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.pelvador.jni.VideoInfo;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoHardDecoder {
    private static final int H264QueueSize = 10;
    private static final int YUVQueueSize = 100;
    private static final int tsQueueSize = 100;
    private static final String TAG = "VideoHardDecoder";
    /**
     * Static, so all instances and threads share these queues and their contents.
     */
    public static ArrayBlockingQueue<VideoInfo> H264Queue = new ArrayBlockingQueue<>(H264QueueSize);
    public static ArrayBlockingQueue<VideoInfo> YUVQueue = new ArrayBlockingQueue<>(YUVQueueSize);
    public static ArrayBlockingQueue<Long> tsQueue = new ArrayBlockingQueue<>(tsQueueSize);
    private int mWidth = 0;
    private int mHeight = 0;
    private volatile boolean decoding = false;
    private MediaCodec mCodec;
    private DecodeTask mTask;
    private static  VideoInfo videoInfo;
    public VideoHardDecoder(){
        try {
            mCodec = MediaCodec.createDecoderByType("video/avc");
            Log.i(TAG, "videoHardCoder created!");
        } catch (IOException e) {
            // A missing decoder surfaces as an unchecked exception from the constructor.
            throw  new RuntimeException(e);
        }
    }

    public void init(int width,int height){
        if(decoding){
            throw new IllegalStateException("decoding task is running ,stop first.");
        }
        this.mWidth = width;
        this.mHeight = height;
        Log.i(TAG,"mWidth:"+width+"mHeight:"+height);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // No output surface, so decoded frames come back in byte buffers; flag 0 configures a
        // decoder.
        mCodec.configure(format, null, null, 0);
        Log.i(TAG, "init success,codec is prepared,waiting for start...");
    }

    public boolean isDecoding(){
        return decoding;
    }

    public void start(){
        if(decoding){
            throw new IllegalStateException("decoding task is already running..");
        }
        // A started thread cannot be restarted, so a fresh task is made unless an unstarted one is
        // waiting.
        if(mTask == null || mTask.getState() != Thread.State.NEW){
            mTask = new DecodeTask();
        }
        mCodec.start();
        Log.e(TAG, "codec is started...");
        // Set after the codec starts and before the thread starts, so the loop's first check sees
        // true.
        decoding = true;
        mTask.start();
    }
    public void stop(){
        decoding = false;
        return;
    }

    public void release(){
        stop();
        if(mTask != null){
            try {
                // Joining lets the task's own mCodec.stop run before release; an interrupt is
                // re-flagged on the current thread.
                mTask.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if(mCodec != null) {
            mCodec.release();
            Log.e(TAG, "codec is released...");
        }
    }

    public void setSample(VideoInfo videoInfo){
        Log.e(TAG,"received h264 data:"+videoInfo.data.length+"ts:"+videoInfo.ts);
        // Drop-oldest when full: with 10 samples waiting, the 11th evicts the first.
        if(H264Queue.size() >= H264QueueSize){
            H264Queue.poll();
        }
        H264Queue.add(videoInfo);
    }

    private void setTS(long ts){
        if(tsQueue.size() >= tsQueueSize){
            tsQueue.poll();
        }
        tsQueue.add(ts);
    }
    private void setYUV(VideoInfo videoInfo){
        if(YUVQueue.size() >= YUVQueueSize){
            YUVQueue.poll();
        }
        YUVQueue.add(videoInfo);
    }
    public VideoInfo getYUV(){
        Log.i(TAG,"getYUV method is been called");
        return YUVQueue.poll();
    }

     class DecodeTask extends Thread{
         MediaCodec.BufferInfo  mBufferInfo;
         final long mTimeoutUsec;
         int mColor;

         public DecodeTask(){
            mBufferInfo  = new MediaCodec.BufferInfo();
            mTimeoutUsec = 10000l;
        }

        @Override
        public void run() {
            Log.e(TAG, "task is running...");
            while (decoding) {
                encode();
            }
            if (mCodec != null){
                // The codec is stopped here on the task thread, after the last encode pass.
                mCodec.stop();
                Log.e(TAG, "codec is stoped...");
            }
            Log.e(TAG, "task is stoped...");
            return;
        }
        void encode(){
            videoInfo = H264Queue.poll();
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
            if(videoInfo != null) {
                Log.e(TAG,"get input data:"+videoInfo.size);
                // Waits up to 5,000,000 µs (5 s). A negative index leaves this sample unqueued,
                // and it has already been removed from H264Queue.
                int inputBufferIndex = mCodec.dequeueInputBuffer(5000000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer =  inputBuffers[inputBufferIndex];
                    ((Buffer) inputBuffer).clear();
                    inputBuffer.put(videoInfo.data);
                    // The codec gets System.nanoTime in microseconds, while the sample's own ts
                    // goes to tsQueue. That ts is matched to output in FIFO order, one per decoded
                    // frame.
                    mCodec.queueInputBuffer(inputBufferIndex, 0, videoInfo.size, System.nanoTime() / 1000, 0);
                    setTS(videoInfo.ts);
                }
            }
            int outputBufferIndex = mCodec.dequeueOutputBuffer(mBufferInfo, mTimeoutUsec);
            // The color format is kept in mColor and attached to each later frame; it stays 0
            // until a format change reports it.
            if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                MediaFormat outputFormat = mCodec.getOutputFormat();
                if(outputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)){
                    mColor = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                }
            }

            if(outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[mBufferInfo.size];
                outputBuffer.get(outData);
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.size = mBufferInfo.size;
                videoInfo.data = outData;
                videoInfo.width = mWidth;
                videoInfo.height = mHeight;
                videoInfo.ts = tsQueue.poll();
                videoInfo.mediaFormat = mColor;

                setYUV(videoInfo);
                // The buffer is returned without rendering, since the frame was already copied
                // into outData.
                mCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        }
    }

}
