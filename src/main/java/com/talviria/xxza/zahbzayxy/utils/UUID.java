/*
 * Returns a random UUID as 32 hex characters with the hyphens removed.
 */
package com.talviria.xxza.zahbzayxy.utils;

/**
 * 设备标识：随机生成，由调用方保存
 */
public class UUID {

    public static String getUUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
