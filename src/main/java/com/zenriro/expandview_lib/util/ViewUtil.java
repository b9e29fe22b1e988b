/*
 * Converts dimension values to whole pixels using TypedValue.applyDimension and the context's
 * display metrics, and truncates the float result toward zero.
 */
package com.zenriro.expandview_lib.util;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {
    //dp转换为Px
    public static int pxForDp(Context context, int dpValue) {
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return  (int)value;
    }

    /**
     * COMPLEX_UNIT_PX applies no scaling, so this returns its input unchanged.
     */
    public static int dspForPx(Context context, int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                dps, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales by the scaled density, so the result also follows the user's font size setting.
     */
    public static int pxForSp(Context context,int sps){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sps,context.getResources().getDisplayMetrics());
    }
}
