/*
 * Extends the generic pusher so a stream is started from a room id and access token instead of a
 * ready URL. start checks the current state, then disPatchURL fetches publish info over HTTP,
 * parses it on mDispatcher, builds the push URL and hands it to the inherited start(String)
 * together with the LogInfo JSON. Room id and token from a successful fetch are kept so the START
 * state change and pause can send live_start and live_over room messages through VHAPI. Every
 * fetch outcome is reported under collection code 2002.
 */
package com.pelvador.lss.push;

import android.text.TextUtils;

import com.pelvador.framework.VHAPI;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.lss.VHLssApi;
import com.pelvador.player.Constants;
import com.pelvador.push.IVHCapture;
import com.pelvador.push.LivePusher;
import com.pelvador.push.VHLivePushConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推流器实现类，并管理从直播平台获取流地址状态
 * <p>
 * 流地址通过{@link #start(String, String)}方法获取
 */
public class VHLivePusher extends LivePusher {
    private static final String TAG = "VHLivePusher";
    private String mRoomId;
    private String mURL;
    private String mAccessToken;
    /**
     * Set while a publish-info request is outstanding so repeated start calls don't issue
     * overlapping requests; cleared first thing in both HTTP callbacks.
     */
    private boolean dispatching = false;

    public VHLivePusher(IVHCapture vCapture, IVHCapture aCapture, VHLivePushConfig config) {
        super(vCapture, aCapture, config);
    }

    /**
     * 开始推流，参数为空时不做处理
     *
     * @param roomID      房间ID
     * @param accessToken 房间token
     */
    public void start(String roomID, String accessToken) {
        if (TextUtils.isEmpty(roomID) || TextUtils.isEmpty(accessToken)) {
            return;
        }

        // Only STOP and IDLE fetch a new URL; START and END only log, so a pusher whose capture
        // was released cannot be restarted here.
        switch (getState()) {
            case START:
                L.w(TAG, "livepusher already started");
                break;
            case STOP:
            case IDLE:
                disPatchURL(roomID, accessToken);
                break;
            case END:
                L.e(TAG, "status error:audioCapture already released");
                break;
            default:
                break;
        }

    }

    @Override
    public void pause() {
        super.pause();
        JSONObject body = new JSONObject();
        try {
            body.put("type", "live_over");
            body.put("room", mRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mRoomId and mAccessToken come from the last successful dispatch; before one, mRoomId is
        // null and the body carries no room key.
        VHAPI.sendMsg(body.toString(), mAccessToken, "service_room",mRoomId,null,null);
    }

    @Override
    protected void changeState(Constants.State state) {
        // The parent records the state first; only START then sends live_start, so the BUFFER
        // state set during dispatch sends nothing.
        super.changeState(state);
        switch (state) {
            case START:
                JSONObject body = new JSONObject();
                try {
                    body.put("type", "live_start");
                    body.put("room", mRoomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VHAPI.sendMsg(body.toString(), mAccessToken, "service_room",mRoomId,null,null);
                break;
        }
    }

    private void disPatchURL(final String roomId, final String accessToken) {
        if (dispatching) return;
        dispatching = true;
        // Buffer state is entered before the request goes out, so listeners see the pusher busy
        // while the URL is fetched.
        sendEvent(-257, "");
        changeState(Constants.State.BUFFER);
        VHLssApi.getPublishInfo(roomId, accessToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, e.getMessage());
                dispatching = false;
                LogReporter.getInstance().setErr("-1");//code：-1获取推流信息接口请求失败
                LogReporter.getInstance().onCollection("2002",false,null);
                // Posted to mDispatcher so the error reaches listeners on the same handler that
                // delivers parsing results.
                mDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        sendError(1, -1, "error network,please try later！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                dispatching = false;
                // The body is read here, before posting, because an OkHttp response body can be
                // consumed only once and only the string is carried into the Runnable.
                final String content = response.body().string();
                mDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject result = new JSONObject(content);
                            String msg = result.optString("msg");
                            int code = result.optInt("code");
                            // A missing data, publish_server or publish_args object, or an empty
                            // domain list, throws inside this branch and ends in the catch below
                            // as error -2.
                            if (code == 200) {
                                JSONObject data = result.optJSONObject("data");
                                JSONObject pushObj = data.optJSONObject("publish_server");
                                data.optJSONObject("log_info");
                                DispatchParam mDispatchParam = new DispatchParam();
                                JSONArray urllist = pushObj.optJSONArray("publish_domainname");
                                List<String> urls = new ArrayList<>();
                                for (int i = 0; i < urllist.length(); i++) {
                                    urls.add(urllist.optString(i));
                                }
                                mDispatchParam.urls = urls;
                                JSONObject args = pushObj.optJSONObject("publish_args");
                                mDispatchParam.accesstoken = args.optString("accesstoken");
                                mDispatchParam.token = args.optString("token");
                                mDispatchParam.mixer = args.optString("mixer");
                                mDispatchParam.vhost = args.optString("vhost");
                                mDispatchParam.roomId=roomId;
                                // roomId goes into LogInfo before toString so the log string
                                // passed to setLogParam carries it under aid.
                                LogInfo.getInstance().roomId = roomId;
                                // Room id and token are stored only on success, so pause and
                                // changeState use the values of the last working dispatch.
                                mRoomId = roomId;
                                mAccessToken = accessToken;
                                mURL = mDispatchParam.getURL();
                                setLogParam(LogInfo.getInstance().toString());
                                // Hands the built URL to the parent's start(String) overload, not
                                // to start(String, String) above.
                                start(mURL);
                                //上报成功日志
                                LogReporter.getInstance().onCollection("2002",null);
                            } else {
                                LogReporter.getInstance().setErr(code+":"+msg);//code:msg 接口返回错误
                                LogReporter.getInstance().onCollection("2002",false,null);
                                sendError(1, -1, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendError(1, -1, "初始化视频信息失败！");
                            LogReporter.getInstance().setErr("-2");//code：-2解析推流信息（json）异常
                            LogReporter.getInstance().onCollection("2002",false,null);
                        }
                    }
                });

            }

        });
    }

    private class DispatchParam {
        String token = "";
        String mixer = "";
        String accesstoken = "";
        String vhost = "";
        String roomId;

        List<String> urls;

        /**
         * 以第一个推流域名拼接推流地址，参数以?分隔，末尾附房间id
         */
        String getURL() {
            return urls.get(0) + "?vhost=" + vhost + "?token=" + token + "?webinar_id=" + roomId +
                    "?ismix=0?mixserver=" + mixer + "?accesstoken=" + accesstoken + "/" +
                    roomId;
        }

    }

}
