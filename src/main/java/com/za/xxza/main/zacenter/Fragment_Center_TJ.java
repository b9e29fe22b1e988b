/*
 * Builds the recommendation tab: a banner, a rolling headline strip, safety news cards,
 * recommended course cards and an embedded short-video fragment, plus an app-version check. Page
 * data loads lazily the first time the tab becomes visible after its view is created, and again on
 * pull-to-refresh. Three independent Retrofit calls fill their own sections, and the refresh
 * indicator is closed only after all three have returned. The version check runs once per view
 * creation. It may show either a blocking maintenance dialog or an update popup that starts the
 * APK download.
 */
package com.za.xxza.main.zacenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.za.xxza.R;
import com.za.xxza.bean.AppVersionBean;
import com.za.xxza.bean.MainPageBanner;
import com.za.xxza.bean.MainPageCourse;
import com.za.xxza.bean.MainPagenews;
import com.za.xxza.bean.NewsRead;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.util.Constant;
import com.za.xxza.util.DownLoadUtils;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐
 */

public class Fragment_Center_TJ extends Fragment {

    /**
     * True until the page data has been requested for the current view; setUserVisibleHint clears
     * it and onDestroyView sets it again.
     */
    private boolean mFirst = true;

    /**
     * Pull-to-refresh container; checkRequest ends its refresh animation.
     */
    private SmartRefreshLayout mRefreshLayout;

    //banner
    private Banner mBanner;
    /**
     * The three mFinished flags are reset together in initPageData and set by each request's
     * callback, on success or failure.
     */
    private boolean mFinishedBanner;

    //新闻
    private ViewFlipper flipper;
    private LinearLayout mLinAqzx;
    private boolean mFinishedNews;

    //推荐课程和微课堂
    private LinearLayout mLinTjkc;
    /**
     * Child fragment hosted in R.id.lin_aqkt; it receives the short-video list and the nested
     * scroll events.
     */
    private MicroVideoFragment mMicroVideoFragment;
    private boolean mFinishedCourse;

    //回调,传递到Activity
    private OnFragCenterTjClick onFragCenterTjClick;

    /**
     * Implemented by the host activity so the "all recommended courses" link can be handled
     * outside this fragment.
     */
    public interface OnFragCenterTjClick {
        void OnTJKCClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException,
            // so the missing interface is reported at attach time.
            onFragCenterTjClick = (OnFragCenterTjClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("implement OnFragCenterClick");
        }
    }

    //  判断版本更新
    private String versionName;
    /**
     * Update fields filled from the last entry of the version response. isForce set to 1 makes the
     * update popup impossible to dismiss.
     */
    private int isForce;
    private String downloadAdd;
    private String verInfo;
    private String pageSize;

    /**
     * Update popup; its dismiss listener clears mProgressBar.
     */
    private PopupWindow popupWindow;

