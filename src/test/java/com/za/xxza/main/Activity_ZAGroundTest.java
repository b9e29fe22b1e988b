/*
 * Checks the main screen's bottom navigation and its back-to-exit behaviour. The visible tab is
 * read from the support fragment manager by collecting the class of every visible fragment, so
 * exactly one entry means exactly one tab is showing. The first test clicks each tab and expects
 * its fragment, then presses back twice and traps the process exit with a security manager. The
 * second test switches tab, recreates the activity and expects the centre fragment to be the only
 * visible one.
 */
package com.za.xxza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.za.xxza.R;
import com.za.xxza.main.mine.Fragment_Mine;
import com.za.xxza.main.race.Fragment_Race;
import com.za.xxza.main.school.Fragment_School;
import com.za.xxza.main.test.Fragment_Test;
import com.za.xxza.main.zacenter.Fragment_Center;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Replies;
import host.SignedIn;

/** J9 主界面五个页签与两次返回退出 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ZAGroundTest {

    /**
     * Returns the first visible fragment's class, or null when none is visible; a second visible
     * fragment goes unnoticed here, which is why the recreate test compares the whole list.
     */
    private static Class<?> shownTab(Activity_ZAGround ground) {
        List<Class<?>> shown = shownTabs(ground);
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static List<Class<?>> shownTabs(Activity_ZAGround ground) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : ground.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    private static void back(Activity_ZAGround ground) {
        // Both the down and the up event are dispatched, so a back handler reacting to either
        // action is reached.
        ground.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ground.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theFiveTabsSwitchAndTwoBacksWithinTwoSecondsLeave() throws Exception {
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        assertEquals(Fragment_Center.class, shownTab(ground));

        // tabs and shown are parallel arrays in which clicking tabs[i] must show shown[i]; the
        // last entry is the centre button, which brings the screen back to its starting tab.
        int[] tabs = {R.id.tv_school, R.id.tv_test, R.id.tv_race, R.id.tv_mine, R.id.bt_ZA};
        Class<?>[] shown = {Fragment_School.class, Fragment_Test.class, Fragment_Race.class, Fragment_Mine.class, Fragment_Center.class};
        for (int i = 0; i < tabs.length; i++) {
            ground.findViewById(tabs[i]).performClick();
            // Fragment transactions are committed through the main looper, so it is drained before
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], shownTab(ground));
        }

        back(ground);
        // The first back only shows the press-again-to-exit toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ground.isFinishing());
        // The second back is expected to call System.exit. A manager that throws from checkExit
        // turns that call into a catchable SecurityException instead of ending the test JVM, while
        // the empty checkPermission lets everything else through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            back(ground);
            // Reaching this line means no exit was attempted, so the test fails.
            fail("the second back leaves the process");
        } catch (SecurityException expected) {
            assertTrue(ground.isFinishing());
        } finally {
            // Removing the manager in finally keeps the exit trap away from later tests, even when
            // an assertion inside the try fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() throws Exception {
        SignedIn.as("13800000000", "333333");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ZAGround.class).putExtra("xxpx", "1");
        ActivityController<Activity_ZAGround> controller = Robolectric.buildActivity(Activity_ZAGround.class, intent).setup();
        controller.get().findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating rebuilds the activity from saved state. Restored fragments plus any the new
        // instance adds could leave two tabs visible, and the singleton-list assertion rules that
        // out.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Server replies still outstanding are allowed to settle before the check, so none of them
        // lands after the test has ended.
        Replies.await(() -> !Replies.busy());
        assertEquals(Collections.singletonList(Fragment_Center.class), shownTabs(controller.get()));
    }
}
