/*
 * Runs the face check in two ordered steps that share static state. initFaceBase64 first gets the
 * user's reference photo URL from the server, downloads that image and caches it as Base64
 * together with the token. uploadAndRecognition later posts the captured image, the cached
 * reference and the token to the match endpoint. It refuses to run while the cache is empty. UI
 * work from these calls (callbacks, toasts, dialogs and page changes) goes through one main-looper
 * Handler, because the image download reports back on an OkHttp worker thread.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talviria.xxza.zahbzayxy.activities.CoursePlayActivity;
import com.talviria.xxza.zahbzayxy.activities.WarnDetailActivity;
import com.talviria.xxza.zahbzayxy.beans.FaceImgBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 学习前的人脸核验：
 * initFaceBase64 取用户的人像比对照（base64 缓存），initFaceRecognition 在采集前回调，
 * 采集完成后 uploadAndRecognition 把采集图和比对照交给服务端比对。
 * 通过：从课程列表进入（rootIn 1）打开播放页，从播放页进入（rootIn 2）返回 RESULT_OK；
 * 未通过：打开 WarnDetailActivity 并排显示比对照和采集图。
 */
public class FaceRecognitionUtils {
    /** 相机权限请求码，人脸页的 onRequestPermissionsResult 按此判断 */
    private static final int REQUEST_CODE_CAMERA = 257;
    /** 比对相似度达到此分（满分 100）为本人 */
    private static final double PASS_SCORE = 80;

    /**
     * Shared main-thread handler that carries callbacks, toasts and result handling off the
     * network threads.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Token from the most recent initFaceBase64 call, reused by the match request.
     */
    private static String sToken;
    /**
     * Reference photo as single-line Base64. It is null until a download succeeds, is replaced
     * only by a later successful download, and stays cached across pages.
     */
    private static String sFaceBase64;

    /**
     * Invoked on the main thread when a step completes. There is no failure method: failures show
     * up as toasts or dialogs instead.
     */
    public interface FaceCallback {
        void onSuccess();
    }

    /** 人像比对：image 为采集图，faceImage 为比对照，均为 base64；返回 data.score（0-100） */
    interface FaceMatchInterface {
        /**
         * Form-encoded POST, so both Base64 images travel as form fields next to the token.
         */
        @FormUrlEncoded
        @POST("userCenter/faceMatch")
        Call<JsonObject> faceMatch(@Field("token") String token, @Field("image") String image,
                                   @Field("faceImage") String faceImage);
    }

    /**
     * Asks for CAMERA only when it is not yet granted. If it is already granted nothing happens
     * and no permission result follows.
     */
    public static void requestPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    //提示后关闭当前页
    public static void showErrorDialog(final Activity activity, String message) {
        // A finishing activity cannot show a dialog, so the message is dropped.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is the button, which finishes the
        // activity.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> activity.finish())
                .show();
    }

    //人脸采集就绪后回调（采集由人脸页完成，此处不做 SDK 授权）
    public static void initFaceRecognition(final Context context, final FaceCallback callback) {
        // Posted rather than called directly, so onSuccess runs on the main thread after the
        // current message, even when called from it. The context argument is not used.
        sMainHandler.post(callback::onSuccess);
    }

    /**
     * Lets callers check whether a reference photo is already cached before matching.
     */
    public static boolean isInitFaceBase64() {
        return sFaceBase64 != null;
    }

