/*
 * Unwraps the server's ResponseJe envelope inside an Rx chain: handleResult returns a transformer
 * that flatMaps each envelope through ResponseFunction, emitting its data for code 200 and an
 * ApiException error for any other code.
 */
package pelvador.com.vss.utils.rxutils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import pelvador.com.vss.data.ResponseJe;
import pelvador.com.vss.utils.exception.ApiException;

public class ResponseTransformer {
    /**
     * 处理服务端返回data
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<ResponseJe<T>, T> handleResult() {
        return new ObservableTransformer<ResponseJe<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResponseJe<T>> upstream) {
                return upstream.flatMap(new ResponseFunction<T>());
            }
        };
    }

    private static class ResponseFunction<T> implements Function<ResponseJe<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(ResponseJe<T> result) throws Exception {
            int status = result.getCode();
            String msg = result.getMsg();
            // Only exactly 200 passes. For example, code 401 with message m becomes
            // ApiException(401, m, m) and ends the stream. On 200 the data is logged through
            // toString and then emitted, so it must be non-null.
            if (status == 200) {
                Log.i("tResponseData",result.getData().toString());
                return Observable.just(result.getData());
            } else {
                return Observable.error(new ApiException(status, msg,msg));
            }
        }
    }
}
