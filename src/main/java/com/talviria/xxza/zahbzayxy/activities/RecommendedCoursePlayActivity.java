/*
 * Plays the lessons of one course in a screen that pairs a video area with two tabs: an
 * introduction and a directory of lessons. On create it reads the stored token and the "courseid"
 * intent extra, then requests the course detail; when that succeeds it builds both tab fragments
 * from the returned lesson list. Tapping a directory item, or reaching the end of a lesson, stores
 * the index and requests that lesson's video info, which is then handed to the player wrapper.
 * Player callbacks update the time labels, seek bar, title and definition label, and the control
 * bars hide themselves after a delay through one main-thread handler. Orientation changes come
 * from a sensor listener, the fullscreen button and the back key, and two lock flags decide which
 * sensor readings are obeyed; a phone-state listener pauses playback when a call rings.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.za.xxza.bean.CourseDetil;
import com.za.xxza.bean.NewsRead;
import com.za.xxza.bean.VideoInfoBean;
import com.za.xxza.player.MPlayerWrapper;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.widget.LoadingDialog;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseActivityExt;
import com.talviria.xxza.zahbzayxy.ccvideo.ParamsUtil;
import com.talviria.xxza.zahbzayxy.fragments.CourseDirectoryFragment;
import com.talviria.xxza.zahbzayxy.fragments.CourseIntroductionFragment;
import com.talviria.xxza.zahbzayxy.utils.CompatHelper;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * 推荐课程播放界面.
 */
