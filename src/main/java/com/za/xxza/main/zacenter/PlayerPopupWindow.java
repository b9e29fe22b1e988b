/*
 * Full-screen popup that plays a video through a player view borrowed from elsewhere. Construction
 * inflates the layout once, removes the layout's own player placeholder and records that slot.
 * setWrapper then inserts the given view into the slot, subscribes to the wrapper and starts
 * playback. Wrapper callbacks keep the play and pause buttons, time labels and seek bar in step,
 * and dismiss takes the view out of the slot and unsubscribes so the caller can put the view back.
 * setWrapper must run before any button press, seek or dismiss, since all of these use mWrapper.
 */
package com.za.xxza.main.zacenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.za.xxza.R;
import com.za.xxza.main.school.ParamsUtil;
import com.za.xxza.player.MPlayerWrapper;

class PlayerPopupWindow extends PopupWindow implements MPlayerWrapper.OnMPlayerStatusChangeListener, MPlayerWrapper.OnMPlayingTimeChangeListener {

    private Context mContext;
    private MPlayerWrapper mWrapper;
    private TextView mTvCurrentTime, mTvDuration;
    private SeekBar mSbProgress;
    private View mImgStart, mImgPause;
    private RelativeLayout mPlayerParent;
    /**
     * Slot left by the removed placeholder player in mPlayerParent; each borrowed player view is
     * inserted here.
     */
    private int mPlayerIndex;

    PlayerPopupWindow(Context context) {
        this.mContext = context;
        initViews();
    }

    void setWrapper(MPlayerWrapper wrapper, BJYPlayerView playerView) {
        this.mWrapper = wrapper;
        mWrapper.addOnMPlayerStatusChangeListener(this);
        mWrapper.addOnMPlayingTimeChangeListener(this);
        mPlayerParent.addView(playerView, mPlayerIndex);
        mWrapper.play();
        mImgStart.setVisibility(View.GONE);
        mImgPause.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        View view = View.inflate(mContext, R.layout.popup_video2, null);
        BJYPlayerView playerView = view.findViewById(R.id.player);
        mPlayerParent = (RelativeLayout) playerView.getParent();
        mPlayerIndex = mPlayerParent.indexOfChild(playerView);
        // The placeholder is removed so the slot is free for the borrowed view.
        mPlayerParent.removeViewAt(mPlayerIndex);

        mImgStart = view.findViewById(R.id.img_start);
        mImgStart.setOnClickListener(v -> mWrapper.play());
        mImgPause = view.findViewById(R.id.img_pause);
        mImgPause.setOnClickListener(v -> mWrapper.pause());
        mTvCurrentTime = view.findViewById(R.id.playDuration);
        mTvDuration = view.findViewById(R.id.videoDuration);
        mSbProgress = view.findViewById(R.id.skbProgress);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar's position onto the duration: with a duration of 120, progress 50
                // and max 100, it seeks to 60. A zero duration skips seeking.
                if (mWrapper.getDuration() > 0) {
                    mWrapper.seekTo(mWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
                }
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(v -> dismiss());
        // Both back and zoom close the popup, which hands the view back through the dismiss
        // listener.
        view.findViewById(R.id.img_zoom).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void dismiss() {
        // The type check keeps a second dismiss, or one before any view was inserted, from
        // removing some other child at that index.
        if (mPlayerParent.getChildAt(mPlayerIndex) instanceof BJYPlayerView) {
            mPlayerParent.removeViewAt(mPlayerIndex);
        }
        mWrapper.removeOnMPlayerStatusChangeListener(this);
        mWrapper.removeOnMPlayingTimeChangeListener(this);
        super.dismiss();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPaused() {
        mImgStart.setVisibility(View.VISIBLE);
        mImgPause.setVisibility(View.GONE);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onPlayingTimeChange(int currPlayingTime, int duration) {
        // Times are multiplied by 1000 before formatting, so they are treated as seconds and the
        // formatter receives milliseconds.
        mTvCurrentTime.setText(ParamsUtil.millsecondsToStr(currPlayingTime * 1000));
        mTvDuration.setText(ParamsUtil.millsecondsToStr(duration * 1000));
        if (duration > 0) {
            // With 30 of 120 elapsed and a max of 100, the bar is set to 25; a zero duration
            // leaves the bar unchanged.
            mSbProgress.setProgress(mSbProgress.getMax() * currPlayingTime / duration);
        }
        // Button state is refreshed from the wrapper on every tick; only pauses have their own
        // callback, so a resume through the start button shows up here.
        mImgStart.setVisibility(mWrapper.isPlaying() ? View.GONE : View.VISIBLE);
        mImgPause.setVisibility(mWrapper.isPlaying() ? View.VISIBLE : View.GONE);
    }
}
