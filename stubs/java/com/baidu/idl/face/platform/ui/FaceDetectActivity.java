/*
 * 替身：百度人脸采集 SDK 的人脸采集页：采到图后调用 onDetectCompletion（子类覆写它处理结果），
 * 成功时 mIsCompletion 为 true。采集过程见 FaceCaptureActivity。
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends FaceCaptureActivity {

    @Override
    void onCaptured(FaceStatusNewEnum status, String message,
                    HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
    }

    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