public class RecommendedCoursePlayActivity extends BaseActivityExt
        implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "RecommendedCoursePlayAc";
    /**
     * Delay in milliseconds, 5 × 1000 = 5000, before the control bars hide after showTimerViews
     * posts mHideRunnable.
     */
    private static final long DEFAULT_HIDE_INTERVAL_TIME = 5 * 1000;

    @BindView(R.id.container_media)
    RelativeLayout mContainerMedia;
    @BindView(R.id.iv_top_download_play)
    AppCompatImageView mIvTopDownloadPlay;
    @BindView(R.id.iv_top_menu)
    AppCompatImageView mIvTopMenu;
    @BindView(R.id.player_top_layout)
    LinearLayout mPlayerTopLayout;
    @BindView(R.id.iv_center_play)
    AppCompatImageView mIvCenterPlay;
    @BindView(R.id.pb_buffering)
    ProgressBar mPbBuffering;
    @BindView(R.id.iv_video_pre)
    AppCompatImageView mIvVideoPre;
    @BindView(R.id.iv_play_pause)
    AppCompatImageView mIvPlayPause;
    @BindView(R.id.iv_video_next)
    AppCompatImageView mIvVideoNext;
    @BindView(R.id.tv_current_time)
    AppCompatTextView mTvCurrentTime;
    @BindView(R.id.sb_progress)
    AppCompatSeekBar mSbProgress;
    @BindView(R.id.tv_duration)
    AppCompatTextView mTvDuration;
    @BindView(R.id.tv_definition)
    AppCompatTextView mTvDefinition;
    @BindView(R.id.iv_fullscreen)
    AppCompatImageView mIvFullscreen;
    @BindView(R.id.player_bottom_layout)
    LinearLayout mPlayerBottomLayout;
    @BindView(R.id.iv_lock)
    AppCompatImageView mIvLock;
    @BindView(R.id.tv_top_video_title)
    AppCompatTextView mTvTopVideoTitle;
    @BindView(R.id.iv_top_back)
    AppCompatImageView mIvTopBack;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.player_view)
    BJYPlayerView mPlayerView;

    private LoadingDialog mLoadingDialog;

    /**
     * Index 0 holds the introduction fragment and index 1 the directory fragment. This order
     * matches mTabTitles, and onCompleted depends on it when it casts mFragments[1].
     */
    private Fragment[] mFragments = new Fragment[2];
    private String[] mTabTitles = new String[]{"课程简介", "课程目录"};

    private MPlayerWrapper mPlayerWrapper;

    /**
     * Stays null until the course detail request succeeds. onItemClick returns early while it is
     * null.
     */
    private List<CourseDetil.DataBean.CourseListBean> mCourseList;
    /**
     * Position in mCourseList of the lesson being played. onItemClick sets it before the video
     * request, so onPrepared and addHistory read the new lesson.
     */
    private int mCurrentIndex;

    /**
     * The definition the player reported at the last onPrepared. It is null until the first video
     * has been prepared, so the first initPlay keeps the builder's preference list.
     */
    private VideoDefinition mCurrentVideoDefinition;

    private String mToken;
    /**
     * Holds -1 when the intent carries no "courseid" extra.
     */
    private int mCourseId;

    //隐藏控制栏Handler
    private Handler mHandler;
    //控制栏控件显示标识符
    private boolean mHideView = true;
    //隐藏控制栏控件任务
    private Runnable mHideRunnable = () -> hideTimerView();
    //视频清晰度列表
    private List<VideoDefinition> mPreferredDefinitions = new ArrayList<>();
    //视频清晰度描述
    private SparseArrayCompat<String> mDefinitionNames = new SparseArrayCompat<>();

    //电话监听
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    //获取导航栏和标题栏默认样式
    private View mDecorView;
    /**
     * System UI flags and navigation bar colour captured in initViews before any change, then
     * restored when the screen returns to portrait.
     */
    private int mDefaultOption;
    private int mNavigationBarColor;

    private PlayerOrientationListener mPlayerOrientationListener;

    //状态锁定标记
    private boolean mOrientationPortraitLocked;
    /**
     * Each flag records a manual orientation choice made by the fullscreen button or back. While
     * the portrait flag is set, sensor readings near 90 or 270 are ignored. The flag clears once
     * the sensor reports the device upright, and the landscape flag works the same way.
     */
    private boolean mOrientationLandscapeLocked;

    /**
     * The init steps run in a fixed order. initViews must bind the views and create mLoadingDialog
     * before initData shows it, and the definition tables are filled before the player is built.
     * The handler and orientation listener are created afterwards, ahead of onResume's first use
     * of the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);

        //设置状态栏颜色
        StatusBarCompat.compat(getActivity(), Color.BLACK);

        initArguments();
        initViews();
        initData();
        initPreferredDefinitions();
        initPlayerWrapper();

        mHandler = new Handler(getMainLooper());
        mPlayerOrientationListener = new PlayerOrientationListener(getContext(), SensorManager.SENSOR_DELAY_UI);

        registerPhoneStateListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listener is only enabled while the lock button is not selected, so a user
        // lock survives the activity going to the background and coming back.
        if (!mIvLock.isSelected() && mPlayerOrientationListener.canDetectOrientation()) {
            //激活监听
            mPlayerOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabling the listener here stops sensor readings from requesting orientation changes
        // while the activity is not in the foreground.
        mPlayerOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending hide task so it cannot touch views after destruction.
        mHandler.removeCallbacks(mHideRunnable);
        unregisterPhoneStateListener();

        // The wrapper was built with this activity's lifecycle; here only the field reference is
        // dropped.
        mPlayerWrapper = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTvDefinition.setVisibility(VISIBLE);
            mIvFullscreen.setImageResource(R.drawable.fullscreen_close);
            mIvLock.setVisibility(GONE);
            // performClick on a selected lock runs the iv_lock branch of onViewClicked, which
            // deselects it and re-enables the sensor listener. This keeps a lock set in landscape
            // from carrying into portrait.
            if (mIvLock.isSelected()) {
                mIvLock.performClick();
            }

            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) mContainerMedia.getLayoutParams();
            // 200 dp is converted with the display density; on a density-3.0 screen this gives 200
            // × 3.0 = 600 px.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            mContainerMedia.setLayoutParams(layoutParams);

            mDecorView.setSystemUiVisibility(mDefaultOption);
            getWindow().setNavigationBarColor(mNavigationBarColor);
            //设置状态栏颜色
            StatusBarCompat.compat(getActivity(), Color.BLACK);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTvDefinition.setVisibility(VISIBLE);
            mIvFullscreen.setImageResource(R.drawable.fullscreen_open);
            // The lock icon follows the current visibility of the control bars, so it only appears
            // while they are shown.
            mIvLock.setVisibility(mHideView ? GONE : VISIBLE);

            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) mContainerMedia.getLayoutParams();
            layoutParams.height = LinearLayoutCompat.LayoutParams.MATCH_PARENT;
            mContainerMedia.setLayoutParams(layoutParams);

            //隐藏导航栏和标题栏
            mDecorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |            //保持布局稳定
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |    //布局延伸到导航栏区域
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |         //布局延伸到状态栏区域
                            View.SYSTEM_UI_FLAG_FULLSCREEN |                //隐藏状态栏
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |          //黏性模式(SYSTEM_UI_FLAG_IMMERSIVE_STICKY - 用户下滑状态栏之后, 状态栏会自动再次隐藏)
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);           //隐藏导航栏
            getWindow().setNavigationBarColor(Color.TRANSPARENT);

            //设置状态栏颜色
            StatusBarCompat.compat(getActivity(), Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen. It also sets the
        // portrait lock, so sensor readings near 90 or 270 do not swing the screen back until the
        // device is held upright.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mOrientationPortraitLocked = true;
            mOrientationLandscapeLocked = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化数据.
     */
    private void initArguments() {
        mToken = getContext().getSharedPreferences("tokenDb", Context.MODE_PRIVATE).getString("token", "");
        mCourseId = getIntent().getIntExtra("courseid", -1);
    }

    /**
     * 初始化组件.
     */
    private void initViews() {
        // The binding is kept in the inherited mUnbinder field.
        mUnbinder = ButterKnife.bind(this);
        mLoadingDialog = new LoadingDialog(getContext());
        mDecorView = getWindow().getDecorView();
        // Captured before any landscape change alters the flags, so portrait can restore them
        // exactly.
        mDefaultOption = mDecorView.getSystemUiVisibility();
        mNavigationBarColor = getWindow().getNavigationBarColor();

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once a duration is known. The target scales the bar position back to
                // the duration's units: with max 100, duration 600 and progress 25, it seeks to
                // 600 / 100 × 25 = 150.
                if (mPlayerWrapper.getDuration() > 0) {
                    int position = (int) ((mPlayerWrapper.getDuration() * 1.0 / mSbProgress.getMax()) * mSbProgress.getProgress());
                    mPlayerWrapper.seekTo(position);
                }
            }
        });
    }

    private void initFragment(List<CourseDetil.DataBean.CourseListBean> courseList) {
        mFragments[0] = CourseIntroductionFragment.newInstance(courseList);
        CourseDirectoryFragment courseDirectoryFragment = CourseDirectoryFragment.newInstance(courseList);
        courseDirectoryFragment.setOnItemClickListener(this);
        mFragments[1] = courseDirectoryFragment;

        // With two pages, a limit of 1 keeps both fragments alive, so the directory instance held
        // in mFragments[1] stays the one on screen.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager(), mFragments, mTabTitles));
        // Opens on the directory tab, index 1, without a scroll animation.
        mViewPager.setCurrentItem(1, false);
        // Called after the adapter is set, so the tabs take their titles from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabTextColors(CompatHelper.getColor(R.color.black), CompatHelper.getColor(R.color.red));
        mTabLayout.setSelectedTabIndicatorColor(CompatHelper.getColor(R.color.red));
    }

    private void initData() {
        // The dialog is dismissed in both callbacks unless the activity is already finishing or
        // destroyed.
        mLoadingDialog.show();
        Http_Request request = Util_Retrofit.getInstance(
                ).createRequest(Http_Request.class);
        request.courseDetil(mToken, mCourseId).enqueue(new Callback<CourseDetil>() {
            @Override
            public void onResponse(Call<CourseDetil> call, Response<CourseDetil> response) {
                // Ignores responses that arrive after the activity has gone, so no views or
                // dialogs are touched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                mLoadingDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    CourseDetil detil = response.body();
                    // Only the code "00000" counts as success; any other code shows the server's
                    // error message.
                    if (TextUtils.equals(detil.getCode(), "00000")) {
                        mCourseList = detil.getData().getCourseList();
                        // The fragments are only built here. Until this succeeds the pager has no
                        // adapter and both mFragments entries are null.
                        initFragment(mCourseList);
                    } else {
                        ToastUtil.shortToast(detil.getErrMsg());
                    }
                } else {
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<CourseDetil> call, Throwable t) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                t.printStackTrace();
                mLoadingDialog.dismiss();
                ToastUtil.shortToast("请求失败");
            }
        });
    }

    /**
     * 初始化播放清晰度管理.
     */
    private void initPreferredDefinitions() {
        // mDefinitionNames maps each definition's type to the label shown in mTvDefinition and in
        // the definition dialog. mPreferredDefinitions lists them from highest to lowest, and
        // initPlay slices that order.
        mDefinitionNames.clear();
        mDefinitionNames.put(VideoDefinition._1080P.getType(), "1080P");
        mDefinitionNames.put(VideoDefinition._720P.getType(), "720P");
        mDefinitionNames.put(VideoDefinition.SHD.getType(), "SHD");
        mDefinitionNames.put(VideoDefinition.HD.getType(), "HD");
        mDefinitionNames.put(VideoDefinition.SD.getType(), "SD");

        mPreferredDefinitions.clear();
        mPreferredDefinitions.add(VideoDefinition._1080P);
        mPreferredDefinitions.add(VideoDefinition._720P);
        mPreferredDefinitions.add(VideoDefinition.SHD);
        mPreferredDefinitions.add(VideoDefinition.HD);
        mPreferredDefinitions.add(VideoDefinition.SD);
    }

    /**
     * 初始化播放器.
     */
    private void initPlayerWrapper() {
        // The builder starts with UNKNOWN as its only preferred definition. initPlay replaces this
        // list once a previous definition is known.
        mPlayerWrapper = new MPlayerWrapper.Builder()
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true)
                .setSupportLooping(false)
                .setLifecycle(getLifecycle())
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {
                    {
                        add(VideoDefinition.UNKNOWN);
                    }
                })
                .setContext(getContext())
                .setUserInfo(null, null)
                .build();

        mPlayerWrapper.bindPlayerView(mPlayerView);
        mPlayerWrapper.setAutoPlay(true);

        mPlayerWrapper.addOnMPlayingTimeChangeListener((currentTime, duration) -> {
            // Both times are multiplied by 1000 before ParamsUtil.millsecondsToStr formats them.
            mTvCurrentTime.setText(ParamsUtil.millsecondsToStr(currentTime * 1000));
            mTvDuration.setText(ParamsUtil.millsecondsToStr(duration * 1000));
            // Progress is an integer percentage: a current time of 30 out of 120 gives 30 × 100 /
            // 120 = 25, and integer division drops any remainder.
            mSbProgress.setProgress(currentTime * 100 / duration);
        });

        mPlayerWrapper.addOnMBufferedUpdateListener(bufferedPercentage -> {
            // The buffered percentage is used directly, on the same 0–100 scale as the primary
            // progress.
            mSbProgress.setSecondaryProgress(bufferedPercentage);
        });

        mPlayerWrapper.addOnMPlayerStatusChangeListener(new MPlayerWrapper.OnMPlayerStatusChangeListener() {
            @Override
            public void onPrepared() {
                mPbBuffering.setVisibility(GONE);
                // The title is read from the lesson at mCurrentIndex, which onItemClick set before
                // the request.
                mTvTopVideoTitle.setText(mCourseList.get(mCurrentIndex).getCourseName());
                //缓存当前视频清晰度
                mCurrentVideoDefinition = mPlayerWrapper.getDefinition();
                // The label is looked up by type, so a type missing from mDefinitionNames gives
                // null text.
                mTvDefinition.setText(mDefinitionNames.get(mCurrentVideoDefinition.getType()));
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCompleted() {
                // Auto-advance only happens when a next lesson exists. With 3 lessons, index 1
                // ending gives 1 < 2 and plays index 2; index 2 ending does nothing. The directory
                // fragment's own index and adapter are updated first, then onItemClick starts the
                // next request.
                if (mCurrentIndex < mCourseList.size() - 1) {
                    CourseDirectoryFragment courseDirectoryFragment = (CourseDirectoryFragment) mFragments[1];
                    courseDirectoryFragment.mCurrentIndex = mCurrentIndex + 1;
                    courseDirectoryFragment.mAdapter.notifyDataSetChanged();
                    onItemClick(null, null, mCurrentIndex + 1);
                }
            }
        });
    }

    /**
     * Requests video info by the lesson id sent as a string. On success it hands the video id and
     * token to the wrapper, then fires the history, view-count and behaviour records.
     */
    private void initPlay(CourseDetil.DataBean.CourseListBean bean) {
        mLoadingDialog.show();
        Http_Request request = Util_Retrofit.getInstance(
                ).createRequest(Http_Request.class);
        request.getOpenCourseVideoInfo(mToken, "" + bean.getId()
                ).enqueue(new Callback<VideoInfoBean>() {
            @Override
            public void onResponse(Call<VideoInfoBean> call, Response<VideoInfoBean> response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                mLoadingDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    VideoInfoBean videoInfoBean = response.body();
                    if (TextUtils.equals(videoInfoBean.getCode(), "00000")) {
                        //保持上个视频清晰度作为播放优先级
                        if (mCurrentVideoDefinition != null) {
                            // The preference list is cut to start at the previous definition. If
                            // the last one was SHD at index 2, subList(2, 5) gives SHD, HD and SD,
                            // so higher ones are skipped. A definition not in the list gives -1,
                            // and the preferences stay unchanged.
                            int indexOfCurTime = mPreferredDefinitions.indexOf(mCurrentVideoDefinition);
                            int size = mPreferredDefinitions.size();
                            if (indexOfCurTime >= 0) {
                                mPlayerWrapper.setPreferredDefinitions(mPreferredDefinitions.subList(indexOfCurTime, size));
                            }
                        }

                        VideoInfoBean.DataBean data = videoInfoBean.getData();
                        // The video id arrives as a string and is parsed to a long; the token from
                        // the same response is passed along with it.
                        mPlayerWrapper.setupOnlineVideoWithId(Long.parseLong(data.getVideoId()), data.getToken());
                        // The buffering spinner stays visible until onPrepared hides it.
                        mPbBuffering.setVisibility(VISIBLE);
                        mIvCenterPlay.setVisibility(GONE);
                        mIvPlayPause.setImageResource(R.drawable.smallstop_ic);

                        //添加浏览记录
                        addHistory();
                        //记录点击次数
                        LocalInterface.addVideoCount(bean.getId());
                        //添加行为
                        LocalInterface.addCode(5, -1, Constant.loginUser.getRole(), Constant.loginUser.getId(), -1);
                    } else {
                        ToastUtil.shortToast(videoInfoBean.getErrMsg());
                    }
                } else {
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<VideoInfoBean> call, Throwable t) {
                t.printStackTrace();
                mLoadingDialog.dismiss();
                ToastUtil.shortToast("请求失败");
            }
        });
    }

    /**
     * 添加浏览记录.
     */
    private void addHistory() {
        // Records a read of the current lesson with type 2. It relies on mCurrentIndex already
        // pointing at the new lesson. The response is ignored, and failures are only printed.
        Http_Request request = Util_Retrofit.getInstance(
                ).createRequest(Http_Request.class);
        request.addNewsRead(mToken, Constant.loginUser.getId(), mCourseList.get(mCurrentIndex).getId(), 2
                ).enqueue(new Callback<NewsRead>() {
            @Override
            public void onResponse(Call<NewsRead> call, Response<NewsRead> response) {
            }

            @Override
            public void onFailure(Call<NewsRead> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter and view are unused, which is why onCompleted can pass null for both.
        Log.e(TAG, "onItemClick position: " + position);
        if (mCourseList == null) {
            return;
        }
        // The index is stored before the request, so the callbacks that follow read the chosen
        // lesson.
        mCurrentIndex = position;
        initPlay(mCourseList.get(position));
    }

    private void play() {
        // The isPlaying guard makes repeated calls harmless. Each real start shows the bars and
        // restarts the hide countdown.
        if (!mPlayerWrapper.isPlaying()) {
            mPlayerWrapper.play();
            mIvCenterPlay.setVisibility(GONE);
            mIvPlayPause.setImageResource(R.drawable.smallstop_ic);
            showTimerViews();
        }
    }

    private void pause() {
        if (mPlayerWrapper.isPlaying()) {
            mPlayerWrapper.pause();
            mIvCenterPlay.setVisibility(VISIBLE);
            mIvPlayPause.setImageResource(R.drawable.smallbegin_ic);
            showTimerViews();
            // showTimerViews has just posted the hide task; removing it again keeps the bars
            // visible for as long as playback stays paused.
            mHandler.removeCallbacks(mHideRunnable);
        }
    }

    private void showTimerViews() {
        // In landscape, a selected lock hides both bars but keeps the lock icon visible so it can
        // be unlocked. Portrait never shows the lock icon.
        if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            mPlayerTopLayout.setVisibility(mIvLock.isSelected() ? GONE : VISIBLE);
            mPlayerBottomLayout.setVisibility(mIvLock.isSelected() ? GONE : VISIBLE);
            mIvLock.setVisibility(VISIBLE);
        } else {
            mPlayerTopLayout.setVisibility(VISIBLE);
            mPlayerBottomLayout.setVisibility(VISIBLE);
            mIvLock.setVisibility(GONE);
        }
        // Removing before posting restarts the 5-second countdown, so repeated calls never stack
        // several hide tasks.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, DEFAULT_HIDE_INTERVAL_TIME);
        mHideView = false;
    }

    private void hideTimerView() {
        mPlayerTopLayout.setVisibility(GONE);
        mPlayerBottomLayout.setVisibility(GONE);
        mIvLock.setVisibility(GONE);
        mHandler.removeCallbacks(mHideRunnable);
        // Setting mHideView to true makes the next tap on the player area show the bars again.
        mHideView = true;
    }

    @OnClick({R.id.container_media, R.id.iv_center_play, R.id.iv_play_pause, R.id.tv_definition, R.id.iv_fullscreen, R.id.iv_lock, R.id.iv_top_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.container_media:
                // A tap on the player area toggles the control bars according to mHideView.
                if (mHideView) {
                    showTimerViews();
                } else {
                    hideTimerView();
                }
                break;
            case R.id.iv_center_play:
                play();
                break;
            case R.id.iv_play_pause:
                if (mPlayerWrapper.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.tv_definition:
                List<VideoDefinition> definitions = mPlayerWrapper.getSupportedDefinitionList();
                // The dialog only opens when the player offers more than one definition.
                if (definitions != null && definitions.size() > 1) {
                    List<String> src = new ArrayList<>(definitions.size());
                    for (VideoDefinition definition : definitions) {
                        // Labels are added in the same order as definitions, so the dialog's which
                        // index selects the matching definition.
                        src.add(mDefinitionNames.get(definition.getType()));
                    }
                    new AlertDialog.Builder(getContext())
                            .setTitle("清晰度")
                            .setItems(src.toArray(new String[]{}), (dialog, which) -> {
                                // When the change is accepted, play() resumes playback; it has no
                                // effect if the video is already playing.
                                boolean result = mPlayerWrapper.changeDefinition(definitions.get(which));
                                Log.e(TAG, "changeDefinition: " + result);
                                if (result) {
                                    play();
                                }
                            }
                            )
                            .create().show();
                }
                break;
            case R.id.iv_fullscreen:
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //将屏幕方向切换为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Sets the same lock flags as back does, so a sensor reading near landscape
                    // does not undo the switch until the device is held upright.
                    mOrientationPortraitLocked = true;
                    mOrientationLandscapeLocked = false;
                } else {
                    //将屏幕方向切换为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mOrientationPortraitLocked = false;
                    mOrientationLandscapeLocked = true;
                }
                break;
            case R.id.iv_lock:
                // Selecting the lock disables the sensor listener, and deselecting it re-enables
                // the listener when the device supports it. showTimerViews then refreshes which
                // bars are shown.
                if (mIvLock.isSelected()) {
                    mIvLock.setSelected(false);
                    if (mPlayerOrientationListener.canDetectOrientation()) {
                        //激活监听
                        mPlayerOrientationListener.enable();
                    }
                } else {
                    mIvLock.setSelected(true);
                    mPlayerOrientationListener.disable();
                }
                showTimerViews();
                break;
            case R.id.iv_top_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void registerPhoneStateListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Only the ringing state acts, by pausing playback; the other states are just
                // logged.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.i(TAG, "CALL_STATE_IDLE");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.i(TAG, "CALL_STATE_OFFHOOK");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.i(TAG, "CALL_STATE_RINGING");
                        //暂停音视频内容的播放
                        pause();
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneStateListener() {
        // Unregisters only if registration happened, then clears both fields so a second call does
        // nothing.
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mTelephonyManager = null;
        mPhoneStateListener = null;
    }

    /**
     * Serves the fixed fragment array by position. The count equals the array length, and titles
     * are read from the parallel array at the same index.
     */
    private static class CustomPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] mFragments;
        private String[] mTitles;

        CustomPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    private class PlayerOrientationListener extends OrientationEventListener {

        PlayerOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        /**
         * Readings within 5 degrees of 0, 90, 180 or 270 snap to that angle; others, such as 45,
         * match no case and change nothing. For example, 87 gives |87 − 90| = 3 < 5, so it snaps
         * to 90. The library reports -1 when the device lies flat, and Math.abs turns that into 1,
         * so it snaps to 0 and is handled as portrait.
         */
        @Override
        public void onOrientationChanged(int rotation) {
            //如果没有锁定状态的话, 手机横置默认为横屏
            if (Math.abs(rotation) < 5) {
                rotation = 0;
            } else if (Math.abs(rotation - 90) < 5) {
                rotation = 90;
            } else if (Math.abs(rotation - 180) < 5) {
                rotation = 180;
            } else if (Math.abs(rotation - 270) < 5) {
                rotation = 270;
            }
            // The hex labels equal 0, 90, 180 and 270 degrees. A reading of 90 requests reverse
            // landscape, and 270 requests normal landscape.
            switch (rotation) {
                case 0x00:
                    // A portrait request is obeyed unless the landscape lock is set, and obeying
                    // it clears the portrait lock.
                    if (!mOrientationLandscapeLocked) {
                        //将屏幕方向切换为竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mOrientationPortraitLocked = false;
                    }
                    break;
                case 0x5a:
                    if (!mOrientationPortraitLocked) {
                        //将屏幕方向切换为横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mOrientationLandscapeLocked = false;
                    }
                    break;
                case 0xb4:
                    if (!mOrientationLandscapeLocked) {
                        //将屏幕方向切换为反向竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        mOrientationPortraitLocked = false;
                    }
                    break;
                case 0x10e:
                    if (!mOrientationPortraitLocked) {
                        //将屏幕方向切换为横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mOrientationLandscapeLocked = false;
                    }
                    break;
            }
        }
    }
}
