/*
 * Small Android helpers: a short toast, a drawable with bounds set to its intrinsic size, and the
 * app's version name.
 */
package com.za.xxza.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class Util {

    //短提示
    public static void tip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //取图片并设好边界，供 setCompoundDrawables 使用
    public static Drawable initDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable whose bounds are empty, unlike
            // setCompoundDrawablesWithIntrinsicBounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    //当前版本名，如 2.2.2
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null if the app's own package is not found.
            return "";
        }
    }
}
