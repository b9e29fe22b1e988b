/*
 * Holds one process-wide set of reporting parameters and turns them into the compact JSON string
 * attached to pushed-stream logs. Callers get the single instance from getInstance, fill the base
 * fields with initBaseData, optionally add business fields with setBiz, and set the public roomId
 * and vtype directly; toString then maps each field to a short JSON key.
 */
package com.pelvador.logmanager;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInfo {
    public static final String DOC_K = "262001";//日志 key

    public static final int PLANTFORM_APP = 1;//端来源，app
    public static final int PLANTFORM_SDK = 5;//端来源，sdk
    public static final int UNIT_SAAS = 0;
    public static final int UNIT_PAAS = 1;

    /**
     * These defaults hold only until initBaseData runs; it replaces both with optInt, which yields
     * 0 (UNIT_SAAS for unit) when a key is absent.
     */
    private int unit = UNIT_PAAS;//默认值
    private int plantform = PLANTFORM_SDK;//日志端来源，sdk

    private static LogInfo mLogInfo = null;

    private String session_id;//会话id

    private String uid;//用户id
    private String ip;//用户IP地址
    private String third_party_user_id;//第三方用户id
    private String app_name;// app名称
    private String account_id;// 用户账号
    private String app_id;// 开发者app的id
    private String imei;// 设备id

    private String host;
    /**
     * 以下为biz_开头的参数，仅在调用setBiz后上报
     */
    private String biz_des01, biz_des02;
    private String biz_id;
    private String biz_role;

    /**
     * Turns true on the first setBiz call and is never reset, so every later toString keeps
     * emitting the biz_ keys.
     */
    private boolean hasBiz = false;

    public void setBiz(String biz_role, String biz_id, String biz_des01, String biz_des02) {
        this.biz_role = biz_role;
        this.biz_id = biz_id;
        this.biz_des01 =biz_des01;
        this.biz_des02 =biz_des02;
        hasBiz = true;
    }

    public int vtype = 2;//终端类型，2：安卓

    public String roomId;

    private LogInfo() {
    }

    /**
     * Lazily creates the single instance; the private constructor makes this the only way to
     * obtain one.
     */
    public static LogInfo getInstance() {
        if (mLogInfo == null) mLogInfo = new LogInfo();
        return mLogInfo;
    }

    public int getUnit() {
        return unit;
    }

    public int getPlantform() {
        return plantform;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getUid() {
        return uid;
    }

    public String getIp() {
        return ip;
    }

    public String getThird_party_user_id() {
        return third_party_user_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getImei() {
        return imei;
    }
    public String getHost() { return host;}


    @Override
    public String toString() {
        // Stays empty if building the JSON throws, so callers get "" rather than an exception.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();

            // Fields that are still null are left out, because putting a null value leaves no
            // mapping for that key.
            jsonObject.put("s",session_id);
            jsonObject.put("bu",unit);
            jsonObject.put("aid",roomId);
            jsonObject.put("pf",plantform);
            jsonObject.put("uid", uid);
            // account_id is reported under three keys: vid, vfid and account_id.
            jsonObject.put("vid", account_id);
            jsonObject.put("vfid", account_id);
            jsonObject.put("app_id", app_id);
            jsonObject.put("ndi", imei);
            jsonObject.put("ip", ip);
            jsonObject.put("guid",third_party_user_id);
            jsonObject.put("account_id",account_id);
            jsonObject.put("app_name", app_name);
            jsonObject.put("vtype", vtype);//终端类型，2：安卓
            jsonObject.put("host",host);
            if (hasBiz) {
                jsonObject.put("biz_role",biz_role);
                jsonObject.put("biz_id",biz_id);
                jsonObject.put("biz_des01",biz_des01);
                jsonObject.put("biz_des02",biz_des02);
            }
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the shared instance rather than this, which is the same object since only getInstance
     * creates one; a null argument leaves every field unchanged, while each missing key overwrites
     * its field with "" or 0.
     */
    public void initBaseData(JSONObject logJson) {

        if (logJson!=null){
            mLogInfo.unit = logJson.optInt("unit");
            mLogInfo.plantform = logJson.optInt("plantform");
            mLogInfo.session_id=logJson.optString("session_id");
            mLogInfo.uid=logJson.optString("uid");
            mLogInfo.ip=logJson.optString("ip");
            mLogInfo.third_party_user_id = logJson.optString("third_party_user_id");
            mLogInfo.account_id = logJson.optString("account_id");
            mLogInfo.app_name = logJson.optString("app_name");
            mLogInfo.app_id = logJson.optString("app_id");
            mLogInfo.imei = logJson.optString("imei");
            mLogInfo.host = logJson.optString("host");
        }
    }

}
