/*
 * Wraps the PelvadorRTC engine in a room session that a remote room-info request authorises and that
 * pushed messages then drive. init must run first, because its callback stores the room id, access
 * token, RTC token and permission set that enterRoom, the publish and moderation methods and the
 * broadcast overloads all read. Each moderation or broadcast call checks one permission string in
 * mPermissions before forwarding to VHInteractiveApi, and does nothing when the check fails.
 * enterRoom joins this object to PelvadorSDK so onMessage receives events, which change the
 * permission set and may unpublish or leave the room before reaching the listener.
 */
package com.pelvador.ilss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.message.ConnectServer;
import com.pelvador.rtc.PelvadorRTC;
import com.pelvador.vhallrtc.client.Room;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VHInteractive extends PelvadorRTC implements IVHService {

    private static final String TAG = "VHInteractive";
    /**
     * Empty until init succeeds; getChannelId returns it, and getMembers skips its request while
     * it is still empty.
     */
    private String mRoomId = "";
    private String mAccessToken = "";
    /**
     * Permission string that allows publishing; unlike the other permissions, onMessage also adds
     * and removes it at runtime.
     */
    public static final String publish_inav_stream = "publish_inav_stream";
    /**
     * RTC room token taken from inav_token in the room-info response; enterRoom enters the RTC
     * room only when it is non-empty.
     */
    private String TOKEN = "";
    private OnMessageListener mMessageListener;
    private PelvadorConnectService.OnConnectStateChangedListener mOnConnectChangedListener;

    /**
     * Each of these names is both a possible inav_event value in pushed messages and a possible
     * entry in mPermissions.
     */
    public static final String apply_inav_publish = "apply_inav_publish";
    public static final String audit_inav_publish = "audit_inav_publish";
    public static final String askfor_inav_publish = "askfor_inav_publish";
    public static final String kick_inav = "kick_inav";
    public static final String kick_inav_stream = "kick_inav_stream";
    public static final String publish_inav_another = "publish_inav_another";
    public static final String user_publish_callback = "user_publish_callback";
    public static final String inav_close = "inav_close";

    /**
     * A copy-on-write set lets callers iterate the set returned by getPermissions while it
     * changes; duplicate permissions from the server collapse to one entry.
     */
    private CopyOnWriteArraySet<String> mPermissions = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper, so every InitCallback call runs on the main thread whatever thread
     * okhttp uses for its callbacks.
     */
    private Handler mHandler;

    /**
     * Same as the three-argument constructor with soft echo cancellation turned on.
     */
    public VHInteractive(Context context, Room.RoomDelegate listener) {
        super(context, true);
        setListener(listener);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public VHInteractive(Context context, Room.RoomDelegate listener, boolean softEchoCanceller) {
        super(context, softEchoCanceller);
        setListener(listener);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置消息回调
     *
     * @param listener
     */
    public void setOnMessageListener(OnMessageListener listener) {
        mMessageListener = listener;
    }

    /**
     * 设置连接状态监听
     *
     * @param listener
     */
    public void setOnConnectChangedListener(PelvadorConnectService.OnConnectStateChangedListener listener) {
        mOnConnectChangedListener = listener;
    }

    /**
     * Fetches room info asynchronously, and nothing is stored until a response with code 200
     * arrives, so calls made earlier see empty ids and no permissions. A network failure reports
     * -1, a non-200 code reports that code with the server msg, and unparsable JSON reports -1;
     * each failure also records an error string with LogReporter under the same collection key
     * that success uses.
     */
    public void init(final String roomid, final String accessToken, final InitCallback callback) {
        VHInteractiveApi.getRoomInfo(roomid, accessToken, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, e.getMessage());
                LogReporter.getInstance().setErr("-1");
                LogReporter.getInstance().onCollection("2007", false, null);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onFailure(-1, "error network,please try later！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read to a string here on okhttp's callback thread, and only that
                // string is posted to the main thread.
                String s = response.body().string();
                final String finalS = s;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(finalS);
                            String msg = jsonObject.optString("msg");
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                mRoomId = roomid;
                                mAccessToken = accessToken;
                                JSONObject data = jsonObject.optJSONObject("data");
                                // getString throws JSONException when inav_token is missing, which
                                // lands in the catch and reports failure while mRoomId and
                                // mAccessToken stay set from the lines above.
                                TOKEN = data.getString("inav_token");
                                JSONArray permission = data.optJSONArray("permission");
                                // Server permissions are added to whatever the set already holds;
                                // a repeated init does not clear earlier entries.
                                if (permission != null && permission.length() > 0) {
                                    for (int i = 0; i < permission.length(); i++) {
                                        mPermissions.add((String) permission.get(i));
                                    }
                                }
                                LogInfo.getInstance().roomId = mRoomId;
                                // The log info, now carrying the room id, is turned into its
                                // string form and parsed back into JSON to pass to setDataReport.
                                JSONObject data1 = new JSONObject(LogInfo.getInstance().toString());
                                setDataReport(data1);
                                if (callback != null) callback.onSuccess();
                                LogReporter.getInstance().onCollection("2007", null);
                            } else {
                                if (callback != null) callback.onFailure(code, msg);
                                LogReporter.getInstance().setErr(code + ":" + msg);
                                LogReporter.getInstance().onCollection("2007", false, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(-1, "Request data exception");
                            LogReporter.getInstance().setErr("-2");
                            LogReporter.getInstance().onCollection("2007", false, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Without a token from init the RTC room is not entered, but this object is still joined to
     * PelvadorSDK, so it receives connection states and messages for the channel that getChannelId
     * names.
     */
    public void enterRoom(String attribute) {
        if (!TextUtils.isEmpty(TOKEN)) {
            super.enterRoom(TOKEN, attribute);
        }
        PelvadorSDK.getInstance().join(this);
    }

    @Override
    public void publish() {
        // Publishing needs publish_inav_stream, granted by init or later by an audit or invite
        // message; without it only an error is logged.
        if (isPushAvailable()) {
            super.publish();
            // Reports the local stream id with state 1 after publishing; unpublish reports 2 and
            // refusePublish reports 3 for the same stream.
            VHInteractiveApi.onStateChanged(mRoomId, mAccessToken, String.valueOf(mLocalStream.streamId), 1);
        } else {
            Log.e(TAG, "Do not have publish permission.");
        }
    }

    @Override
    public void unpublish() {
        super.unpublish();
        VHInteractiveApi.onStateChanged(mRoomId, mAccessToken, String.valueOf(mLocalStream.streamId), 2);
    }

    @Override
    public void leaveRoom() {
        // Leaves the RTC room first, then stops receiving messages through PelvadorSDK, then tells
        // the server.
        super.leaveRoom();
        PelvadorSDK.getInstance().leave(this);
        VHInteractiveApi.onLeave(mRoomId, mAccessToken);
    }

    /**
     * 请求上麦
     */
    public void requestPublish(okhttp3.Callback callback) {
        // Like the other moderation calls, the callback is never invoked when the permission is
        // missing, so the caller gets no result at all.
        if (isReqPushAvailable())
            VHInteractiveApi.reqPush(mRoomId, mAccessToken, callback);
    }


    /**
     * 管理员 审核麦上状态
     *
     * @param userid
     * @param type
     * @param callback
     */
    public void checkPublishRequest(String userid, int type, okhttp3.Callback callback) {
        if (isCheckReqAvailable())
            VHInteractiveApi.checkPushReq(mRoomId, mAccessToken, userid, type, callback);
    }

    /**
     * 管理员邀请上麦
     *
     * @param userid
     */
    public void invitePublish(String userid, okhttp3.Callback callback) {
        if (isInviteAvailable())
            VHInteractiveApi.invitePush(mRoomId, mAccessToken, userid, callback);
    }

    /**
     * 拒绝上麦(即直播中拒绝邀请上麦)
     */
    public void refusePublish() {
        VHInteractiveApi.onStateChanged(mRoomId, mAccessToken, mLocalStream == null ? "" : String.valueOf(mLocalStream.streamId), 3);
    }

    /**
     * 从麦上踢出
     *
     * @param userid
     * @param callback
     */
    public void kickoutStream(String userid, okhttp3.Callback callback) {
        // The trailing 1 is a fixed type argument passed to the API; kickoutRoom passes the same
        // value.
        if (isKickoutStreamAvailable())
            VHInteractiveApi.kickoutPush(mRoomId, mAccessToken, userid, 1, callback);
    }

    /**
     * 从房间踢出
     *
     * @param userid
     * @param callback
     */
    public void kickoutRoom(String userid, okhttp3.Callback callback) {
        if (isKickoutRoomAvailable())
            VHInteractiveApi.kickoutRoom(mRoomId, mAccessToken, userid, 1, callback);
    }


    /**
     * 转播到辅码流
     *
     * @param broadcastid
     * @param type
     * @param callback
     */
    public void broadcastRoom(String broadcastid, int type, okhttp3.Callback callback) {
        // The short overloads return without calling the callback when there is no local stream;
        // the first two use the local stream id as the max stream id, while the third passes the
        // given streamid but still requires a local stream.
        if (mLocalStream == null) return;
        // A null dpi and -1 for framerate and bitrate are passed through unchanged to
        // VHInteractiveApi.onBrocast.
        broadcastRoom(broadcastid, type, null, -1, -1, null, String.valueOf(mLocalStream.streamId), callback);
    }

    public void broadcastRoom(String broadcastid, int type, String layout, okhttp3.Callback callback) {
        if (mLocalStream == null) return;
        broadcastRoom(broadcastid, type, null, -1, -1, layout, String.valueOf(mLocalStream.streamId), callback);
    }

    public void broadcastRoom(String broadcastid, int type, String layout, String streamid, okhttp3.Callback callback) {
        if (mLocalStream == null) return;
        broadcastRoom(broadcastid, type, null, -1, -1, layout, streamid, callback);
    }

    /**
     * 转播到辅码流
     *
     * @param broadcastid
     * @param type
     * @param dpi
     * @param framerate
     * @param bitrate
     * @param layout
     * @param maxstreamid
     * @param callback
     */
    public void broadcastRoom(String broadcastid, int type, String dpi, int framerate, int bitrate, String layout, String maxstreamid, okhttp3.Callback callback) {
        // Requires the publish_inav_another permission; otherwise the callback is never called.
        if (isBrocastRoomAvailable())
            VHInteractiveApi.onBrocast(mRoomId, mAccessToken, broadcastid, type, dpi, framerate, bitrate, layout, maxstreamid, callback);
    }

    /**
     * Returns the live set, not a copy, so callers see later permission changes and can also
     * modify it.
     */
    public Set<String> getPermissions() {
        return mPermissions;
    }

    @Override
    public String getChannelId() {
        return mRoomId;
    }

    @Override
    public void onConnectStateChanged(ConnectServer.State state, int serverType) {
        // Forwarded only when a listener is set, so state changes that arrive before
        // setOnConnectChangedListener are dropped.
        if (mOnConnectChangedListener != null)
            mOnConnectChangedListener.onStateChanged(state, serverType);
    }

    @Override
    public void onMessage(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        Log.i(TAG, "onMsg:" + string);
        JSONObject msg = null;
        try {
            msg = new JSONObject(string);
            String event = msg.optString("event");

            if (mMessageListener != null) mMessageListener.onRefreshMemberState();

            // optString yields an empty event when the field is absent, so such messages also take
            // the text path.
            if (!event.equals("Inav")) {
                String text = msg.optString("text");
                JSONObject jsonObject = new JSONObject(URLDecoder.decode(text));
                if (mMessageListener != null) mMessageListener.onRefreshMembers(jsonObject);
            } else {
                JSONObject jsonObject = msg.getJSONObject("data");
                String inav_event = jsonObject.getString("inav_event");
                String third_party_user_id = jsonObject.optString("third_party_user_id");
                switch (inav_event) {
                    // Only users holding the audit permission are shown publish requests.
                    case apply_inav_publish://申请上麦
                        //管理员才执行
                        if (isCheckReqAvailable())
                            if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        break;
                    case audit_inav_publish://管理员已审核上麦请求，操作结果以status为准（1上麦，其他为拒绝）
                        // Targeted events act only when third_party_user_id equals the SDK's
                        // current user id; events for other users reach neither the permission set
                        // nor the listener.
                        if (third_party_user_id.equals(PelvadorSDK.getInstance().mUserId)) {
                            int status = jsonObject.getInt("status");
                            //判断是否有上麦权限
                            if (status == 1) {
                                mPermissions.add(publish_inav_stream);
                            } else {
                                mPermissions.remove(publish_inav_stream);
                            }


                            if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        }
                        break;
                    case askfor_inav_publish: //管理员邀请观众上麦
                        if (third_party_user_id.equals(PelvadorSDK.getInstance().mUserId)) {
                            mPermissions.add(publish_inav_stream);
                            if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        }
                        break;
                    case kick_inav_stream://管理员 下麦
                        if (third_party_user_id.equals(PelvadorSDK.getInstance().mUserId)) {
                            // unpublish runs while the permission is still held and reports state
                            // 2 for the local stream before the permission is dropped.
                            unpublish();
                            mPermissions.remove(publish_inav_stream);
                            if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        }
                        break;
                    case kick_inav://踢出房间
                        if (third_party_user_id.equals(PelvadorSDK.getInstance().mUserId)) {
                            mPermissions.remove(publish_inav_stream);
                            // leaveRoom also leaves PelvadorSDK, so this object gets no further
                            // messages until enterRoom is called again.
                            leaveRoom();
                            if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        }
                        break;
                    // Status changes go to the listener for every user, without an id check.
                    case user_publish_callback: //状态改变
                        if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        break;
                    case inav_close:
                        // Closing the room makes every client leave, whatever its user id, and its
                        // permissions are kept.
                        leaveRoom();
                        if (mMessageListener != null) mMessageListener.onMessage(jsonObject);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onMessage receives the data object of Inav events, onRefreshMembers receives the decoded
     * text of other events, and onRefreshMemberState fires once per message before either.
     */
    public interface OnMessageListener {
        void onMessage(JSONObject jsonObject);

        void onRefreshMembers(JSONObject jsonObject);

        void onRefreshMemberState();
    }

    /**
     * init delivers these on the main thread.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailure(int errorCode, String msg);
    }

    /***
     * 获取房间人员
     * @param callback
     */
    public void getMembers(okhttp3.Callback callback) {
        if (TextUtils.isEmpty(mRoomId)) return;
        VHInteractiveApi.getRoomMember(mRoomId, mAccessToken, callback);
    }

    /**
     * 判断上麦权限
     */
    public boolean isPushAvailable() {
        // The null check never fails, since the private field is set at construction and never
        // reassigned; the same holds for the checks below.
        return mPermissions != null && mPermissions.contains(publish_inav_stream);
    }

    /**
     * 判断请求上麦权限
     */
    public boolean isReqPushAvailable() {
        return mPermissions != null && mPermissions.contains(apply_inav_publish);
    }

    /**
     * 判断邀请上麦权限
     */
    public boolean isInviteAvailable() {
        return mPermissions != null && mPermissions.contains(askfor_inav_publish);
    }

    /**
     * 判断审核上麦请求权限
     */
    public boolean isCheckReqAvailable() {
        return mPermissions != null && mPermissions.contains(audit_inav_publish);
    }

    /**
     * 判断转播到辅码流的权限
     */
    public boolean isBrocastRoomAvailable() {
        return mPermissions != null && mPermissions.contains(publish_inav_another);
    }

    public boolean isKickoutRoomAvailable() {
        return mPermissions != null && mPermissions.contains(kick_inav);
    }

    public boolean isKickoutStreamAvailable() {
        return mPermissions != null && mPermissions.contains(kick_inav_stream);
    }

    @Override
    public void release() {
        super.release();
        PelvadorSDK.getInstance().leave(this);
        VHInteractiveApi.onLeave(mRoomId, mAccessToken);
    }
}
