/*
 * Returns the app's version name by delegating to Util.getVersionName with the given context.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.content.Context;

import com.za.xxza.util.Util;

public class SystemUtil {

    public static String getVersionName(Context context) {
        return Util.getVersionName(context);
    }
}
