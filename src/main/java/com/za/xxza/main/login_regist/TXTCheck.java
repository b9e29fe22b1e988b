/*
 * Static input checks; each treats null as invalid, or as empty text in filterChinese, instead of
 * throwing.
 */
package com.za.xxza.main.login_regist;

import java.util.regex.Pattern;

/**
 * 输入检查：空、手机号、邮箱，以及只保留汉字
 */
public class TXTCheck {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    //null 或只有空白
    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    //大陆手机号：1 开头，第二位 3-9，共 11 位
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isMail(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }

    //去掉汉字以外的字符
    public static String filterChinese(String text) {
        // Keeps only U+4E00 to U+9FA5 and drops letters, digits, spaces and punctuation, e.g. "中文
        // abc" becomes "中文".
        return text == null ? "" : text.replaceAll("[^\\u4e00-\\u9fa5]", "");
    }
}
