/*
 * Shows short toasts so that only one is on screen at a time, cancelling the previous one before
 * showing the next.
 */
package com.za.xxza.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个提示：新提示出现时取消上一个
 */
public class BToast {
    /**
     * The last toast shown, shared by every caller, so the next call can cancel it.
     */
    private static Toast sToast;

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so the stored toast does not hold on to an activity
        // after it closes.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
