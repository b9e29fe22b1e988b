/*
 * Robolectric tests of LoginActivity, each starting with Replies.startServer and a freshly built
 * activity. A correct password must open Activity_ZAGround and raise the user's points by exactly
 * one, both in the app and on the server. A wrong password must show the server's message and
 * start nothing. An empty field must be refused by the form before any request.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talviria.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Replies;
import host.SignedIn;

/** J3 登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void open() throws Exception {
        Replies.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phonenum)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login_xxza).performClick();
    }

    private static int pointsOnTheServer(String phone, String password) throws Exception {
        // Reads userPoint from a direct login call with the password hashed by MD5.Encode, so it
        // bypasses the screen. The empty first argument is passed as given.
        return SignedIn.server()
                .login("", phone, MD5.Encode(password)).execute().body().getData().getUserPoint();
    }

    @Test
    public void theRightPasswordOpensTheMainScreenAndAwardsTheLoginPoint() throws Exception {
        // Read before the screen logs in, so before + 1 is the expected total afterwards.
        int before = pointsOnTheServer("13600000000", "111111");
        logIn("13600000000", "111111");
        Intent[] next = new Intent[1];
        // A lambda can only capture effectively final locals, so the started intent is kept in a
        // one-element array.
        Replies.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Activity_ZAGround.class.getName(), next[0].getComponent().getClassName());
        // The app's Constant.USERPOINT must also reach before + 1, and it is polled because it
        // changes after the reply arrives.
        Replies.await(() -> Constant.USERPOINT == before + 1);
        assertEquals(before + 1, pointsOnTheServer("13600000000", "111111"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        logIn("13600000000", "123456");
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must carry the server's message text for a wrong password.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCall() throws Exception {
        logIn("", "111111");
        // Checked straight after the click, with no waiting, because the empty check runs before
        // any request.
        assertEquals("账户名不能为空！", ShadowToast.getTextOfLatestToast());
        logIn("13600000000", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // Sleeps and advances the main looper one second so that any stray reply would have
        // arrived. The toast staying the same and no started activity show that no login was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
