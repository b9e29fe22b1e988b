/*
 * Serves room and chat event streams for playback by turning messages dispatched through
 * SignalServerBase into RxJava streams. Each getter builds its stream on first call from an
 * emitter bound to this server, a model class and a message name, then caches it in a public field
 * and returns that same object on later calls. The broadcast, notice and list streams move
 * delivery to the Android main thread, while the media, presenter, question, custom-cast and
 * mock-clear streams do not. The request methods send nothing themselves and pass straight to the
 * signal analysis engine.
 */
package app.mockserver;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPFlowable;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.LPWSResponseEmitterFlowable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MockRoomServerImpl extends SignalServerBase implements RoomServer, ChatServer {


    /**
     * Cached streams: each stays null until its getter first runs and is then reused for the life
     * of this server, so every caller of a getter receives the same stream object.
     */
    public Flowable<List<LPResRoomDocListModel>>  docListFlowable;
    public Flowable<LPMockClearCacheModel>  mockClearCacheFlowable;
    public Flowable<LPJsonModel> broadcastCacheFlowable;
    public Flowable<LPJsonModel> broadcastReceiveFlowable;
    public Flowable<LPJsonModel> customCastCacheFlowable;
    public Flowable<LPJsonModel> customCastReceiveFlowable;
    public Flowable<List<LPResRoomUserListModel>> userListFlowable;
    public Flowable<LPMockClearCacheModel> mockClearMessageFlowable;
    public Flowable<List<LPResRoomShapeListModel>> shapeListFlowable;
    /**
     * Observable fields carry no backpressure, unlike the Flowable ones above.
     */
    public Observable<LPMediaModel> mediaObservable;
    public Observable<LPMediaModel> mediaRepublishObservable;
    public Observable<LPMediaModel> mediaExtObservable;

    public Observable<LPPresenterChangeModel> presenterChangeObservable;
    public Observable<LPResRoomNoticeModel> noticeObservable;
    public Flowable<List<LPMessageModel>> messageListFlowable;
    public Observable<LPResRoomNoticeModel> noticeChangeObservable;
    public Observable<LPQuestionPullResModel> questionPullResObservable;
    public Observable<LPQuestionSendModel> questionSendObservable;
    public Observable<LPQuestionPubModel> questionPubObservable;


    public MockRoomServerImpl(SAEngine saEngine){
        super(saEngine);
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCacheFlowable == null) {
            // Wraps the "broadcast_cache_res" message in a Flowable and moves delivery to the main
            // thread, so subscribers may update views directly.
            broadcastCacheFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPJsonModel.class,"broadcast_cache_res"))
                    .observeOn(AndroidSchedulers.mainThread());///这里返回的一个Flowable！！
        }
        return broadcastCacheFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        // Same construction as the cache stream, for the "broadcast_receive" message, also
        // delivered on the main thread.
        if (broadcastReceiveFlowable == null) {
            broadcastReceiveFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPJsonModel.class,"broadcast_receive")).observeOn(AndroidSchedulers.mainThread());
        }
        return broadcastReceiveFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCacheFlowable == null) {
            // Uses Flowable.create with BackpressureStrategy.BUFFER rather than LPFlowable.create,
            // so items wait in an unbounded buffer until a slow subscriber requests them, and no
            // main-thread switch is applied.
            customCastCacheFlowable = Flowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(MockRoomServerImpl.this,
                    LPJsonModel.class, "customcast_cache_res"), BackpressureStrategy.BUFFER);
        }
        return customCastCacheFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceiveFlowable == null) {
            // Same buffered construction as the custom-cast cache stream, for
            // "customcast_receive"; items reach subscribers on the thread that emits them.
            customCastReceiveFlowable = Flowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(MockRoomServerImpl.this,
                    LPJsonModel.class, "customcast_receive"), BackpressureStrategy.BUFFER);
        }
        return customCastReceiveFlowable;
    }

    @Override
    public Flowable<List<LPResRoomDocListModel>> getObservableOfDocList() {
        if (docListFlowable == null) {
            // Built from the "doc_list" message and observed on the main thread; later calls
            // return this same Flowable.
            docListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPResRoomDocListModel.class,"doc_list"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return docListFlowable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        if (mediaObservable == null) {
            // An Observable with no observeOn, so "media_publish" items reach subscribers on the
            // emitting thread and are never buffered for backpressure.
            mediaObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPMediaModel.class,"media_publish"));
        }
        return mediaObservable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        if (mediaExtObservable == null) {
            // Same pattern as getObservableOfMedia, for "media_publish_ext", with the same model
            // class.
            mediaExtObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPMediaModel.class,"media_publish_ext"));
        }
        return mediaExtObservable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishObservable == null) {
            // Same pattern again, for "media_republish"; all three media streams share
            // LPMediaModel but are cached in separate fields.
            mediaRepublishObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPMediaModel.class,"media_republish"));
        }
        return mediaRepublishObservable;
    }

    @Override
    public Flowable<List<LPMessageModel>> getObservableOfMessageList() {
        if (messageListFlowable == null) {
            // Chat messages from "message_list" are switched to the main thread before subscribers
            // see them.
            messageListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPMessageModel.class,"message_list"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return messageListFlowable;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCacheFlowable == null) {
            // Mock-clear signals get no observeOn, unlike the list streams, so handlers run on the
            // emitting thread.
            mockClearCacheFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPMockClearCacheModel.class,"mock_clear_cache"));
        }
        return mockClearCacheFlowable;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        if (mockClearMessageFlowable == null) {
            // A separate stream for "mock_clear_message_only" that uses the same model class as
            // the full cache clear, so subscribers tell the two apart only by which getter they
            // used.
            mockClearMessageFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPMockClearCacheModel.class,"mock_clear_message_only"));
        }
        return mockClearMessageFlowable;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeObservable == null) {
            // Both notice streams use LPResRoomNoticeModel and are observed on the main thread;
            // this one listens to "notice_res".
            noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPResRoomNoticeModel.class,"notice_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return noticeObservable;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            // Same notice model as getObservableOfNotice, but for the "notice_change" message.
            noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPResRoomNoticeModel.class,"notice_change"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return noticeChangeObservable;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            // Presenter changes from "presenter_change" are delivered on the emitting thread.
            presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPPresenterChangeModel.class,"presenter_change"));
        }
        return presenterChangeObservable;
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            // The three question streams share one pattern and differ only in model class and in
            // message name: "question_pub", "question_pull_res" and "question_send_res".
            questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPQuestionPubModel.class,"question_pub"));
        }
        return questionPubObservable;
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullResObservable == null) {
            questionPullResObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPQuestionPullResModel.class,"question_pull_res"));
        }
        return questionPullResObservable;
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSendObservable == null) {
            questionSendObservable = LPObservable.create(new LPWSResponseEmitter<>(MockRoomServerImpl.this,
                    LPQuestionSendModel.class,"question_send_res"));
        }
        return questionSendObservable;
    }

    @Override
    public Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        if (shapeListFlowable == null) {
            // Shape lists from "shape_list" are observed on the main thread like the other list
            // streams.
            shapeListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPResRoomShapeListModel.class,"shape_list"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return shapeListFlowable;
    }

    @Override
    public Flowable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        if (userListFlowable == null) {
            // User lists from "user_list" follow the same main-thread pattern.
            userListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable(MockRoomServerImpl.this,
                    LPResRoomUserListModel.class,"user_list"))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return userListFlowable;
    }

    @Override
    public void requestNotice() {
        // Only forwards to the engine held by SignalServerBase; this server sends nothing on its
        // own.
        getSignalEngine().requestNotice();
    }

    @Override
    public void requestShapeAll(String documentId, int docPage) {
        // The document id and page pass to the engine unchanged.
        getSignalEngine().requestShapeAll(documentId, docPage);
    }

    @Override
    public void requestUserMore(int currentCount) {
        getSignalEngine().requestUserMore();
    }
}
