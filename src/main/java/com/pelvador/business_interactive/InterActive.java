/*
 * Extends VHILSS for interactive sessions. init checks the user identity and camera permission,
 * fetches the session's WebinarInfo, hands it to a MessageServer and passes report data to mRoom.
 * enterRoom, publish, switchDevice and the server part of unpublish read that stored WebinarInfo
 * and do nothing until init has succeeded. Server-side changes go through InteractiveRepository
 * and report back through a RequestCallback, while room events reach the RoomCallback given to the
 * superclass.
 */
package com.pelvador.business_interactive;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.InteractiveDataSource;
import com.pelvador.business.data.source.InteractiveRepository;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.InteractiveRemoteDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.business.data.source.remote.WebinarInfoRemoteDataSource;
import com.pelvador.business.utils.PhoneUtil;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONException;
import org.json.JSONObject;

public class InterActive extends VHILSS{
    private WebinarInfo webinarInfo;
    private Context mContext;
    private MessageServer messageServer;

    /**
     * Uses true for softEchoCanceller.
     */
    public InterActive(Context context,InterActive.RoomCallback roomCallback,MessageServer.Callback messageCallback){
        this(context,true,roomCallback,messageCallback);
    }
    /**
     * The MessageServer created here gets its WebinarInfo only after init succeeds.
     */
    public InterActive(Context context, boolean softEchoCanceller, InterActive.RoomCallback roomCallback,MessageServer.Callback messageCallback){
        super(context,softEchoCanceller,roomCallback);
        mContext=context;
        messageServer=new MessageServer();
        messageServer.setCallback(messageCallback);
    }
    /**
     * 初始化信息
     * @param webinarId 活动ID
     * @param nickname 昵称
     * @param email 邮箱
     * @param password 密码
     */
    public void init(final String webinarId, String nickname, String email, String password, final RequestCallback callback){
        // A logged-in SDK user supplies the id. Otherwise nickname and email must both be
        // non-empty, or the call fails with 20003 and nothing is fetched. The password is not
        // checked.
        String userId= PelvadorSDK.isLogin()?PelvadorSDK.user.user_id:"";
        if(TextUtils.isEmpty(userId) && (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(email))){
            PelvadorCallback.ErrorCallback(callback,20003,"error param !");
            return;
        }
        // On API 23 and above the camera permission must already be granted. It fails with the
        // same code 20003, so callers cannot tell the two failures apart by code.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            PelvadorCallback.ErrorCallback(callback,20003,"请检查权限");
            return;
        }
        WebinarInfoRepository repository= WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance());
        repository.getInteractiveInfo(webinarId, nickname, email, password, userId, new InteractiveDataSource.InteractiveCallback() {
            @Override
            public void onSuccess(Object something) {
                // webinarInfo must be stored before getDataCollectionStr, which reads it and its
                // data_report. The caller hears of success only after both setup steps.
                webinarInfo=(WebinarInfo) something;
                messageServer.setWebinarInfo(webinarInfo);
                getDataCollectionStr();
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code,message);
            }
        });
    }

    public WebinarInfo getWebinarInfo() {
        return webinarInfo;
    }

    /**
     * Builds the report payload from the repository's app key, PhoneUtil.getIMEI and the ids in
     * webinarInfo, then hands it to mRoom. It needs webinarInfo and its data_report to be set
     * already.
     */
    private void getDataCollectionStr(){
        UserInfoRepository repository=UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(),UserInfoLocalDataSource.getInstance());
        JSONObject object=new JSONObject();
        try {
            object.put("bu", PelvadorSDK.BU);
            object.put("pf", 5);
            object.put("app_id",repository.getAppkey(mContext));
            object.put("uid", webinarInfo.join_id);
            object.put("aid", webinarInfo.webinar_id);
            object.put("vid", webinarInfo.data_report.vid);
            object.put("vfid", webinarInfo.data_report.vfid);
            object.put("host", webinarInfo.data_report.host);
            object.put("vtype", "2");
            object.put("ndi",PhoneUtil.getIMEI(mContext));
            object.put("biz_role", "");
            object.put("biz_id",webinarInfo.webinar_id);
            object.put("biz_des01","");
            object.put("biz_des02","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRoom.setReportLogData(object);
    }

    /**
     * Does nothing before init succeeds, and also does nothing when enterToken is empty.
     */
    public void enterRoom(){
        if(webinarInfo==null){
            return;
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("join_uid",webinarInfo.join_id);
            obj.put("join_uname",webinarInfo.nick_name);
            obj.put("join_role",webinarInfo.role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(webinarInfo.enterToken)){
            super.enterRoom(webinarInfo.enterToken,obj.toString());
        }
    }
    //连麦
    public void publish(){
        if(webinarInfo==null){
            return;
        }
        // join_id is passed as both arguments.
        super.publish(webinarInfo.join_id,webinarInfo.join_id);
    }
    //停止推流并通知服务端下麦
    public void unpublish(final RequestCallback callback){
        // The local stream is stopped first, even without init. The server is told about leaving
        // the mic only when webinarInfo exists; otherwise callback is never called.
        super.unpublish();
        if(webinarInfo==null){
            return;
        }
        InteractiveRepository repository=InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance());
        repository.onDownMic(webinarInfo.join_id, webinarInfo.webinar_id, webinarInfo.join_id,new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode,message);
            }
        });
    }

    public void leaveRoom(){
        super.leaveRoom();
    }

    /**
     * 切换前置后置摄像头
     */
    public void switchCamera() {
        if (null == mLocalStream) {
            return;
        }
        mLocalStream.switchCamera();
    }

    /**
     * 切换设备状态
     * @param device 设备
     * @param type 状态
     * @param callback
     */
    public void switchDevice(int device,int type,final RequestCallback callback){
        // Without a successful init this returns without calling callback. device and type are
        // forwarded to the server unchanged.
        if(webinarInfo==null){
            return;
        }
        InteractiveRepository repository=InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance());
        repository.onSwitchDevice(webinarInfo.join_id, webinarInfo.webinar_id, device, type, webinarInfo.join_id, new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode,message);
            }
        });
    }

    public void onDestory() {
        // Destroys the superclass state before disconnecting the message server.
        super.destory();
        messageServer.disconnect();
    }

    /**
     * Room events delivered by the superclass, which receives this callback through the
     * constructor.
     */
    public interface RoomCallback{
        void onDidPublishStream();
        void onDidUnPublishStream();
        void onDidSubscribeStream(Stream stream, VHRenderView renderView);
        void onDidRoomStatus(Room room, Room.VHRoomStatus status);
        void onDidRemoveStream(Room room, Stream stream);
        void onDidError();
        void onDidConnect();
    }
}
