/*
 * Connects the player to a DispatchSwitch and acts as its delegate. Callers start, stop, reset or
 * release the switch using a dispatch address, a list of fallback addresses, a definition and a
 * stream type, and the switch answers through the delegate callbacks. When the switch asks for
 * dispatch data, the body of the given address is fetched with HTTP GET and handed back. The
 * stored default addresses are sent instead on a non-200 reply or any exception. Callbacks become
 * listener events: -260 carries the definition and play url, -261 the supported resolutions, and
 * other play events pass through with an empty url.
 */
package com.pelvador.player;

import android.text.TextUtils;
import android.util.Log;

import com.pelvador.dispatchswitch.DispatchSwitch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocalDispatch implements DispatchSwitch.DispatchSwitchDelegate {
    private final static String TAG = "LocalDispatch";

    private DispatchListener dispatchListener;

    private DispatchSwitch mDispatchSwitch = null;

    public String mDispatchURL = "";
    public String mDefaultURLS = "";

    /**
     * Definition passed to Start. It is "same" until onStart(String) or OnStartWithUrl overwrites
     * it, and "916crop" makes onStart re-Init the switch first.
     */
    public String mCurrentDPI = "same";

    /**
     * Stream type passed to every Start; MPlayer sets it to match the player type.
     */
    public String mCurrentStreamType = "rtmp_url";

    /**
     * Reported to the switch through GetBufferTimeSec; nothing in this class changes it.
     */
    private int mBufferSeconds = 10;

    public LocalDispatch() {
        mDispatchSwitch = new DispatchSwitch();
        mDispatchSwitch.SetDelegate(this);
    }

    public void setDispatchListener(DispatchListener dispatchListener){
        this.dispatchListener = dispatchListener;
    }

    /**
     * Unless the same dispatch address object is passed again, the switch is reset and both
     * addresses are replaced before starting; otherwise the stored addresses are kept.
     */
    public void onStart(String dispatchURL, String url) {//first play
        if (mDispatchURL != dispatchURL) {
            reSet();
            mDispatchURL = dispatchURL;
            mDefaultURLS = url;
        }
        onStart();
    }

    public void onStart(String dpi) {//change definition
        mCurrentDPI = dpi;
        onStart();
    }

    public void onStart() {
        Log.e(TAG, "onStart:mCurrentDPI=" + mCurrentDPI);
        // For "916crop" the switch is initialized with the no-switch original-resolution model
        // before Start, so that definition is not switched away from.
        if (mCurrentDPI.equals("916crop")) {
            mDispatchSwitch.Init(DispatchSwitch.PelvaDorDispatchSwitchModel.kPelvaDorNoSwitchOriginalResolutionModel.getValue());
        }
        mDispatchSwitch.Start(mCurrentDPI, mCurrentStreamType);
    }

    public void stop() {
        if (mDispatchSwitch != null) {
            mDispatchSwitch.Stop();
        }
    }

    /**
     * Clears both addresses, so resumeAble returns false until onStart(String, String) stores new
     * ones.
     */
    public void reSet() {
        mDefaultURLS = "";
        mDispatchURL = "";
        if (mDispatchSwitch != null) {
            mDispatchSwitch.Reset();
        }
    }

    /**
     * After this the switch reference is null, so stop and setPlayEvent do nothing, while onStart
     * and pushMsgInfo must not be called again.
     */
    public void release(){
        stop();
        reSet();
        if (mDispatchSwitch!=null){
            mDispatchSwitch.DeleteDispatchSwitch();
            mDispatchSwitch = null;
        }
    }

    public void setPlayEvent(int eventid, String msg) {
        if(mDispatchSwitch != null) {
            mDispatchSwitch.SetPlayEvent(eventid, msg);
        }
    }

    @Override
    public void OnStartWithUrl(String url, String definition) {
        // Keeps the definition the switch picked, so a later resume or onStart restarts with it.
        mCurrentDPI = definition;
        sendEvent(-260, definition, url);
    }

    @Override
    public void OnDispatchWithUrl(String dispatch_url) {
        // The fetch is synchronous and blocks whatever thread the switch calls from. Either the
        // response body or mDefaultURLS is passed to SetDispatchData.
        String dispatchdata = getDispatchURL(dispatch_url, mDefaultURLS);
        mDispatchSwitch.SetDispatchData(dispatchdata);
    }

    @Override
    public String GetDispatchUrl() {
        return mDispatchURL;
    }

    @Override
    public String GetDefaultPlayUrls() {
        return "";
    }

    @Override
    public void OnStopPlay() {
        if(dispatchListener!= null){
            dispatchListener.onStop();
        }
    }

    @Override
    public void OnSupportResolutions(String push_resolution) {
        sendEvent(-261, push_resolution, "");
    }

    @Override
    public void OnPlayEvent(int paramInt, String paramString) {
        if(dispatchListener!= null){
            dispatchListener.onEvent(paramInt, paramString, "");
        }
    }

    @Override
    public int GetBufferTimeSec() {
        return mBufferSeconds;
    }

    private void sendEvent(int paramInt, String paramString1, String paramString2) {
        if(dispatchListener!= null){
            dispatchListener.onEvent(paramInt, paramString1, paramString2);
        }
    }

    public void pushMsgInfo(){
        mDispatchSwitch.PushMsgInfo();
    }

    /**
     * Joins the body's lines with no separator, so "a\nb" gives "ab", and an empty 200 body gives
     * "". Returns def on any non-200 code or exception, including a malformed url.
     */
    private String getDispatchURL(String url, String def) {
        String currentUrl = "";
        HttpURLConnection connection = null;
        String line;
        try {
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestMethod("GET");//设置请求的方法类型
            connection.setConnectTimeout(5 * 1000);//设置连接超时时间
            connection.connect();//请求连接
            int code = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder content = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
                currentUrl = content.toString();
            } else {
                return def;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return currentUrl;
    }

    /**
     * True once a non-empty dispatch address is stored, which is what a live resume needs to
     * restart dispatch.
     */
    public boolean resumeAble() {
        return !TextUtils.isEmpty(mDispatchURL);
    }
}
