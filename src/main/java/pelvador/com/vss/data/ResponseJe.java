/*
 * A generic reply envelope with a numeric code, a message and typed data. It has no setters or
 * constructor arguments, so its fields can only be filled reflectively.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

/**
 * 服务端返回数据外层
 */
public class ResponseJe<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
