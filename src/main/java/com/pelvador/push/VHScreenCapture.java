/*
 * Captures the screen through a MediaProjection and delivers it as YUV420SP frames paced to the
 * configured frame rate. A virtual display renders into an RGBA_8888 ImageReader. Each image is
 * packed into a tight buffer and converted natively to YUV420SP. The result is added to a
 * three-slot CircleQueue on the handler thread. A separate capture thread pulls from that queue
 * once per frame interval and hands the data to the listener with a wall-clock millisecond
 * timestamp. startCapture launches the thread, then the reader, then the display. stopCapture
 * tears them down in reverse and joins the thread. releaseCapture also stops the projection.
 */
package com.pelvador.push;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.Log;

import com.pelvador.jni.PelvadorLiveApi;
import com.pelvador.player.Constants;
import com.pelvador.push.listener.OnDataReceivedListener;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VHScreenCapture implements IVHCapture {
    private static final String TAG = "VHScreenCapture";

    private OnDataReceivedListener listener;

    private Thread captureThread;
    private Runnable captureRunnable;

    private Handler mHandler;

    private MediaProjection mMediaProjection;
    private ImageReader mImgReader;

    /**
     * Written by start and stop on the caller's thread and read by the capture loop on its own
     * thread, so it is atomic.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private AtomicBoolean mIsStart = new AtomicBoolean(false);

    private VirtualDisplay mVirtualDisplay = null;

    private int mWidth;
    private int mHeight;
    private int mFrameRate;

    private byte[] inputData = null;
    /**
     * Allocated lazily, only on the first frame whose rows are padded, and sized to that plane's
     * buffer capacity.
     */
    private byte[] bufferData = null;
    private byte[] outputData = null;

    private byte[] pushData = null;
    /**
     * Hand-off point between the image callback, which adds converted frames, and the capture
     * loop, which takes them out.
     */
    private CircleQueue mCircleQueue = null;

    private Constants.State mStatus = Constants.State.IDLE;

    /**
     * 指定rgba8888格式图像的宽高，以及处理后图像的fps
     * @param config VHLivePushConfig
     * @param mp MediaProjection
     */
    public VHScreenCapture(VHLivePushConfig config, MediaProjection mp) {
        mWidth = config.getVideoWidth();
        mHeight = config.getVideoHeight();
        mFrameRate = config.videoFrameRate;
        mMediaProjection = mp;
        mHandler = new Handler();

        // RGBA uses 4 bytes per pixel; YUV420SP uses a full Y plane plus an interleaved UV plane
        // at quarter resolution. At 1280x720 that is 3,686,400 and 1,382,400 bytes.
        inputData = new byte[mWidth * mHeight * 4];
        outputData = new byte[mWidth * mHeight * 3 / 2];

        pushData = new byte[mWidth * mHeight * 3 / 2];
        mCircleQueue = new CircleQueue(3);

        captureRunnable = new Runnable() {
            @Override
            public void run() {
                long startT;
                // Target ms per frame with integer division: 25 fps gives 40 - 1 = 39, 30 fps
                // gives 33 - 1 = 32. A frame rate of 0 throws ArithmeticException when the thread
                // runs.
                long intervalT = 1000 / mFrameRate - 1;

                long preT = 0;
                boolean ret;

                long realityT = 0;
                long hopeT    = 0;

                while (!mQuit.get()) {
                    startT = System.currentTimeMillis();

                    // The first pass has no previous start, so nothing accumulates and it does not
                    // sleep. Later passes add the real elapsed time and the ideal interval to
                    // running totals.
                    if (preT != 0) {
                        realityT += startT - preT;
                        hopeT    += intervalT;
                    }

                    // The same pushData array instance is passed to the listener on every call.
                    ret = mCircleQueue.getCircleQueueItem(pushData);
                    if (ret && listener != null){
                        listener.onData(pushData, System.currentTimeMillis());
                    }

                    // Sleeping by the running difference lets a late pass shorten later sleeps. At
                    // 39 ms, with 5 ms elapsed: realityT=5, hopeT=39, sleep 34. If the next gap is
                    // 40: realityT=45, hopeT=78, sleep 33.
                    long sleepT = hopeT - realityT;
                    if (sleepT > 0) {
                        try {
                            Thread.sleep(sleepT);
                        } catch (InterruptedException e) {
                            // An interrupt does not end the loop; only mQuit does.
                            e.printStackTrace();
                        }
                    }
                    preT = startT;
                }
            }
        };
        captureThread = new Thread(captureRunnable);
    }

    @Override
    public void init(VHLivePushConfig config) {

    }

    @Override
    public int startCapture() {
        int code = -1;
        switch (mStatus) {
            case IDLE:
            case STOP:
                if(!mIsStart.get()){
                    // A Java Thread can be started only once, so a thread that has already run is
                    // replaced by a new one on the same runnable.
                    if (captureThread.getState() != Thread.State.NEW) {
                        captureThread = new Thread(captureRunnable);
                    }
                    // Reset before starting, otherwise the true left by a previous stopCapture
                    // would end the new loop at once.
                    mQuit.set(false);
                    captureThread.start();

                    // The reader must exist first because its surface is the virtual display's
                    // output.
                    initImageReader();
                    createVirtualDisplay();
                    mIsStart.set(true);
                    // A successful start returns -1. A call while already started returns 2, and
                    // the END state returns 1.
                    code = -1;
                }else {
                    code = 2;
                    Log.e(TAG,"video capture start failed,please check camera permission");
                }
                break;
            case END:
                code = 1;
                Log.e(TAG,"status error:videoCapture already released");
        }
        return code;
    }

    @Override
    public int stopCapture() {
        // The display is released before the reader is closed, so nothing is still rendering into
        // the reader's surface.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if(mImgReader != null) {
            mImgReader.close();
        }
        mQuit.set(true);
        mIsStart.set(false);
        try {
            // Waits for the pacing loop to see mQuit, which can take up to one sleep interval.
            captureThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int releaseCapture() {
        stopCapture();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }

        return -1;
    }

    @Override
    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean setEnable(boolean enable) {
        return false;
    }

    private void initImageReader() {
        // Room for three images. acquireLatestImage below skips older queued ones, so slow
        // conversion drops frames rather than backing up.
        mImgReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 3);
        // Callbacks run on mHandler, which was bound to the constructing thread's Looper.
        mImgReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                try {
                    Image img = mImgReader.acquireLatestImage();
                    if (img != null) {
                        Image.Plane[] planes = img.getPlanes();

                        if (planes[0].getBuffer() == null) {
                            return;
                        }

                        int width = mImgReader.getWidth();
                        int height = mImgReader.getHeight();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Extra bytes at each row end. For example, width 720 with pixelStride 4
                        // and rowStride 2944 gives 2944 - 2880 = 64 bytes of padding per row.
                        int rowPadding = rowStride - pixelStride * width;
                        ByteBuffer buffer = planes[0].getBuffer();

                        if(rowPadding > 0) {
                            if (bufferData == null) {
                                bufferData = new byte[buffer.capacity()];
                            }

                            buffer.get(bufferData);
                            // The whole padded plane is copied out first, then the native call
                            // strips the padding into inputData.
                            PelvadorLiveApi.ConvertABGRPlaneToData(bufferData, inputData, width, height, pixelStride, rowPadding);
                        } else {
                            buffer.get(inputData);
                        }

                        PelvadorLiveApi.ConvertABGR8888ToYUV420SP(inputData, outputData, width, height);
                        // outputData is the same array for every frame and is overwritten by the
                        // next conversion.
                        mCircleQueue.add(outputData);

                        // Closing returns the image to the reader's three slots. Any exception
                        // above skips this frame.
                        img.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mHandler);

    }

    private void createVirtualDisplay() {
        // Density 1 with a public flag; every frame composed on this display lands in the
        // ImageReader surface.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "VHScreenCapture-display", mWidth,mHeight, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mImgReader.getSurface(), null, null);
    }
}
