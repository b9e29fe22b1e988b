/*
 * 替身：百度人脸采集 SDK 的活体采集页：不要求动作，采到图后以活体次数 1 调用
 * onLivenessCompletion（子类覆写它处理结果），成功时 mIsCompletion 为 true。采集过程见 FaceCaptureActivity。
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceCaptureActivity {

    @Override
    void onCaptured(FaceStatusNewEnum status, String message,
                    HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        // Fixed count of 1, where the Baidu SDK passes the completed liveness count.
        onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, 1);
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int currentLivenessCount) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
