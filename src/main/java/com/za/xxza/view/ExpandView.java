/*
 * A FrameLayout that starts hidden and animates its height over 200 ms. expand measures the
 * content against the parent's width and grows from 0 to that height. collapse shrinks from the
 * current height and hides the view at the end. mExpand changes as soon as either method is
 * called, not when the animation ends.
 */
package com.za.xxza.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可展开/收起的区域，内容为布局里的子控件，初始收起
 */
public class ExpandView extends FrameLayout {
    private static final long DURATION = 200;
    private boolean mExpand;

    public ExpandView(Context context) {
        super(context);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden after inflation, so it starts collapsed whatever visibility the layout gives it.
        setVisibility(View.GONE);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void expand() {
        mExpand = true;
        setVisibility(View.VISIBLE);
        int width = ((View) getParent()).getWidth();
        // The target height is needed before any layout pass. The width is limited by the parent's
        // width so wrapping content reports its real height; if the parent has no width yet, the
        // width is unbounded.
        measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED);
        animateHeight(0, getMeasuredHeight(), false);
    }

    public void collapse() {
        mExpand = false;
        // Starts from the laid-out height, which is 0 if the view has not been laid out.
        animateHeight(getHeight(), 0, true);
    }

    private void animateHeight(int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            // Each frame writes the height into the layout params, so the view must already be
            // attached to a parent.
            getLayoutParams().height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Returning to wrap_content afterwards lets later content changes resize the view
                // normally.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
                requestLayout();
            }
        });
        animator.start();
    }
}
