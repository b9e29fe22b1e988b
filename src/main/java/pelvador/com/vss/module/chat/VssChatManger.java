/*
 * Singleton chat helper on top of BasePresenter that sends the chat-history and custom-message
 * requests. Each method starts from getDefaultParam with the inherited vssToken and roomId, adds
 * its own fields, posts them through the shared VssApiRx as a request body, maps the response with
 * ResponseTransformer, applies SchedulerProvider's threading and registers the subscription with
 * addSubscribe. Results go to callback.onSuccess, and any error goes to the inherited dealError
 * together with this class's tag.
 */
package pelvador.com.vss.module.chat;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.data.ResponseChatInfo;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

/**
 * 聊天相关
 */
public class VssChatManger extends BasePresenter {
    private volatile static VssChatManger instance;
    private static String TAG = VssChatManger.class.getSimpleName();

    /**
     * A missing roomInfo is only logged and an instance is still returned, yet chatCustomSend
     * reads roomInfo, so room data must be set before that call. Double-checked locking on the
     * volatile field creates the instance once, even when several threads call at the same time.
     */
    public static VssChatManger getInstance() {
        if (roomInfo == null) {
            Log.e(TAG, "room data error");
        }
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null)
                    instance = new VssChatManger();
            }
        }
        return instance;
    }

    /**
     * 聊天历史记录
     */
    public void chatLists(String currPage, String pageSize, String startTime, final CallBack<List<ResponseChatInfo>> callback) {
        // The third argument to getDefaultParam differs per request, 5 here and 4 in
        // chatCustomSend; its handling lives in BasePresenter.
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 5);
        // Each paging field is added only when TextUtils.isEmpty is false, which treats null and
        // "" alike, so passing either leaves that field out of the request entirely.
        if (!TextUtils.isEmpty(currPage))
            params.put("curr_page", currPage);
        if (!TextUtils.isEmpty(startTime))
            params.put("start_time", startTime);
        if (!TextUtils.isEmpty(pageSize))
            params.put("page_size", pageSize);

        // The two compose steps run in order: handleResult maps the response to the typed list or
        // an error, then the scheduler step sets the threads for the callbacks; addSubscribe keeps
        // the resulting subscription in the presenter.
        addSubscribe(ApiFactory.getApiSingleton()
                .chatLists(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<List<ResponseChatInfo>>handleResult())
                .compose(SchedulerProvider.<List<ResponseChatInfo>>getInstance().<List<ResponseChatInfo>>applySchedulers())
                .subscribe(new Consumer<List<ResponseChatInfo>>() {
                    @Override
                    public void accept(List<ResponseChatInfo> s) {
                        callback.onSuccess(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Errors from any upstream step, including handleResult, arrive here
                        // instead of in onSuccess, and dealError receives the callback so it can
                        // report the failure.
                        VssChatManger.this.dealError(e,callback,TAG);
                    }
                })
        );
    }

    /**
     * 发送自定义消息
     */
    public void chatCustomSend(String body, final CallBack<String> callback) {
        HashMap<String, String> params = getDefaultParam(vssToken, roomId, 4);
        params.put("client", "android");//android
        params.put("body", body);
        // The client value is fixed to android, and channel_id is read from roomInfo at call time,
        // so a null roomInfo throws NullPointerException here before any request is made.
        params.put("channel_id", roomInfo.getChannel_id());//频道号

        addSubscribe(ApiFactory.getApiSingleton()
                .chatCustomSend(HttpManager.getRequestBody(params))
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.<String>getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        callback.onSuccess(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        VssChatManger.this.dealError(e,callback,TAG);
                    }
                })
        );
    }

}
