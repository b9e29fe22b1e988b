/*
 * 替身：友盟分享的全局 Context：UMShareAPI.get 记下应用的 Context，getContext 取回。
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
