/*
 * Checks the input rules behind sign-up, company sign-up and password reset. The form test submits
 * the sign-up screen with one bad field at a time and expects each message in turn. The ID card
 * and credit code tests accept valid samples and reject versions with a changed check character,
 * an impossible date, changed leading digits, a letter outside the allowed set, or a missing
 * character. The code test runs against the backend: codes are issued only to phones in the right
 * state, a wrong code is refused, and a code used for sign-up cannot also reset the password.
 */
package com.za.xxza.main.login_regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** 注册、企业注册、找回密码所依的输入规则：手机号、姓名、密码、身份证、信用代码、验证码对应 */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * Fills every field, clicks register and returns the latest toast. The code is fixed because
     * each message expected from this helper comes before any server check.
     */
    private static String submit(Activity_Regist regist, String name, String phone, String password) {
        ((EditText) regist.findViewById(R.id.et_name)).setText(name);
        ((EditText) regist.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) regist.findViewById(R.id.et_code)).setText("123456");
        ((EditText) regist.findViewById(R.id.et_password)).setText(password);
        regist.findViewById(R.id.bt_regist).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSignUpFormChecksNamePhoneAndPasswordInOrder() {
        Activity_Regist regist = Robolectric.buildActivity(Activity_Regist.class).setup().get();
        EditText name = regist.findViewById(R.id.et_name);
        // The name field filters what it receives, so the letter and the digit are dropped and
        // only the Chinese characters remain.
        name.setText("王a芳1");
        assertEquals("王芳", name.getText().toString());
        // Nine characters break the eight-character limit.
        assertEquals("姓名不能超过8个汉字", submit(regist, "王芳王芳王芳王芳王", "13312345678", "Abc123"));
        // Ten digits is one short of the eleven required.
        assertEquals("手机号码不能少于11位", submit(regist, "王芳", "1331234567", "Abc123"));
        // Eleven digits still fail the format rule because of the leading 12.
        assertEquals("手机号码格式错误", submit(regist, "王芳", "12312345678", "Abc123"));
        // An all-lowercase password lacks a capital letter, and the next case fails as nine
        // characters, above the maximum of eight.
        assertEquals("请输入6-8位大小写字母加数字密码", submit(regist, "王芳", "13312345678", "abc123"));
        assertEquals("请输入6-8位大小写字母加数字密码", submit(regist, "王芳", "13312345678", "Abcdef123"));
        // With every field valid, the unticked agreement box is the only check left to fail.
        assertEquals("请阅读并同意相关协议", submit(regist, "王芳", "13312345678", "Abc123"));
    }

    @Test
    public void idCardsAndCreditCodesNeedTheirCheckCharacters() {
        assertTrue(IDCardValidate.validate_effective("130102198808080044"));
        // The same number with its final check character changed by one.
        assertFalse(IDCardValidate.validate_effective("130102198808080045"));
        // A birth date of February 30 cannot exist.
        assertFalse(IDCardValidate.validate_effective("130102198802300044"));
        // Only the leading digits differ from the valid number.
        assertFalse(IDCardValidate.validate_effective("990102198808080044"));
        assertFalse(IDCardValidate.validate_effective("13010219880808004"));
        assertTrue(ValidSocialCreditCode.isValidSocialCreditCode("91130100MA0A1B2C31"));
        assertFalse(ValidSocialCreditCode.isValidSocialCreditCode("91130100MA0A1B2C32"));
        assertFalse(ValidSocialCreditCode.isValidSocialCreditCode("91130100MA0I1B2C31"));
        assertFalse(ValidSocialCreditCode.isValidSocialCreditCode("91130100MA0A1B2C3"));
    }

    @Test
    public void onlyTheCodeIssuedForThePhoneCountsAndOnlyOnce() throws Exception {
        Replies.startServer();
        Http_Request server = SignedIn.server();
        String phone = "13312345004";
        // This phone already has an account, so it gets no sign-up code.
        assertEquals("该手机号已注册", server.regestVerCode("", "13600000000").execute().body().getErrMsg());
        // A phone with no account gets no reset code.
        assertEquals("该手机号未注册", server.repwdVerCode("", phone).execute().body().getErrMsg());
        server.regestVerCode("", phone).execute();
        String code = UserArea.issuedCode(phone);
        // Picks a six-digit code that differs from the issued one, whatever the issued one is.
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals("验证码错误", server.registerUser("", phone, "李明", MD5.Encode("Abc123"), 1, 3, wrong, null,
                -1, -1, null, -1, null, -1, null).execute().body().getErrMsg());
        assertTrue(server.registerUser("", phone, "李明", MD5.Encode("Abc123"), 1, 3, code, null,
                -1, -1, null, -1, null, -1, null).execute().body().isData());
        // The code has been spent on sign-up, so reusing it for a reset is refused.
        assertFalse(server.repwd("", phone, code, MD5.Encode("Xyz789")).execute().body().isData());

        Activity_ForgetPass forget = Robolectric.buildActivity(Activity_ForgetPass.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_phonenum)).setText(phone);
        forget.findViewById(R.id.bt_code).performClick();
        Replies.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.et_code)).setText(UserArea.issuedCode(phone).equals("000000") ? "000001" : "000000");
        forget.findViewById(R.id.bt_save).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
