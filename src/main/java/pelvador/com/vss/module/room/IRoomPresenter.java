/*
 * Declares the room operations a presenter offers: listener registration, entering and leaving a
 * room, sending chat messages, and starting or ending a live broadcast.
 */
package pelvador.com.vss.module.room;

import java.util.List;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.module.room.callback.IVssCallBackLister;
import pelvador.com.vss.module.room.callback.IVssMessageLister;
import pelvador.com.vss.utils.rxutils.IPresenter;

interface IRoomPresenter extends IPresenter {

    void setVssCallBackLister(IVssCallBackLister callBackLister);

    /**
     * Message listeners are registered per roomId, while the callback listener is set without any
     * room.
     */
    void setVssMessageLister(String roomId, IVssMessageLister vssMessageLister);

    void enterRoom(String roomId, String nickname, CallBack lateJoinCallBack);

    void leaveRoom();

    void sendImageMsg(String roomId,List<String> urls, CallBack iVssChatCallBack);

    void sendMsg(String roomId,String msg, CallBack iVssChatCallBack);

    void roomStartLive(CallBack<String> callBack);

    void roomEndLive(CallBack<String> callBack);
}
