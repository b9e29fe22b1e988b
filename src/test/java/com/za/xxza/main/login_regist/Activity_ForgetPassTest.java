/*
 * Registers a user directly through the HTTP interface, then resets the password on the
 * forgot-password screen using the code the backend issued. It finally logs in with both
 * passwords: the old one must be rejected with the wrong-password message, and the new one must
 * return the same phone. Passwords travel MD5-encoded, so every call here encodes them the same
 * way.
 */
package com.za.xxza.main.login_regist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.za.xxza.R;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.UserArea;
import host.Replies;
import host.SignedIn;

/** 忘记密码：验证码后设新密码，旧密码不再能登录 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ForgetPassTest {

    @Test
    public void theNewPasswordReplacesTheOldOne() throws Exception {
        Replies.startServer();
        String phone = "13312345002";
        Http_Request server = SignedIn.server();
        // Asking for a sign-up code first gives registerUser below a code that UserArea can
        // report.
        server.regestVerCode("", phone).execute();
        server.registerUser("", phone, "李明", MD5.Encode("Abc123"), 1, 3, UserArea.issuedCode(phone), null,
                -1, -1, null, -1, null, -1, null).execute();

        Activity_ForgetPass forget = Robolectric.buildActivity(Activity_ForgetPass.class,
                new Intent().putExtra("title", "忘记密码")).setup().get();
        ((EditText) forget.findViewById(R.id.et_phonenum)).setText(phone);
        forget.findViewById(R.id.bt_code).performClick();
        // Waiting for the code-sent toast makes sure the reset code exists before it is read and
        // typed in.
        Replies.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.et_code)).setText(UserArea.issuedCode(phone));
        ((EditText) forget.findViewById(R.id.et_password)).setText("Xyz789");
        ((EditText) forget.findViewById(R.id.et_password2)).setText("Xyz789");
        forget.findViewById(R.id.bt_save).performClick();
        Replies.await(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        assertEquals("密码错误", server.login("", phone, MD5.Encode("Abc123")).execute().body().getErrMsg());
        // The new password logs in and returns the same phone number.
        assertEquals(phone, server.login("", phone, MD5.Encode("Xyz789")).execute().body().getData().getLoginUser().getCellPhone());
    }
}
