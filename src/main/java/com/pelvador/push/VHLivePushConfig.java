/*
 * Holds audio and video publish settings and serializes them to the JSON string that LivePusher
 * passes to the native SetParam. The constructors run config, which maps a profile to a resolution
 * and caps it by Android version and a model blacklist. It then snaps the size to the closest one
 * the front camera supports. Public fields can be changed after construction and are read when
 * toString runs, while width and height are private and set only by config.
 */
package com.pelvador.push;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;

import com.pelvador.push.util.CameraHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VHLivePushConfig {
    /**
     * 音频采样率
     */
    public int audioSampleRate = 32000;
    /**
     * 采样精度
     */
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 音频通道数
     */
    public int audioChannelNum = 2;

    public int audioBitrate = 64000;
    /**
     * 麦克风声音源
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * 视频宽度
     */
    private int videoWidth = 640;
    /**
     * 视频高度
     */
    private int videoHeight = 480;
    /**
     * 视频帧率
     */
    public int videoFrameRate = 15;
    /**
     * 视频码率
     */
    public int videoBitrate = 800 * 1000;
    /**
     * 屏幕方向  0 横屏  1 竖屏
     */
    public int screenOri = 0;

    /**
     * 推流超时时间 单位毫秒
     */
    public int pushTimeout = 5000;
    /**
     * 推流重连次数
     */
    public int pushReconnectTimes = 5;

    /*
     * 编码方式
     */
    public int encodeType = 1; // 默认硬编
    /**
     * 0 ：视频流  1：屏幕流
     */
    public int streamType = 1;
    /**
     * 0：默认视频 1：屏幕
     */
    public int encodeColorFormat = 0;

    /**
     * 直接推流  0
     * 播放器推流  1
     */
    public int streamMode = 1;

    /**
     * Defaults to profile 2, which is 1280x720 before camera snapping.
     */
    public VHLivePushConfig() {
        this(2);
    }

    public VHLivePushConfig(int profile) {
        config(profile);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Model name, compared exactly against the blacklist and also sent as device_type.
     */
    private static final String device_type = Build.MODEL;
    private static final int platform = 5;//android
    private static final String[] blacklist = new String[]{"MI 9"}; //不支持1080p机型设备名称黑名单

    private boolean inBlacklist() {
        for (String model : blacklist) {
            if (device_type.equals(model)) {
                return true;
            }
        }
        return false;
    }

    // profile: 1 640x480, 2 1280x720, 3 1920x1080
    public void config(int profile) {
        String device_name = Build.MODEL;
        int SDK_INT = Build.VERSION.SDK_INT;

        // From API 28, only blacklisted models are limited to profile 2. API 21 to 27 is always
        // capped at 2, e.g. profile 3 on API 26 gives 1280x720, and older versions are capped at
        // 1. A profile outside 1 to 3 matches no case, so the previous size (initially 640x480)
        // stays.
        if (SDK_INT >= 28) {
            // 9.0机型分辨率降级
            if (profile >= 2 && inBlacklist()) {
                profile = 2;
            }
        } else if (SDK_INT >= 21) {
            // 5.0机型分辨率降级
            if (profile >= 2) {
                profile = 2;
            }
        } else {
            if (profile >= 1) {
                profile = 1;
            }
        }

        switch (profile) {
            case 1:
                videoWidth = 640;
                videoHeight = 480;
                break;
            case 2:
                videoWidth = 1280;
                videoHeight = 720;
                break;
            case 3:
                videoWidth = 1920;
                videoHeight = 1080;
                break;
        }
        // 选取前置摄像头支持的最接近的分辨率
        String[] devNames = CameraHelper.getDeviceNames();
        // With no camera devices, the size chosen by the profile is kept unchanged.
        if (devNames.length == 0) {
            return;
        }
        // Falls back to the first device when none is front-facing.
        String devName = devNames[0];
        for (String name : devNames) {
            if (CameraHelper.isFrontFacing(name)) {
                devName = name;
                break;
            }
        }
        List<CameraHelper.CaptureFormat> formats = CameraHelper.getSupportedFormats(devName);
        if (formats.size() > 0) {
            // The distance is the sum of the width and height differences. For a 1280x720 target,
            // 1280x960 scores 240 and 1920x1080 scores 1000, so 1280x960 wins. On ties, indexOf
            // picks the earliest format.
            List<Integer> diff_ = new ArrayList<>();
            for (int i = 0; i < formats.size(); i++) {
                CameraHelper.CaptureFormat format = formats.get(i);
                diff_.add(i, Math.abs(videoWidth - format.width) + Math.abs(videoHeight - format.height));
            }
            Integer min = Collections.min(diff_);
            CameraHelper.CaptureFormat format = formats.get(diff_.indexOf(min));
            videoWidth = format.width;
            videoHeight = format.height;
        }
    }


    @Override
    public String toString() {
        JSONObject pelvador_params = new JSONObject();
        try {

            // Any orientation other than 0 swaps the dimensions, so 1280x720 is sent as width 720
            // and height 1280. LivePusher swaps the encoder size the same way.
            if (screenOri == 0) { // 横屏
                pelvador_params.put("width", videoWidth);
                pelvador_params.put("height", videoHeight);
            } else { // 竖屏
                pelvador_params.put("width", videoHeight);
                pelvador_params.put("height", videoWidth);
            }

            pelvador_params.put("frame_rate", videoFrameRate);
            pelvador_params.put("bit_rate", videoBitrate);
            pelvador_params.put("sample_rate", audioSampleRate);
            pelvador_params.put("ch_num", audioChannelNum);
            pelvador_params.put("audio_bitrate", audioBitrate);
            pelvador_params.put("publish_timeout", pushTimeout);
            pelvador_params.put("publish_reconnect_times", pushReconnectTimes);
            pelvador_params.put("live_publish_model", streamType);
            pelvador_params.put("encode_pix_fmt", encodeColorFormat);
            pelvador_params.put("encode_type", encodeType);
            pelvador_params.put("platform", platform);
            pelvador_params.put("device_type", device_type);
            pelvador_params.put("device_identifier", "");
            pelvador_params.put("live_format", streamMode);
            // 16bits
            pelvador_params.put("src_sample_fmt", 1);

        } catch (JSONException e) {
            // A JSON error is only printed, and the fields put before it are still returned.
            e.printStackTrace();
        }
        return pelvador_params.toString();
    }
}
