/*
 * Plays purchased course sections in a player view above a single chapter-tree tab.
 * updateSelectionListAndIndex supplies the section list and current index, and changeVideo
 * switches sections. The previous and next buttons and auto-advance on completion also go through
 * changeVideo, which ends in playSelection: it fetches the video id and token from the server and
 * sets up the player. For an intent carrying a "face" extra, each switch after the first played
 * section pauses, stores the section and launches face verification; onActivityResult plays that
 * section on success. Definition choice, rotation-based fullscreen and a control lock are handled
 * here too.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.talviria.xxza.FaceConfig;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseActivityExt;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean;
import com.talviria.xxza.zahbzayxy.ccvideo.ParamsUtil;
import com.talviria.xxza.zahbzayxy.fragments.CourseTreeFragment;
import com.talviria.xxza.zahbzayxy.utils.CompatHelper;
import com.talviria.xxza.zahbzayxy.utils.FaceRecognitionUtils;
import com.talviria.xxza.zahbzayxy.utils.StatusBarCompat;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;
import com.za.xxza.bean.VideoInfoBean;
import com.za.xxza.main.zacenter.adapter.TextAdapter;
import com.za.xxza.player.MPlayerWrapper;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * 已购课程播放界面：章节目录、切换小节、上一节/下一节、清晰度、全屏.
 * 经人脸核验进入的课程，每换一个小节都要重新核验（请求码 257），通过后才播放.
 */
public class CoursePlayActivity extends BaseActivityExt {

    /**
     * Request code for the face verification screen; onActivityResult matches on it.
     */
    private static final int REQUEST_FACE = 257;

