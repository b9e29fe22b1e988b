/*
 * Serializable holder of two strings, is_banned and is_kicked, kept as text rather than booleans,
 * so callers compare the values themselves and must handle null.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

public class ResponseUserStatus implements Serializable {
    String is_banned;
    String is_kicked;

    public String getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(String is_banned) {
        this.is_banned = is_banned;
    }

    public String getIs_kicked() {
        return is_kicked;
    }

    public void setIs_kicked(String is_kicked) {
        this.is_kicked = is_kicked;
    }
}
