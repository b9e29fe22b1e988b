/*
 * Robolectric test of CoursePlayActivity for a newly bound course whose first chapter is empty.
 * The player must open on section 1.1 in the next chapter and agree with the server's current
 * section. A seek while paused must move the position. After Next, the server must record section
 * 1.2 as current. The current helper reads the server's view of the course tree.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean.DataBean.ChildCourseListBean;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean.DataBean.ChildCourseListBean.ChapterListBean.SelectionListBean;
import com.talviria.xxza.zahbzayxy.fragments.CourseTreeFragment;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import host.Replies;

/** J32 已购课程播放：章节树、当前小节、换小节并记下进度 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {

    /** 服务端记下的当前小节 */
    private static SelectionListBean current(String token, int courseId, int userCourseId) {
        // Fetches the play data synchronously and walks sub-courses, chapters and sections in
        // order. It returns the first section flagged as currently playing, or null if none is,
        // and an IOException fails the test.
        List<ChildCourseListBean> tree;
        try {
            tree = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class)
                    .getPMyLessonPlayData(courseId, token, userCourseId, 1).execute().body().getData().getChildCourseList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (ChildCourseListBean child : tree) {
            for (ChapterListBean chapter : child.getChapterList()) {
                for (SelectionListBean section : chapter.getSelectionList()) {
                    if (section.isCurrPlay()) {
                        return section;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theTreeStartsAtTheFirstSectionPastAnEmptyChapterAndASectionChangeIsKept() throws Exception {
        // 用户 3 新绑定的课程 2001：第一章为空，尚未学过
        String token = MyCourseListActivityTest.logIn("13800000000", "333333");
        // Binds course 2001 synchronously, so it exists before the screen asks for its play data.
        RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class).bindCourse(token, "5031", "2001").execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("userCourseId", 31).putExtra("coruseId", 2001).putExtra("courseType", 1).putExtra("token", token);
        CoursePlayActivity play = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup().get();
        TextView title = play.findViewById(R.id.tv_top_video_title);
        // The title turning to 1.1 shows the first section was chosen even though chapter one has
        // none.
        Replies.await(() -> "1.1 总则".contentEquals(title.getText()));
        // Takes the first fragment as the course tree.
        CourseTreeFragment tree = (CourseTreeFragment) play.getSupportFragmentManager().getFragments().get(0);
        // The tree's selection and the server's record must both name section 300101.
        assertEquals(300101, tree.mTreeAdapter.getSectionId());
        assertEquals(300101, current(token, 2001, 31).getSelectionId());
        //暂停时拖到一半，播放位置跟着移过去
        TextView screen = (TextView) ((ViewGroup) play.findViewById(R.id.player_view)).getChildAt(0);
        // Playback must have started before the pause button is pressed.
        Replies.await(() -> screen.getText().toString().startsWith("STATE_STARTED"));
        play.findViewById(R.id.iv_play_pause).performClick();
        // Runs the pause's queued main-thread work before the seek.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar progress = play.findViewById(R.id.sb_progress);
        progress.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it by hand.
        // Progress 50 gives half of 81 s, which is 40.5 and is shown as 40.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        assertEquals("STATE_PAUSED 40/81s SD", screen.getText().toString());

        play.findViewById(R.id.iv_video_next).performClick();
        Replies.await(() -> "1.2 生产经营单位的安全生产保障".contentEquals(title.getText()));
        assertEquals(300102, tree.mTreeAdapter.getSectionId());
        // The server's record changes after a request from the app, so it is polled rather than
        // read once.
        Replies.await(() -> current(token, 2001, 31).getSelectionId() == 300102);
        assertTrue(current(token, 2001, 31).getPlayPercent() == 1);
    }
}
