/*
 * Builds five TextView stars once, in the constructor, and colours them through setStar, which
 * both the tap handler and outside callers use. A tap redraws first and only then calls the
 * listener. It passes getTag(), so one listener can serve several bars if each caller tags its
 * own.
 */
package com.talviria.xxza.zahbzayxy.myviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：点第 n 颗星得 n 分；setEnabled(false) 后只显示不可点
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.rgb(255, 180, 0);
    private static final int COLOR_OFF = Color.rgb(210, 210, 210);

    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }

    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured on each loop pass, so each star reports its own 1-based score.
            final int score = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            star.setGravity(Gravity.CENTER);
            star.setPadding(6, 0, 6, 0);
            star.setOnClickListener(v -> {
                // Checked at click time, so setEnabled can be toggled at any point after
                // construction.
                if (!isEnabled()) {
                    return;
                }
                setStar(score, true);
                if (mOnRatingListener != null) {
                    mOnRatingListener.onRating(getTag(), score);
                }
            });
            addView(star);
        }
        // Starts with all stars grey and no animation.
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    //显示 count 颗亮星
    public void setStar(int count, boolean animate) {
        // Clamps the count to 0..5: setStar(7) lights five stars and setStar(-2) lights none.
        int shown = Math.max(0, Math.min(STAR_COUNT, count));
        for (int i = 0; i < STAR_COUNT; i++) {
            // The cast assumes the only children are the five stars added in the constructor.
            TextView star = (TextView) getChildAt(i);
            star.setTextColor(i < shown ? COLOR_ON : COLOR_OFF);
            // Only the last lit star pops. With count 0, no index equals -1, so nothing scales.
            if (animate && i == shown - 1) {
                star.setScaleX(1.3f);
                star.setScaleY(1.3f);
                star.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }
    }
}
