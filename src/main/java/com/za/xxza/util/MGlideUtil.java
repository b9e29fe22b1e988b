/*
 * Loads a URL into an ImageView with Glide, either as is or with placeholder and error drawables,
 * a centre crop and rounded corners.
 */
package com.za.xxza.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenriro.expandview_lib.util.ViewUtil;

public class MGlideUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * @param radius 圆角，单位 dp
     */
    public static void loadImage(Context context, String url, int placeholder, int error, float radius, ImageView imageView) {
        // The radius is truncated to whole dp and converted to pixels, then kept at least 1
        // because Glide's RoundedCorners rejects a radius below 1. For example, 2.7 becomes 2 dp,
        // and 0 becomes 1 px. CenterCrop is listed first, so the corners are cut from the cropped
        // image.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, ViewUtil.pxForDp(context, (int) radius))));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
