/*
 * 替身：友盟分享（com.umeng.socialize）的一次分享，分享服务的普通替身：不连任何平台，
 * share() 记下分享内容，立即报告 onStart，再由 UMShareAPI 在主线程报告该平台的结果。
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mText;
    private Object mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    /**
     * No platform app is opened and onError is never reported here; the library reports onError
     * when, for example, the platform app is not installed.
     */
    public void share() {
        Log.i("ShareAction", "分享到 " + mPlatform + "：" + mText + " " + mMedia);
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        UMShareAPI.get(mActivity).await(this);
    }

    // 平台返回：取消时报告 onCancel，否则报告 onResult
    void finish(boolean canceled) {
        if (mListener == null) {
            return;
        }
        if (canceled) {
            mListener.onCancel(mPlatform);
        } else {
            mListener.onResult(mPlatform);
        }
    }
}
