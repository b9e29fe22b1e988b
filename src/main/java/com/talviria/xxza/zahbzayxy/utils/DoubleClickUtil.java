/*
 * Blocks repeat taps by making a view unclickable and re-enabling it after a delay through the
 * view's own message queue.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.view.View;

/**
 * 防重复点击：点击后让控件在给定毫秒内不可点
 */
public class DoubleClickUtil {

    public static void shakeClick(final View v, long time) {
        v.setClickable(false);
        // The re-enable runs later on the view's queue, so the view stays unclickable for `time`
        // milliseconds after each call.
        v.postDelayed(() -> v.setClickable(true), time);
    }
}