    /**
     * Public static handle to the live instance, set in onCreate and cleared in onDestroy; being
     * weak, it cannot keep a finished activity in memory.
     */
    public static volatile WeakReference<CoursePlayActivity> sCoursePlayWeakReference;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.container_media)
    RelativeLayout mContainerMedia;
    @BindView(R.id.player_view)
    BJYPlayerView mPlayerView;
    @BindView(R.id.iv_center_play)
    AppCompatImageView mIvCenterPlay;
    @BindView(R.id.player_top_layout)
    LinearLayout mPlayerTopLayout;
    @BindView(R.id.iv_top_back)
    AppCompatImageView mIvTopBack;
    @BindView(R.id.tv_top_video_title)
    AppCompatTextView mTvTopVideoTitle;
    @BindView(R.id.iv_top_download_play)
    AppCompatImageView mIvTopDownloadPlay;
    @BindView(R.id.iv_top_menu)
    AppCompatImageView mIvTopMenu;
    @BindView(R.id.player_bottom_layout)
    LinearLayout mPlayerBottomLayout;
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
    @BindView(R.id.pb_buffering)
    ProgressBar mPbBuffering;
    @BindView(R.id.iv_lock)
    AppCompatImageView mIvLock;

    private MPlayerWrapper mPlayerWrapper;
    private CourseTreeFragment mCourseTreeFragment;
    /**
     * Token from the launching intent, passed to the tree fragment and sent with every video-info
     * request.
     */
    private String mToken;

    //全部小节及当前播放索引
    private List<SelectionListBean> mSelectionList = new ArrayList<>();
    /**
     * Index into mSelectionList of the section being played; changeVideo updates it only when the
     * section is found in the list.
     */
    private int mCurrentIndex;
    //是否已开始播放过小节
    private boolean mStarted;
    //等待人脸核验通过后播放的小节
    private SelectionListBean mPendingSelection;

    /**
     * Definition of the most recently prepared video, read by playSelection to keep the same
     * quality when the section changes.
     */
    private VideoDefinition mCurrentVideoDefinition;
    /**
     * Definitions ordered from best to worst; a tail of this list becomes the player's preference
     * order.
     */
    private List<VideoDefinition> mPreferredDefinitions = new ArrayList<>();
    /**
     * Maps a definition type to the label shown on the definition button and in the picker dialog.
     */
    private SparseArrayCompat<String> mDefinitionNames = new SparseArrayCompat<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);
        StatusBarCompat.compat(getActivity(), Color.BLACK);
        sCoursePlayWeakReference = new WeakReference<>(this);
        mToken = getIntent().getStringExtra("token");

        // initViews must run first: it binds the views and creates the tree fragment that the
        // player listeners and playIndex rely on.
        initViews();
        initPreferredDefinitions();
        initPlayerWrapper();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static reference never points at a destroyed activity.
        sCoursePlayWeakReference = null;
        mPlayerWrapper = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //核验未通过时由人脸页面关闭本页
        if (requestCode == REQUEST_FACE && resultCode == RESULT_OK && mPendingSelection != null) {
            // Only a successful result with a section waiting starts playback; the waiting section
            // is then cleared, so a later result cannot replay it.
            playSelection(mPendingSelection);
            mPendingSelection = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIvFullscreen.setImageResource(landscape ? R.drawable.fullscreen_open : R.drawable.fullscreen_close);
        // Leaving landscape while locked clicks the lock to release it, which brings back the
        // hidden control bars; the lock itself is shown only in landscape.
        if (!landscape && mIvLock.isSelected()) {
            mIvLock.performClick();
        }
        mIvLock.setVisibility(landscape ? VISIBLE : GONE);

        ViewGroup.LayoutParams layoutParams = mContainerMedia.getLayoutParams();
        // Landscape fills the screen; portrait goes back to a fixed 200dp height, converted to
        // pixels for the current screen density.
        layoutParams.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        mContainerMedia.setLayoutParams(layoutParams);
        //横屏隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(landscape ? View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving the page.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // Binding must come before any view access; the returned unbinder is kept in the inherited
        // mUnbinder field.
        mUnbinder = ButterKnife.bind(this);
        mIvTopDownloadPlay.setVisibility(GONE);
        mIvTopMenu.setVisibility(GONE);
        mIvLock.setVisibility(GONE);

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing happens while the duration is still zero. The target scales the thumb
                // position to the duration: with duration 600, max 100 and progress 25, it seeks
                // to 600 / 100 * 25 = 150.
                if (mPlayerWrapper.getDuration() > 0) {
                    int position = (int) ((mPlayerWrapper.getDuration() * 1.0 / mSbProgress.getMax()) * mSbProgress.getProgress());
                    mPlayerWrapper.seekTo(position);
                }
            }
        });

        // Course identifiers come from the intent and default to -1 when absent; the key
        // "coruseId" must match the key the launching code uses.
        mCourseTreeFragment = CourseTreeFragment.newInstance(mToken, getIntent().getIntExtra("coruseId", -1),
                getIntent().getIntExtra("userCourseId", -1), getIntent().getIntExtra("courseType", -1));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mCourseTreeFragment);
        // A pager with a single tab that holds only the chapter tree.
        mViewPager.setAdapter(new TextAdapter(getSupportFragmentManager(), new String[]{"课程目录"}, fragments));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabTextColors(CompatHelper.getColor(R.color.black), CompatHelper.getColor(R.color.red));
        mTabLayout.setSelectedTabIndicatorColor(CompatHelper.getColor(R.color.red));
    }

    /**
     * 初始化播放清晰度管理.
     */
    private void initPreferredDefinitions() {
        mDefinitionNames.put(VideoDefinition._1080P.getType(), "1080P");
        mDefinitionNames.put(VideoDefinition._720P.getType(), "720P");
        mDefinitionNames.put(VideoDefinition.SHD.getType(), "SHD");
        mDefinitionNames.put(VideoDefinition.HD.getType(), "HD");
        mDefinitionNames.put(VideoDefinition.SD.getType(), "SD");

        // Highest quality comes first, so a sublist starting at any index holds that definition
        // and every lower one.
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
            // Times are multiplied by 1000 before millsecondsToStr formats them.
            mTvCurrentTime.setText(ParamsUtil.millsecondsToStr(currentTime * 1000));
            mTvDuration.setText(ParamsUtil.millsecondsToStr(duration * 1000));
            // Progress is a whole percentage: at time 90 of duration 360, integer division gives
            // 90 * 100 / 360 = 25.
            mSbProgress.setProgress(currentTime * 100 / duration);
        });

        // The buffered percentage drives the seek bar's secondary (buffered) track.
        mPlayerWrapper.addOnMBufferedUpdateListener(bufferedPercentage -> mSbProgress.setSecondaryProgress(bufferedPercentage));

        mPlayerWrapper.addOnMPlayerStatusChangeListener(new MPlayerWrapper.OnMPlayerStatusChangeListener() {
            @Override
            public void onPrepared() {
                mPbBuffering.setVisibility(GONE);
                //缓存当前视频清晰度
                mCurrentVideoDefinition = mPlayerWrapper.getDefinition();
                // The label lookup gives null for a type not registered in
                // initPreferredDefinitions, which leaves the button text empty.
                mTvDefinition.setText(mDefinitionNames.get(mCurrentVideoDefinition.getType()));
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCompleted() {
                mIvPlayPause.setImageResource(R.drawable.smallbegin_ic);
                // Advances only when a next section exists; after the last one, playback stops
                // with the play icon shown. The next section still passes through changeVideo, so
                // face verification applies to it as well.
                if (mCurrentIndex < mSelectionList.size() - 1) {
                    playIndex(mCurrentIndex + 1);
                }
            }
        });
    }

    /**
     * 章节目录加载完成后传入全部小节和当前播放索引.
     */
    public void updateSelectionListAndIndex(List<SelectionListBean> selectionList, int currentIndex) {
        // Stores the caller's list itself rather than a copy, so later index lookups see that same
        // list.
        mSelectionList = selectionList;
        mCurrentIndex = currentIndex;
    }

    /**
     * 切换到指定小节；经人脸核验进入的课程，首节之后的小节先重新核验.
     */
    public void changeVideo(SelectionListBean bean) {
        // indexOf relies on the bean's equals; a section that is not in the list leaves
        // mCurrentIndex unchanged but is still played.
        int index = mSelectionList.indexOf(bean);
        if (index >= 0) {
            mCurrentIndex = index;
        }
        // The first section played, while mStarted is still false, skips verification; every later
        // switch for an intent with "face" goes through it.
        if (mStarted && getIntent().hasExtra("face")) {
            pause();
            mPendingSelection = bean;
            // Verification starts from the initFaceRecognition callback. The new intent copies
            // this page's extras, so "face", the token and the course ids travel along, and it
            // adds "rootIn" set to 2.
            FaceRecognitionUtils.initFaceRecognition(getContext(), () -> {
                Intent intent = new Intent(getIntent());
                // FaceConfig.isActionLive chooses between the liveness screen and the detection
                // screen.
                intent.setClass(getContext(), FaceConfig.isActionLive ? CustomFaceLivenessActivity.class : CustomFaceDetectActivity.class);
                intent.putExtra("rootIn", 2);
                startActivityForResult(intent, REQUEST_FACE);
            });
            return;
        }
        playSelection(bean);
    }

    /**
     * 上一节/下一节，同时在章节目录中标红.
     */
    private void playIndex(int index) {
        // Callers check the bounds; index must lie within mSelectionList.
        SelectionListBean bean = mSelectionList.get(index);
        // The tree adapter may not exist before the tree has loaded, and highlighting is skipped
        // in that case.
        if (mCourseTreeFragment.mTreeAdapter != null) {
            mCourseTreeFragment.mTreeAdapter.setSectionId(bean.getSelectionId());
            mCourseTreeFragment.mTreeAdapter.notifyDataSetChanged();
        }
        changeVideo(bean);
    }

    private void playSelection(SelectionListBean bean) {
        // Set before the request returns, so a switch made while the request is still pending
        // already requires verification.
        mStarted = true;
        mTvTopVideoTitle.setText(bean.getSelectionName());
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        // The section id is sent as a string.
        request.getOpenCourseVideoInfo(mToken, "" + bean.getSelectionId()).enqueue(new Callback<VideoInfoBean>() {
            @Override
            public void onResponse(Call<VideoInfoBean> call, Response<VideoInfoBean> response) {
                // The reply can arrive after the page has closed; in that case views and the
                // player are left alone.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    VideoInfoBean videoInfoBean = response.body();
                    // "00000" is the success code; any other code shows the server's own message.
                    if (TextUtils.equals(videoInfoBean.getCode(), "00000")) {
                        //保持上个视频清晰度作为播放优先级
                        if (mCurrentVideoDefinition != null) {
                            // Example: if the last video played at SHD (index 2), the preferences
                            // become SHD, HD, SD, so the new video does not start above the
                            // previous quality. A definition that is not in the list leaves the
                            // preferences unchanged.
                            int indexOfCurTime = mPreferredDefinitions.indexOf(mCurrentVideoDefinition);
                            if (indexOfCurTime >= 0) {
                                mPlayerWrapper.setPreferredDefinitions(mPreferredDefinitions.subList(indexOfCurTime, mPreferredDefinitions.size()));
                            }
                        }
                        VideoInfoBean.DataBean data = videoInfoBean.getData();
                        // The video id arrives as a string and must be numeric, or parseLong
                        // throws NumberFormatException.
                        mPlayerWrapper.setupOnlineVideoWithId(Long.parseLong(data.getVideoId()), data.getToken());
                        // The buffering spinner stays until onPrepared hides it; auto-play was
                        // turned on at setup, so the pause icon is shown straight away.
                        mPbBuffering.setVisibility(VISIBLE);
                        mIvCenterPlay.setVisibility(GONE);
                        mIvPlayPause.setImageResource(R.drawable.smallstop_ic);
                    } else {
                        ToastUtil.shortToast(videoInfoBean.getErrMsg());
                    }
                } else {
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<VideoInfoBean> call, Throwable t) {
                ToastUtil.shortToast("请求失败");
            }
        });
    }

    private void play() {
        // Guarded so repeated taps do not call play twice; the icons change only when the state
        // actually changes.
        if (!mPlayerWrapper.isPlaying()) {
            mPlayerWrapper.play();
            mIvCenterPlay.setVisibility(GONE);
            mIvPlayPause.setImageResource(R.drawable.smallstop_ic);
        }
    }

    private void pause() {
        // Also called before face verification, so the video is held while the verification screen
        // is open.
        if (mPlayerWrapper.isPlaying()) {
            mPlayerWrapper.pause();
            mIvCenterPlay.setVisibility(VISIBLE);
            mIvPlayPause.setImageResource(R.drawable.smallbegin_ic);
        }
    }

    /**
     * One handler for all player controls; the download and menu buttons are hidden in initViews
     * and fall through to default.
     */
    @OnClick({R.id.iv_center_play, R.id.iv_top_back, R.id.iv_top_download_play, R.id.iv_top_menu, R.id.iv_video_pre,
            R.id.iv_play_pause, R.id.iv_video_next, R.id.tv_definition, R.id.iv_fullscreen, R.id.iv_lock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
            case R.id.iv_video_pre:
                // These boundary checks keep playIndex in range and show a toast at the first or
                // last section instead.
                if (mCurrentIndex > 0) {
                    playIndex(mCurrentIndex - 1);
                } else {
                    ToastUtil.shortToast("已经是第一节");
                }
                break;
            case R.id.iv_video_next:
                if (mCurrentIndex < mSelectionList.size() - 1) {
                    playIndex(mCurrentIndex + 1);
                } else {
                    ToastUtil.shortToast("已经是最后一节");
                }
                break;
            case R.id.tv_definition:
                // The picker appears only when the player reports more than one definition.
                List<VideoDefinition> definitions = mPlayerWrapper.getSupportedDefinitionList();
                if (definitions != null && definitions.size() > 1) {
                    List<String> src = new ArrayList<>(definitions.size());
                    for (VideoDefinition definition : definitions) {
                        src.add(mDefinitionNames.get(definition.getType()));
                    }
                    new AlertDialog.Builder(getContext())
                            .setTitle("清晰度")
                            .setItems(src.toArray(new String[]{}), (dialog, which) -> {
                                // which is the tapped row; rows were built in the same order as
                                // definitions, so it picks the matching definition. Playback
                                // resumes only if the player accepted the change.
                                if (mPlayerWrapper.changeDefinition(definitions.get(which))) {
                                    play();
                                }
                            })
                            .create().show();
                }
                break;
            case R.id.iv_fullscreen:
                // This only requests the orientation; the layout follows in
                // onConfigurationChanged, which runs only when the activity handles orientation
                // changes itself.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_lock:
                //锁定后隐藏控制栏
                mIvLock.setSelected(!mIvLock.isSelected());
                // Both bars follow the selected state, so a second tap shows them again.
                mPlayerTopLayout.setVisibility(mIvLock.isSelected() ? GONE : VISIBLE);
                mPlayerBottomLayout.setVisibility(mIvLock.isSelected() ? GONE : VISIBLE);
                break;
            case R.id.iv_top_back:
                // The back arrow shares onBackPressed, so in landscape it first leaves fullscreen.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
