/*
 * Wraps one shared real-time interactive client and a set of room HTTP requests behind a lazily
 * created singleton. getInstance builds the singleton together with the client, and wires the
 * client's room events (through VssRoomCallback) and its message events to one static
 * IVssRtcLister that setRtvLister stores. speak initialises the client with the room's ids from
 * roomInfo, creates the local stream and enters the room; VssRoomCallback then subscribes remote
 * streams, publishes when an invite is available and reports speaking to the server once
 * publishing succeeds. Every request method builds its body with getDefaultParam, posts it through
 * ApiFactory, and reports to a CallBack through onSuccess or dealError. leaveRoom reverses the
 * setup and clears the shared static state so a later getInstance starts fresh.
 */
package pelvador.com.vss.module.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelvador.ilss.VHInteractive;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.data.ResponseGetUserStateList;
import pelvador.com.vss.data.ResponseUserStatus;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

public class VssRtcManger extends BasePresenter {
    /**
     * Static so the static nested VssRoomCallback can reach it; it is created only inside
     * getInstance and is set to null again by leaveRoom.
     */
    protected static VHInteractive pelvadorRTC;
    private static String TAG = "VssRtcManger";

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a half-built object.
     */
    private static volatile VssRtcManger instance;
    /**
     * Set only by initLocalStream, which runs after the client's init succeeds in speak; until
     * then it stays null.
     */
    private static Stream localStream ;
    public static VssRtcManger getInstance(Context context) {
        // Missing room data is only logged and creation goes on, so callers must load roomInfo
        // first: speak and several requests read it directly.
        if (roomInfo == null) {
            Log.e(TAG, "room data error");
        }

        // Double-checked locking: the outer check skips the lock once the singleton exists, and
        // the inner one stops two racing threads from both creating it. The context is used only
        // on the call that creates; later calls ignore it.
        if (instance == null) {
            synchronized (VssRtcManger.class) {
                if (instance == null) {
                    instance = new VssRtcManger();
                    // The client is created in the same locked block as the singleton, so the two
                    // appear together; room and stream events go to a new VssRoomCallback.
                    pelvadorRTC = new VHInteractive(context, new VssRoomCallback());
                    // Message events are forwarded to whatever listener setRtvLister last stored;
                    // with no listener set they are only logged.
                    pelvadorRTC.setOnMessageListener(new VHInteractive.OnMessageListener() {
                        @Override
                        public void onMessage(JSONObject jsonObject) {
                            Log.e(TAG, "onMessage     " + jsonObject);
                            if (iVssRtcLister != null) {
                                iVssRtcLister.onMessage(jsonObject);
                            }
                        }

                        @Override
                        public void onRefreshMembers(JSONObject jsonObject) {
                            Log.e(TAG, "onRefreshMembers     " + jsonObject);
                            if (iVssRtcLister != null) {
                                iVssRtcLister.onRefreshMembers(jsonObject);
                            }
                        }

                        @Override
                        public void onRefreshMemberState() {
                            Log.e(TAG, "onRefreshMemberState     ");

                        }
                    });
                }
            }
        }
        return instance;
    }

