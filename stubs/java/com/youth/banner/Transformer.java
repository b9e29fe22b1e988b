/*
 * 替身：Youth Banner 1.4 的翻页效果。Default 为普通平移翻页（页面保持原样）。
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {
    public static final ViewPager.PageTransformer Default = (page, position) -> {
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    };
}
