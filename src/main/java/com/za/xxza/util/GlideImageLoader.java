/*
 * Loads banner images with Glide, center-cropped, using the context passed to each displayImage
 * call.
 */
package com.za.xxza.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载（Glide）
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * The context given here is not stored; every load uses the one passed to displayImage.
     */
    public GlideImageLoader(Context context) {
        // 加载时使用 displayImage 传入的 Context
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(path).into(imageView);
    }
}
