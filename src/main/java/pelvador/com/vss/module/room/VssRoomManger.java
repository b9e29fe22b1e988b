/*
 * Static front end to one shared RoomPresenter: getInstance creates the presenter and the
 * singleton on demand, and each instance method delegates straight to the presenter. The static
 * leaveRoom leaves the IM session and drops both references, so the next getInstance starts a
 * fresh presenter with no token, listeners or session. Callers should take a new instance after
 * leaving, because the instance methods read the static presenter field.
 */
package pelvador.com.vss.module.room;

import java.util.List;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.data.ResponseRoomInfo;
import pelvador.com.vss.module.room.callback.IVssCallBackLister;
import pelvador.com.vss.module.room.callback.IVssMessageLister;

public class VssRoomManger {
    private static volatile VssRoomManger instance;
    private static RoomPresenter present;
    /**
     * Set as soon as entry is requested, before room info arrives, so true does not mean entry
     * succeeded. leaveRoom clears it.
     */
    public static boolean enter = false;

    /**
     * The presenter is checked on each call, so after leaveRoom cleared it, the next call builds a
     * new one.
     */
    public static VssRoomManger getInstance() {
        if (present == null) {
            present = new RoomPresenter();
        }
        if (instance == null) {
            synchronized (VssRoomManger.class) {
                if (instance == null) {
                    instance = new VssRoomManger();
                }
            }
        }
        return instance;
    }


    /**
     * 进入房间
     */
    public void enterRoom(String tocken, String room_id, final CallBack<ResponseRoomInfo> callBack) {
        present.enterRoom(tocken, room_id, callBack);
        enter = true;
    }

    /**
     * 设置连接状态监听
     */
    public void setVssCallBackLister(IVssCallBackLister vssCallBackLister) {
        present.setVssCallBackLister(vssCallBackLister);
    }


    /**
     * @param iVssMessageLister 监听类
     * @param type              监听类型
     *                          "service_all"
     *                          "service_im"
     *                          "service_room"
     *                          "service_custom"
     *                          "service_online"
     */
    public void setVssMessageLister(IVssMessageLister iVssMessageLister, String type) {
        present.setVssMessageLister(type, iVssMessageLister);
    }

    /**
     * 主动离开房间
     */
    public static void leaveRoom() {
        // The session is left before the references are cleared, so the old presenter's IM channel
        // is not left joined.
        enter = false;
        if (present != null) {
            present.leaveRoom();
        }
        if (instance != null) {
            instance = null;
        }
        if (present != null) {
            present = null;
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msg, String msgType, CallBack callBack) {
        present.sendMsg(msg,msgType,callBack);

    }

    /**
     * 发送图文消息
     */
    public void sendImageMsg(String msg, List<String> values, CallBack callBack) {
        present.sendImageMsg(msg, values, callBack);

    }

    /**
     * 房间开始直播
     */
    public void roomStartLive(CallBack<String> callBack) {
        present.roomStartLive(callBack);
    }

    /**
     * 房间结束直播
     */
    public void roomEndLive(CallBack<String> callBack) {
        present.roomEndLive(callBack);
    }

}
