/*
 * Binds CoursePlayActivity's player views to its fields and sends clicks on ten controls to its
 * single onViewClicked handler, in the form of ButterKnife's generated view bindings. The
 * constructor finds each view under a root view, which is the window's decor view by default,
 * casts it to the field's type and assigns it onto the target. unbind later sets those fields back
 * to null and removes the listeners it attached. The class keeps the target and each clickable
 * view so unbind can undo exactly what the constructor did, and a second unbind call throws.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.talviria.xxza.R;

public class CoursePlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null here to detect that it has already
   * run.
   */
  private CoursePlayActivity target;

  /**
   * The ten clickable views are kept only so unbind can remove their listeners, separately from
   * nulling the target's fields.
   */
  private View ivCenterPlayView;
  private View ivTopBackView;
  private View ivTopDownloadPlayView;
  private View ivTopMenuView;
  private View ivVideoPreView;
  private View ivPlayPauseView;
  private View ivVideoNextView;
  private View tvDefinitionView;
  private View ivFullscreenView;
  private View ivLockView;

  public CoursePlayActivity_ViewBinding(CoursePlayActivity target) {
    // Searches from the decor view, so every bound id must exist in the activity's window;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CoursePlayActivity_ViewBinding(final CoursePlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type; the
    // quoted text names the field in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mContainerMedia = Utils.findRequiredViewAsType(source, R.id.container_media, "field 'mContainerMedia'", RelativeLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", BJYPlayerView.class);
    View view;
    // Clickable views are first fetched as plain View and then cast, because the same reference is
    // also stored in ivCenterPlayView and given a listener; the description names both the field
    // and the handler method.
    view = Utils.findRequiredView(source, R.id.iv_center_play, "field 'mIvCenterPlay' and method 'onViewClicked'");
    target.mIvCenterPlay = Utils.castView(view, R.id.iv_center_play, "field 'mIvCenterPlay'", AppCompatImageView.class);
    ivCenterPlayView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding. It passes the
    // clicked view so the shared onViewClicked can distinguish the ten controls by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mPlayerTopLayout = Utils.findRequiredViewAsType(source, R.id.player_top_layout, "field 'mPlayerTopLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top_back, "field 'mIvTopBack' and method 'onViewClicked'");
    target.mIvTopBack = Utils.castView(view, R.id.iv_top_back, "field 'mIvTopBack'", AppCompatImageView.class);
    ivTopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTvTopVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_video_title, "field 'mTvTopVideoTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_top_download_play, "field 'mIvTopDownloadPlay' and method 'onViewClicked'");
    target.mIvTopDownloadPlay = Utils.castView(view, R.id.iv_top_download_play, "field 'mIvTopDownloadPlay'", AppCompatImageView.class);
    ivTopDownloadPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_menu, "field 'mIvTopMenu' and method 'onViewClicked'");
    target.mIvTopMenu = Utils.castView(view, R.id.iv_top_menu, "field 'mIvTopMenu'", AppCompatImageView.class);
    ivTopMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mPlayerBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_layout, "field 'mPlayerBottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_pre, "field 'mIvVideoPre' and method 'onViewClicked'");
    target.mIvVideoPre = Utils.castView(view, R.id.iv_video_pre, "field 'mIvVideoPre'", AppCompatImageView.class);
    ivVideoPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onViewClicked'");
    target.mIvPlayPause = Utils.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_next, "field 'mIvVideoNext' and method 'onViewClicked'");
    target.mIvVideoNext = Utils.castView(view, R.id.iv_video_next, "field 'mIvVideoNext'", AppCompatImageView.class);
    ivVideoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The current-time label, seek bar and duration label are only assigned; this binding attaches
    // no listener to them.
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentTime'", AppCompatTextView.class);
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", AppCompatSeekBar.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_definition, "field 'mTvDefinition' and method 'onViewClicked'");
    target.mTvDefinition = Utils.castView(view, R.id.tv_definition, "field 'mTvDefinition'", AppCompatTextView.class);
    tvDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'mIvFullscreen' and method 'onViewClicked'");
    target.mIvFullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'mIvFullscreen'", AppCompatImageView.class);
    ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The buffering progress bar is only assigned, like the top and bottom layout containers.
    target.mPbBuffering = Utils.findRequiredViewAsType(source, R.id.pb_buffering, "field 'mPbBuffering'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_lock, "field 'mIvLock' and method 'onViewClicked'");
    target.mIvLock = Utils.castView(view, R.id.iv_lock, "field 'mIvLock'", AppCompatImageView.class);
    ivLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CoursePlayActivity target = this.target;
    // The target is read into a local first, so the fields can still be cleared after this.target
    // is nulled; a repeated call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding on to views after it is unbound.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mContainerMedia = null;
    target.mPlayerView = null;
    target.mIvCenterPlay = null;
    target.mPlayerTopLayout = null;
    target.mIvTopBack = null;
    target.mTvTopVideoTitle = null;
    target.mIvTopDownloadPlay = null;
    target.mIvTopMenu = null;
    target.mPlayerBottomLayout = null;
    target.mIvVideoPre = null;
    target.mIvPlayPause = null;
    target.mIvVideoNext = null;
    target.mTvCurrentTime = null;
    target.mSbProgress = null;
    target.mTvDuration = null;
    target.mTvDefinition = null;
    target.mIvFullscreen = null;
    target.mPbBuffering = null;
    target.mIvLock = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds an
    // anonymous listener that captures the activity; once the field is nulled, its listener could
    // no longer be reached to clear.
    ivCenterPlayView.setOnClickListener(null);
    ivCenterPlayView = null;
    ivTopBackView.setOnClickListener(null);
    ivTopBackView = null;
    ivTopDownloadPlayView.setOnClickListener(null);
    ivTopDownloadPlayView = null;
    ivTopMenuView.setOnClickListener(null);
    ivTopMenuView = null;
    ivVideoPreView.setOnClickListener(null);
    ivVideoPreView = null;
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    ivVideoNextView.setOnClickListener(null);
    ivVideoNextView = null;
    tvDefinitionView.setOnClickListener(null);
    tvDefinitionView = null;
    ivFullscreenView.setOnClickListener(null);
    ivFullscreenView = null;
    ivLockView.setOnClickListener(null);
    ivLockView = null;
  }
}
