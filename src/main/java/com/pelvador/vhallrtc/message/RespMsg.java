/*
 * Parses a server reply delivered as a JSON array; only the first element is read. From it the
 * code, result string and msg object are taken, and msg.message is copied only when the code is
 * not 200.
 */
package com.pelvador.vhallrtc.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回结果
 *
 */

public class RespMsg {
    private int mCode;
    private String mMessage;
    private String mResult;
    private JSONObject mMsg;

    private RespMsg() {
    }

    public RespMsg(JSONArray respStr) {
        // Defaults that remain when the array is null or empty or parsing fails: code -1 and
        // message "".
        mCode = -1;
        mMessage = "";
        if (respStr != null && respStr.length() > 0) {
            try {
                if (respStr.getJSONObject(0) instanceof JSONObject) {
                    JSONObject respObj = respStr.getJSONObject(0);
                    // A missing key throws JSONException, which is caught below. Fields read
                    // before the failure keep their values.
                    mCode = respObj.getInt("code");
                    mResult = respObj.getString("result");
                    mMsg = respObj.getJSONObject("msg");
                    // Example: [{"code":200,"result":"ok","msg":{}}] gives code 200 and message
                    // "". A non-200 reply whose msg has no message key stays at "".
                    if (mCode!=200){
                        if (mMsg.getString("message")!=null){
                            mMessage=mMsg.getString("message");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject getMsg() {
        return mMsg;
    }

    public String getResult() {
        return mResult;
    }
}
