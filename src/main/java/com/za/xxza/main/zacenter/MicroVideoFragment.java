/*
 * Shows a paged list of short videos whose behavior depends on a type passed through newInstance.
 * The micro-video and favorites types load pages from the server with pull-to-refresh and
 * load-more. The main-page and search types fetch nothing, cannot scroll the list themselves and
 * get items only through replaceData. Page requests go from the refresh layout's callbacks through
 * loadData into the adapter, and scroll listeners pause the adapter's playing video once it leaves
 * view. Tapping an item's zoom control moves that item's player view into a shared
 * PlayerPopupWindow for landscape full-screen playback, and lifecycle callbacks pause or release
 * the adapter's players.
 */
package com.za.xxza.main.zacenter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.za.xxza.R;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.main.zacenter.adapter.MicroVideoAdapter;
import com.za.xxza.player.MPlayerWrapper;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MicroVideoFragment extends Fragment implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, NestedScrollView.OnScrollChangeListener {

    private static final String TAG = "MicroVideoFragment";
    public static final int TYPE_MAIN_PAGE = 0;
    public static final int TYPE_MICRO_VIDEO = 1;
    public static final int TYPE_MY_FAVORITES = 2;
    public static final int TYPE_SEARCH = 3;
    /**
     * Restricts the newInstance type parameter to the four TYPE_ constants at lint time; the
     * stored value is still a plain int.
     */
    @IntDef({TYPE_MAIN_PAGE, TYPE_MICRO_VIDEO, TYPE_MY_FAVORITES, TYPE_SEARCH})
    public @interface Type {
    }

    private static final int PAGE_SIZE = 10;
    /**
     * One-based number of the last requested page; it is advanced before a load-more request and
     * moved back when that request fails or returns nothing, so a retry asks for the same page
     * again.
     */
    private int mPage = 1;
    private int mType;
    /**
     * Sent only with the micro-video request; changing it through setRelevanceId affects the next
     * loadData call and triggers no reload by itself.
     */
    private int mRelevanceId;
    private MicroVideoAdapter mVideoAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created on the first zoom tap and reused afterward; each tap replaces its dismiss listener
     * with one bound to the tapped item.
     */
    private PlayerPopupWindow mPlayerPopupWindow;

    /**
     * Type and id travel as fragment arguments and are read back in onCreate, so they survive the
     * system recreating the fragment.
     */
    public static MicroVideoFragment newInstance(@Type int type, int relevanceId) {
        Bundle args = new Bundle();
        args.putInt("mType", type);
        args.putInt("mRelevanceId", relevanceId);
        MicroVideoFragment fragment = new MicroVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRelevanceId(int relevanceId) {
        this.mRelevanceId = relevanceId;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances first so loadData requests the next page; the response handler undoes this on
        // failure or an empty page.
        mPage++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes the response handler replace the adapter's data instead of appending to it.
        mPage = 1;
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mType keeps its field default 0, which equals TYPE_MAIN_PAGE; with
        // arguments but no key it becomes -1, which matches no type.
        if (args != null) {
            mType = args.getInt("mType", -1);
            mRelevanceId = args.getInt("mRelevanceId", -1);
        }
        // Pixel thresholds for the scroll-based pause checks, converted from dp once; at a density
        // of 3, 195dp gives 585 px.
        dp_195 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, getResources().getDisplayMetrics());
        dp_15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    }

    private ViewGroup mViewContainer;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_video, container, false);
        // The container is kept so onScrollChange can add its top offset when measuring positions
        // inside an enclosing NestedScrollView.
        mViewContainer = container;
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated");
        // Favorites load as soon as the view exists, while the micro-video type waits for
        // setUserVisibleHint instead.
        if (mType == TYPE_MY_FAVORITES) {
            //自动刷新获取数据
            mRefreshLayout.autoRefresh();
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 只监听正在播放的视频
                //暂停第一个可见的视频
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Only the adapter's playing position is checked, so other visible items are left
                // alone.
                if (firstVisibleItemPosition == mVideoAdapter.getPlayingPos()) {
                    View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    if (firstVisibleView != null) {
                        int top = firstVisibleView.getTop();
                        // Pauses once the item's top is more than 195dp above the list's top edge;
                        // with dp_195 = 195 px, a top of -200 gives -5 and pauses, while -150
                        // gives 45 and does not.
                        if (top + dp_195 < 0) {
                            // Players are looked up by the item's id, not by its position.
                            MPlayerWrapper wrapper = mVideoAdapter.getPlayerArray().get(mVideoAdapter.getData().get(firstVisibleItemPosition).getId());
                            if (wrapper != null) {
                                if (wrapper.isPlaying()) {
                                    wrapper.pause();
                                }
                            }
                        }
                    }
                }
                //暂停最后一个可见的视频
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == mVideoAdapter.getPlayingPos()) {
                    View lastVisibleView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                    if (lastVisibleView != null) {
                        int bottom = lastVisibleView.getTop();
                        // Uses the item's top edge: pauses while less than 15dp of the item has
                        // entered the list from below; with a height of 1000 and dp_15 = 15, a top
                        // of 990 pauses and 980 does not.
                        if (bottom + dp_15 > recyclerView.getHeight()) {
                            MPlayerWrapper wrapper = mVideoAdapter.getPlayerArray().get(mVideoAdapter.getData().get(lastVisibleItemPosition).getId());
                            if (wrapper != null) {
                                if (wrapper.isPlaying()) {
                                    wrapper.pause();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean mIsFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint===" + isVisibleToUser);
        // mIsFirst limits the automatic refresh to the first time the micro-video page becomes
        // visible; later visits keep the loaded list.
        if (isVisibleToUser && mIsFirst && mType == TYPE_MICRO_VIDEO) {
            mRefreshLayout.autoRefresh();
            mIsFirst = false;
        }
        //被隐藏时暂停视频播放
        if (!isVisibleToUser && mType == TYPE_MICRO_VIDEO) {
            pauseAllPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        // Players are released before the views go away, and their wrappers are dropped from the
        // adapter afterward.
        stopAndReleasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        pauseAllPlayer();
        super.onPause();
    }

    public void pauseAllPlayer() {
        mVideoAdapter.pauseAllPlayer();
    }

    private void stopAndReleasePlayer() {
        // Each held wrapper is paused if needed, stopped and released, then the map is cleared so
        // no released wrapper can be looked up again by item id.
        for (int i = 0; i < mVideoAdapter.getPlayerArray().size(); i++) {
            MPlayerWrapper wrapper = mVideoAdapter.getPlayerArray().valueAt(i);
            if (wrapper != null) {
                if (wrapper.isPlaying()) {
                    wrapper.pause();
                }
                wrapper.stop();
                wrapper.release();
            }
        }
        mVideoAdapter.getPlayerArray().clear();
    }

    /**
     * Within this class, this is the only path that fills the list for the main-page and search
     * types, since loadData issues no request for them.
     */
    public void replaceData(List<SmallVideo.DataBean> list) {
        mVideoAdapter.replaceData(list);
    }

    private void initViews(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        //内容不满一屏时不触发加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        //设置刷新和加载更多监听 禁用刷新和加载更多可以调用以下两行代码
        if (isUseRefreshLoadMore()) {
            mRefreshLayout.setOnRefreshLoadMoreListener(this);
            //启用上拉加载更多
            mRefreshLayout.setEnableLoadMore(true);
            //是否启用下拉刷新功能
            mRefreshLayout.setEnableRefresh(true);
        } else {
            mRefreshLayout.setOnRefreshLoadMoreListener(null);
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(false);
        }
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Main-page and search lists cannot scroll on their own; an unknown type such as
                // -1 falls through to the default behavior.
                if (mType == TYPE_MAIN_PAGE || mType == TYPE_SEARCH) {
                    return false;
                }
                if (mType == TYPE_MICRO_VIDEO || mType == TYPE_MY_FAVORITES) {
                    return true;
                }
                return super.canScrollVertically();
            }
        });
        // The adapter owns the player wrappers and the playing position that the scroll checks and
        // lifecycle methods read.
        mVideoAdapter = new MicroVideoAdapter(R.layout.card_aqkt2);
        //设置item子控件的点击事件
        mVideoAdapter.setOnItemChildClickListener(this);
        //使此适配器中的项具有稳定的ID
        mVideoAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mVideoAdapter);
    }

    private boolean isUseRefreshLoadMore() {
        return mType == TYPE_MICRO_VIDEO || mType == TYPE_MY_FAVORITES;
    }

    private void loadData() {
        Call<SmallVideo> call = null;
        if (mType == TYPE_MICRO_VIDEO) {
            call = Util_Retrofit.getInstance().createRequest(Http_Request.class).smallVideo(Constant.token, mPage, PAGE_SIZE, mRelevanceId);
        } else if (mType == TYPE_MY_FAVORITES) {
            call = Util_Retrofit.getInstance().createRequest(Http_Request.class).getCollection(Constant.token, mPage, PAGE_SIZE);
        }
        // No request exists for the main-page and search types; the indicators are still finished
        // wherever refreshing is enabled.
        if (call == null) {
            if (isUseRefreshLoadMore()) {
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }
        } else {
            call.enqueue(new Callback<SmallVideo>() {
                @Override
                public void onResponse(@NonNull Call<SmallVideo> call, @NonNull Response<SmallVideo> response) {
                    // Callbacks that arrive after the activity is gone or closing return before
                    // touching any views.
                    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                        return;
                    mRefreshLayout.finishLoadMore();
                    mRefreshLayout.finishRefresh();
                    SmallVideo video = response.body();
                    if (response.isSuccessful() && video != null) {
                        // Only this code counts as success; any other code rolls back a load-more
                        // page and shows the server's message.
                        if (TextUtils.equals(video.getCode(), "00000")) {
                            // Page 1 replaces the list, and a later page appends; an empty later
                            // page steps mPage back, so when page 3 comes back empty the next
                            // load-more asks for page 3 again.
                            if (mPage == 1) {
                                mVideoAdapter.replaceData(video.getData());
                            } else {
                                if (video.getData().size() > 0) {
                                    mVideoAdapter.addData(video.getData());
                                } else {
                                    mPage--;
                                }
                            }
                        } else {
                            if (mPage != 1) mPage--;
                            Util.tip(getActivity(), video.getErrMsg());
                        }
                    } else {
                        if (mPage != 1) mPage--;
                        Util.tip(getActivity(), "数据请求失败");
                    }
                }
                @Override
                public void onFailure(@NonNull Call<SmallVideo> call, @NonNull Throwable t) {
                    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                        return;
                    mRefreshLayout.finishLoadMore();
                    mRefreshLayout.finishRefresh();
                    // Page 1 is never rolled back, so mPage stays at least 1.
                    if (mPage != 1) mPage--;
                    Util.tip(getActivity(), "数据请求失败");
                }
            });
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the zoom control is handled; other child clicks are ignored.
        if (view.getId() == R.id.img_zoom) {
            SmallVideo.DataBean data = mVideoAdapter.getData().get(position);
            MPlayerWrapper wrapper = mVideoAdapter.getPlayerArray().get(data.getId());
            Activity activity = getActivity();
            // Nothing happens unless the adapter holds a wrapper for this item's id.
            if (wrapper == null || activity == null) {
                return;
            }
            View childView = null;
            BJYPlayerView playerView = null;
            RelativeLayout viewParent = null;
            int playerIndex = 0;
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                childView = layoutManager.findViewByPosition(position);
                if (childView != null) {
                    playerView = childView.findViewById(R.id.player);
                    viewParent = (RelativeLayout) playerView.getParent();
                    // The index is remembered so the player view can go back into the same slot of
                    // its item layout after full screen.
                    playerIndex = viewParent.indexOfChild(playerView);
                }
            }
            // An item scrolled out of the layout has no view to move, so the tap is dropped.
            if (childView == null) {
                return;
            }
            View contentView = activity.findViewById(android.R.id.content);
            if (mPlayerPopupWindow == null) {
                mPlayerPopupWindow = new PlayerPopupWindow(activity);
            }
            BJYPlayerView finalPlayerView = playerView;
            RelativeLayout finalViewParent = viewParent;
            int finalPlayerIndex = playerIndex;
            // The listener is replaced on each tap so that it restores the view of the item just
            // tapped. It runs inside the popup's dismiss, after the popup has already removed the
            // view from its own layout, so addView succeeds even though a view can have only one
            // parent.
            mPlayerPopupWindow.setOnDismissListener(() -> {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                finalViewParent.addView(finalPlayerView, finalPlayerIndex);
            });
            mPlayerPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Pausing before the move lets setWrapper resume playback once the view sits in the
            // popup.
            wrapper.pause();
            // The view must leave its item layout before setWrapper adds it to the popup, because
            // a view cannot be added while it still has a parent.
            viewParent.removeViewAt(playerIndex);
            mPlayerPopupWindow.setWrapper(wrapper, playerView);
        }
    }

    private int dp_195;
    private int dp_15;
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mViewContainer == null) return;
        // A playing position of -1 is treated as no video playing.
        if (mVideoAdapter.getPlayingPos() == -1) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View view = layoutManager.findViewByPosition(mVideoAdapter.getPlayingPos());
        MPlayerWrapper wrapper = mVideoAdapter.getPlayerArray().get(mVideoAdapter.getData().get(mVideoAdapter.getPlayingPos()).getId());
        if (view == null || wrapper == null) return;
        if (!wrapper.isPlaying()) return;
        // Pauses once the viewport's top has moved more than 195dp past the item's top; with a
        // container top of 300, an item top of 100 and dp_195 = 195, any scrollY above 595 pauses.
        if (v.getScrollY() > view.getTop() + mViewContainer.getTop() + dp_195) {
            wrapper.pause();
        }
        // Also pauses while the viewport's bottom is less than 15dp past the item's top, meaning
        // the item has barely entered from below.
        if (v.getScrollY() + v.getHeight() < view.getTop() + mViewContainer.getTop() + dp_15) {
            wrapper.pause();
        }
    }

}
