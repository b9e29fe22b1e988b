/*
 * 替身：百家云点播播放器的画面 View（渲染器的普通替身）：黑底，居中一行字显示播放器告诉它的
 * 状态、进度和清晰度，代替视频画面。
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BJYPlayerView extends FrameLayout {
    private final TextView mScreen;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScreen = new TextView(context);
        mScreen.setTextColor(Color.WHITE);
        addView(mScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showFrame(CharSequence text) {
        mScreen.setText(text);
    }
}
