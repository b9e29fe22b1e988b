/*
 * Solid color drawable that reports a size chosen by the caller, through chainable setters, so
 * consumers that measure a drawable by its intrinsic width or height get a definite value.
 */
package com.talviria.xxza.zahbzayxy.widget;

import android.graphics.drawable.ColorDrawable;

/**
 * 可指定固有宽高的纯色图，用作列表分割线
 */
public class MColorDrawable extends ColorDrawable {
    /**
     * -1 is the value Drawable uses for "no intrinsic size", so an unset dimension behaves as it
     * would for a plain color drawable.
     */
    private int mIntrinsicWidth = -1;
    private int mIntrinsicHeight = -1;

    public MColorDrawable(int color) {
        super(color);
    }

    /**
     * Returns this so width and height can be chained at construction. The value is in pixels.
     */
    public MColorDrawable setIntrinsicWidth(int width) {
        mIntrinsicWidth = width;
        return this;
    }

    public MColorDrawable setIntrinsicHeight(int height) {
        mIntrinsicHeight = height;
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }
}
