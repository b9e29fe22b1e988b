/*
 * A checked exception carrying a numeric error code with its message. Both constructors keep only
 * the code and the message.
 */
package pelvador.com.vss.utils.exception;

/**
 * 接口请求异常，带错误码
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, String displayMessage) {
        // 提示文字不单独保存，调用方读 getMessage()
        this(code, message);
    }

    public int getCode() {
        return code;
    }
}
