/*
 * Drives the message screen that the main screen's header icon opens, and checks that its two tabs
 * swap highlight colours. The system tab starts red. Tapping the mine tab turns it red, with its
 * underline, and turns the system tab black. Tapping back restores the first state. Because the
 * activity is built from the intent that the icon's click started, the header's launch wiring is
 * covered too.
 */
package com.za.xxza.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.za.xxza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.SignedIn;

/** 首页头部的消息：两个页签切换 */
@RunWith(RobolectricTestRunner.class)
public class Activity_MessageTest {

    @Test
    public void theHeadersMessageIconOpensTheTwoTabsThatSwitch() throws Exception {
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.img_msg).performClick();
        // The header click only records an intent on the application shadow, and building the
        // activity from that intent is what opens the screen here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity_Message message = Robolectric.buildActivity(Activity_Message.class, intent).setup().get();
        int red = message.getResources().getColor(R.color.red);
        int black = message.getResources().getColor(R.color.txt_black);
        TextView system = message.findViewById(R.id.tv_XTmsg);
        TextView mine = message.findViewById(R.id.tv_MYmsg);
        assertEquals(red, system.getCurrentTextColor());

        message.findViewById(R.id.lin_MYmsg).performClick();
        assertEquals(black, system.getCurrentTextColor());
        assertEquals(red, mine.getCurrentTextColor());
        // The underline's background must be a ColorDrawable for this cast to work, and its colour
        // is compared as a plain int against the red resource.
        assertEquals(red, ((ColorDrawable) message.findViewById(R.id.line_MYmsg).getBackground()).getColor());

        message.findViewById(R.id.lin_XTmsg).performClick();
        assertEquals(red, system.getCurrentTextColor());
        assertEquals(black, mine.getCurrentTextColor());
    }
}
