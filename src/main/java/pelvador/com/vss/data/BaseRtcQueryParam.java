/*
 * Serializable holder for the values that accompany a real-time request: a timestamp, a signature,
 * a token, an account id, ilId and a receiver. There is no no-argument constructor, so every
 * instance starts with all six values supplied together, and setters can replace any of them
 * afterwards.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

public class BaseRtcQueryParam implements Serializable {
    private String signedAt;//当前时间戳
    private String sign;//签名
    private String token;//token
    private String accountId;//账号id
    private String ilId;//互动房间id
    private String receiver;


    /**
     * Argument order follows field order, signedAt first and receiver last; nothing here checks
     * for null or empty strings, so a missing value is stored as given and passed on unchanged.
     */
    public BaseRtcQueryParam(String signedAt, String sign, String token, String accountId, String ilId,String receiver) {
        this.signedAt = signedAt;
        this.sign = sign;
        this.token = token;
        this.accountId = accountId;
        this.ilId = ilId;
        this.receiver = receiver;
    }

    public String getSignedAt() {
        return signedAt;
    }

    public void setSignedAt(String signedAt) {
        this.signedAt = signedAt;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getIlId() {
        return ilId;
    }

    public void setIlId(String ilId) {
        this.ilId = ilId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
