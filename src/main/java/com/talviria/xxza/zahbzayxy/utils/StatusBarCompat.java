/*
 * Forwards status-bar coloring to the other package's StatusBarCompat with the same activity and
 * color, adding no logic of its own.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.app.Activity;

/**
 * 沉浸式状态栏，同 com.za.xxza.util.StatusBarCompat
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        com.za.xxza.util.StatusBarCompat.compat(activity, statusColor);
    }
}