    /**
     * Needs a client whose init has succeeded; speak calls it only from the init success callback,
     * before entering the room.
     */
    private static void initLocalStream(JSONObject option, String attribute) {
            localStream = pelvadorRTC.createLocalStream(option, attribute);
    }
    /**
     * Teardown order matters: listeners are detached first so no events arrive during release,
     * then speaking is stopped (unpublish plus server report), the singleton is dropped, the
     * client is released, and finally the client reference is cleared so the next getInstance
     * builds a new one.
     */
    public static void leaveRoom() {
        if (pelvadorRTC == null) {
            return;
        }
        pelvadorRTC.setListener(null);
        pelvadorRTC.setOnConnectChangedListener(null);
        pelvadorRTC.setOnMessageListener(null);
        instance.noSpeak();
        if (instance != null) {
            instance = null;
        }
        // A failure in release is only logged, so the client reference below is still cleared.
        try {
            pelvadorRTC.release();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        localStream = null;
        iVssRtcLister = null;
        pelvadorRTC = null;
    }


    /**
     * 设置设备状态
     *
     * @param status
     * @param type
     * @param callback
     */
    public void setDevice(String status, String type, final CallBack callback) {
        // Passes null instead of vssToken as the token, unlike most requests here; sendNotice does
        // the same.
        HashMap<String, String> params = getDefaultParam(null, roomId, 2);
        params.put("status", status);
        params.put("type", type);
        // Same chain as every request in this class: handleResult turns the response into its data
        // or an error, applySchedulers sets the threads, and addSubscribe keeps the subscription
        // with the presenter. The returned string is dropped and the callback gets null.
        addSubscribe(ApiFactory.getApiSingleton().setDevice(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        callback.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // dealError sends the failure to the callback's error path, tagged with
                        // TAG for the log.
                        dealError(e, callback, TAG);
                    }
                }));
    }
    /**
     * Returns null, with a log line, until speak has created the local stream.
     */
    public static Stream getLocalStream() {
        if (localStream == null) {
            Log.e(TAG,"localStream is empty");
            return localStream;
        }
        return localStream;
    }

    /**
     * One listener shared by the message listener and VssRoomCallback; static so the static nested
     * class can read it.
     */
    private static IVssRtcLister iVssRtcLister;

    /**
     * A null argument is ignored and the previous listener stays, so this method cannot clear the
     * listener.
     */
    public void setRtvLister(IVssRtcLister lister) {
        if (lister != null) {
            iVssRtcLister = lister;
        } else {
            Log.e(TAG, "lister empty");
        }
    }

    /**
     * 设置设备状态
     */
    public void setDeviceStatus(String device, String status, final CallBack callback) {
        // receive_account_id is the current user's third-party id from roomInfo, not a value the
        // caller chooses.
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 5);
        params.put("device", device);
        params.put("status", status);
        params.put("receive_account_id", roomInfo.getThird_party_user_id());
        addSubscribe(ApiFactory.getApiSingleton().setDeviceStatus(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        callback.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dealError(e, callback, TAG);
                    }
                }));
    }

/**
 * 设置布局和分辨率
 */

public void setStream(String layout, String definition, final CallBack callback) {
    // Layout and definition are posted exactly as given; nothing here checks their values.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);


    params.put("layout", layout);
    params.put("definition", definition);
    addSubscribe(ApiFactory.getApiSingleton().setStream(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 申请
 */
public void apply(final CallBack callback) {
    // Sends only the default parameters; no user id is added to the body.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 2);
    addSubscribe(ApiFactory.getApiSingleton().apply(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);

                }
            }));

}

/**
 * account_id is the current user's third-party id, while receive_account_id is roomInfo's numeric
 * account id turned into a string.
 */
public void rejectInvite(final CallBack callback) {
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("account_id", roomInfo.getThird_party_user_id());
    params.put("receive_account_id", String.valueOf(roomInfo.getAccount_id()));
    addSubscribe(ApiFactory.getApiSingleton().rejectInvite(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));

}

/**
 * 取消申请上麦
 */
