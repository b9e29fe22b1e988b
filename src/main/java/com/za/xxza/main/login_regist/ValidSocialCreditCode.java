/*
 * Checks an 18-character code by mapping each of the first 17 characters to its index in CHARS,
 * weighting and summing those values, and comparing the derived check character with the last one.
 * Any character outside CHARS fails.
 */
package com.za.xxza.main.login_regist;

/**
 * 统一社会信用代码校验（18 位，末位为校验码）
 */
public class ValidSocialCreditCode {
    private static final String CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    /**
     * Powers of 3 mod 31.
     */
    private static final int[] WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};

    public static boolean isValidSocialCreditCode(String code) {
        if (code == null) {
            return false;
        }
        code = code.trim().toUpperCase();
        if (code.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int value = CHARS.indexOf(code.charAt(i));
            if (value < 0) {
                return false;
            }
            sum += value * WEIGHTS[i];
        }
        // The outer % 31 maps a remainder of 0 to 0 instead of 31. E.g. a sum of 98 leaves 5,
        // giving 26, which is T.
        int check = (31 - sum % 31) % 31;
        return CHARS.charAt(check) == code.charAt(17);
    }
}