    //进度
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //保持屏幕常亮
        if (getActivity() != null) {
            // Keeps the screen on for the whole hosting activity window, not only while this tab
            // is shown.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        View view = inflater.inflate(R.layout.frag_center_tj, container, false);
        initView(view);//初始化视图
        // The version check runs on every view creation, independent of tab visibility.
        initAppVersion();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view is empty, so the next time the tab becomes visible it must fetch the
        // data again.
        mFirst = true;//视图重建后，再次可见时重新加载
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first visibility after view creation. Switching back to the tab later
        // does not refetch; pull-to-refresh does.
        if (isVisibleToUser && mFirst) {
            mFirst = false;
            initPageData();
        }
        if (!isVisibleToUser) {
            // Leaving the tab pauses any playing short video.
            stopVideo();
        }
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // Only pull-down refresh is used; there is no paging at the bottom.
        mRefreshLayout.setEnableLoadMore(false);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initPageData();
        });

        //轮播
        mBanner = view.findViewById(R.id.banner);
        //推荐课程
        TextView mTvTjkcAll = view.findViewById(R.id.tv_tjkc_all);
        flipper = view.findViewById(R.id.scrollView);
        mLinTjkc = view.findViewById(R.id.lin_tjkc);
        //短视频
        TextView mTvAqktAll = view.findViewById(R.id.tv_aqkt_all);
        // After a configuration change the child manager may already hold the restored fragment.
        // Reusing it avoids stacking a second copy in the same container.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.lin_aqkt);
        if (child instanceof MicroVideoFragment) {
            mMicroVideoFragment = (MicroVideoFragment) child;
        } else {
            mMicroVideoFragment = MicroVideoFragment.newInstance(0, -1);
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            getChildFragmentManager().beginTransaction().add(R.id.lin_aqkt, mMicroVideoFragment).commitAllowingStateLoss();
        }
        NestedScrollView scrollView = view.findViewById(R.id.nested_scroll_view);
        // Forwards the outer scroll events to the video fragment, which must implement the
        // scroll-change listener for this call to compile.
        scrollView.setOnScrollChangeListener(mMicroVideoFragment);
        //安全资讯
        TextView mTvAqzxAll = view.findViewById(R.id.tv_aqzx_all);
        mLinAqzx = view.findViewById(R.id.lin_aqzx);

        mTvTjkcAll.setOnClickListener(v -> onFragCenterTjClick.OnTJKCClick());
        mTvAqktAll.setOnClickListener(v -> Fragment_Center.scrollToKC());
        mTvAqzxAll.setOnClickListener(v -> Fragment_Center.scrollToNews());
    }

    /**
     * Also runs on pull-to-refresh. The flags are cleared first so that checkRequest waits for
     * this round's three callbacks.
     */
    public void initPageData() {
        mFinishedNews = false;
        mFinishedBanner = false;
        mFinishedCourse = false;
        Http_Request request;

        // Each section gets its own request instance and runs in parallel. Their order here does
        // not fix the order in which they return.
        request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        loadNews(request);

        request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        loadBanners(request);

        request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        loadCourse(request);
    }

    private void checkRequest() {
        // Non-short-circuit & over the three flags. The refresh ends only when every flag is true,
        // so a single slow request keeps the spinner running.
        if (mFinishedNews & mFinishedBanner & mFinishedCourse) {
            mRefreshLayout.finishRefresh();
        }
    }

    //获取安全资讯
    private void loadNews(Http_Request request) {
        request.mainPageNews(Constant.token)
                .enqueue(new Callback<MainPagenews>() {
                    @Override
                    public void onResponse(@NonNull Call<MainPagenews> call, @NonNull Response<MainPagenews> response) {
                        // The flag is set and checked before any validation, so an empty or
                        // rejected response still counts as finished.
                        mFinishedNews = true;
                        checkRequest();
                        MainPagenews body = response.body();
                        if (body == null) {return;}
                        // A response judged unusable by the shared status check stops here and
                        // leaves the existing views untouched.
                        if (Util_Retrofit.dataIsUnused(response.code(), body.getCode(), getActivity())) {return;}
                        if (body.getData() == null) {return;}
                        //这里开始添加布局

                        if (getActivity() == null) return;
                        // Callbacks can arrive after the user has left. Views are not touched for
                        // a destroyed or finishing activity.
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {return;}
                        List<MainPagenews.DataBean.RollListBean> rollList = body.getData().getRollList();
                        Manager_AddView.setRooltxt(flipper, rollList, getActivity());//设置滚动条

                        List<MainPagenews.DataBean.SafeListBean> safeList = body.getData().getSafeList();
                        Manager_AddView.addAqzx(mLinAqzx, safeList, getActivity());//安全资讯
                    }

                    @Override
                    public void onFailure(@NonNull Call<MainPagenews> call, @NonNull Throwable t) {
                        // A network failure also counts as finished, so the refresh indicator does
                        // not hang.
                        mFinishedNews = true;
                        checkRequest();
                    }
                });
    }

    //获取轮播图
    private void loadBanners(Http_Request request) {
        request.mainPageBanner(Constant.token)
                .enqueue(new Callback<MainPageBanner>() {
                    @Override
                    public void onResponse(@NonNull Call<MainPageBanner> call, @NonNull Response<MainPageBanner> response) {
                        // Same completion pattern as the news request: mark finished, check, then
                        // validate.
                        mFinishedBanner = true;
                        checkRequest();
                        MainPageBanner body = response.body();
                        if (body == null) {return;}
                        if (Util_Retrofit.dataIsUnused(response.code(), body.getCode(), getActivity())) {return;}
                        if (body.getData() == null) {return;}
                        if (getActivity() == null) {return;}
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {return;}

                        List<MainPageBanner.DataBean.BannerChartBean> bannerChart = body.getData().getBannerChart();
                        // Manager_AddView rebuilds the banner image and title lists and restarts
                        // the banner.
                        Manager_AddView.setBanner(mBanner, bannerChart, getActivity());
                    }

                    @Override
                    public void onFailure(@NonNull Call<MainPageBanner> call, @NonNull Throwable t) {
                        mFinishedBanner = true;
                        checkRequest();
                    }
                });
    }

    //获取推荐课程和安全课堂
    private void loadCourse(Http_Request request) {
        request.mainPageCourse(Constant.token)
                .enqueue(new Callback<MainPageCourse>() {
                    @Override
                    public void onResponse(@NonNull Call<MainPageCourse> call, @NonNull Response<MainPageCourse> response) {
                        // Same completion pattern. This guard skips only a destroyed activity and
                        // does not check isFinishing.
                        mFinishedCourse = true;
                        checkRequest();
                        MainPageCourse body = response.body();
                        if (body == null) {return;}
                        if (Util_Retrofit.dataIsUnused(response.code(), body.getCode(), getActivity())) {return;}
                        if (body.getData() == null) {return;}
                        if (getActivity() == null) {return;}
                        if (getActivity().isDestroyed()) {return;}

                        List<MainPageCourse.DataBean.CourseListBean> courseList = body.getData().getCourseList();
                        addTjkc(courseList);
                        List<SmallVideo.DataBean> smallList = body.getData().getSmallList();
                        // Course cards and short videos arrive in one response and are filled in
                        // this order.
                        addAqkt(smallList);
                    }

                    @Override
                    public void onFailure(@NonNull Call<MainPageCourse> call, @NonNull Throwable t) {
                        mFinishedCourse = true;
                        checkRequest();
                    }
                });
    }

    //推荐课程
    private void addTjkc(List<MainPageCourse.DataBean.CourseListBean> courseList) {
        // Clearing first keeps refreshes from appending duplicates. A null list leaves the section
        // empty.
        mLinTjkc.removeAllViews();
        if (courseList == null){return;}
        for (int i = 0, size = courseList.size(); i < size; i++) {
            MainPageCourse.DataBean.CourseListBean courseListBean = courseList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.card_tjkc, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Margins are 10 pixels above and below
            // each card.
            RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
            LayoutParams1.setMargins(0, 10, 0, 10);
            view.setLayoutParams(LayoutParams1);

            ImageView mImg = view.findViewById(R.id.img);
            TextView mTvTitle = view.findViewById(R.id.tv_title);
            TextView mTvWatchtimes = view.findViewById(R.id.tv_watchtimes);
            TextView mTvAddress = view.findViewById(R.id.tv_address);
            Button mBtStudy = view.findViewById(R.id.bt_study);

            GlideTool.displayQuadranglesImage(getActivity(), courseListBean.getImgPath(), mImg);
            mTvTitle.setText(courseListBean.getCourseName());
            mTvWatchtimes.setText(courseListBean.getPlayCounts() + "人已观看");
            // The total video time is divided by 60 for the label with the "min" suffix.
            mTvAddress.setText("总时长 " + (courseListBean.getVideoTotalTime()/60) + " min");
            mBtStudy.setOnClickListener(v -> {
                // Implicit intent resolved by action string, with course id, name, cover and play
                // count as extras. The name is sent under both "coursedesc" and "name".
                Intent intent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity");
                intent.putExtra("courseid", courseListBean.getId());
                intent.putExtra("coursedesc", courseListBean.getCourseName());
                intent.putExtra("pic", courseListBean.getImgPath());
                intent.putExtra("counts", courseListBean.getPlayCounts());
                intent.putExtra("name", courseListBean.getCourseName());
                startActivity(intent);
            });

            mLinTjkc.addView(view);
        }
    }

    //安全课堂
    private void addAqkt(List<SmallVideo.DataBean> smallList) {
        // The child fragment gets the list as given, null included.
        mMicroVideoFragment.replaceData(smallList);
    }

    //停止播放
    public void stopVideo() {
        // Null-safe, because visibility callbacks can arrive before initView has set the child
        // fragment.
        if (mMicroVideoFragment != null) {
            mMicroVideoFragment.pauseAllPlayer();
        }
    }

    private void initAppVersion() {
        if (getActivity() == null) {return;}
        // The local version name is kept in a field because the async callback compares it later.
        versionName = Util.getVersionName(getActivity());
        //获取软件更新的版本号
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getAppVersionData(1, versionName)
                .enqueue(new Callback<AppVersionBean>() {
                    @Override
                    public void onResponse(@NonNull Call<AppVersionBean> call, @NonNull Response<AppVersionBean> response) {
                        if (response.isSuccessful()) {
                            AppVersionBean body = response.body();
                            // Proceeds only on an HTTP success whose body code equals this exact
                            // string. Any other code silently skips the check.
                            if (body != null && body.getCode().equals("00000")) {
                                List<AppVersionBean.DataEntity> data = body.getData();
                                if (data != null && !data.isEmpty()) {
                                    int size = data.size();

                                    // 服务器维护
                                    if (data.get(size - 1).getIsLink() == 1) {
                                        showMaintenanceDialog();
                                        return;
                                    }

                                    String verNum = data.get(size - 1).getVerNum();

                                    downloadAdd = data.get(size - 1).getDownloadAdd();

                                    pageSize = data.get(size - 1).getPackageSize();

                                    // The popup appears only when the local version is strictly
                                    // lower. isForce and verInfo are read only in that case.
                                    if (compareVersion(versionName, verNum) < 0) {
                                        isForce = data.get(size - 1).getIsForce();
                                        verInfo = data.get(size - 1).getVerInfo();
                                        initAppVersionDialog(verNum);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AppVersionBean> call, @NonNull Throwable t) {
                        // A failed check is only logged; the app keeps running without a prompt.
                        Log.e("更新", "进来");
                    }

                });
    }

    /**
     * Compares dot-separated parts numerically and pads the shorter version with zeros. Example:
     * "1.2.10" vs "1.2.9" gives 10 > 9, so 1. "1.2" vs "1.2.0" gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int x = versionPart(partsA, i);
            int y = versionPart(partsB, i);
            if (x != y) {return x < y ? -1 : 1;}
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Missing, empty or non-digit parts count as 0, so "1.2b" compares like "1.0". The empty
        // check guards parseInt, since isDigitsOnly accepts an empty string.
        if (i >= parts.length || parts[i].isEmpty() || !TextUtils.isDigitsOnly(parts[i])) {return 0;}
        return Integer.parseInt(parts[i]);
    }

    private void showMaintenanceDialog() {
        if (getActivity() == null) {return;}
        // Not cancelable. The only way out is the button, which closes the activity.
        new AlertDialog.Builder(getActivity())
                .setTitle("说明")
                .setMessage("服务器正在维护中，请稍后访问！")
                .setPositiveButton("退出", (dialog, which) -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    private void initAppVersionDialog(final String verNum) {
        View popView = View.inflate(getContext(), R.layout.app_update_pop_new, null);

        TextView cancel = popView.findViewById(R.id.myquestion_cancel);
        TextView downLoad_tv = popView.findViewById(R.id.downLoadNow_tv);
        mProgressBar = popView.findViewById(R.id.progress_bar);

        TextView text_des = popView.findViewById(R.id.tv1);

        // Turns literal backslash-n sequences from the server text into real line breaks.
        text_des.setText(verInfo.replace("\\n", "\n"));

        // Full-screen and not focusable. The view's own buttons handle input.
        popupWindow = new PopupWindow(popView, -1, -1, false);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, -1, -1);
        // 消失时移除
        popupWindow.setOnDismissListener(() -> mProgressBar = null);

        downLoad_tv.setOnClickListener(v -> {
            // Hides both buttons during the download so it cannot be started twice or cancelled
            // from here.
            downLoad_tv.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.INVISIBLE);
            // The progress bar is handed to DownLoadUtils so it can show download progress.
            DownLoadUtils.getInstance(getActivity())
                            .downloadAPK(getActivity(), downloadAdd, verNum, mProgressBar);
        });

        // For a forced update the cancel button is hidden from the start.
        if (isForce == 1) {
            cancel.setVisibility(View.INVISIBLE);
        }

        cancel.setOnClickListener(view -> {
            // Repeats the isForce test at click time, so a forced update shows a toast instead of
            // dismissing.
            if (isForce != 1) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else {
                Toast.makeText(getActivity(), "升级之后才可以使用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static helper that records a news read for the logged-in user. Both callbacks are empty, so
     * the result and any failure are ignored.
     */
    public static void readNews(int id) {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.addNewsRead(Constant.token, Constant.loginUser.getId(), id, 3)
                .enqueue(new Callback<NewsRead>() {
                    @Override
                    public void onResponse(@NonNull Call<NewsRead> call, @NonNull Response<NewsRead> response) {
                    }
                    @Override
                    public void onFailure(@NonNull Call<NewsRead> call, @NonNull Throwable t) {
                    }
                });
    }
}
