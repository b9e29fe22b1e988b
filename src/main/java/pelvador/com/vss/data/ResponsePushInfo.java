/*
 * Serializable pair of strings, push_address and stream_number, with plain accessors; the
 * snake_case field names follow the server's key style seen in ApiConstant, and neither value is
 * parsed or checked.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

public class ResponsePushInfo implements Serializable {
    private String push_address;
    private String stream_number;

    public String getStream_number() {
        return stream_number;
    }

    public void setStream_number(String stream_number) {
        this.stream_number = stream_number;
    }

    public String getPush_address() {
        return push_address;
    }

    public void setPush_address(String push_address) {
        this.push_address = push_address;
    }
}
