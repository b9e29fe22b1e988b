/*
 * Turns the room server's broadcast, notice, cache-clear and custom-cast streams into
 * PublishSubjects that other components subscribe to. initSubjects runs from the constructor and
 * creates every subject before subscribing to the server streams, because the handlers emit into
 * those subjects. release disposes all subscriptions and then completes each subject, after which
 * the subjects emit nothing more.
 */
package ppt.doclist;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPSpeakInviteModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.context.LPSDKContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class GlobalViewModel extends RoomComponent {

    public CompositeDisposable subscriptions = new CompositeDisposable();
    // 公告
    public PublishSubject<IAnnouncementModel> announcementSubject;
    // 清除缓存
    public PublishSubject<LPMockClearCacheModel> clearCacheSubject;
    // 房间
    public PublishSubject<LPResRoomModel> roomSubject;
    public PublishSubject<Boolean> stateSubject;
    // 自定义广播
    public PublishSubject<LPJsonModel> jsonSubject;
    public PublishSubject<Void> startSubject;
    public PublishSubject<Void> stopSubject;
    // 分享屏幕、播放
    public PublishSubject<Boolean> sharingSubject;
    public PublishSubject<Boolean> playMediaSubject;
    // 连麦邀请
    public PublishSubject<LPSpeakInviteModel> speakInviteSubject;
    public PublishSubject<Void> reloadSubject;


    public GlobalViewModel(LPSDKContext context) {
        super(context);
        initSubjects();
    }

    /**
     * Reads the message's "key". share_desktop forwards value.sharing to sharingSubject,
     * play_media forwards value.playing to playMediaSubject, and other keys are ignored. A
     * malformed value is caught and printed, so the stream continues. A missing key throws out of
     * this method, and the error handler prints it and ends that subscription.
     */
    private void dispatchBroadcast(LPJsonModel lpJsonModel) throws Exception {
        String roomKey = lpJsonModel.data.get("key").getAsString();
        if ("share_desktop".equals(roomKey)) {
            try {
                boolean sharing = lpJsonModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                sharingSubject.onNext(sharing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_media".equals(roomKey)) {
            try {
                boolean playing = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                playMediaSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A cached play_media value that is an empty string is skipped. A value that is not a string
     * fails in the first try, is ignored, and is then read as an object with a playing flag.
     */
    private void handleMediaCache(LPJsonModel lpJsonModel) throws Exception {
        String roomKey = lpJsonModel.data.get("key").getAsString();
        if ("play_media".equals(roomKey)) {
            try {
                String value = lpJsonModel.data.get("value").getAsString();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
            } catch (Exception ignored) {

            }
            try {
                boolean playing = lpJsonModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                playMediaSubject.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void emitNotice(LPResRoomNoticeModel noticeModel) throws Exception {
        announcementSubject.onNext(noticeModel);
    }

    private void emitClearCache(LPMockClearCacheModel e) throws Exception {
        clearCacheSubject.onNext(e);
    }

    private void emitCustomCast(LPJsonModel lpJsonModel) throws Exception {
        jsonSubject.onNext(lpJsonModel);
    }

    public PublishSubject<LPMockClearCacheModel> getClearCacheSubject() {
        return clearCacheSubject;
    }

    public void release() {
        disposeSubjects();
    }

    public void initSubjects() {
        announcementSubject = PublishSubject.create();
        clearCacheSubject = PublishSubject.create();
        stateSubject = PublishSubject.create();
        jsonSubject = PublishSubject.create();
        startSubject = PublishSubject.create();
        stopSubject = PublishSubject.create();
        sharingSubject = PublishSubject.create();
        playMediaSubject = PublishSubject.create();
        speakInviteSubject = PublishSubject.create();
        reloadSubject = PublishSubject.create();
        roomSubject = PublishSubject.create();
        // 广播
        subscriptions.add(getSDKContext().getRoomServer().getObservableOfBroadcastReceive().subscribe(this::dispatchBroadcast, Throwable::printStackTrace));
        // An error from this stream or this handler is printed by the error handler and ends this
        // subscription.
        subscriptions.add(getSDKContext().getRoomServer().getObservableOfBroadcastCache().subscribe(this::handleMediaCache, Throwable::printStackTrace));

        // 公告
        subscriptions.add(getSDKContext().getRoomServer().getObservableOfNoticeChange().mergeWith(getSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(this::emitNotice));

        // Clear-cache events are buffered while the subscriber is slower than the source, so none
        // are dropped.
        subscriptions.add(getSDKContext().getRoomServer().getObservableOfMockClearCache().onBackpressureBuffer().subscribe(this::emitClearCache));

        //自定义广播
        subscriptions.add(getSDKContext().getRoomServer().getObservableOfCustomCastCache().mergeWith(getSDKContext().getRoomServer().getObservableOfCustomCastReceive())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::emitCustomCast));
    }

    /**
     * Subscriptions are disposed first, so the server handlers stop feeding the subjects before
     * the subjects complete.
     */
    public final void disposeSubjects() {
        subscriptions.dispose();
        announcementSubject.onComplete();
        clearCacheSubject.onComplete();
        roomSubject.onComplete();
        stateSubject.onComplete();
        jsonSubject.onComplete();
        startSubject.onComplete();
        stopSubject.onComplete();
        playMediaSubject.onComplete();
        sharingSubject.onComplete();
        speakInviteSubject.onComplete();
        reloadSubject.onComplete();
    }

    public PublishSubject<LPJsonModel> getCustomCastSubject() {
        return jsonSubject;
    }

    public PublishSubject<Boolean> getPlayMediaSubject() {
        return playMediaSubject;
    }

}
