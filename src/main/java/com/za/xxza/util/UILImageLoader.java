/*
 * Adapts universal-image-loader to GalleryFinal's ImageLoader interface. It shows a local path or
 * an http(s) URL in an ImageView at the requested size, with the default drawable for the loading,
 * empty and failed states. ImageLoader.getInstance() must already be initialised when displayImage
 * runs.
 */
package com.za.xxza.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片选择器的图片加载（universal-image-loader，由 Activity_Feedback 初始化）
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        // With no memory or disk cache, and RGB_565 using 2 bytes per pixel instead of 4, each
        // picture costs less memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String uri = path.startsWith("http://") || path.startsWith("https://") ? path : "file://" + path;
        // The ImageSize limits decoding to the given width and height. No loading listener or
        // progress listener is attached.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
