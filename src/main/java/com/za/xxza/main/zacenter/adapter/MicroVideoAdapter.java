/*
 * Lists short videos in a RecyclerView, one row per item, with cover, title, label, play count,
 * duration and a collect checkbox, and plays a video inline in its row. At most one row, the one
 * whose adapter position equals mPlayingPos, shows the player view instead of the cover. Players
 * are cached in mPlayerArray by item id and created on first start. The first start fetches a
 * video id and token over the network before binding the player; later starts call play directly.
 * Changing mPlayingPos rebinds every row through notifyDataSetChanged, and convert then shows the
 * cover or the player for each row.
 */
package com.za.xxza.main.zacenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.za.xxza.R;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.bean.VideoCollection;
import com.za.xxza.bean.VideoInfoBean;
import com.za.xxza.main.school.ParamsUtil;
import com.za.xxza.main.zacenter.Fragment_Center_TJ;
import com.za.xxza.player.MPlayerWrapper;
import com.za.xxza.util.Constant;
import com.za.xxza.util.MGlideUtil;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MicroVideoAdapter extends BaseQuickAdapter<SmallVideo.DataBean, BaseViewHolder> {
    /**
     * Keyed by item id rather than adapter position, so a row's player outlives view recycling; it
     * is shared with the owner through getPlayerArray.
     */
    private SparseArrayCompat<MPlayerWrapper> mPlayerArray = new SparseArrayCompat<>();
    /**
     * -1 matches no adapter position, so every row binds in its cover state until a video starts.
     */
    private int mPlayingPos = -1; //默认都不播放

    public MicroVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SparseArrayCompat<MPlayerWrapper> getPlayerArray() {
        return mPlayerArray;
    }

    public int getPlayingPos() {
        return mPlayingPos;
    }

    /**
     * Rebinding the whole list lets the previously playing row fall back to its cover while the
     * new row switches to the player view.
     */
    private void setPlayingPos(int playingPos) {
        mPlayingPos = playingPos;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).getId();
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final SmallVideo.DataBean item) {
        ImageView imgCover = helper.getView(R.id.img_cover);
        MGlideUtil.loadImage(imgCover.getContext(), item.getImgPath(), imgCover);
        helper.setText(R.id.tv_title, item.getCourseName())
                .setText(R.id.tv_type, item.getLabel())
                .setText(R.id.tv_times, item.getPlayCounts() + "人")
                .setText(R.id.tv_time, "总时长:" + getTimeStr(item.getVideoTotalTime()))
                .setChecked(R.id.cb, item.getIsCollection() == 1);
        // The click listener runs after the CheckBox has toggled itself, so isChecked() is the new
        // state the user asked for; the request only fires when the view's context is an Activity.
        final CheckBox checkBox = helper.getView(R.id.cb);
        checkBox.setOnClickListener(v -> {
            if (v.getContext() instanceof Activity) {
                Activity activity = (Activity) v.getContext();
                updateCollection(item, checkBox.isChecked(), activity);
            }
        });
        // Clicks on img_zoom go to the adapter's child click listener that the owner registers.
        helper.addOnClickListener(R.id.img_zoom);
        // In BaseViewHolder, setVisible(false) makes a view INVISIBLE and setGone(id, true) makes
        // it VISIBLE, so this branch hides the cover and shows the player and bottom bar.
        if (helper.getAdapterPosition() == mPlayingPos) {
            helper.setVisible(R.id.img_cover, false)
                    .setVisible(R.id.player, true)
                    .setGone(R.id.ll_bottom, true);
            MPlayerWrapper wrapper = mPlayerArray.get(item.getId());
            // The start button shows when the cached player is missing or not playing; the pause
            // button shows only while playing.
            if (wrapper != null && wrapper.isPlaying()) {
                helper.setGone(R.id.img_start, false);
                helper.setGone(R.id.img_pause, true);
            } else {
                helper.setGone(R.id.img_start, true);
                helper.setGone(R.id.img_pause, false);
            }
        } else {
            helper.setVisible(R.id.img_cover, true)
                    .setVisible(R.id.player, false)
                    .setGone(R.id.img_start, true)
                    .setGone(R.id.img_pause, false)
                    .setGone(R.id.ll_bottom, false);
        }

        View imgStart = helper.getView(R.id.img_start);
        // Listeners are reassigned on every bind so they capture the current item and holder, not
        // a recycled row's earlier item.
        imgStart.setOnClickListener(v -> toPlayVideo(item, helper));

        View imgPause = helper.getView(R.id.img_pause);
        imgPause.setOnClickListener(v -> {
            // Looks the player up by item id; a row that never started has no entry, and the click
            // does nothing.
            MPlayerWrapper player = mPlayerArray.get(item.getId());
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        });
    }

    @NonNull
    private String getTimeStr(int videoTotalTime) {
        int minute = videoTotalTime / 60;
        int second = videoTotalTime % 60;
        if (minute > 0) {
            if (second > 0) {
                return minute + "分" +second + "秒";
            } else {
                return minute + "分" ;
            }
        } else {
            return second + "秒";
        }
    }

    private void updateCollection(final SmallVideo.DataBean item, final boolean isChecked, final Activity activity) {
        // Sends an add or a delete request for the item id, depending on the checkbox state the
        // click produced.
        Call<VideoCollection> call;
        if (isChecked) {//添加收藏
            call = Util_Retrofit.getInstance().createRequest(Http_Request.class).addVideoCollection(Constant.token, item.getId());
        } else {//取消收藏
            call = Util_Retrofit.getInstance().createRequest(Http_Request.class).deleteVideoCollection(Constant.token, item.getId());
        }
        call.enqueue(new Callback<VideoCollection>() {
            @Override
            public void onResponse(@NonNull Call<VideoCollection> call, @NonNull Response<VideoCollection> response) {
                // Ignores the result once the host Activity is finishing or destroyed.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                VideoCollection bean = response.body();
                // Success needs an HTTP success, a body, code "00000" and data equal to 1;
                // anything else counts as failure.
                if (response.isSuccessful() && bean != null && TextUtils.equals(bean.getCode(), "00000") && bean.getData() == 1) {
                    // The stored flag changes before the rebind, so convert redraws the checkbox
                    // from the confirmed state.
                    item.setIsCollection(isChecked?1:0);
                    notifyItemChanged(getData().indexOf(item));
                } else {
                    // Rebinding from the unchanged flag puts the checkbox back to the state it had
                    // before the click.
                    notifyItemChanged(getData().indexOf(item));

                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoCollection> call, @NonNull Throwable t) {
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                notifyItemChanged(getData().indexOf(item));
            }
        });
    }

    /**
     * Builds a looping player with no background audio, no resume from a break point and no
     * lifecycle binding.
     */
    private MPlayerWrapper initMPlayerWrapper(@NonNull Context context) {
        return new MPlayerWrapper.Builder().setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false)
                .setSupportLooping(true)
                .setLifecycle(null)
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
                    add(VideoDefinition._1080P);
                    add(VideoDefinition._720P);
                    add(VideoDefinition.SHD);
                    add(VideoDefinition.HD);
                    add(VideoDefinition.SD);

                }})
                .setContext(context)
                .setUserInfo(null, null)
                .build();
    }

    private void toPlayVideo(SmallVideo.DataBean dataBean, @NonNull final BaseViewHolder helper) {
        // Reuses the item's cached player or builds one, then stores it under the item id so later
        // starts and the pause button find it.
        MPlayerWrapper existing = mPlayerArray.get(dataBean.getId());
        final MPlayerWrapper wrapper = existing != null ? existing : initMPlayerWrapper(helper.itemView.getContext());//空时初始化一次
        mPlayerArray.put(dataBean.getId(), wrapper);
        if (wrapper == null) {
            return;
        }
        // A player that already holds a video with a positive id was set up by an earlier start,
        // so it can replay without a new request.
        if (wrapper.getVideoInfo() != null && wrapper.getVideoInfo().getVideoId() > 0) {
            // pauseAllPlayer runs before play, so this wrapper is paused along with the others and
            // only then resumed.
            setPlayingPos(getData().indexOf(dataBean));
            pauseAllPlayer();
            wrapper.play(); //播放播放列表中的对象
        } else {
            // Hides and disables the start button while the request is in flight, so repeated taps
            // cannot queue duplicate requests.
            helper.setGone(R.id.img_start, false);
            helper.setEnabled(R.id.img_start, false);
            final Activity activity = (Activity) helper.itemView.getContext();
            Util_Retrofit.getInstance()
                    .createRequest(Http_Request.class)
                    .getOpenCourseVideoInfo(Constant.token, dataBean.getSectionId() + "")
                    .enqueue(new Callback<VideoInfoBean>() {
                        @Override
                        public void onResponse(@NonNull Call<VideoInfoBean> call, @NonNull Response<VideoInfoBean> response) {
                            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            // Re-enabled on any response; the branches below decide whether the
                            // button shows again.
                            helper.setEnabled(R.id.img_start, true);
                            VideoInfoBean bean = response.body();
                            if (response.isSuccessful() && bean != null) {
                                if (TextUtils.equals(bean.getCode(), "00000")) {
                                    // Other players pause first; playVideo binds this row's view
                                    // and turns on auto play, so playback begins once the video
                                    // loads.
                                    pauseAllPlayer();
                                    VideoInfoBean.DataBean data = bean.getData();
                                    playVideo(helper, wrapper, Long.valueOf(data.getVideoId()), data.getToken());
                                    setPlayingPos(getData().indexOf(dataBean));
                                    // These reporting calls run only after a successful info
                                    // request, not on replays of a cached player.
                                    Fragment_Center_TJ.readNews(dataBean.getId());//发送已阅读信号
                                    LocalInterface.addVideoCount(dataBean.getSectionId());//给里面的每一个视频加一个观看动作
                                    LocalInterface.addCode(3, -1, Constant.loginUser.getRole(), Constant.loginUser.getId(), -1);
                                } else {
                                    // On a server error code the start button comes back and the
                                    // server's message is shown.
                                    helper.setGone(R.id.img_start, true);
                                    Util.tip(activity, bean.getErrMsg());
                                }
                            } else {
                                helper.setGone(R.id.img_start, true);
                                Util.tip(activity, "数据请求失败");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<VideoInfoBean> call, @NonNull Throwable t) {
                            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            helper.setGone(R.id.img_start, true);
                            helper.setEnabled(R.id.img_start, true);
                            Util.tip(activity, "数据请求失败");
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Pauses every cached player that is playing; entries that are null or idle are skipped.
     */
    public void pauseAllPlayer() {
        for (int i = 0; i < mPlayerArray.size(); i++) {
            MPlayerWrapper wrapper = mPlayerArray.valueAt(i);
            if (wrapper != null && wrapper.isPlaying()) {
                wrapper.pause();
            }
        }
    }

    private void playVideo(@NonNull final BaseViewHolder helper, final MPlayerWrapper wrapper, long id, String token) {
        SeekBar sbProgress = helper.getView(R.id.skbProgress);
        // Only the release of a drag seeks; moving the thumb alone changes nothing.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wrapper.getDuration() > 0) {
                    // Maps the bar position to a time: duration 200, progress 25 of max 100 gives
                    // seekTo(50); the guard skips seeking before the duration is known.
                    wrapper.seekTo((wrapper.getDuration() * seekBar.getProgress() / seekBar.getMax()));
                }
            }
        });

        final BJYPlayerView playerView = helper.getView(R.id.player);
        // Binds the player to this row's view before the video is set up, so auto play renders
        // into this row.
        wrapper.bindPlayerView(playerView);
        wrapper.setAutoPlay(true);
        wrapper.setupOnlineVideoWithId(id, token);
        wrapper.addOnMPlayingTimeChangeListener((currentTime, videoDuration) -> {
            // The holder may have been recycled for another row, so updates only apply while its
            // position is still the playing one.
            if (helper.getAdapterPosition() != mPlayingPos) {
                return;
            }
            updateBottomLayout(helper, currentTime, videoDuration);
            helper.setGone(R.id.img_start, false);
            helper.setGone(R.id.img_pause, true);
        });
        wrapper.addOnMPlayerStatusChangeListener(new MPlayerWrapper.OnMPlayerStatusChangeListener() {
            @Override
            public void onPrepared() {
                // Fills the time labels and bar as soon as the video is prepared, before the first
                // time tick.
                updateBottomLayout(helper, wrapper.getCurrentTime(), wrapper.getDuration());
                helper.setVisible(R.id.ll_bottom, true);
                playerView.setBackgroundColor(Color.BLACK); //播放前黑色背景
            }

            @Override
            public void onPaused() {
                // On pause the start button returns and the pause button hides, matching the idle
                // state in convert.
                helper.setGone(R.id.img_start, true);
                helper.setGone(R.id.img_pause, false);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void updateBottomLayout(@NonNull BaseViewHolder helper, int currentTime, int videoDuration) {
        // Times arrive in seconds and are multiplied by 1000 because millsecondsToStr takes
        // milliseconds.
        helper.setText(R.id.playDuration, ParamsUtil.millsecondsToStr(currentTime * 1000));
        helper.setText(R.id.videoDuration, ParamsUtil.millsecondsToStr(videoDuration * 1000));
        SeekBar sbProgress = helper.getView(R.id.skbProgress);
        if (videoDuration > 0) {
            // Current 30 of duration 120 with max 100 sets progress 25; a zero duration is skipped
            // to avoid dividing by zero.
            sbProgress.setProgress(sbProgress.getMax() * currentTime / videoDuration);
        }
    }
}
