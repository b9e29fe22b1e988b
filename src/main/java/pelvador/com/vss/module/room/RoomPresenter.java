/*
 * Runs one live-room session: enterRoom stores the token and room id, fetches room info over HTTP,
 * then swaps in a fresh VHIM session built from the room's channel id and access token and joins
 * it. The push-info, start-live, end-live and document-switch requests are rejected until
 * enterRoom has stored a non-empty token and room id, and each returns its RxJava result or error
 * through the caller's CallBack. Incoming IM messages reach MsgListener, which parses the JSON and
 * reshapes it by service type and event type. It then hands the result to the listeners registered
 * by type in messageListerMap.
 */
package pelvador.com.vss.module.room;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ims.VHIM;
import com.pelvador.logmanager.L;
import com.pelvador.message.ConnectServer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.data.MessageData;
import pelvador.com.vss.data.ResponseImMessageInfo;
import pelvador.com.vss.data.ResponsePushInfo;
import pelvador.com.vss.data.ResponseRoomInfo;
import pelvador.com.vss.data.VssMessageAnnouncementData;
import pelvador.com.vss.data.VssMessageChatData;
import pelvador.com.vss.data.VssMessageLotteryData;
import pelvador.com.vss.data.VssMessageQuestionData;
import pelvador.com.vss.data.VssMessageSignData;
import pelvador.com.vss.module.room.callback.IVssCallBackLister;
import pelvador.com.vss.module.room.callback.IVssMessageLister;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

class RoomPresenter extends BasePresenter implements IRoomPresenter {
    private final String TAG = "RoomPresenter";
    private VHIM im;
    private IVssCallBackLister vssCallBackLister;
    /**
     * Listeners keyed by service type, such as "service_im", or by "service_all". Registering
     * again under the same key replaces the earlier listener.
     */
    private Map<String, IVssMessageLister> messageListerMap = new HashMap<>();

