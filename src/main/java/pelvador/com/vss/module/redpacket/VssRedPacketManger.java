/*
 * Sends red packet and document requests to the remote API through one shared instance. Every call
 * follows the same pattern: a form map from getDefaultParam with the presenter's vssToken and
 * roomId plus call-specific fields, sent, unwrapped by ResponseTransformer, moved onto
 * SchedulerProvider's schedulers and passed to addSubscribe. Create and delete report null to the
 * CallBack on success, discarding the server's string, while documentLists passes that string on.
 * Failures become an ApiException whose code and message
 * go to onError. Create and delete wrap the map with HttpManager.getRequestBody, while
 * documentLists sends the raw map.
 */
package pelvador.com.vss.module.redpacket;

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

public class VssRedPacketManger extends BasePresenter {
    /**
     * Marked volatile so that the unlocked first check in getInstance never sees a partly
     * constructed instance.
     */
    private volatile static VssRedPacketManger instance = null;

    /**
     * The second null check inside the class lock ensures that only one instance is created when
     * several threads call this method at the same moment.
     */
    public static VssRedPacketManger getInstance() {
        if (instance == null) {
            synchronized (VssRedPacketManger.class) {
                if (instance == null) {
                    instance = new VssRedPacketManger();
                }
            }
        }
        return instance;
    }

    /**
     * 红包创建
     */
    public void redpacketCreate(String document, final CallBack callBack) {
        // The whole document string is sent under the single key document, and its content is not
        // checked here.
        HashMap<String, String> databody = getDefaultParam(vssToken, roomId, 3);
        databody.put("document", document);
        addSubscribe(ApiFactory.getApiSingleton()
                .redpacketCreate(HttpManager.getRequestBody(databody))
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

    /**
     * 删除PPT
     */
    public void documentDelete(String paasdocumentId, final CallBack callBack) {
        // Identifies the document only by paas_document_id, alongside the default fields.
        HashMap<String, String> databody = getDefaultParam(vssToken, roomId, 3);
        databody.put("paas_document_id", paasdocumentId);
        addSubscribe(ApiFactory.getApiSingleton()
                .documentDelete(HttpManager.getRequestBody(databody))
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

    //获取PPT状态
    public void documentLists(String documentId, String fileName, final CallBack callBack) {
        // Passes 4 as the third argument to getDefaultParam, the only call in this class that does
        // so, and adds both document_id and file_name.
        HashMap<String, String> databody = getDefaultParam(vssToken, roomId, 4);
        databody.put("document_id", documentId);
        databody.put("file_name", fileName);
        // The map goes to the API method as it is, not through HttpManager.getRequestBody, so this
        // endpoint receives its fields in a different form than create and delete.
        addSubscribe(ApiFactory.getApiSingleton()
                .documentLists(databody)
                .compose(ResponseTransformer.<String>handleResult())
                .compose(SchedulerProvider.getInstance().<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileResult) throws Exception {
                        // The result string carries the PPT status and is passed to onSuccess.
                        callBack.onSuccess(fileResult);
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
