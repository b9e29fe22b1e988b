/*
 * Keeps one OkHttp WebSocket connection at a time and reports its lifecycle and text frames to an
 * EventCallback. connect tears down any previous socket, marks the state connecting and opens a
 * new one with connect, read and write timeouts of 0, which OkHttp treats as no timeout. The
 * listener then moves mState to connected or disconnected as the socket opens, closes or fails;
 * disconnect itself leaves mState to those callbacks.
 */
package com.pelvador.message;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 *基于WebSocket协议的通信模块
 */
public final class ChatServer implements ConnectServer {
    private static final String TAG = "ChatServer";

    private State mState = State.STATE_DISCONNECT;

    private WebSocket ws;

    private EventCallback mCallback;

    @Override
    public  void connect(String url){
        if (TextUtils.isEmpty(url))return;
        // Drops any earlier socket first so only the newest connection is held in ws.
        disconnect();
        mState = State.STATE_CONNECTIONG;
        if (mCallback!=null)mCallback.onStateChanged(State.STATE_CONNECTIONG);
        // 构建OkHttpClient
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        // 创建一个Request
        final Request wsRequest = new Request.Builder()
                .url(url)
                .build();

        // 建立WebSocket连接
        ws = mOkHttpClient.newWebSocket(wsRequest, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                mState = State.STATE_CONNECTED;
                if (mCallback!=null)mCallback.onStateChanged(State.STATE_CONNECTED);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (mCallback!=null)mCallback.onMsg(text);

            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                mState = State.STATE_DISCONNECT;
                if (mCallback!=null)mCallback.onStateChanged(State.STATE_DISCONNECT);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // Failures from a socket that has since been replaced are ignored, so a stale
                // connection cannot mark the current one disconnected.
                if (ws != null && webSocket != ws) return;
                mState = State.STATE_DISCONNECT;
                if (mCallback!=null)mCallback.onStateChanged(State.STATE_DISCONNECT);
            }
        });
        // Shuts the per-connection client's thread pool once the socket call is queued;
        // ExecutorService.shutdown still runs tasks already submitted but accepts no new ones.
        mOkHttpClient.dispatcher().executorService().shutdown();
    }

    @Override
    public void disconnect(){
        if (ws != null) {
            // Asks for a normal 1000 close and ignores any IllegalStateException from it; cancel
            // then releases the socket at once.
            try {
                ws.close(1000, "closed by user");
            }catch (IllegalStateException e){

            }
            ws.cancel();
            ws = null;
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
}
