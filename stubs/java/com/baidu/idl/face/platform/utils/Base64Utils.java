/*
 * 替身：百度人脸采集 SDK 的 Base64 工具，编码、解码交给 android.util.Base64（flags 含义相同，
 * 如 2 = NO_WRAP）。
 */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
