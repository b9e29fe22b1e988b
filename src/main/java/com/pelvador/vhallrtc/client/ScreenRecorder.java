/*
 * Feeds screen contents from a MediaProjection into WebRTC as NV21 video frames. startCapture sets
 * the output size for the current rotation, creates an RGBA ImageReader and mirrors the projection
 * onto the reader's surface through a VirtualDisplay. Each image is handled on the private handler
 * thread: row padding is removed, the pixels are converted to NV21 in outputData, and the result
 * is passed to the observer. A separate thread, started for each capture, resends the current NV21
 * buffer whenever no frame has gone out for 500 ms. When the rotation changes, the image callback
 * posts a restart that works out width and height again. initialize must run before startCapture.
 */
package com.pelvador.vhallrtc.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.WindowManager;

import com.pelvador.vhallrtc.common.LogManager;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.NV21Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class ScreenRecorder implements VideoCapturer {
    private static final String TAG = "ScreenRecorder";
    /**
     * Serializes start, stop and format changes. Java monitors are reentrant, so
     * changeCaptureFormat can hold this lock while stopCapture and startCapture take it again.
     */
    private final Object stateLock = new Object();
    /**
     * Used only for the keep-alive thread's timed wait, so that the notify in stopCapture wakes
     * the thread at once instead of after up to 240 ms.
     */
    private final Object mMutex = new Object();
    private Context applicationContext;
    private VideoCapturer.CapturerObserver capturerObserver;
    private SurfaceTextureHelper surfaceHelper;
    private Handler cameraThreadHandler;

    private ImageReader mImgReader;
    /**
     * Holds -1 until heavySet first reads the rotation, then one of 0, 90, 180 or 270. It is
     * compared after each delivered image to detect rotation.
     */
    private int mOrientation = -1;
    private int mWidth, mHeight, mDpi, mFrameRate;
    /**
     * Wall-clock milliseconds at which the image callback last delivered a frame; it stays 0 until
     * the first one. The keep-alive thread measures its 500 ms gap from this value.
     */
    private long mLastSendTSMs;
    private MediaProjection mMediaProjection;
    // Worker handler thread
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Replaced by a new flag on every startCapture; each keep-alive thread keeps a reference to
     * its own flag.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private VirtualDisplay mVirtualDisplay = null;

    /**
     * Packed RGBA pixels, width*height*4 bytes. The image callback fills it and the NV21
     * conversion reads it.
     */
    private byte[] inputData = null;
    /**
     * Raw copy of the plane including row padding. It is sized from the buffer capacity on the
     * first padded image after each start.
     */
    private byte[] bufferData = null;
    /**
     * NV21 output, width*height*3/2 bytes. It is written by the image callback and reread by the
     * keep-alive thread.
     */
    private byte[] outputData = null;

    /**
     * Starts the handler thread at once. ImageReader callbacks and rotation restarts run on it
     * until dispose quits it.
     */
    public ScreenRecorder(int dpi, MediaProjection mp) {
        mDpi = dpi;
        mMediaProjection = mp;
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Creates a reader sized mWidth x mHeight in RGBA_8888 that queues at most 3 images. Its
     * listener runs on mHandler and converts each image into an NV21 frame for the observer.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initImageReader(int width, int height, int frameRate) {
        mImgReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 3);
        mImgReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                try {
                    // acquireLatestImage drops any older queued images, so when conversion falls
                    // behind only the newest image is converted.
                    Image img = mImgReader.acquireLatestImage();
                    if (img != null) {
                        Image.Plane[] pix = img.getPlanes();
                        if (pix[0].getBuffer() == null) {
                            return;
                        }
                        int imgWidth = mImgReader.getWidth();
                        int imgHeight = mImgReader.getHeight();
                        int pixelStride = pix[0].getPixelStride();
                        int rowStride = pix[0].getRowStride();
                        // Example: width 720 and pixelStride 4 give 2880 bytes of pixels per row;
                        // a rowStride of 2944 leaves 64 padding bytes at the end of each row,
                        // which must be stripped before the rows are packed into inputData.
                        int rowPadding = rowStride - pixelStride * imgWidth;
                        ByteBuffer buffer = pix[0].getBuffer();
                        if (rowPadding > 0) {
                            // startCapture resets this buffer to null, so a restart at a new size
                            // allocates it again.
                            if (bufferData == null) {
                                bufferData = new byte[buffer.capacity()];
                            }
                            buffer.get(bufferData);
                            //去Padding
                            SignalingChannel.ConvertABGRPlaneToData(bufferData, inputData,
                                    imgWidth, imgHeight, pixelStride, rowPadding);
                        } else {
                            //Padding 为0，直接取值
                            buffer.get(inputData);
                        }
                        //转NV21数据
                        SignalingChannel.ConvertABGR8888ToYUV420SP(inputData, outputData, imgWidth, imgHeight);
                        // Timestamps use the monotonic elapsed-realtime clock, converted to
                        // nanoseconds; for example, 1500 ms becomes 1,500,000,000 ns.
                        long captureTimeNs =
                                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                        VideoFrame.Buffer frameBuffer = new NV21Buffer(outputData, imgWidth, imgHeight, null);
                        VideoFrame frame = new
                                VideoFrame(frameBuffer, 0, captureTimeNs);
                        if (capturerObserver != null) {
                            capturerObserver.onFrameCaptured(frame);
                            // Set only when an observer received the frame, so the keep-alive
                            // thread fills in gaps from this point.
                            mLastSendTSMs = System.currentTimeMillis();
                        }
                        // Drops this side's reference after the handoff; an observer that keeps
                        // the frame longer must retain it itself.
                        frame.release();
                        // The restart is posted to the same handler, so it runs after this
                        // callback returns rather than closing the reader from inside its own
                        // listener.
                        if (getDeviceOrientation() != mOrientation) { //屏幕方向改变了
                            mOrientation = getDeviceOrientation();
                            mHandler.post(vhrun);
                        }
                        // Closing the image frees its slot in the reader, which holds at most 3
                        // images.
                        img.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, mHandler);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay(int width, int height) {
        // Mirrors the projection at mWidth x mHeight and density mDpi into the reader's surface,
        // passing no display callback or handler.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "ScreenRecorder-display",
                width,
                height,
                mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mImgReader.getSurface(), null, null);
    }

    /**
     * Only stores the context and observer. startCapture needs the context for rotation lookups
     * and throws if initialize has not run.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper,
                           Context applicationContext, VideoCapturer.CapturerObserver capturerObserver) {
        this.applicationContext = applicationContext;
        this.capturerObserver = capturerObserver;
        this.surfaceHelper = surfaceTextureHelper;
        this.cameraThreadHandler =
                surfaceTextureHelper == null ? null : surfaceTextureHelper.getHandler();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCapture(int width, int height, int framerate) {
        // Reads the device rotation through applicationContext and fixes mWidth and mHeight for
        // this session.
        heavySet(width, height);
        LogManager.d(TAG, "startCapture: " + width + "x" + height + "@" + framerate);
        if (applicationContext == null) {
            throw new RuntimeException("ScreenRecorder must be initialized before calling startCapture.");
        }

        synchronized (stateLock) {
            mFrameRate = framerate;
            bufferData = null;
            // heavySet only reorders width and height, so mWidth*mHeight equals width*height. For
            // 720x1280 these buffers are 3,686,400 and 1,382,400 bytes.
            inputData = new byte[width * height * 4];
            outputData = new byte[width * height * 3 / 2];
            initImageReader(mWidth, mHeight, framerate);
            createVirtualDisplay(mWidth, mHeight);
            if (capturerObserver != null) {
                // Start is reported as successful once the reader and display calls return.
                capturerObserver.onCapturerStarted(true);
            }
        }
        mQuit = new AtomicBoolean(false);//每个线程一个退出标志，重启时旧线程仍会退出
        // The thread checks this local reference, so after a restart replaces mQuit, the old
        // thread still sees the flag that stopCapture set for it.
        final AtomicBoolean quit = mQuit;
        final Thread screenDataListener = new Thread(new Runnable() {
            @Override
            public void run() {
                long preTS = 0L;
                long intervalTS = 120;
                while (!quit.get()) {
                    long startTS = System.currentTimeMillis();
                    if (preTS == 0) {
                        preTS = startTS;
                    }
                    // Keep-alive: if more than 500 ms have passed since the last delivered frame,
                    // outputData is sent again. Because mLastSendTSMs starts at 0, the first pass
                    // already sends whatever outputData holds at that moment.
                    if (startTS - mLastSendTSMs > 500 && capturerObserver != null) {
                        long captureTimeNs =
                                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                        VideoFrame.Buffer frameBuffer = new NV21Buffer(outputData, mWidth, mHeight, null);
                        VideoFrame frame = new
                                VideoFrame(frameBuffer, 0, captureTimeNs);
                        if (capturerObserver != null) {
                            capturerObserver.onFrameCaptured(frame);
                        }
                        frame.release();
                    }
                    long diffTS = startTS - preTS;
                    // The wait alternates around a 120 ms average: first pass diff 0 gives 240 ms;
                    // next diff 240 gives 0, raised to 50; then diff 50 gives 190; then diff 190
                    // gives 50, and so on.
                    long waitTime = Math.max(intervalTS + intervalTS - diffTS, 0);
                    synchronized (mMutex) {
                        try {
                            waitTime = Math.max(waitTime, 50);//至少等待50毫秒
                            mMutex.wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogManager.w(e.toString());
                        }
                        preTS = startTS;
                    }
                }
            }
        });
        screenDataListener.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopCapture() {
        synchronized (stateLock) {
            // Sets the current thread's flag, then notifies so that thread leaves its wait and
            // exits its loop.
            mQuit.set(true);
            synchronized (mMutex) {
                mMutex.notify();
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mImgReader != null) {
                // The reader and display are released, but the handler thread stays alive so a
                // later startCapture can reuse it.
                mImgReader.close();
                mImgReader = null;
            }
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        LogManager.d(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        synchronized (stateLock) {
            // Holding stateLock across both calls keeps other start or stop calls from running
            // between the teardown and the rebuild.
            stopCapture();
            startCapture(width, height, framerate);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void dispose() {
        // This is the final teardown: it stops the projection and quits the handler thread with
        // quitSafely, which still delivers messages that are already due.
        stopCapture();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    /**
     * Maps the default display's rotation constant to degrees; any value other than 90, 180 or 270
     * counts as 0. applicationContext must already be set.
     */
    private int getDeviceOrientation() {
        WindowManager mWm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        int orientation = 0;
        switch (mWm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }

    /**
     * Restarts with the current mWidth and mHeight; heavySet inside startCapture reorders them for
     * the new rotation.
     */
    private Runnable vhrun = new Runnable() {
        @Override
        public void run() {
            changeCaptureFormat(mWidth, mHeight, mFrameRate);
        }
    };

    /**
     * Example: a request of 1280x720 at rotation 0 gives mWidth 720 and mHeight 1280, and at
     * rotation 90 gives 1280x720.
     */
    private void heavySet(int width, int height) {
        mOrientation = getDeviceOrientation();
        if (mOrientation == 0 || mOrientation == 180) {//竖屏
            mWidth = Math.min(width, height);
            mHeight = Math.max(width, height);
        } else { //横屏
            mWidth = Math.max(width, height);
            mHeight = Math.min(width, height);
        }
    }

}
