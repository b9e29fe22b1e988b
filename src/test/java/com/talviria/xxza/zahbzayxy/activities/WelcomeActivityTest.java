/*
 * Tests the welcome screen. The privacy dialog must be agreed to, and agreeing is remembered in
 * the "check" preferences, while disagreeing twice quits. The policy link opens a web page. A
 * stored phone and password in the "tokenDb" preferences log in without the login screen; an empty
 * or wrong one, or leaving during the splash, does not. Dialogs are read back from ShadowDialog
 * and started pages from the application shadow, so each step drains the main looper before
 * checking.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.mine.WebViewActivity;
import com.za.xxza.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Replies;

/** J1 隐私政策确认，J2 自动登录 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Preferences are read and written through this context, the same application the pages use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before each test so the auto-login tests have a server to answer them.
        Replies.startServer();
    }

    private static AlertDialog dialog() {
        // The latest dialog Robolectric recorded, which must still be on screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void press(int button) {
        // Draining the looper after the click lets any dialog or page the button opens appear
        // before the next check.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Consumes the next started intent and returns its class name, or null when nothing was
        // started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void agreeingIsRememberedAndLeadsToLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("温馨提示", title(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The login page opens only after the two-second splash delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The second launch makes no dialog, so the latest one is still the first, now dismissed,
        // which shows agreement was remembered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void disagreeingOffersThePolicyAgainOrQuits() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Declining shows a second dialog. Its positive button goes back to the policy, and
        // declining both dialogs again finishes the page without storing agreement.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("您需要同意本隐私政策才能继续使用知行课堂", title(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);//查看协议
        assertEquals("温馨提示", title(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEGATIVE);//仍不同意
        assertTrue(welcome.get().isFinishing());
        assertFalse(app.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("agree_privacy", false));
    }

    @Test
    public void thePolicyLinkOpensTheWebPage() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TextView message = (TextView) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
        Spanned text = (Spanned) message.getText();
        // The span is looked up at the first character of the link text; the first ClickableSpan
        // there is taken.
        int at = text.toString().indexOf("《隐私权政策》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("privacy.html"));
    }

    private void storeAccount(String phone, String password) {
        // commit writes synchronously, so the values are in place before the welcome page reads
        // them.
        app.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("agree_privacy", true).commit();
        app.getSharedPreferences("tokenDb", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("passWord", password).commit();
    }

    @Test
    public void aStoredAccountLogsInByItself() throws Exception {
        storeAccount("13800000000", "333333");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent[] next = new Intent[1];
        // Auto-login waits on a server reply, so the started page is polled for rather than
        // expected after a fixed delay.
        Replies.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Activity_ZAGround.class.getName(), next[0].getComponent().getClassName());
        // The main screen is opened with extra "xxpx" set to "1", and the logged-in user is kept
        // in Constant.loginUser.
        assertEquals("1", next[0].getStringExtra("xxpx"));
        assertEquals("赵敏", Constant.loginUser.getUserName());
    }

    @Test
    public void withoutAStoredAccountOrWithAWrongOneTheLoginScreenOpens() throws Exception {
        storeAccount("", "");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With empty credentials no request is made, and the login page follows the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted());

        storeAccount("13800000000", "wrong1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String[] next = new String[1];
        // A wrong password is only known after the server answers, so this case waits for the
        // started page.
        Replies.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0]);
    }

    @Test
    public void leavingDuringTheSplashOpensNoLoginScreen() {
        storeAccount("", "");
        // The page is destroyed before the two-second delay, and advancing past it must start
        // nothing.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
    }
}
