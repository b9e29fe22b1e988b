/*
 * Drives the public-course player through a whole session: intro and directory, play counting and
 * play history on the server, pause and seek, definition choice, fullscreen and lock, moving on to
 * the next lesson, and picking a lesson from the directory. A second test leaves while a lesson
 * loads. The player view's first child is read as a text status like "STATE_PAUSED 16/64s SD",
 * giving the state, position/length in seconds and the definition. Time moves only when the main
 * looper is advanced, so the test sets each step's timing itself.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.talviria.xxza.R;
import com.za.xxza.bean.NewsHistory;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Replies;
import host.SignedIn;

/** 公开课播放：课程简介与目录，播放一节（记录、播放次数），暂停、拖动、清晰度、全屏与锁定，播完接下一节且清晰度不变，在目录里选一节 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedCoursePlayActivityTest {

    /**
     * Set by each test before screen() or click() are used.
     */
    private RecommendedCoursePlayActivity player;

    private String screen() {
        return ((TextView) ((BJYPlayerView) player.findViewById(R.id.player_view)).getChildAt(0)).getText().toString();
    }

    /**
     * Play count of the first course on the main page, read from the server with the stored token.
     */
    private static int playCounts() {
        return SignedIn.ask(SignedIn.server().mainPageCourse(Constant.token)).getData().getCourseList().get(0).getPlayCounts();
    }

    /**
     * The newest entry of the user's play history, used to see which lesson was recorded last.
     */
    private static NewsHistory.DataBean lastPlayed() {
        return SignedIn.ask(SignedIn.server().getNewsHistory(Constant.token, 1, 10, 2)).getData().get(0);
    }

    //ButterKnife 的点击防抖：两次点击之间主线程要走一轮
    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void after(int seconds) {
        // Moves the main looper's clock forward, which is what advances playback time here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aCoursePlaysItsLessonsOneAfterAnotherWithTheControlsAndTheChosenDefinition() throws Exception {
        SignedIn.as("13800000000", "333333");
        int counts = playCounts();
        Intent intent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity").putExtra("courseid", 1)
                .putExtra("name", "危险化学品储存安全").putExtra("counts", counts).putExtra("coursedesc", "<p>课程介绍</p>");
        ActivityController<RecommendedCoursePlayActivity> controller = Robolectric.buildActivity(RecommendedCoursePlayActivity.class, intent).setup();
        player = controller.get();
        Replies.await(() -> screen().startsWith("STATE_STARTED"));
        assertEquals("本课程共3节", ((TextView) player.findViewById(R.id.introduction_bar)).getText());
        assertEquals("课程介绍", ((TextView) player.findViewById(R.id.introduction_text)).getText().toString().trim());
        assertEquals("第一节 危化品的分类", ((TextView) player.findViewById(R.id.tv_top_video_title)).getText());
        assertEquals("01:04", ((TextView) player.findViewById(R.id.tv_duration)).getText());
        // Starting the first lesson must raise the server's play count by exactly one, with lesson
        // 101 of video 1 recorded.
        Replies.await(() -> playCounts() == counts + 1);
        assertEquals(1, lastPlayed().getVideoId());
        assertEquals(101, lastPlayed().getSecondId());

        click(R.id.container_media);
        click(R.id.iv_play_pause);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_center_play).getVisibility());
        // While paused, five seconds pass and the position must stay at 0 of 64 (the "01:04" shown
        // above).
        after(5);
        assertTrue(screen(), screen().startsWith("STATE_PAUSED 0/64s"));
        //暂停时拖动，位置跟着进度条走
        SeekBar progress = player.findViewById(R.id.sb_progress);
        // The asserted positions follow the bar's share of the 64 s length: 25 gives 64 × 25 / 100
        // = 16 s, and 50 gives 32 s.
        progress.setProgress(25);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        assertEquals("STATE_PAUSED 16/64s SD", screen());
        click(R.id.iv_center_play);
        progress.setProgress(50);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        // Seeking after resuming also moves the position, and the state stays started.
        assertEquals("STATE_STARTED 32/64s SD", screen());

        click(R.id.tv_definition);
        AlertDialog definitions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, definitions.getListView().getCount());
        // Item 3 of the five definitions is 720P, which the button label must then show.
        shadowOf(definitions.getListView()).performItemClick(3);
        assertEquals("720P", ((TextView) player.findViewById(R.id.tv_definition)).getText());

        //全屏：请求横屏，设备转过来后显示锁定；锁定后控制栏收起
        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only after the configuration change reports landscape does the lock button become
        // visible.
        controller.configurationChange(landscape);
        View lock = player.findViewById(R.id.iv_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        click(R.id.iv_lock);
        assertTrue(lock.isSelected());
        assertEquals(View.GONE, player.findViewById(R.id.player_bottom_layout).getVisibility());

        //播完接下一节，清晰度仍是 720P
        after(33);
        Replies.await(() -> screen().matches("STATE_STARTED \\d+/69s _720P"));
        assertEquals("第二节 储存条件", ((TextView) player.findViewById(R.id.tv_top_video_title)).getText());
        Replies.await(() -> lastPlayed().getSecondId() == 102);
        //在目录里选第三节
        RecyclerView contents = player.findViewById(R.id.contents_rv);
        // Position 2 is the third lesson. Choosing it from the directory plays it in SD and
        // records lesson 103.
        contents.findViewHolderForAdapterPosition(2).itemView.performClick();
        Replies.await(() -> screen().matches("STATE_STARTED \\d+/60s SD"));
        Replies.await(() -> lastPlayed().getSecondId() == 103);
        //最后一节播完：停在末尾
        after(61);
        assertEquals("STATE_PLAYBACK_COMPLETED 60/60s SD", screen());
    }

    @Test
    public void leavingWhileALessonLoadsDoesNotCrash() throws Exception {
        SignedIn.as("13800000000", "333333");
        Intent intent = new Intent(".zahbzayxy.activities.RecommendedCoursePlayActivity").putExtra("courseid", 1)
                .putExtra("name", "危险化学品储存安全").putExtra("coursedesc", "<p>课程介绍</p>");
        ActivityController<RecommendedCoursePlayActivity> controller = Robolectric.buildActivity(RecommendedCoursePlayActivity.class, intent).setup();
        player = controller.get();
        Replies.await(() -> screen().startsWith("STATE_STARTED"));
        //在目录里选第二节，视频信息回来之前就离开
        RecyclerView contents = player.findViewById(R.id.contents_rv);
        // Position 1 is the second lesson. The page is torn down at once, before its video details
        // arrive.
        contents.findViewHolderForAdapterPosition(1).itemView.performClick();
        controller.pause().stop().destroy();
        // Waits until Replies has no reply outstanding and drains the looper, so late callbacks
        // reach the destroyed page. The test passes if none of them throws.
        Replies.await(() -> !Replies.busy());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
