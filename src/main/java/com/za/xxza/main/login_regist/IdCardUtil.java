/*
 * Validates an 18-character ID card number in a fixed order: format, region prefix, birth date,
 * then checksum. It returns the code of the first step that fails. The constructor maps null to an
 * empty string, which fails the format test.
 */
package com.za.xxza.main.login_regist;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 18 位居民身份证号校验。isCorrect 返回 0 为正确，其它为错误类型：
 * 1 长度或字符不对，2 地区码不对，3 出生日期不对，4 校验码不对
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");

    private final String idCard;

    public IdCardUtil(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int isCorrect() {
        // Runs first because the substrings, parseInt and digit arithmetic below assume 17 digits
        // followed by a digit or X.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        if (!PROVINCES.contains(idCard.substring(0, 2))) {
            return 2;
        }
        if (!isBirthday(idCard.substring(6, 14))) {
            return 3;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // E.g. a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X.
        return CHECK_CODES[sum % 11] == idCard.charAt(17) ? 0 : 4;
    }

    //yyyyMMdd，须是存在的日期，且在 1900 年之后、不晚于今天
    private static boolean isBirthday(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so a birth date of today is not after now and passes.
        calendar.clear();
        // Months are zero-based. Day 1 is set first so that getActualMaximum reads the real month
        // length, e.g. 28 for February 1900.
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(Calendar.getInstance());
    }
}
