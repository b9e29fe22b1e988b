/*
 * Turns any Throwable from a request into an ApiException with a coarse category code and a
 * message for display, after logging the original message.
 */
package pelvador.com.vss.utils.exception;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CustomException {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        String msg = e.getMessage();
        // A null or empty message is replaced so that both the log call and the UNKNOWN fallback
        // always have text.
        if (TextUtils.isEmpty(msg)) {
            msg = "Error: e.getMessage().toString() null";
        }
        Log.e("ApiException", msg);
        // fastjson, org.json and android.net ParseException all count as parse failures.
        // ConnectException, and the unknown-host and timeout pair, share NETWORK_ERROR but get
        // different messages. Anything else, including an ApiException, becomes UNKNOWN with the
        // original message.
        if (e instanceof JSONException
                || e instanceof org.json.JSONException
                || e instanceof ParseException) {
            ex = new ApiException(PARSE_ERROR, "解析异常");
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ApiException(NETWORK_ERROR, "网络错误");
            return ex;
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            ex = new ApiException(NETWORK_ERROR, "网络连接异常");
            return ex;
        } else {
            ex = new ApiException(UNKNOWN, msg);
            return ex;
        }
    }
}
