/*
 * Wraps the room's document calls, delete and list, as asynchronous server requests on one lazily
 * created shared instance. Each request starts from a map built by getDefaultParam from the
 * inherited vssToken and roomId, adds its own fields, and runs through
 * ResponseTransformer.handleResult and the provider's schedulers. The subscription is registered
 * with addSubscribe, and the result reaches the caller only through the CallBack: onSuccess on
 * success, dealError with this class's TAG on failure.
 */
package pelvador.com.vss.module.doc;

import android.util.Log;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

public class VssDocumentManger extends BasePresenter {

    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully built object.
     */
    private static volatile VssDocumentManger instance = null;

    public static VssDocumentManger getInstance() {
        // Missing room data is only logged. The instance is still created and returned.
        if (roomInfo == null) {
            Log.e(TAG, "room data error");
        }
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (VssDocumentManger.class) {
                if (instance == null) {
                    instance = new VssDocumentManger();
                }
            }
        }
        return instance;
    }

    private static String TAG = "VssDocumentManger";

    public void documentUpload(File document, final CallBack callBack) {
        super.getObjectDefaultParam(vssToken, roomId, 3).put("document", document);
    }

    /**
     * Success is reported as onSuccess(null), so the caller learns only that the delete went
     * through, not any response body.
     */
    public void documentDelete(String paasdocumentId, final CallBack callBack) {
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 3);
        map.put("paas_document_id", paasdocumentId);
        addSubscribe(ApiFactory.getApiSingleton().documentDelete(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String result) throws Exception {
                        callBack.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dealError(throwable, callBack, TAG);
                    }
                }));

    }

    /**
     * The map goes to the API as is, not wrapped by HttpManager.getRequestBody. The raw result
     * string is passed to onSuccess unparsed.
     */
    public void documentLists(String documentId, String fileName, final CallBack callBack) {
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 4);
        map.put("document_id", documentId);
        map.put("file_name", fileName);
        addSubscribe(ApiFactory.getApiSingleton().documentLists(map)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String result) throws Exception {
                        callBack.onSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dealError(throwable, callBack, TAG);
                    }
                }));
    }
}
