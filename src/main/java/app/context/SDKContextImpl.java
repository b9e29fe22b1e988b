/*
 * Supplies the playback SDK with its room-wide context: the Android context, a signal analysis
 * engine, a global view model, a room listener and two placeholder users. The constructor stores
 * the context and engine before it builds the GlobalViewModel with this object, so both are
 * already set while the view model is created. The chat server and the room server are one lazily
 * created MockRoomServerImpl fed by the same engine. onDestroy releases the view model and the
 * Android context.
 */
package app.context;

import app.viewmodel.GlobalViewModel;
import app.mockserver.MockRoomServerImpl;

import android.content.Context;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

public class SDKContextImpl implements LPSDKContext {

    public SAEngine signalEngine;
    public GlobalViewModel globalVM;
    public Context context;
    public OnLiveRoomListener roomListener;

    public MockRoomServerImpl mockServer;

    public LPUserModel teacherUser;
    public LPUserModel currentUser;

    public SDKContextImpl(Context context, SAEngine saEngine) {
        super();
        this.context = context;
        this.signalEngine = saEngine;
        globalVM = new GlobalViewModel(this);
        checkDeployType();

    }

    /**
     * 检查部署环境类型
     */
    public final void checkDeployType() {
        switch (BJYPlayerSDK.DEPLOY_TYPE){
            case Test:
                String flag = "test-".concat("www");
                break;
            default:
                break;
        }
    }

    @Override
    public ChatServer getChatServer() {

        // Shares the instance with getRoomServer, so whichever getter runs first creates the
        // single server that both interfaces return.
        if (mockServer == null) {
            mockServer = new MockRoomServerImpl(signalEngine);
        }

        return mockServer;
    }


    @Override
    public Context getContext() {
        return context;
    }


    @Override
    public OnLiveRoomListener getRoomListener() {
        return roomListener;
    }

    @Override
    public RoomServer getRoomServer() {
        if (mockServer == null) {
            mockServer = new MockRoomServerImpl(signalEngine);
        }

        return mockServer;
    }

    @Override
    public GlobalViewModel getGlobalVM() {
        // Builds a new view model if onDestroy has cleared the field, so a call after destroy
        // returns a fresh one rather than null.
        if (globalVM == null) {
            globalVM = new GlobalViewModel(this);
        }
        return globalVM;
    }


    @Override
    public LPUserModel getCurrentUser() {
        // Built once on first call: an invisible Android assistant whose id is the text of
        // Integer.MIN_VALUE, "-2147483648".
        if (currentUser == null) {
            currentUser = new LPUserModel();
            currentUser.endType = PBConstants.LPEndType.Android;
            currentUser.type = PBConstants.LPUserType.Assistant;
            currentUser.userId = String.valueOf(Integer.MIN_VALUE);
            currentUser.status = PBConstants.LPUserState.Invisible;
        }
        return currentUser;
    }

    @Override
    public LPUserModel getTeacherUser() {
        if (teacherUser == null) {
            teacherUser = new LPUserModel();
            teacherUser.endType = PBConstants.LPEndType.Android;
            teacherUser.type = PBConstants.LPUserType.Teacher;
            teacherUser.name = "老师";
            // -Integer.MAX_VALUE gives "-2147483647", one above the current user's id, so the two
            // placeholder users never share an id.
            teacherUser.userId = String.valueOf(-Integer.MAX_VALUE);
            teacherUser.status = PBConstants.LPUserState.Online;
        }
        return teacherUser;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return false;
    }

    @Override
    public String getVersion() {
        return "2.3.8";
    }


    @Override
    public void setRoomListener(OnLiveRoomListener listener) {
        this.roomListener = listener;
    }

    @Override
    public void onDestroy() {
        if (globalVM != null) {
            globalVM.destroy();
            globalVM = null;
        }
        // From here on getContext returns null, while getGlobalVM would build a new view model on
        // its next call.
        context = null;
    }

}
