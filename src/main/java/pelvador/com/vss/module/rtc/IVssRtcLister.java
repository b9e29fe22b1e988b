/*
 * Callback contract for an RTC room listener: implementers receive member-list refreshes as JSON,
 * stream add, update and remove events, raw JSON messages and an integer message type, with four
 * room status codes from 10005 to 10008 declared alongside.
 */
package pelvador.com.vss.module.rtc;

import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;

public interface IVssRtcLister {
    /**
     * 连接断开
     */
    int RTC_ROOM_STATUS_DISCONNECTED = 10005;
    int RTC_ROOM_STATUS_ERROR = 10006;
    int RTC_ROOM_STATUS_READY = 10007;
    int RTC_Room_Status_Connected = 10008;
    /**
     * 刷新rtc成员列表
     * @param messageList
     */
    void onRefreshMembers(JSONObject messageList);

    /**
     * 通道添加
     * @param message
     */
    void addStream(Stream message);

    /**
     * 通道更新
     * @param stream
     */
    void updateStream(Stream stream);

    /**
     * 通道移除
     * @param stream
     */
    void removeStream(Stream stream);

    void onMessage(JSONObject message);

    void messageChange(int messageType);
}
