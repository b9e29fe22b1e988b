/*
 * Face-detection screen built on the Baidu face SDK's FaceDetectActivity. It asks for permissions
 * on creation and copies the inherited sound setting into the static FaceConfig on pause. When
 * detection succeeds, it uploads one cropped face image through FaceRecognitionUtils. On a timeout
 * it reveals the inherited background view. Back navigation depends on the "rootIn" extra.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.talviria.xxza.FaceConfig;
import com.talviria.xxza.zahbzayxy.utils.FaceRecognitionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomFaceDetectActivity extends FaceDetectActivity {


    private static final String TAG = CustomFaceDetectActivity.class.getSimpleName();
    /**
     * Base64 text of the cropped face from the last successful detection.
     */
    protected String mBmpStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceRecognitionUtils.requestPermissions(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the inherited mIsEnableSound into the static FaceConfig.isOpenSound, so the
        // setting persists after this screen closes.
        FaceConfig.isOpenSound = mIsEnableSound;
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);

        Log.e(TAG, "status: "+status.name()+" message: "+message);

        // Acts only when the status is OK and the inherited mIsCompletion is set.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            Iterator<Map.Entry<String, ImageInfo>> it = base64ImageCropMap.entrySet().iterator();
            // Takes the first entry of a HashMap, so with several crops which one is used is
            // unspecified. An empty map makes next() throw NoSuchElementException.
            mBmpStr = it.next().getValue().getBase64();
            FaceRecognitionUtils.uploadAndRecognition(this,mBmpStr);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // rootIn defaults to 1. With 1 back behaves normally; with 2 the live CoursePlayActivity
        // is finished first. Any other value ignores the back press.
        final int rootIn = getIntent().getIntExtra("rootIn", 1);
        if (rootIn == 1) {
            super.onBackPressed();
        } else if (rootIn == 2) {
            if (CoursePlayActivity.sCoursePlayWeakReference != null) {
                CoursePlayActivity ac = CoursePlayActivity.sCoursePlayWeakReference.get();
                if (ac != null) {
                    ac.finish();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 257:
                // An empty result array counts as denied, and any single denial shows the error
                // dialog.
                boolean flag = grantResults.length > 0;

                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        break;
                    }
                }

                if (!flag) {
                    FaceRecognitionUtils.showErrorDialog(this, "缺少必要权限，该功能暂时无法使用");
                }
        }
    }
}
