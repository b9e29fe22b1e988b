/*
 * Static helpers for the SDK: a debug-log switch, a JSON string with version information, and the
 * device's OS release and model.
 */
package com.pelvador.vhallrtc.client;

import android.os.Build;

import com.pelvador.vhallrtc.common.LogManager;
import com.pelvador.vhallrtc.common.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk信息获取
 */

public class VHTool {
    /**
     * 开启日志
     */
    public static void enableDebugLog(boolean enabled) {
        // Turns logging on or off in both the signaling layer and LogManager, so the two stay in
        // step.
        SignalingChannel.EnabledebugLog(enabled);
        LogManager.isDebug = enabled;
    }

    /**
     * @return json
     * {
     * "version":"",
     * "publish_time":"",
     * }
     */
    public static String versionInfo() {
        // If a put throws, the keys already added are still returned, so the result can be "{}".
        JSONObject json = new JSONObject();

        try {
            json.put("version", Tool.getSDKVersion());
            json.put("publish_time", Tool.getPublishTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
