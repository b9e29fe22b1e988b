/*
 * 替身：友盟分享的图片内容（应用资源里的一张图）。
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        // The context is ignored and nothing is loaded; only the resource id is kept.
        mResId = resId;
    }

    @Override
    public String toString() {
        return "图片 0x" + Integer.toHexString(mResId);
    }
}