    /**
     * Posts the token, the room id and the flag 2 as the request body, unwraps the result through
     * ResponseTransformer and switches threads through the scheduler provider. The subscription
     * goes to addSubscribe.
     */
    private void getRoomInfo(String bits_token, String room_id, final CallBack<ResponseRoomInfo> callBack) {
        HashMap<String, String> param = getDefaultParam(bits_token, room_id, 2);
        addSubscribe(ApiFactory.getApiSingleton().roomGet(HttpManager.getRequestBody(param))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<ResponseRoomInfo>() {
                    @Override
                    public void accept(ResponseRoomInfo responseRoomInfo) {
                        if (responseRoomInfo != null) {
                            // The result is cached before the callback runs, so message handlers
                            // that read roomInfo (the user id and the access token) see this room.
                            // A null result is reported as error -1.
                            roomInfo = responseRoomInfo;
                            callBack.onSuccess(responseRoomInfo);
                        } else {
                            callBack.onError(-1, "room data error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }

    /**
     * Fetches push info for the entered room and passes the unwrapped response straight to the
     * callback. Failures go through dealError with this class's tag.
     */
    public void roomGetPushInfo(String chacheKey, final CallBack<ResponsePushInfo> callBack) {
        // The token and room id are only set by enterRoom, so an empty value means no room was
        // entered and the request fails at once with -1.
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            callBack.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> param = getDefaultParam(vssToken, roomId, 2);
        addSubscribe(ApiFactory.getApiSingleton().roomGetPushInfo(HttpManager.getRequestBody(param))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<ResponsePushInfo>() {
                    @Override
                    public void accept(ResponsePushInfo responsePushInfo) {
                        callBack.onSuccess(responsePushInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }

    /**
     * 房间开始直播
     */
    @Override
    public void roomStartLive(final CallBack<String> callBack) {
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            callBack.onError(-1, "NO enter room");
            return;
        }
        // Built from the inherited token and room id stored by enterRoom, not from arguments.
        HashMap<String, String> param = getDefaultParam(vssToken, roomId, 2);
        addSubscribe(ApiFactory.getApiSingleton().roomStartLive(HttpManager.getRequestBody(param))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) {
                        callBack.onSuccess(str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }

    /**
     * 房间结束直播
     */
    @Override
    public void roomEndLive(final CallBack<String> callBack) {
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            callBack.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> param = getDefaultParam(vssToken, roomId, 2);
        addSubscribe(ApiFactory.getApiSingleton().roomEndLive(HttpManager.getRequestBody(param))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) {
                        // Success is reported with null instead of the server string, unlike
                        // roomStartLive, which passes the string through.
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }

    public void roomSwitchDoc(String type, final CallBack callBack) {

        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            callBack.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> param = getDefaultParam(null, roomId, 2);
        param.put("status", type);
        // The body that is posted comes from this call, with 3 as the last argument and the
        // "status" field holding the type argument.
        param = getDefaultParam(vssToken, roomId, 3);
        param.put("status", type);
        addSubscribe(ApiFactory.getApiSingleton().roomSwitchDoc(HttpManager.getRequestBody(param))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) {
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }


    /**
     * Only the IM channel is left. The im reference, token, room id and roomInfo stay set, so the
     * guarded HTTP calls still pass their check afterwards.
     */
    @Override
    public void leaveRoom() {
        if (im != null) {
            im.leave();
        }
    }

    @Override
    public void enterRoom(String vssToken, String roomId, final CallBack callBack) {
        // Validation runs before the fields are overwritten, so a rejected call keeps the token
        // and id of a previously entered room.
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            callBack.onError(-1, "data error");
            return;
        }
        // Stored before the room-info request, so the guarded HTTP calls can run even while room
        // info is still loading or if loading fails.
        this.vssToken = vssToken;
        this.roomId = roomId;
        getRoomInfo(vssToken, roomId, new CallBack<ResponseRoomInfo>() {
            @Override
            public void onSuccess(ResponseRoomInfo result) {
                roomInfo = result;
                // Any session from an earlier enterRoom is left before it is replaced, so only the
                // new session feeds MsgListener.
                if (im != null) {
                    im.leave();
                }
                im = new VHIM(result.getChannel_id(), result.getPaas_access_token());
                im.setOnMessageListener(new MsgListener());
                // The listener field is read at each state change, so a listener set after
                // entering still receives later connection changes.
                im.setOnConnectChangedListener(new PelvadorConnectService.OnConnectStateChangedListener() {
                    @Override
                    public void onStateChanged(ConnectServer.State state, int i) {
                        if (vssCallBackLister != null) {
                            vssCallBackLister.onStateChanged(state, i);
                        }
                    }
                });
                // Success is reported right after join() is called, not after any connection state
                // arrives.
                im.join();
                callBack.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callBack.onError(errorCode, msg);
            }
        });
    }

    @Override
    public void setVssCallBackLister(IVssCallBackLister vssCallBackLister) {
        this.vssCallBackLister = vssCallBackLister;
        // The listener is stored either way. When no session exists yet this only logs, and the
        // listener takes effect once enterRoom creates the session.
        if (im == null)
            Log.e(TAG, "No enter room");
    }

    @Override
    public void sendMsg(String msg, String type, final CallBack callBack) {
        // An empty type defaults to "text". "service_custom" goes through sendCustomMsg, and any
        // other type is passed unchanged to sendMsg.
        if (TextUtils.isEmpty(type)) {
            type = "text";
        }
        if (im != null) {
            if ("service_custom".equals(type)) {
                im.sendCustomMsg(msg, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onError(errorCode, msg);
                    }
                });
            } else {
                im.sendMsg(msg, type, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onError(errorCode, msg);
                    }
                });
            }
        } else {
            // Without an entered room there is no IM session, so the callback gets -1 at once.
            callBack.onError(-1, "初始化失败");
        }
    }

    @Override
    public void sendImageMsg(String msg, List<String> values, final CallBack callBack) {
        // Sends the text with the list of values through sendImageText and maps its callback to
        // the same success-with-null or error pattern as sendMsg.
        if (im != null) {
            im.sendImageText(msg, values, new VHIM.Callback() {
                @Override
                public void onSuccess() {
                    callBack.onSuccess(null);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    callBack.onError(errorCode, msg);
                }
            });
        } else {
            callBack.onError(-1, "初始化失败");
        }
    }

    @Override
    public void setVssMessageLister(String type, IVssMessageLister iVssMessageLister) {
        // The map belongs to the presenter, not to the IM session, so registration works before or
        // after entering a room and survives re-entering.
        messageListerMap.put(type, iVssMessageLister);
    }

    /**
     * Receives raw IM payloads from the VHIM session, parses each into ResponseImMessageInfo with
     * fastjson, and hands those with non-empty data and service type to dealMessage.
     */
    class MsgListener implements VHIM.OnMessageListener {

        @Override
        public void onMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            L.e("RoomPresenter" + "onMessage      ", message);
            // Exceptions from parsing or dispatch, including those thrown by listeners, are caught
            // and printed here instead of going back into the VHIM callback.
            try {
                ResponseImMessageInfo responseImMessageInfo = JSON.parseObject(message, ResponseImMessageInfo.class);
                if (TextUtils.isEmpty(responseImMessageInfo.getData()) || TextUtils.isEmpty(responseImMessageInfo.getService_type())) {
                    return;
                }
                dealMessage(responseImMessageInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onChannelStatus(String s) {
        }

        /**
         * @param serviceType 类型
         * @param data        数据
         */
        private void sendMessage(String serviceType, String msgType, Object data) {
            // Each message reaches at most the "service_all" listener and the listener for its own
            // service type. A new MessageData wrapping the event type and payload is built for
            // each call.
            if (messageListerMap == null || messageListerMap.size() <= 0) {
                return;
            }
            if (messageListerMap.containsKey("service_all")) {
                // requireNonNull throws if the key was registered with a null listener, and
                // onMessage's catch absorbs that.
                Objects.requireNonNull(messageListerMap.get("service_all")).onMessage(new MessageData<>(msgType, data));
            }
            if (messageListerMap.containsKey(serviceType)) {
                Objects.requireNonNull(messageListerMap.get(serviceType)).onMessage(new MessageData<>(msgType, data));
            }
        }

        /**
         * 处理消息
         */
        private void dealMessage(ResponseImMessageInfo responseImMessageInfo) {
            // context holds the sender profile (avatar, room_id, nickname or nick_name). data
            // holds the event body, whose "type" field picks the inner branch.
            try {
                JSONObject objCon = null;
                if (!TextUtils.isEmpty(responseImMessageInfo.getContext())) {
                    objCon = new JSONObject(responseImMessageInfo.getContext());
                }
                Log.e(TAG, responseImMessageInfo.getData());
                JSONObject objData = null;
                // Stays "-1" only when data is not a JSON object. Otherwise it is data's "type",
                // or an empty string when that field is absent.
                String type = "-1";

                try {
                    objData = new JSONObject(responseImMessageInfo.getData());
                    type = objData.optString("type");
                } catch (Exception e) {
                }

                switch (responseImMessageInfo.getService_type()) {
                    case "service_im":
                        switch (type) {
                            // Mute-all and unmute-all notices carry no payload. Listeners get only
                            // the type.
                            case "disable_all": {
                                sendMessage(responseImMessageInfo.getService_type(), type, null);
                                break;
                            }
                            case "disable": {
                                String target_id = objData.optString("target_id");
                                // 仅处理针对当前用户的消息
                                if (TextUtils.isEmpty(target_id) || !TextUtils.equals(target_id, roomInfo.getThird_party_user_id())) {
                                    return;
                                }
                                sendMessage(responseImMessageInfo.getService_type(), type, null);
                                break;
                            }
                            case "permit_all": {
                                sendMessage(responseImMessageInfo.getService_type(), type, null);
                                break;
                            }
                            // Like "disable", forwarded only when target_id matches the current
                            // user's third-party id.
                            case "permit": {
                                String target_id = objData.optString("target_id");
                                if (TextUtils.isEmpty(target_id) || !TextUtils.equals(target_id, roomInfo.getThird_party_user_id())) {
                                    return;
                                }
                                sendMessage(responseImMessageInfo.getService_type(), type, null);
                                break;
                            }
                            // Any other service_im type is a chat message. The profile comes from
                            // context and the content and images from data, and listeners receive
                            // msgType "service_im" while the event type is kept in chatData's
                            // type.
                            default:
                                VssMessageChatData chatData = new VssMessageChatData();
                                if (objCon != null) {
                                    chatData.setAvatar(objCon.optString("avatar"));
                                    chatData.setRoom_id(objCon.optString("room_id"));
                                    // The nickname falls back from "nickname" to "nick_name" when
                                    // the first is empty or absent.
                                    if (!TextUtils.isEmpty(objCon.optString("nickname"))) {
                                        chatData.setNickname(objCon.optString("nickname"));
                                    } else {
                                        chatData.setNickname(objCon.optString("nick_name"));
                                    }
                                }
                                JSONArray image_urls = objData.optJSONArray("image_urls");
                                if (image_urls != null) {
                                    List<String> urls = new ArrayList<>();
                                    // Each array element is turned into text with toString, so a
                                    // nested object becomes its JSON text.
                                    for (int i = 0; i < image_urls.length(); i++) {
                                        urls.add(image_urls.get(i).toString());
                                    }
                                    chatData.setImage_urls(urls);
                                }
                                chatData.setTime(responseImMessageInfo.getDate_time());
                                chatData.setType(type);
                                chatData.setText_content(objData.optString("text_content"));
                                chatData.setImage_url(objData.optString("image_url"));
                                chatData.setUserId(responseImMessageInfo.getSender_id());
                                // Marks the message as the user's own when the sender id ends with
                                // the room's access token. For example, sender "u_abc" with token
                                // "abc" counts as own.
                                chatData.setMy(responseImMessageInfo.getSender_id().endsWith(roomInfo.getPaas_access_token()));
                                sendMessage(responseImMessageInfo.getService_type(), "service_im", chatData);
                                break;
                        }
                        break;
                    // Custom broadcasts are not parsed: the raw data string becomes the text, the
                    // type is fixed to "text" and event to "custom_broadcast".
                    case "service_custom":
                        VssMessageChatData chatData = new VssMessageChatData();
                        if (objCon != null) {
                            chatData.setAvatar(objCon.optString("avatar"));
                            chatData.setRoom_id(objCon.optString("room_id"));
                            if (!TextUtils.isEmpty(objCon.optString("nickname"))) {
                                chatData.setNickname(objCon.optString("nickname"));
                            } else {
                                chatData.setNickname(objCon.optString("nick_name"));
                            }
                        }
                        chatData.setTime(responseImMessageInfo.getDate_time());
                        chatData.setType("text");
                        chatData.event = "custom_broadcast";
                        chatData.setText_content(responseImMessageInfo.getData());
                        chatData.setUserId(responseImMessageInfo.getSender_id());
                        chatData.setMy(responseImMessageInfo.getSender_id().endsWith(roomInfo.getPaas_access_token()));
                        sendMessage(responseImMessageInfo.getService_type(), "service_custom", chatData);
                        break;
                    case "service_online":
                        // Presence notices whose data has "hide" equal to "1" are dropped. Others
                        // become a small JSON object with time, sender id, name and avatar, sent
                        // under data's type.
                        String hide = objData.optString("hide");
                        if (Objects.equals(hide, "1")) {
                            return;
                        }
                        JSONObject property = new JSONObject();
                        property.put("time", responseImMessageInfo.getDate_time());
                        property.put("id", responseImMessageInfo.getSender_id());
                        if (objCon != null) {
                            if (!TextUtils.isEmpty(objCon.optString("nickname"))) {
                                property.put("name", objCon.optString("nickname"));
                            } else {
                                property.put("name", objCon.optString("nick_name"));
                            }
                            property.put("avatar", objCon.optString("avatar"));
                        }
                        sendMessage(responseImMessageInfo.getService_type(), type, property);
                        break;
                    case "service_room":
                        switch (type) {
                            case "questionnaire_push":
                                // Only the questionnaire id is forwarded, wrapped in a new JSON
                                // object under the same key.
                                String view_addr = objData.optString("questionnaire_id");
                                JSONObject object = new JSONObject();
                                object.put("questionnaire_id", view_addr);
                                sendMessage(responseImMessageInfo.getService_type(), type, object);
                                break;
                            case "sign_in_push":
                                dealData(responseImMessageInfo, type, VssMessageSignData.class);
                                break;
                            // Both lottery events go through dealLottery, which marks which
                            // winners are the current user.
                            case "lottery_result_notice":
                            case "lottery_push":
                                dealLottery(responseImMessageInfo, type);
                                break;
                            case "question_answer_open":
                            // Announcements and question-open events are both parsed into the
                            // announcement data class.
                            case "room_announcement":
                                dealData(responseImMessageInfo, type, VssMessageAnnouncementData.class);

                                break;
                            case "question_answer_create":
                            case "question_answer_commit":
                                dealData(responseImMessageInfo, type, VssMessageQuestionData.class);
                                break;
                            // These events are aimed at one user and are dropped unless target_id
                            // matches the current user. On a match the case falls through into
                            // default, so the whole ResponseImMessageInfo is forwarded.
                            case "vrtc_connect_agree":
                            case "vrtc_disconnect_success":
                            case "vrtc_frames_forbid":
                            case "vrtc_mute_cancel":
                            case "vrtc_mute":
                            case "vrtc_frames_display":
                            case "vrtc_connect_invite":
                            case "room_kickout":
                                String target_id = objData.optString("target_id");
                                if (TextUtils.isEmpty(target_id) || !TextUtils.equals(target_id, roomInfo.getThird_party_user_id())) {
                                    return;
                                }
                            default:
                                sendMessage(responseImMessageInfo.getService_type(), type, responseImMessageInfo);
                                break;
                        }
                        break;
                    // Unknown service types are forwarded unchanged, with data's type as the
                    // message type.
                    default:
                        sendMessage(responseImMessageInfo.getService_type(), type, responseImMessageInfo);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * @param responseImMessageInfo 原数据
         * @param type                  消息类型
         * @param c                     解析java实体类类型
         */
        private void dealData(ResponseImMessageInfo responseImMessageInfo, String type, Class c) {
            // Parses data into the given class with fastjson and forwards it under the event type.
            // A null parse result sends nothing.
            Object responseSignData = JSON.parseObject(responseImMessageInfo.getData(), c);
            if (responseSignData != null) {
                sendMessage(responseImMessageInfo.getService_type(), type, responseSignData);
            }
        }

        /**
         * @param responseImMessageInfo 原数据
         * @param type                  消息类型
         */
        private void dealLottery(ResponseImMessageInfo responseImMessageInfo, String type) {
            // Sets each winner's self flag by comparing lottery_user_id with the current user's
            // third-party id. For winners "a" and "b" with user "b", only the second is marked.
            // The data is forwarded even with no winners.
            VssMessageLotteryData lotteryData = JSON.parseObject(responseImMessageInfo.getData(), VssMessageLotteryData.class);
            if (lotteryData != null) {
                List<VssMessageLotteryData.LotteryWinnersBean> lottery_winners = lotteryData.getLottery_winners();
                if (lottery_winners != null && lottery_winners.size() > 0) {
                    for (int i = 0; i < lottery_winners.size(); i++) {
                        VssMessageLotteryData.LotteryWinnersBean lotteryWinnersBean = lottery_winners.get(i);
                        if (lotteryWinnersBean.getLottery_user_id().equals(roomInfo.getThird_party_user_id())) {
                            lotteryWinnersBean.setSelf(true);
                        } else {
                            lotteryWinnersBean.setSelf(false);
                        }
                    }
                }
                sendMessage(responseImMessageInfo.getService_type(), type, lotteryData);
            }
        }
    }

}
