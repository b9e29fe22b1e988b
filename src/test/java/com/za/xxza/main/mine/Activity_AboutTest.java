/*
 * Deletes an account from the about screen as a signed-in user whose login is also saved in the
 * tokenDb preferences. deleteAs opens settings and sets it as the shared activity, then confirms
 * deletion through two dialogs. A deletable account must clear the saved login, close both screens
 * and disappear from the server. A training-organisation member must get the server's refusal and
 * keep everything.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Replies;
import host.SignedIn;

/** 设置 → 关于 → 注销账号：成功时清掉存下的登录并关闭各页；服务器拒绝（00126）时提示其原因 */
@RunWith(RobolectricTestRunner.class)
public class Activity_AboutTest {

    private Activity_Setting setting;
    private final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("tokenDb", 0);

    private Activity_About deleteAs(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        // commit writes synchronously, so the screens built next read these values straight away.
        stored.edit().putBoolean("isLogin", true).putString("phone", phone).putString("passWord", password).commit();
        setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        // Activity_ZAGround.activity is a static field, and pointing it at the settings screen
        // lets the test see whether deletion finishes that screen.
        Activity_ZAGround.activity = setting;
        Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
        about.findViewById(R.id.bt_deleteuser).performClick();
        // The same id is clicked twice: once in the first confirmation dialog and once in the
        // dialog that follows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        return about;
    }

    @Test
    public void deletingClearsTheStoredLoginAndTheAccount() throws Exception {
        Activity_About about = deleteAs("13900000000", "555555");
        Replies.await(about::isFinishing);
        assertTrue(setting.isFinishing());
        // Each default is the opposite of the expected value, so a missing key fails the check as
        // well.
        assertFalse(stored.getBoolean("isLogin", true));
        // The null default means the password key must still exist, overwritten rather than
        // removed.
        assertEquals("", stored.getString("passWord", null));
        assertEquals("该手机号未注册", SignedIn.server()
                .login("", "13900000000", MD5.Encode("555555")).execute().body().getErrMsg());
    }

    @Test
    public void aMemberOfATrainingOrganisationIsRefusedWithTheServersMessage() throws Exception {
        Activity_About about = deleteAs("13600000000", "111111");
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已加入培训机构，请先联系机构解除后再注销", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());
        // With a false default, only a kept true value passes.
        assertTrue(stored.getBoolean("isLogin", false));
    }
}
