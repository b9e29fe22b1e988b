/*
 * A full-area overlay with a centred spinner, toggled with show and hide.
 */
package com.za.xxza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载层：居中一个转圈，显示时挡住下面的点击
 */
public class ProgressBarLayout extends FrameLayout {

    public ProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable layout consumes touches, so views beneath it cannot be tapped while it is
        // visible.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the overlay takes no space and no longer receives
        // touches.
        setVisibility(View.GONE);
    }
}
