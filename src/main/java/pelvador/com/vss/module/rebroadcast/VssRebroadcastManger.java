/*
 * Wraps three rebroadcast requests to the remote API behind one shared instance. Each call builds
 * a form map from getDefaultParam, using the presenter's vssToken and roomId, adds source_room_id,
 * converts the map with HttpManager.getRequestBody and sends it. The response is unwrapped by
 * ResponseTransformer, moved onto SchedulerProvider's schedulers and handed to addSubscribe.
 * Success always reports null to the CallBack, so the server's string is discarded. Failures are
 * converted by CustomException into an ApiException whose code and message go to onError.
 */
package pelvador.com.vss.module.rebroadcast;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.utils.exception.ApiException;
import pelvador.com.vss.utils.exception.CustomException;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

public class VssRebroadcastManger extends BasePresenter {

    /**
     * Marked volatile so that a thread reading instance outside the lock sees a fully constructed
     * object once the double check has published it.
     */
    private volatile static VssRebroadcastManger instance = null;

    /**
     * Uses double-checked creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static VssRebroadcastManger getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new VssRebroadcastManger();
                }
            }
        }
        return instance;
    }


    /**
     * Sends the start request for sourceRoomId, passing the current roomId and 3 to
     * getDefaultParam.
     */
    public void rebroadcastStart(String sourceRoomId, final CallBack callBack) {
        HashMap<String, String> databody = getDefaultParam(vssToken, roomId, 3);
        databody.put("source_room_id", sourceRoomId);
        addSubscribe(ApiFactory.getApiSingleton()
                .rebroadcastStart(HttpManager.getRequestBody(databody))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileResult) throws Exception {
                        // The returned string is ignored, so callers only learn that the request
                        // succeeded.
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every failure is mapped to an ApiException, so the callback always
                        // receives a code and message pair instead of the raw throwable.
                        ApiException apiException = CustomException.handleException(throwable);
                        callBack.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }


    public void rebroadcastPreview(String sourceRoomId, final CallBack callBack) {
        // Unlike start and stop, preview passes null instead of roomId and 2 instead of 3 to
        // getDefaultParam, so the current roomId is not handed in.
        HashMap<String, String> databody = getDefaultParam(vssToken, null, 2);
        databody.put("source_room_id", sourceRoomId);
        addSubscribe(ApiFactory.getApiSingleton()
                .rebroadcastPreview(HttpManager.getRequestBody(databody))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileResult) throws Exception {
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiException apiException = CustomException.handleException(throwable);
                        callBack.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }


    public void rebroadcastStop(String sourceRoomId, final CallBack callBack) {
        // Builds exactly the same map as rebroadcastStart; only the endpoint called differs.
        HashMap<String, String> databody = getDefaultParam(vssToken, roomId, 3);
        databody.put("source_room_id", sourceRoomId);
        addSubscribe(ApiFactory.getApiSingleton()
                .rebroadcastStop(HttpManager.getRequestBody(databody))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileResult) throws Exception {
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiException apiException = CustomException.handleException(throwable);
                        callBack.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }
}
