/*
 * Resolves a color resource to its ARGB int using the application-wide context, so callers need no
 * Context of their own.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.support.v4.content.ContextCompat;

import com.talviria.xxza.MyApplication;

public class CompatHelper {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MyApplication.getContext(), colorRes);
    }
}
