/*
 * 替身：Youth Banner 1.4（com.youth.banner）的图片加载器：Banner 为每一页建一个 ImageView，
 * 交给 displayImage 按路径加载（应用的 GlideImageLoader 继承它）。
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
