/*
 * Exposes the loading layout in this package with only the XML-inflation constructor, which passes
 * context and attributes straight to the parent.
 */
package com.talviria.xxza.zahbzayxy.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 加载层，同 com.za.xxza.util.ProgressBarLayout
 */
public class ProgressBarLayout extends com.za.xxza.util.ProgressBarLayout {

    public ProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
