/*
 * Exposes the room's lottery operations as asynchronous server calls on one lazily created shared
 * instance: create, end, list lotteries and their users, record winner details, count and search.
 * Every method takes a fresh map from getDefaultParam seeded with the inherited vssToken and
 * roomId, and adds its arguments under the server's field names. It then wraps the map with
 * HttpManager.getRequestBody and subscribes through ResponseTransformer.handleResult and the
 * provider's schedulers, registering the subscription with addSubscribe. Write operations report
 * onSuccess(null). Queries hand the raw result string to onSuccess. Every failure goes to
 * dealError tagged with TAG.
 */
package pelvador.com.vss.module.lottery;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import pelvador.com.vss.CallBack;
import pelvador.com.vss.api.ApiFactory;
import pelvador.com.vss.api.HttpManager;
import pelvador.com.vss.utils.rxutils.BasePresenter;
import pelvador.com.vss.utils.rxutils.ResponseTransformer;
import pelvador.com.vss.utils.schedulers.SchedulerProvider;

public class VssLotteryManger extends BasePresenter {

    /**
     * Volatile, so the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile VssLotteryManger instance = null;

    public static VssLotteryManger getInstance() {
        // A null roomInfo is only logged. The instance is still returned, so later requests are
        // sent with whatever roomId and vssToken BasePresenter holds at that moment.
        if (roomInfo == null) {
            Log.e(TAG, "room data error");
        }
        // This is double-checked locking. The unlocked check avoids taking the class lock on every
        // call once the instance exists. The locked check keeps two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (VssLotteryManger.class) {
                if (instance == null) {
                    instance = new VssLotteryManger();
                }
            }
        }
        return instance;
    }

    /**
     * This field is static, so it is assigned during class initialisation. That makes it ready for
     * getInstance's log call and every error handler, even though it is declared below them.
     */
    private static String TAG = "VssLotteryManger";

    /**
     * 新建抽奖
     */
    public void lotteryAdd(String lottery_type, String lottery_number, String lottery_user_ids, final CallBack callBack) {
        // All three arguments are put as given, even when null. No checking or formatting happens
        // here, so lottery_user_ids is sent exactly as the caller built the string.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 5);
        map.put("lottery_type", lottery_type);
        map.put("lottery_number", lottery_number);
        map.put("lottery_user_ids", lottery_user_ids);
        addSubscribe(ApiFactory.getApiSingleton().lotteryAdd(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The response body is dropped, so the caller gets no data back
                                   // from creation, only the signal that it succeeded.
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
     * 结束抽奖
     */
    public void lotteryEnd(String lottery_id, final CallBack callBack) {
        // Only the lottery id is added. The room the request is scoped to comes from the inherited
        // roomId, not from an argument.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 3);
        map.put("lottery_id", lottery_id);
        addSubscribe(ApiFactory.getApiSingleton().lotteryEnd(HttpManager.getRequestBody(map))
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

    public void lotteryUsersGet(String lottery_id, String offset, String limit, String sort_type, final CallBack callBack) {
        // Paging arguments are strings sent verbatim with no range check. For example, offset "0",
        // limit "20" and a sort_type go out under exactly those keys.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 6);
        map.put("lottery_id", lottery_id);
        map.put("offset", offset);
        map.put("limit", limit);
        map.put("sort_type", sort_type);
        addSubscribe(ApiFactory.getApiSingleton().lotteryUsersGet(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The user list is forwarded as the unparsed result string.
                                   // Decoding it is left to the caller.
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

    public void lotteryGets(String lottery_type, String offset, String limit, String sort_type, final CallBack callBack) {
        // This uses the same paging fields as lotteryUsersGet, but filters by lottery_type across
        // the room instead of by one lottery_id.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 6);
        map.put("lottery_type", lottery_type);
        map.put("offset", offset);
        map.put("limit", limit);
        map.put("sort_type", sort_type);
        addSubscribe(ApiFactory.getApiSingleton().lotteryGets(HttpManager.getRequestBody(map))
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

    /**
     * 填写中奖人信息
     */
    public void lotteryAward(String lottery_id, String lottery_user_name, String lottery_user_phone, String lottery_user_remark, final CallBack callBack) {
        // Name and phone are always put, even when null. Only the remark is optional.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 6);
        map.put("lottery_id", lottery_id);
        map.put("lottery_user_name", lottery_user_name);
        map.put("lottery_user_phone", lottery_user_phone);
        // TextUtils.isEmpty treats null and "" alike. Either one leaves the lottery_user_remark
        // key out of the request instead of sending an empty value.
        if (!TextUtils.isEmpty(lottery_user_remark))
            map.put("lottery_user_remark", lottery_user_remark);
        addSubscribe(ApiFactory.getApiSingleton().lotteryAward(HttpManager.getRequestBody(map))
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
     * 统计同一个抽将类型下的抽奖数量
     *
     * @param lottery_type
     */
    public void lotteryCount(String lottery_type, final CallBack callBack) {
        // The count request carries only the lottery type on top of the default token and room
        // fields.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 3);
        map.put("lottery_type", lottery_type);
        addSubscribe(ApiFactory.getApiSingleton().lotteryCount(HttpManager.getRequestBody(map))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(final String result) throws Exception {
                                   // The count arrives as the raw result string. This method does
                                   // no numeric parsing, so its format depends on the server
                                   // response.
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

    public void lotterySearch(String lottery_type, String keyword, final CallBack callBack) {
        // Unlike the remark in lotteryAward, keyword gets no emptiness check, so it is put even
        // when null or empty.
        HashMap<String, String> map = super.getDefaultParam(vssToken, roomId, 4);
        map.put("keyword", keyword);
        map.put("lottery_type", lottery_type);
        addSubscribe(ApiFactory.getApiSingleton().lotterySearch(HttpManager.getRequestBody(map))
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
}
