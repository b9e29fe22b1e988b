/*
 * 替身：友盟分享的入口。get 记下应用的 Context（ContextUtil）；分享等待平台返回，
 * 平台（这里即替身）在主线程的下一轮返回成功；在此之前 onActivityResult 收到的结果会先交给它。
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShareAction mPending;

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    void await(ShareAction action) {
        mPending = action;
        mHandler.post(() -> deliver(action, false));
    }

    private void deliver(ShareAction action, boolean canceled) {
        if (mPending == action && action != null) {
            mPending = null;
            action.finish(canceled);
        }
    }

    /**
     * Ignores requestCode and data, unlike the library; any result code but RESULT_CANCELED counts
     * as success.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver(mPending, resultCode == Activity.RESULT_CANCELED);
    }
}
