/*
 * Treats a null ID number as invalid; otherwise it is valid only when IdCardUtil's isCorrect
 * returns zero.
 */
package com.za.xxza.main.login_regist;

public class IDCardValidate {

    public static boolean validate_effective(String IdCard) {
        if (IdCard == null) {
            return false;
        }
        IdCardUtil _IdCardUtil = new IdCardUtil(IdCard);
        int result = _IdCardUtil.isCorrect();

        if (result == 0) {
            return true;
        }
        return false;
    }

}
