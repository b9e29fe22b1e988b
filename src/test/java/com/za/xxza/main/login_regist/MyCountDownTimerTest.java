/*
 * Runs a 60-second countdown with a one-second tick on a button against the paused main looper.
 * After 2.5 seconds the label must read 57 or 58 seconds and the button must be disabled. After
 * the full time it reads retry and is clickable again.
 */
package com.za.xxza.main.login_regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyCountDownTimerTest {

    @Test
    public void countsDownOnTheButtonThenOffersARetry() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        new MyCountDownTimer(60000, 1000, button).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Either count is accepted because when ticks fall relative to the start can shift the
        // shown number by one.
        assertTrue(button.getText().toString().matches("5[78]秒"));
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
