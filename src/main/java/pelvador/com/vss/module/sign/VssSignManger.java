/*
 * Sends check-in (sign) requests for the current room through a lazily created singleton. Each
 * method builds a parameter map from the inherited token and room id, adds its own fields, and
 * posts it through the shared API. It then unwraps the response envelope with ResponseTransformer,
 * switches threads with the scheduler provider and reports to the CallBack. Success passes null to
 * onSuccess, except in signGets and signRecordsGet, which pass the returned data string; elsewhere
 * callers learn only that the call completed. Every subscription is handed
 * to addSubscribe from the base presenter.
 */
package pelvador.com.vss.module.sign;

import android.util.Log;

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

public class VssSignManger extends BasePresenter {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile VssSignManger instance;
    private static String TAG = "VssSignManger";
    public static VssSignManger getInstance(){
        // roomInfo comes from the base class; when it is null the problem is only logged, and the
        // instance is still created and returned.
        if(roomInfo==null){
            Log.e(TAG, "room data error");
        }
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating one.
        if(instance==null){
            synchronized (VssSignManger.class){
                if(instance==null){
                    instance = new VssSignManger();
                }
            }
        }
        return instance;
    }

    /**
     * 发起签到
     *
     * @param show_time
     * @param callback
     */
    public void signAdd(String show_time, final CallBack callback) {
        // The third argument differs per method (3 here and in signIn, 5 in signGets, 6 in
        // signRecordsGet); show_time is then added as given.
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 3);
        params.put("show_time", show_time);
        // handleResult turns a non-200 envelope into an error and otherwise emits the data string;
        // applySchedulers then sets the threads before either consumer below runs.
        addSubscribe(ApiFactory.getApiSingleton().signAdd(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String joinRoomBean) throws Exception {
                        callback.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A non-200 ApiException from handleResult matches none of
                        // CustomException's specific types, so it reaches the caller as code 1000
                        // (UNKNOWN) with that exception's message, not the server status code.
                        ApiException apiException = CustomException.handleException(throwable);
                        callback.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    /**
     * 签到
     *
     * @param signId
     * @param callback
     */
    public void signIn(String signId, final CallBack callback) {
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 3);
        // Only the given signId is sent as sign_id on top of the default parameters.
        params.put("sign_id", signId);
        addSubscribe(ApiFactory.getApiSingleton().signIn(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String joinRoomBean) throws Exception {
                        callback.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiException apiException = CustomException.handleException(throwable);
                        callback.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    /**
     * The paging values sort_type, limit and offset are strings sent unchanged, and the returned
     * list is passed to the callback.
     */
    public void signGets(String sort_type, String limit, String offset,final CallBack callback) {
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 5);
        params.put("sort_type", sort_type);
        params.put("offset", offset);
        params.put("limit", limit);
        addSubscribe(ApiFactory.getApiSingleton().signGets(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String joinRoomBean) throws Exception {
                        callback.onSuccess(joinRoomBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiException apiException = CustomException.handleException(throwable);
                        callback.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }

    /**
     * 获取单个签到统计信息
     * @param sort_type
     * @param limit
     * @param offset
     * @param signId
     * @param callback
     */
    public void signRecordsGet(String sort_type,String limit,String offset,String signId,final CallBack callback) {
        // Uses the same paging fields as signGets plus sign_id, which limits the records to one
        // sign.
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 6);
        params.put("sort_type", sort_type);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("sign_id", signId);
        addSubscribe(ApiFactory.getApiSingleton().signRecordsGet(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String joinRoomBean) throws Exception {
                        callback.onSuccess(joinRoomBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiException apiException = CustomException.handleException(throwable);
                        callback.onError(apiException.getCode(), apiException.getMessage());
                    }
                }));
    }
}
