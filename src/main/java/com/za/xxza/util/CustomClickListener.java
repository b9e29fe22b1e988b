/*
 * Guards a view against repeated taps: after a tap is accepted, any tap in the next second goes to
 * onFastClick instead of onSingleClick.
 */
package com.za.xxza.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：距上次有效点击不足一秒的点击交给 onFastClick
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Zero means nothing has been accepted yet, so the first tap always counts.
     */
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted taps move the time forward. Example: accepted at 5000 ms, a tap at 5600 is
        // fast, and a tap at 6000 is accepted again.
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_DELAY) {
            mLastClickTime = now;
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
