/*
 * Static Glide helpers that show an image as it is, cropped to a circle, or center-cropped with
 * 5dp rounded corners.
 */
package com.za.xxza.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenriro.expandview_lib.util.ViewUtil;

/**
 * Glide 显示图片：原样、圆形、圆角
 */
public class GlideTool {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    //圆形本地图片（身份头像）
    public static void displayCircleImage(Context context, int resId, ImageView imageView) {
        // Loads a drawable resource id instead of a URL; used for local avatar images.
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    //圆形网络头像
    public static void displayCircleHeadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    //圆角矩形
    public static void displayQuadranglesImage(Context context, String url, ImageView imageView) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the image after it has
        // been cropped to the view's size.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(ViewUtil.pxForDp(context, 5)))
                .into(imageView);
    }
}
