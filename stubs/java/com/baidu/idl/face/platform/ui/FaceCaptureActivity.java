/*
 * 替身：百度人脸采集 SDK（相机设备）两种采集页的共同部分。没有相机：页面打开后在主线程的下一轮
 * “拍下”一张生成的人脸图（浅底上一个肤色椭圆）显示出来，编码成 JPEG 的 Base64，
 * 以 OK 状态交给子类的完成回调。mViewBg 是盖在画面上的遮罩，平时隐藏。
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public abstract class FaceCaptureActivity extends Activity {
    protected View mViewBg;
    protected boolean mIsEnableSound = true;
    protected boolean mIsCompletion;
    private ImageView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPreview = new ImageView(this);
        root.addView(mPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView tip = new TextView(this);
        tip.setText("请将脸移入取景框");
        root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        new Handler(Looper.getMainLooper()).post(this::capture);
    }

    private void capture() {
        if (isFinishing()) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFE3EAF2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF1C7A1);
        // Every capture yields this same drawn picture, where the Baidu SDK returns a camera
        // frame.
        canvas.drawOval(new RectF(50, 50, 190, 270), paint);
        mPreview.setImageBitmap(bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String base64 = Base64Utils.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        HashMap<String, ImageInfo> cropMap = new HashMap<>();
        cropMap.put("bestCropImage_0", new ImageInfo(base64));
        HashMap<String, ImageInfo> srcMap = new HashMap<>();
        srcMap.put("bestSrcImage_0", new ImageInfo(base64));
        onCaptured(FaceStatusNewEnum.OK, "采集成功", cropMap, srcMap);
    }

    abstract void onCaptured(FaceStatusNewEnum status, String message,
                             HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap);
}
