/*
 * Exposes the generated BuildConfig.DEBUG flag, which is true only in debug builds.
 */
package com.talviria.xxza.zahbzayxy.utils;

import com.talviria.xxza.BuildConfig;

public class AppUtils {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
