/*
 * Binds the views of the recommended-course player screen into the target activity's fields and
 * routes clicks on eleven of them to one handler. The constructor looks up each view by id under a
 * root view, casts it to the field's type and assigns it. For each clickable view it also attaches
 * a debouncing listener that calls target.onViewClicked(View) with the clicked view, so that
 * handler must tell the controls apart by id. The clickable views are also kept here so that
 * unbind() can later detach their listeners and null every bound field, releasing the views;
 * unbind() may run only once per binding.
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

public class RecommendedCoursePlayActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can reach the same activity. It is set to null on the first unbind(), which
   * is how a second call is detected.
   */
  private RecommendedCoursePlayActivity target;

  /**
   * Copies of the clickable views, kept only so unbind() can remove their listeners. Views bound
   * without a click handler need no such copy.
   */
  private View containerMediaView;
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

  /**
   * Binds against the activity's whole window, using the decor view as the lookup root, so every
   * id below must exist somewhere in the activity's content.
   */
  public RecommendedCoursePlayActivity_ViewBinding(RecommendedCoursePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing under source, or a view's class differs from its
   * field, ButterKnife's Utils throws IllegalStateException, naming the field and method from the
   * quoted description, and binding stops partway.
   */
  public RecommendedCoursePlayActivity_ViewBinding(final RecommendedCoursePlayActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // Clickable views are bound in two steps: the view is first found as a plain View so the
    // listener can be attached, then cast to the field's type. The shared local view is reused for
    // each of them.
    view = Utils.findRequiredView(source, R.id.container_media, "field 'mContainerMedia' and method 'onViewClicked'");
    target.mContainerMedia = Utils.castView(view, R.id.container_media, "field 'mContainerMedia'", RelativeLayout.class);
    containerMediaView = view;
    // After a click, the debouncing listener ignores further clicks on any debounced view until a
    // reset posted to the main thread runs, so a fast double tap on a player control reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mPlayerView and the other views bound by findRequiredViewAsType get no listener, so they
    // have no entry in unbind()'s listener cleanup.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", BJYPlayerView.class);
    view = Utils.findRequiredView(source, R.id.iv_center_play, "field 'mIvCenterPlay' and method 'onViewClicked'");
    target.mIvCenterPlay = Utils.castView(view, R.id.iv_center_play, "field 'mIvCenterPlay'", AppCompatImageView.class);
    ivCenterPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPlayerTopLayout = Utils.findRequiredViewAsType(source, R.id.player_top_layout, "field 'mPlayerTopLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top_back, "field 'mIvTopBack' and method 'onViewClicked'");
    target.mIvTopBack = Utils.castView(view, R.id.iv_top_back, "field 'mIvTopBack'", AppCompatImageView.class);
    ivTopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTopVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_video_title, "field 'mTvTopVideoTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_top_download_play, "field 'mIvTopDownloadPlay' and method 'onViewClicked'");
    target.mIvTopDownloadPlay = Utils.castView(view, R.id.iv_top_download_play, "field 'mIvTopDownloadPlay'", AppCompatImageView.class);
    ivTopDownloadPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_menu, "field 'mIvTopMenu' and method 'onViewClicked'");
    target.mIvTopMenu = Utils.castView(view, R.id.iv_top_menu, "field 'mIvTopMenu'", AppCompatImageView.class);
    ivTopMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPlayerBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_layout, "field 'mPlayerBottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_video_pre, "field 'mIvVideoPre' and method 'onViewClicked'");
    target.mIvVideoPre = Utils.castView(view, R.id.iv_video_pre, "field 'mIvVideoPre'", AppCompatImageView.class);
    ivVideoPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onViewClicked'");
    target.mIvPlayPause = Utils.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_next, "field 'mIvVideoNext' and method 'onViewClicked'");
    target.mIvVideoNext = Utils.castView(view, R.id.iv_video_next, "field 'mIvVideoNext'", AppCompatImageView.class);
    ivVideoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The time labels and the seek bar are bound without click listeners. Any seek handling has to
    // be set up by the activity itself once these fields are filled.
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentTime'", AppCompatTextView.class);
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", AppCompatSeekBar.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_definition, "field 'mTvDefinition' and method 'onViewClicked'");
    target.mTvDefinition = Utils.castView(view, R.id.tv_definition, "field 'mTvDefinition'", AppCompatTextView.class);
    tvDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'mIvFullscreen' and method 'onViewClicked'");
    target.mIvFullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'mIvFullscreen'", AppCompatImageView.class);
    ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPbBuffering = Utils.findRequiredViewAsType(source, R.id.pb_buffering, "field 'mPbBuffering'", ProgressBar.class);
    // The lock control is the last clickable view. Adding another clickable view needs a field, a
    // listener here and a matching cleanup in unbind().
    view = Utils.findRequiredView(source, R.id.iv_lock, "field 'mIvLock' and method 'onViewClicked'");
    target.mIvLock = Utils.castView(view, R.id.iv_lock, "field 'mIvLock'", AppCompatImageView.class);
    ivLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Undoes the constructor: it fails on a second call, then nulls every field it filled in the
   * activity and detaches the listeners it attached.
   */
  @Override
  public void unbind() {
    RecommendedCoursePlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so the views can be
    // released while the activity object is still reachable.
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

    // Each listener must be removed because the anonymous listeners capture target. Left in place,
    // a surviving view would keep the activity reachable and still call onViewClicked.
    containerMediaView.setOnClickListener(null);
    containerMediaView = null;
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
