/*
 * Shows a short toast through the application context, so callers need no Activity reference.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.widget.Toast;

import com.talviria.xxza.MyApplication;

public class ToastUtil {

    public static void shortToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
