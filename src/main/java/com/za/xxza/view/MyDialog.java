/*
 * A dialog with the given theme whose content is the given view, centred, with the window sized to
 * the given pixel width and height.
 */
package com.za.xxza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定视图为内容的居中对话框；宽或高不大于 0 时随内容
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Any value of 0 or less becomes WRAP_CONTENT, so passing MATCH_PARENT (-1) also gives
            // a window that fits its content.
            params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
