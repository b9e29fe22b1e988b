/*
 * Wraps a Socket.IO client that authenticates with a token query parameter and reports connection
 * state and incoming msg and joined events to an EventCallback. setToken must run before connect,
 * which otherwise returns without doing anything; connect builds a fresh socket, registers the
 * listener fields and connects, while disconnect unregisters the same listeners and closes the
 * socket. join, leave and sendMsg emit on the current socket and are ignored when there is none.
 */
package com.pelvador.message;

import android.text.TextUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * socketIO协议，消息处理类
 */
public final class MessageServer implements ConnectServer{
    private Socket mSocket;
    private State mState = State.STATE_DISCONNECT;
    private EventCallback mCallback;
    private String mToken;
    private static final String MSG_KEY="msg";
    private static final String JOINED_KEY="joined";

    public void setToken(String token){
        mToken = token;
    }

    @Override
    public void connect(String url) {
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(mToken))return;
        // A connected server is left alone; in any other state the old socket is torn down and
        // replaced.
        if (mState == State.STATE_CONNECTED)return;
        disconnect();
        try {
            IO.Options options = new IO.Options();
            // Automatic reconnection is off and forceNew asks for a new manager, so each connect
            // call makes one independent attempt and a dropped link stays dropped until connect is
            // called again.
            options.query="token="+mToken;
            options.reconnection=false;
            options.transports = new String[]{"websocket","polling"};
            options.forceNew=true;
            mSocket = IO.socket(url,options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // If building the socket threw, the state and callback are left untouched.
        if (mSocket == null)return;
        mState = State.STATE_CONNECTIONG;
        if (mCallback!=null)mCallback.onStateChanged(State.STATE_CONNECTIONG);
        mSocket.on("connect", connect);
        mSocket.on("connect_error", connect_error);
        // A timeout is handled by the same listener as a connection error and also ends in
        // STATE_DISCONNECT.
        mSocket.on("connect_timeout", connect_error);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on(MSG_KEY, msg);
        mSocket.on(JOINED_KEY, joined);
        mSocket.connect();
    }

    @Override
    public void disconnect() {

        if (mSocket!=null) {
            // Listeners are removed before disconnecting so the closing socket's events don't
            // reach the callback; mState is not reset here.
            mSocket.off("connect", connect);
            mSocket.off("connect_error", connect_error);
            mSocket.off("connect_timeout", connect_error);
            mSocket.off("disconnect", onDisconnect);
            mSocket.off(MSG_KEY, msg);
            mSocket.off(JOINED_KEY, joined);
            mSocket.disconnect();
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    public void setEventCallback(EventCallback callback) {
        mCallback = callback;
    }

    @Override
    public State getState() {
        return mState;
    }

    public void join(JSONObject object) {
        if (mSocket == null)return;
        mSocket.emit("join",object);
    }
    public void leave(JSONObject object){
        if (mSocket == null)return;
        mSocket.emit("leave",object);
    }

    public void sendMsg(String event,String msg){
        if (mSocket == null)return;
        mSocket.emit(event,msg);
    }

    public void sendMsg(String event,JSONObject object){
        if (mSocket == null)return;
        mSocket.emit(event,object);
    }

    private Emitter.Listener connect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mState = State.STATE_CONNECTED;
            if (mCallback!=null)mCallback.onStateChanged(State.STATE_CONNECTED);
        }
    };

    private Emitter.Listener connect_error = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mState = State.STATE_DISCONNECT;
            if (mCallback!=null)mCallback.onStateChanged(State.STATE_DISCONNECT);
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mState = State.STATE_DISCONNECT;
            if (mCallback!=null)mCallback.onStateChanged(State.STATE_DISCONNECT);
        }
    };

    private Emitter.Listener msg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Only the first event argument is forwarded, as its toString text; joined events
            // reach the same onMsg callback.
            String text = args[0].toString();
            if (mCallback!=null)mCallback.onMsg(text);
        }
    };

    private Emitter.Listener joined = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String text = args[0].toString();
            if (mCallback!=null)mCallback.onMsg(text);
        }
    };
}
