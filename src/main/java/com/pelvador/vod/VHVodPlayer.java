/*
 * Plays back a recording through an MPlayer. init fetches playback info over the network and
 * parses it into a dispatch URL and a default-server JSON string; start then hands both to the
 * player. Results reach the listener on the main thread through mDispatcher. mRequestId makes
 * responses for a superseded record id get ignored. An optional watermark image is downloaded on a
 * background thread and applied to the VodPlayerView on the main thread.
 */
package com.pelvador.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.player.Constants;
import com.pelvador.player.MPlayer;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.vod.VodPlayer;
import com.pelvador.player.vod.VodPlayerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class VHVodPlayer implements VHPlayer {

    private static final String TAG = "VHVodPlayer";
    private SurfaceView mSurfaceView;
    private VodPlayerView vodPlayerView;
    private MPlayer mPlayer;
    private Context mContext;
    private String mRecordId = "";
    private boolean mLoading = false;
    private boolean mInit = false;
    /**
     * Read on the HTTP callback thread to ignore responses that belong to an older record id.
     */
    private volatile String mRequestId;
    private String mDefaultURLS = "";
    private String mDispatchURL = "";
    /**
     * Passed to the player in start; getData switches it according to the suffix of the default
     * server's uri.
     */
    private String mStreamType = "hls_domainname";

    private String waterMarkUrl = "";
    /**
     * 0 means no watermark; the values 1 to 4 are mapped to view gravities in setWaterMark.
     */
    private int waterMarkGravity = 0;
    private Handler mDispatcher;
    private VHPlayerListener mListener;
    private String curePoint = "";

    public VHVodPlayer(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }
        mContext = context;
        mPlayer = new MPlayer(context, 2);
        // Main-thread handler, so listener callbacks arrive on the UI thread whatever thread
        // raised them.
        mDispatcher = new Handler(Looper.getMainLooper());
    }

    /**
     * 对外传递事件
     */
    private void sendEvent(final int code, final String msg) {
        if (mListener != null)
            mDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onEvent(code, msg);
                }
            });
    }

    /**
     * 对外传递错误
     */
    private void sendError(final int code, final String msg) {
        if (mListener != null)
            mDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(code, 0, msg);
                }
            });
    }

    /**
     * 注意：初始化动作会访问网络，结果通过监听回调
     *
     * @param recordid 回放id
     * @param token    观看密码
     */
    public void init(final String recordid, String token) {
        // Rebuilds the player after release. release also clears both display fields, so a display
        // is attached here only if setDisplay was called after release.
        if (mPlayer == null) {
            mPlayer = new MPlayer(mContext, 2);
            if (mSurfaceView != null) {
                mPlayer.setDisplay(mSurfaceView);
            } else if (vodPlayerView != null) {
                mPlayer.setDisplay(vodPlayerView);
            }
            mPlayer.setListener(mListener);

        }
        mInit = false;
        // A repeat call for the id that is still loading sends no second request. A different id
        // replaces mRequestId, so the earlier request's callbacks return early.
        if (mLoading && TextUtils.equals(recordid, mRequestId)) return;
        mRequestId = recordid;
        mLoading = true;
        //回放id，密码
        VHVodApi.getWatchPlaybackInfo(recordid, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Ignores failures for an id that is no longer the current request.
                if (!TextUtils.equals(recordid, mRequestId)) return;
                mLoading = false;
                LogReporter.getInstance().setErr("-1");
                LogReporter.getInstance().onCollection("2004", false, null);
                sendError(-1, "error network,please try later！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!TextUtils.equals(recordid, mRequestId)) {
                    response.close();
                    return;
                }
                mLoading = false;
                String resultJson = response.body().string();
                // On failure getData has already reported the error, so only success needs
                // handling here. mInit gates start().
                if (getData(resultJson, recordid)) {
                    mInit = true;
                    mRecordId = recordid;
                    sendEvent(-273, "init success");
                }
            }
        });
    }

    @Override
    public Constants.State getState() {
        if(mPlayer!=null)
            return mPlayer.getState();
        return null;
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        if (surfaceView == null) return;
        mSurfaceView = surfaceView;
        if (mPlayer != null) {
            mPlayer.setDisplay(mSurfaceView);
        }
    }

    public void setDisplay(VodPlayerView vodPlayerView) {
        if (vodPlayerView == null) return;
        this.vodPlayerView = vodPlayerView;
        if (mPlayer != null) {
            mPlayer.setDisplay(vodPlayerView);
        }
    }

    /**
     * 开始播放，需先完成初始化
     */
    public void start() {
        if (mInit) {
            // The watermark is fetched only when the response gave a position, a VodPlayerView is
            // set, and it has no watermark yet.
            if (waterMarkGravity != 0 && vodPlayerView != null && vodPlayerView.getWaterMark() == null)
                setWaterMark();
            mPlayer.setStreamType(mStreamType);
            // Uses the dispatch URL and default-server JSON prepared by getData.
            mPlayer.startPlay(mDispatchURL, mDefaultURLS);
        } else if (mListener != null) {
            // Unlike sendError, this calls the listener directly on the caller's thread.
            mListener.onError(-2, 0, "请先初始化");
        }
    }


    @Override
    public void startPlay(String url) {
        if (mPlayer != null) {
            mPlayer.startPlay(url);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Clears mInit, so start() fails until init succeeds again; until then the getters return
        // their defaults, such as 0 or null.
        mInit = false;
        if (mPlayer != null) {
            mPlayer.release();
            mSurfaceView = null;
            vodPlayerView = null;
            mPlayer = null;
        }
    }

    /**
     * 设置进度
     */
    @Override
    public void seekto(long position) {
        if (mPlayer != null) {
            mPlayer.seekto(position);
        }

    }

    @Override
    public void setLogParam(String logParam) {

    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer player) {

    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer player) {

    }

    /**
     * 设置清晰度
     *
     * @param dpi 清晰度
     */
    public void setDPI(String dpi) {
        if (mPlayer != null) {
            mPlayer.setDefinition(dpi);
        }
    }

    @Override
    public float setSpeed(float speed) {
        if (mPlayer != null) {
            return mPlayer.setSpeed(speed);
        }
        // With no player, reports normal speed 1.0.
        return 1.0f;
    }

    /**
     * 当前播放进度
     */
    @Override
    public long getPosition() {
        return mPlayer == null ? 0 : mPlayer.getPosition();
    }

    /**
     * 视频总长度
     */
    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();

    }

    /**
     * 播放中
     */
    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getState() == Constants.State.START;
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener(VHPlayerListener vhPlayerListener) {
        this.mListener = vhPlayerListener;
        if (mPlayer != null) {
            mPlayer.setListener(mListener);
        }
    }

    @Override
    public void setDrawMode(int mode) {
        if (mPlayer != null) {
            mPlayer.setDrawMode(mode);
        }
    }

    public boolean isFreeSeekAble() {
        if (mPlayer != null) {
            return mPlayer.isFreeSeekAble();
        }
        // With no player, reports free seeking as allowed.
        return true;
    }

    public void setFreeSeekAble(boolean isFreeSeekAble) {
        if (mPlayer != null) {
            mPlayer.setFreeSeekAble(isFreeSeekAble);
        }
    }

    public long getBufferedPosition() {
        // Only a VodPlayer inside the MPlayer can report a buffered position; in every other case
        // 0 is returned.
        if (mPlayer != null && mPlayer.mPlayer instanceof VodPlayer) {
            VodPlayer vodPlayer = (VodPlayer) mPlayer.mPlayer;
            return vodPlayer.getContentBufferedPosition();
        }
        return 0;
    }

    /**
     * Returns true only for code 200 with every needed field present. A missing data, watermark or
     * default_server object, or a missing uri, throws inside the try, and the catch reports the
     * failure and sends the exception's message.
     */
    private boolean getData(String resultJson, String recordid) {
        boolean ret = false;
        try {
            JSONObject obj = new JSONObject(resultJson);
            String msg = obj.optString("msg");
            int code = obj.optInt("code");
            if (code == 200) {
                JSONObject data = obj.optJSONObject("data");
                // Stored as a raw string and returned unchanged by getCurePoint.
                curePoint = data.optString("cue_point");
                String definition = data.optString("definition");
                JSONObject defaultServer = data.optJSONObject("default_server");
                String dispatchServer = data.optString("dispatch_server");

                JSONObject logMark = data.optJSONObject("watermark");
                waterMarkUrl = logMark.optString("url");
                waterMarkGravity = logMark.optInt("position");

                LogInfo.getInstance().roomId = recordid;
                if (mPlayer != null)
                    mPlayer.setLogParam(LogInfo.getInstance().toString());
                String uri = defaultServer.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // Example: a uri ending in ".mp4" selects mp4_domainname, any other suffix
                    // selects hls_domainname, and an empty uri keeps the previous type.
                    if (uri.endsWith(".mp4")) {
                        mStreamType = "mp4_domainname";
                    } else {
                        mStreamType = "hls_domainname";

                    }
                }
                String rand = defaultServer.optString("rand");
                // The query carries the app id, the rand value, the fixed uid "id", the uri, and
                // the response's definition as quality.
                mDispatchURL = dispatchServer + "/api/dispatch_replay?webinar_id=" + PelvadorSDK.getInstance().getAPP_ID() + "&rand=" + rand + "&uid=" + "id" + "&uri=" + uri + "&quality=" + definition + "&bu=1";
                // for dispatch server
                obj.put("data", defaultServer);
                // The whole response, with data replaced by the default_server object and turned
                // into a string, becomes the second argument to startPlay.
                mDefaultURLS = obj.toString();
                L.i(TAG, "mDefaultURLS:" + mDefaultURLS);
                ret = true;
                LogReporter.getInstance().onCollection("2004", null);
            } else {
                // Records the server's code and message together, for example "403:" followed by
                // the message text.
                LogReporter.getInstance().setErr(code + ":" + msg);
                LogReporter.getInstance().onCollection("2004", false, null);
                sendError(-1, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReporter.getInstance().setErr("-2");
            LogReporter.getInstance().onCollection("2004", false, null);
            sendError(-1, e.getMessage());
        }
        return ret;
    }

    public String getCurePoint() {
        return curePoint;
    }

    /**
     * Downloads on a new thread because Android forbids network calls on the main thread. Connect
     * and read each time out after 5 seconds.
     */
    private void setWaterMark() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(waterMarkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    inputStream = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    final Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    mDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread: the view may have been released,
                            // or an earlier download may already have set a watermark, since start
                            // can run several times before a download completes.
                            if (vodPlayerView != null && vodPlayerView.getWaterMark() == null) {
                                vodPlayerView.setWaterMark(drawable);
                                // Any value other than 1 to 4 sets the drawable without a gravity
                                // call.
                                switch (waterMarkGravity) {
                                    case 1:
                                        vodPlayerView.setWaterMarkGravity(Gravity.LEFT);
                                        break;
                                    case 2:
                                        vodPlayerView.setWaterMarkGravity(Gravity.RIGHT);
                                        break;
                                    case 3:
                                        vodPlayerView.setWaterMarkGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        break;
                                    case 4:
                                        vodPlayerView.setWaterMarkGravity(Gravity.LEFT | Gravity.BOTTOM);
                                        break;
                                }
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the stream is closed and the connection
                    // dropped either way.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
