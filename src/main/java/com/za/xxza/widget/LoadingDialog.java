/*
 * Builds a loading dialog entirely in code. A vertical, centred panel holds a spinner above a line
 * of text, on a rounded translucent black background, inside an untitled, transparent window.
 * setShowText replaces the default text.
 */
package com.za.xxza.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行文字
 */
public class LoadingDialog extends Dialog {
    private final TextView mTvText;

    public LoadingDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp of padding and an 8 dp radius in pixels. For example, at density 3 these are 60 px
        // and 24 px.
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 is 80 percent opaque black.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        mTvText = new TextView(context);
        mTvText.setTextColor(Color.WHITE);
        mTvText.setText("加载中...");
        content.addView(mTvText);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            // A transparent window background, so only the rounded panel shows.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Touching outside does not dismiss the dialog. Back still can, because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setShowText(String text) {
        mTvText.setText(text);
    }
}
