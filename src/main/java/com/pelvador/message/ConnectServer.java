/*
 * Contract for a message connection: connect and disconnect move it through State, and a
 * registered EventCallback receives each state change and each incoming text message.
 */
package com.pelvador.message;

/**
 * 消息连接服务接口
 */
public interface ConnectServer {

    enum State {
        STATE_CONNECTIONG,
        STATE_CONNECTED,
        STATE_DISCONNECT
    }

    interface EventCallback {
        void onStateChanged(State state);

        void onMsg(String msg);
    }

    void connect(String url);

    void disconnect();

    void setEventCallback(EventCallback callback);

    State getState();
}
