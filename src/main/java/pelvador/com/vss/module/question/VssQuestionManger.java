/*
 * Wraps questionnaire operations as asynchronous server calls on one lazily created shared
 * instance: create, update, publish and unpublish, answer, and the list and statistics queries.
 * Most methods seed their map from getDefaultParam with the inherited vssToken and roomId.
 * Publish, cancel-publish and watch-list take vssToken and roomId as parameters that shadow those
 * fields, and update passes null for the room. Each request is wrapped by
 * HttpManager.getRequestBody, passed through ResponseTransformer.handleResult and the provider's
 * schedulers, and registered with addSubscribe. Writes report onSuccess(null), queries return the
 * raw result string, and failures go to dealError with TAG.
 */
package pelvador.com.vss.module.question;

import android.text.TextUtils;

import com.pelvador.logmanager.L;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.data.CreateQuestionParam;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

public class VssQuestionManger extends BasePresenter {

    /**
     * Volatile, so a thread passing the unlocked null check sees the fully constructed instance.
     */
    private static volatile VssQuestionManger instance = null;

    public static VssQuestionManger getInstance() {
        // Unlike the room-bound getInstance checks, this one makes no room-data check before
        // creating or returning the instance.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new VssQuestionManger();
                }
            }
        }
        return instance;
    }

    /**
     * This field is static, so it is set during class initialisation before any error handler can
     * run.
     */
    private static String TAG = "VssQuestionManger";

    /**
     * 创建问卷
     * @param param
     * @param callBack
     */
    public void questionCreate(CreateQuestionParam param,final CallBack callBack) {
        // When param is null, only the default token and room fields are sent. Otherwise each
        // getter's value is put even if it is null.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 10);
        if (param != null) {
            map.put("title", param.getTitle());
            // The server key is "definition" but the value comes from getDescription. Keep this
            // pairing when renaming either side, or update must change the same way.
            map.put("definition", param.getDescription());
            map.put("question_id", param.getQuestion_id());
            map.put("cover", param.getCover());
            map.put("extend", param.getExtend());
            map.put("is_public", param.getIs_public());
            map.put("account_id", param.getAccount_id());
            map.put("app_id", param.getApp_id());
        }
        addSubscribe(ApiFactory.getApiSingleton().questionCreate(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The created questionnaire is not returned. The caller only
                                   // learns that the request succeeded.
                                   callBack.onSuccess(null);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   dealError(throwable, callBack, TAG);
                               }
                           }
                ));

    }

    /**
     * 提交答案
     * @param answerId
     * @param questionId
     * @param extend
     * @param callBack
     */
    public void questionAnswer(String answerId, String questionId, String extend, final CallBack callBack) {
        // Answer and question ids are always put. Only extend is optional.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 5);
        map.put("answer_id", answerId);
        map.put("question_id", questionId);
        // An empty or null extend is left out of the request entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(extend))
            map.put("extend", extend);
        addSubscribe(ApiFactory.getApiSingleton().questionAnswer(HttpManager.getRequestBody(map))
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
                           }
                ));
    }

    /**
     * 问卷统信息
     * @param page
     * @param pageSize
     * @param callBack
     */
    public void questionStatisticsList(String page, String pageSize, final CallBack callBack) {
        // The page-size key is lowercase "pagesize". The same key is used by questionList and
        // questionWatchList.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 4);
        map.put("page", page);
        map.put("pagesize", pageSize);
        addSubscribe(ApiFactory.getApiSingleton().questionStatisticsList(HttpManager.getRequestBody(map))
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
                           }
                ));
    }

    public void questionList(String keyword, String accountId, String publish,String isPublic, String page, String pageSize, final CallBack callBack) {
        // When room id and account id are both empty, this only logs. The request is still sent.
        if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(accountId)) {
            L.e("questList ", "room_id,account_id\u4e8c\u9009\u4e00");
        }
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 7);
        map.put("page", page);
        map.put("pagesize", pageSize);
        map.put("keyword", keyword);
        // Only account_id is put conditionally. Keyword, is_public and publish are put even when
        // null.
        if (!TextUtils.isEmpty(accountId)) {
            map.put("account_id", accountId);
        }
        map.put("is_public",isPublic);
        map.put("publish", publish);
        addSubscribe(ApiFactory.getApiSingleton().questionList(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The list comes back as the raw result string for the caller
                                   // to decode.
                                   callBack.onSuccess(result);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   dealError(throwable, callBack, TAG);
                               }
                           }
                ));
    }

    /**
     * 取消发布
     */
    public void questionCancelPublish(String vssToken, String roomId, String questionId, final CallBack callBack) {
        // The vssToken and roomId parameters shadow the inherited fields. The request therefore
        // uses the caller's values, not the presenter's current room.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 3);
        map.put("question_id", questionId);
        addSubscribe(ApiFactory.getApiSingleton().questionCancelPublish(HttpManager.getRequestBody(map))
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
                           }
                ));
    }

    /**
     * 问卷发布
     */
    public void questionPublish(String vssToken, String roomId, String questionId, final CallBack callBack) {
        // This mirrors questionCancelPublish: the token and room come from the arguments, and only
        // question_id is added.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 3);
        map.put("question_id", questionId);
        addSubscribe(ApiFactory.getApiSingleton().questionPublish(HttpManager.getRequestBody(map))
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
                           }
                ));
    }

    /**
     * 问卷更新
     */
    public void questionUpdate(String vssToken,CreateQuestionParam param, final CallBack callBack) {
        // Null is passed as the room id, so the update is not tied to a room here. If param is
        // null, the first getter call throws NullPointerException before any request is built.
        HashMap<String, String> map = super.getDefaultParam(vssToken, null, 7);
        map.put("question_id", param.getQuestion_id());
        map.put("definition", param.getDescription());
        map.put("title", param.getTitle());
        map.put("extend", param.getExtend());
        map.put("cover", param.getCover());
        // Unlike questionCreate, the update sends no is_public or app_id, so only the six fields
        // put here reach the server.
        map.put("account_id", param.getAccount_id());
        addSubscribe(ApiFactory.getApiSingleton().questionUpdate(HttpManager.getRequestBody(map))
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
                           }
                ));
    }

    /**
     * 答卷详情
     */
    public void questionWatchList(String vssToken,String roomId,String keyword,String page,String pageSize, final CallBack callBack) {
        // The caller's token and room are used instead of the inherited fields. The keyword is put
        // without an emptiness check.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 5);
        map.put("keyword", keyword);
        map.put("page", page);
        map.put("pagesize", pageSize);
        addSubscribe(ApiFactory.getApiSingleton().questionWatchList(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The answer-sheet list is forwarded unparsed to onSuccess.
                                   callBack.onSuccess(result);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   dealError(throwable, callBack, TAG);
                               }
                           }
                ));
    }
}
