/*
 * Holds one lazily built Retrofit client, creates service proxies from it, and checks replies for
 * failure or an expired login. The base URL is read once, when the first instance is built.
 * Because of the callback executor, asynchronous callbacks arrive on the main thread, where
 * dataIsUnused can show toasts and start the login screen.
 */
package com.za.xxza.util.Retrofit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.za.xxza.util.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：Chart_UrlString.Base_Url，系统属性 xxza.base.url 可改指其它服务器
 */
public class Util_Retrofit {

    private static Util_Retrofit instance;
    private final Retrofit retrofit;

    private Util_Retrofit() {
        String baseUrl = System.getProperty("xxza.base.url", Chart_UrlString.Base_Url);
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        //回调回到主线程
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posting each callback through a main-looper Handler delivers enqueue results on the UI
        // thread, so callers may touch views directly.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
    }

    /**
     * Synchronized, so two threads cannot each build a client. Setting the property after the
     * first call has no effect.
     */
    public static synchronized Util_Retrofit getInstance() {
        if (instance == null) {
            instance = new Util_Retrofit();
        }
        return instance;
    }

    public <T> T createRequest(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 数据不可用时提示并返回 true：请求失败，或登录失效（00003，转去重新登录）
     */
    public static boolean dataIsUnused(int responseCode, String code, Context context) {
        // Any HTTP status other than 200, including other 2xx codes, is treated as unusable.
        if (responseCode != 200) {
            // With a null context, the result is the same but nothing is shown and no screen is
            // opened.
            if (context != null) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // TextUtils.equals treats a null code as not matching, so a reply with no code counts as
        // usable.
        if (TextUtils.equals(code, "00003")) {
            if (context != null) {
                Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Constant.ACTION_LOGIN);
                intent.setPackage(context.getPackageName());
                intent.putExtra("isReLogin", true);
                // NEW_TASK allows starting from a non-activity context. CLEAR_TASK removes the
                // existing back stack, so Back cannot return to screens of the expired session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }
}