public void cancelApply(final CallBack callback) {
    // account_id is the current user's third-party id from roomInfo.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 3);
    bodyParams.put("account_id", roomInfo.getThird_party_user_id());
    addSubscribe(ApiFactory.getApiSingleton().cancelApply(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * Unlike rejectInvite, only receive_account_id is added, taken from roomInfo's numeric account id.
 */
public void agreeInvite(final CallBack callback) {
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("receive_account_id", String.valueOf(roomInfo.getAccount_id()));
    addSubscribe(ApiFactory.getApiSingleton().agreeInvite(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 取消上麦
 */
public void noSpeak() {
    // Acts only when the client exists and reports an invite as available; otherwise nothing is
    // unpublished and nothing is sent. The local stream is unpublished before the server is told.
    if (pelvadorRTC != null && pelvadorRTC.isInviteAvailable()) {
        pelvadorRTC.unpublish();
        nospeak();
    }
}


/**
 * Fire-and-forget: success is ignored and failures reach dealError with an empty callback, so the
 * log under this tag is the only trace.
 */
private void nospeak() {
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 3);
    bodyParams.put("receive_account_id", roomInfo.getThird_party_user_id());
    addSubscribe(ApiFactory.getApiSingleton().nospeak(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, new CallBack() {
                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onError(int eventCode, String msg) {

                        }
                    }, TAG + "   nospeak");
                }
            }));
}

/***
 * 上麦
 */
public void speak(final JSONObject option, final String attribute, final CallBack callBack) {
    // A null client means getInstance has not run yet or leaveRoom has already cleared it; the
    // caller gets error code -1.
    if(pelvadorRTC==null){
        Log.e(TAG," speak data error");
        callBack.onError(-1," speak data error");
        return ;
    }
    // Both an option object and a non-empty attribute are required to create the local stream.
    if (option == null || TextUtils.isEmpty(attribute)) {
        Log.e(TAG," attribute or option is empty");
        callBack.onError(-1," attribute or option is empty");
        return;
    }
    // Steps run in order: init with roomInfo's inav id and access token, then in the success
    // callback create the local stream and enter the room. Publishing happens later, in
    // VssRoomCallback.onDidConnect.
    pelvadorRTC.init(roomInfo.getInav_id(), roomInfo.getPaas_access_token(), new VHInteractive.InitCallback() {
        @Override
        public void onSuccess() {
            initLocalStream(option, attribute);
            // 拼接信息
            JSONObject obj = new JSONObject();
            // A JSONException is only printed; the room is still entered with whatever fields were
            // put before it.
            try {
                obj.put("join_uid", roomInfo.getThird_party_user_id());
                // join_uname carries the same third-party user id as join_uid.
                obj.put("join_uname", roomInfo.getThird_party_user_id());
                obj.put("join_role", roomInfo.getRole_name());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pelvadorRTC.enterRoom(obj.toString());
            // Success is reported right after enterRoom is requested, before the room connects;
            // connection progress reaches the listener through messageChange.
            callBack.onSuccess(null);
        }

        @Override
        public void onFailure(int code, final String msg) {
            // Init failures pass their code and message straight to the caller's callback.
            Log.e(TAG, msg);
            callBack.onError(code, msg);
        }
    });
}

/**
 * Handles room and stream events; being a static nested class it works only through the static
 * client, singleton and listener fields.
 */
public static class VssRoomCallback implements Room.RoomDelegate {
    @Override
    public void onDidConnect(Room room, JSONObject jsonObject) {
        Log.e(TAG, "onDidConnect");
        // On connect, every remote stream already in the room is subscribed; streams that arrive
        // later are subscribed in onDidAddStream.
        for (Stream stream : room.getRemoteStreams()) {
            room.subscribe(stream);
        }
        // Publishes the local stream only when an invite is available, the same check noSpeak uses
        // before unpublishing.
        if (pelvadorRTC != null&&pelvadorRTC.isInviteAvailable()) {
            pelvadorRTC.publish();
        }
    }

    @Override
    public void onDidError(Room room, Room.VHRoomErrorStatus vhRoomErrorStatus, String s) {
        Log.i(TAG, "onDidError");
        // On a room error the listener is asked to remove every remote stream; with no listener
        // the loop returns at once.
        for (Stream stream : room.getRemoteStreams()) {
            if (iVssRtcLister == null) return;
            iVssRtcLister.removeStream(stream);
        }
    }




    @Override
    public void onDidPublishStream(Room room, Stream stream) {
        Log.e(TAG, "onDidPublishStream");
        // Only an exactly empty role name skips the server report; any other value, including
        // null, goes on to speak.
        if ("".equals(roomInfo.getRole_name())) {
            return;
        }
        speak();
    }

    /**
     * Package-private helper for onDidPublishStream; it goes through the singleton because the
     * static nested class has no outer instance, and returns silently once leaveRoom has cleared
     * it.
     */
    void speak() {
        if (instance == null) return;
        final VssRtcManger manager = instance;
        HashMap<String, String> bodyParams = instance.getDefaultParam(vssToken, roomId, 3);
        instance.addSubscribe(ApiFactory.getApiSingleton().speak(HttpManager.getRequestBody(bodyParams))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Failures are only logged through dealError with an empty callback, so
                        // the publish itself is not undone.
                        manager.dealError(e, new CallBack() {
                            @Override
                            public void onSuccess(Object result) {
                            }
                            @Override
                            public void onError(int eventCode, String msg) {

                            }
                        }, TAG + "   speak");

                    }
                }));
    }


    /**
     * Only logs.
     */
    @Override
    public void onDidUnPublishStream(Room room, Stream stream) {
        Log.e(TAG, "onDidUnPublishStream");
        Log.e(TAG, "onDidPublishStream");
    }

    @Override
    public void onDidSubscribeStream(Room room, Stream stream) {
        Log.e(TAG, "onDidSubscribeStream");
        // The listener gets a stream only after it has been subscribed, not when it is first added
        // to the room.
        if (iVssRtcLister == null) return;
        iVssRtcLister.addStream(stream);
    }

    @Override
    public void onDidUnSubscribeStream(Room room, Stream stream) {
        Log.i(TAG, "onDidUnSubscribeStream");
        if (iVssRtcLister == null) return;
        iVssRtcLister.removeStream(stream);

    }

    @Override
    public void onDidChangeStatus(Room room, Room.VHRoomStatus vhRoomStatus) {
        if (iVssRtcLister == null) return;
        // Each of four room statuses is mapped to its own code for the listener's messageChange;
        // any other status is ignored.
        switch (vhRoomStatus) {
            case VHRoomStatusDisconnected://连接断开

                iVssRtcLister.messageChange(10005);
                break;
            case VHRoomStatusError://连接发生错误

                Log.e(TAG, "VHRoomStatusError");
                iVssRtcLister.messageChange(10006);
                break;
            case VHRoomStatusReady://准备
                Log.e(TAG, "VHRoomStatusReady");

                iVssRtcLister.messageChange(10007);
                break;
            case VHRoomStatusConnected://连接

                Log.e(TAG, "VHRoomStatusConnected");
                iVssRtcLister.messageChange(10008);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDidAddStream(Room room, Stream stream) {
        Log.i(TAG, "onDidAddStream");
        // Subscribing here leads to onDidSubscribeStream, which hands the stream to the listener.
        room.subscribe(stream);
    }

    @Override
    public void onReconnect(int i, int i1) {
        // Reconnect attempts are only logged; the listener is not told.
        Log.e(TAG, "onReconnect" + i + " i1 " + i1);
    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {
        // A removed stream is dropped from the listener whether or not it was ever subscribed.
        if (iVssRtcLister == null) return;
        iVssRtcLister.removeStream(stream);
    }

    @Override
    public void onDidUpdateOfStream(Stream stream, JSONObject jsonObject) {
        Log.i(TAG, "onDidUpdateOfStream");
        if (iVssRtcLister == null) return;
        // Stream updates are forwarded without their JSON details.
        iVssRtcLister.updateStream(stream);
    }

    /**
     * Mixed-stream events are accepted and ignored.
     */
    @Override
    public void onStreamMixed(JSONObject jsonObject) {

    }
}

/**
 * 发送消息相关
 * @param content
 * @param callback
 */
public void sendNotice(String content, final CallBack callback) {
    // Posts the content as given with a null token, like setDevice.
    HashMap<String, String> params = getDefaultParam(null, roomId, 2);
    params.put("content", content);
    addSubscribe(ApiFactory.getApiSingleton().sendNotice(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 同意上麦
 */
public void agreeApply(String receiveJoinId, final CallBack callback) {
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 3);
    // receive_join_id is the applicant's join id, as in rejectApply.
    bodyParams.put("receive_join_id", receiveJoinId);
    addSubscribe(ApiFactory.getApiSingleton().agreeApply(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 获取用户状态
 */
public void getUserStatus(final CallBack callback) {
    // The parsed ResponseUserStatus is handed to the callback unchanged, unlike most requests
    // here, which pass null.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 3);
    params.put("account_id", roomInfo.getThird_party_user_id());
    addSubscribe(ApiFactory.getApiSingleton().getUserStatus(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<ResponseUserStatus>handleResult())
            .compose(SchedulerProvider.getInstance().<ResponseUserStatus>applySchedulers())
            .subscribe(new Consumer<ResponseUserStatus>() {
                @Override
                public void accept(ResponseUserStatus s) {
                    callback.onSuccess(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 获取禁言列表
 */
public void getBannedList(String pageSize, String page, final CallBack<ResponseGetUserStateList> callback) {
    // Page size and page are passed through as strings with no range check; the parsed list goes
    // to the callback.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("pagesize", pageSize);
    params.put("page", page);
    addSubscribe(ApiFactory.getApiSingleton().getBannedList(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<ResponseGetUserStateList>handleResult())
            .compose(SchedulerProvider.getInstance().<ResponseGetUserStateList>applySchedulers())
            .subscribe(new Consumer<ResponseGetUserStateList>() {
                @Override
                public void accept(ResponseGetUserStateList s) {
                    callback.onSuccess(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 获取踢出列表
 */
public void getKickedList(String pageSize, String page, final CallBack<ResponseGetUserStateList> callback) {
    // Same paging body as getBannedList, posted to the kicked-list request.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("pagesize", pageSize);
    params.put("page", page);
    addSubscribe(ApiFactory.getApiSingleton().getKickedList(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<ResponseGetUserStateList>handleResult())
            .compose(SchedulerProvider.getInstance().<ResponseGetUserStateList>applySchedulers())
            .subscribe(new Consumer<ResponseGetUserStateList>() {
                @Override
                public void accept(ResponseGetUserStateList s) {
                    callback.onSuccess(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 获取在线人员列表
 */
public void getOnlineList(String nickname, String pageSize, String page, final CallBack<ResponseGetUserStateList> callback) {
    // Nickname is added as given alongside the paging fields.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 5);
    params.put("pagesize", pageSize);
    params.put("page", page);
    params.put("nickname", nickname);
    addSubscribe(ApiFactory.getApiSingleton().getOnlineList(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<ResponseGetUserStateList>handleResult())
            .compose(SchedulerProvider.getInstance().<ResponseGetUserStateList>applySchedulers())
            .subscribe(new Consumer<ResponseGetUserStateList>() {
                @Override
                public void accept(ResponseGetUserStateList s) {
                    callback.onSuccess(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 获取特权人员列表list
 */
public void getSpecialList(final String pageSize, final String page, final CallBack<ResponseGetUserStateList> callback) {
    // Same paging body as getBannedList, posted to the special-list request.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("pagesize", pageSize);
    params.put("page", page);
    addSubscribe(ApiFactory.getApiSingleton().getSpecialList(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<ResponseGetUserStateList>handleResult())
            .compose(SchedulerProvider.getInstance().<ResponseGetUserStateList>applySchedulers())
            .subscribe(new Consumer<ResponseGetUserStateList>() {
                @Override
                public void accept(ResponseGetUserStateList s) {
                    callback.onSuccess(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 踢出
 */
public void setKicked(String receiveJoinId, String status, final CallBack callback) {
    // The target join id and status are posted as given; the callback receives null on success.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("receive_join_id", receiveJoinId);
    params.put("status", status);
    addSubscribe(ApiFactory.getApiSingleton().setKicked(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));

}


/**
 * 设置主屏幕
 */

public void setMainScreen(String receiveJoinId, String joinId, final CallBack callback) {
    // Both the target and the caller's join id come from the arguments rather than roomInfo.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 4);
    bodyParams.put("receive_join_id", receiveJoinId);
    bodyParams.put("join_id", joinId);
    addSubscribe(ApiFactory.getApiSingleton().setMainScreen(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 设置文档权限
 */
public void setDocPermission(String receiveJoinId, String joinId, final CallBack callback) {
    // Same body shape as setMainScreen, posted to the document-permission request.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 4);
    bodyParams.put("receive_join_id", receiveJoinId);
    bodyParams.put("join_id", joinId);
    addSubscribe(ApiFactory.getApiSingleton().setDocPermission(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

/**
 * 拒绝上麦
 *
 * @param receiveJoinId
 * @param joinId
 * @param callback
 */
public void rejectApply(String receiveJoinId, String joinId, final CallBack callback) {
    // Same body shape as setMainScreen, posted to the reject request.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 4);
    bodyParams.put("receive_join_id", receiveJoinId);
    bodyParams.put("join_id", joinId);
    addSubscribe(ApiFactory.getApiSingleton().rejectApply(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

public void setHandsup(String status, String joinId, final CallBack callback) {
    // Status and join id are posted as given; success passes null to the callback.
    HashMap<String, String> bodyParams = getDefaultParam(vssToken, roomId, 4);
    bodyParams.put("status", status);
    bodyParams.put("join_id", joinId);
    addSubscribe(ApiFactory.getApiSingleton().setHandsup(HttpManager.getRequestBody(bodyParams))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));

}

public void invite(String receiveJoinId, String joinId, final CallBack callback) {
    // The target and sender join ids come from the arguments, not from roomInfo.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("receive_join_id", receiveJoinId);
    params.put("join_id", joinId);
    addSubscribe(ApiFactory.getApiSingleton().invite(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

public void setBanned(String receiveJoinId, String status, final CallBack callback) {
    // Same body shape as setKicked, posted to the banned request.
    HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
    params.put("receive_join_id", receiveJoinId);
    params.put("status", status);
    addSubscribe(ApiFactory.getApiSingleton().setBanned(HttpManager.getRequestBody(params))
            .compose(ResponseTransformer.<String>handleResult())
            .compose(SchedulerProvider.getInstance().<String>applySchedulers())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    callback.onSuccess(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    dealError(e, callback, TAG);
                }
            }));
}

}