    //取人像比对照并缓存为 base64；callback 可为 null
    public static void initFaceBase64(final Activity activity, String token, final FaceCallback callback) {
        // The token is stored before the request, so a later match uses this token even if the
        // photo fetch fails.
        sToken = token;
        PersonGroupInterfac request = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        // First of two steps: this call returns the photo URL, and the image itself is downloaded
        // with a plain OkHttp client below.
        request.getFaceUrl(1, token).enqueue(new Callback<FaceImgBean>() {
            @Override
            public void onResponse(Call<FaceImgBean> call, Response<FaceImgBean> response) {
                FaceImgBean body = response.body();
                // A missing body, a code other than "00000", missing data or an empty facePath all
                // count as failure. The cached photo is left unchanged.
                if (body == null || !"00000".equals(body.getCode()) || body.getData() == null
                        || TextUtils.isEmpty(body.getData().getFacePath())) {
                    fail(activity, callback, "未获取到人像比对照");
                    return;
                }
                // A new OkHttpClient is built for each download and fetches the URL exactly as the
                // server returned it.
                Request imageRequest = new Request.Builder().url(body.getData().getFacePath()).build();
                new OkHttpClient().newCall(imageRequest).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        fail(activity, callback, "人像比对照下载失败");
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response imageResponse) throws IOException {
                        // try-with-resources closes the body on every path, including the early
                        // failure return and an exception from bytes().
                        try (ResponseBody image = imageResponse.body()) {
                            if (!imageResponse.isSuccessful() || image == null) {
                                fail(activity, callback, "人像比对照下载失败");
                                return;
                            }
                            // bytes() reads the whole image into memory. NO_WRAP keeps the Base64
                            // on one line so it can be sent as a single form field.
                            sFaceBase64 = Base64.encodeToString(image.bytes(), Base64.NO_WRAP);
                        }
                        // onSuccess fires only after the cache is set. It is posted because this
                        // callback runs on an OkHttp thread.
                        if (callback != null) {
                            sMainHandler.post(callback::onSuccess);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<FaceImgBean> call, Throwable t) {
                fail(activity, callback, "请求失败");
            }
        });
    }

    //只有用户在等结果（有回调）时才提示
    private static void fail(final Activity activity, FaceCallback callback, final String message) {
        // With a null callback, failures are silent. The reference stays null, and
        // uploadAndRecognition later shows its own dialog.
        if (callback != null) {
            sMainHandler.post(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        }
    }

    //上传采集图与比对照比对
    public static void uploadAndRecognition(final Activity activity, final String imageBase64) {
        // Enforces the call order: without a cached reference, the page closes through the error
        // dialog instead of sending an incomplete request.
        if (sFaceBase64 == null) {
            showErrorDialog(activity, "未获取到人像比对照，请返回重试");
            return;
        }
        FaceMatchInterface request = RetrofitUtils.getInstance().createClass(FaceMatchInterface.class);
        request.faceMatch(sToken, imageBase64, sFaceBase64).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // All result handling runs on the main thread because it shows dialogs and starts
                // activities.
                sMainHandler.post(() -> {
                    // A missing body or a code other than "00000" shows the server's errMsg when
                    // it is a primitive, otherwise a generic message, and then closes the page.
                    if (body == null || !"00000".equals(text(body, "code"))) {
                        String errMsg = body == null ? null : text(body, "errMsg");
                        showErrorDialog(activity, errMsg != null ? errMsg : "人脸比对失败");
                    } else if (body.getAsJsonObject("data").get("score").getAsDouble() >= PASS_SCORE) {
                        onPassed(activity);
                    } else {
                        Intent intent = new Intent(activity, WarnDetailActivity.class);
                        // The reference shown on the warning page comes from the incoming intent's
                        // "face" extra, not from the cached Base64. The captured image is passed
                        // as "face_img".
                        intent.putExtra("face", activity.getIntent().getStringExtra("face"));
                        intent.putExtra("face_img", imageBase64);
                        activity.startActivity(intent);
                        // Finished after handing off, so the warning page replaces this one on the
                        // back stack.
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure, including timeouts or a body that cannot be converted,
                // ends in the same closing dialog.
                sMainHandler.post(() -> showErrorDialog(activity, "网络异常，人脸比对失败"));
            }
        });
    }

    /**
     * Returns a primitive field as a string. Returns null when the key is missing or the value is
     * JSON null, an object or an array.
     */
    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static void onPassed(Activity activity) {
        // rootIn defaults to 1 when absent, so only an explicit 2 returns RESULT_OK to the caller.
        // Any other value opens playback.
        if (activity.getIntent().getIntExtra("rootIn", 1) == 2) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent(activity, CoursePlayActivity.class);
            // Copies every incoming extra, so the playback page receives the same extras this page
            // was started with.
            intent.putExtras(activity.getIntent());
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
