/*
 * Loads a center-cropped, rounded-corner image through one shared instance, skipping the load when
 * the activity is null, finishing or destroyed.
 */
package com.za.xxza.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zenriro.expandview_lib.util.ViewUtil;

/**
 * 页面已关闭时不再加载，避免 Glide 对已销毁的 Activity 报错
 */
public class GlideLoadUtils {
    private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @param radius 圆角，单位 dp
     */
    public void glideLoad(Activity activity, String url, ImageView imageView, int radius) {
        // Glide cannot start a load for a destroyed activity, so such requests are dropped here
        // without any effect.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The radius is turned from dp to pixels and kept at least 1, because Glide's
        // RoundedCorners needs a radius greater than zero; a radius of 0 gives 1px corners.
        Glide.with(activity).load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, ViewUtil.pxForDp(activity, radius))))
                .into(imageView);
    }
}
