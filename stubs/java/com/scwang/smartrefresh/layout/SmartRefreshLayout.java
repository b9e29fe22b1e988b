/*
 * 替身：SmartRefreshLayout 1.1（com.scwang.smartrefresh.layout，仓库里没有这一版）。
 * 包住布局里的一个内容 View：内容已到顶时下拉、已到底时上拉，松手超过阈值就请监听刷新或加载更多；
 * autoRefresh 直接请监听刷新。刷新/加载期间顶部/底部显示一行提示，finishRefresh/finishLoadMore
 * 结束本次请求，提示在给定的延时后收起。
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private TextView mHeader, mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mEnableLoadMoreWhenContentNotFull = true;
    private boolean mRefreshing, mLoading;
    private float mDownY;
    private final Runnable mHideHeader = () -> mHeader.setVisibility(GONE);
    private final Runnable mHideFooter = () -> mFooter.setVisibility(GONE);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = addTip("正在刷新…", Gravity.TOP);
        mFooter = addTip("正在加载…", Gravity.BOTTOM);
    }

    private TextView addTip(String text, int gravity) {
        TextView tip = new TextView(getContext());
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, mTouchSlop, 0, mTouchSlop);
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return tip;
    }

    private View getContent() {
        return getChildAt(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading;
    }

    private boolean canLoadMore() {
        View content = getContent();
        boolean full = content != null && content.canScrollVertically(-1);
        return mEnableLoadMore && mLoadMoreListener != null && !mRefreshing && !mLoading
                && (full || mEnableLoadMoreWhenContentNotFull);
    }

    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHandler.removeCallbacks(mHideHeader);
        showTip(mHeader);
        mHandler.post(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        });
    }

    /**
     * Reached only by releasing an upward drag past the threshold; the library by default also
     * starts loading more by itself when the content is scrolled to its end.
     */
    private void startLoadMore() {
        mLoading = true;
        mHandler.removeCallbacks(mHideFooter);
        showTip(mFooter);
        mHandler.post(() -> mLoadMoreListener.onLoadMore(this));
    }

    private void showTip(TextView tip) {
        if (tip != null) {
            tip.setVisibility(VISIBLE);
            tip.bringToFront();
        }
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    // 本次刷新立即结束，提示在 delayed 毫秒后收起
    public RefreshLayout finishRefresh(int delayed) {
        // The refreshing flag clears at once, so a new refresh or load can start during the delay;
        // the library keeps the refreshing state until the delay has passed.
        mRefreshing = false;
        if (mHeader != null) {
            mHandler.postDelayed(mHideHeader, delayed);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        // Loading works the same way: the flag clears at once, while the library's
        // finishLoadMore(delayed) ends loading only after the delay.
        mLoading = false;
        if (mFooter != null) {
            mHandler.postDelayed(mHideFooter, delayed);
        }
        return this;
    }

    // 内容到顶时下拉、到底时上拉才拦截手势
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return dy > mTouchSlop && canRefresh() && !content.canScrollVertically(-1)
                        || dy < -mTouchSlop && canLoadMore() && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy / 2 > mTriggerDistance && canRefresh()) {
                        startRefresh();
                    } else if (-dy / 2 > mTriggerDistance && canLoadMore()) {
                        startLoadMore();
                    }
                }
                break;
        }
        return true;
    }
}
