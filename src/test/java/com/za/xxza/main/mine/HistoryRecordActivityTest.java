/*
 * Stores browsing history through the server: thirteen news reads of type 1, lesson 102 of type 2
 * and short video 51 of type 3. It then opens the history screen from the mine tab and checks the
 * lists of its news, course and video fragments. The news list is paged ten rows at a time and a
 * pull up loads the rest. Clicking a row opens the news or the course player with ids taken from
 * the record.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talviria.xxza.zahbzayxy.activities.RecommendedCoursePlayActivity;
import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Pull;
import host.Replies;
import host.SignedIn;

/** 浏览记录：资讯、课程、视频三栏，来自阅读与播放的记录；分页到最后一页；点一行打开新闻或课程播放 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {

    /**
     * Matches the fragment by exact class, so a subclass does not count. It returns null while
     * that tab's fragment has not been created yet, which is why the pager is moved before the
     * course and video lists are looked up.
     */
    private static ListView list(HistoryRecordActivity history, Class<?> tab) {
        for (Fragment page : history.getSupportFragmentManager().getFragments()) {
            if (page.getClass() == tab) {
                return page.getView().findViewById(R.id.lv_history);
            }
        }
        return null;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theHistoryListsWhatWasReadAndPlayedAndReopensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000000", "333333");
        int user = Constant.loginUser.getId();
        //阅读与播放的页面发出的记录：读完 13 条新闻（最后读的是 3），播放第 102 节，看短视频 51
        for (int id : new int[]{1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3}) {
            SignedIn.ask(SignedIn.server().addNewsRead(Constant.token, user, id, 1));
        }
        SignedIn.ask(SignedIn.server().addNewsRead(Constant.token, user, 102, 2));
        SignedIn.ask(SignedIn.server().addNewsRead(Constant.token, user, 51, 3));
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ground.findViewById(R.id.tv_turnZHPX).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class, intent).setup().get();

        ListView news = list(history, SecurityConsultingFragment.class);
        Replies.await(() -> news.getCount() == 10);
        assertEquals("危化品企业专项检查启动", title(news, 0));
        // A pull up on the list's parent loads page two, so 10 plus the remaining 3 gives 13. A
        // second pull finds no further page and leaves 13.
        Pull.up((ViewGroup) news.getParent());
        assertEquals(13, news.getCount());
        Pull.up((ViewGroup) news.getParent());
        assertEquals(13, news.getCount());
        // Row 12 is the last of the 13 rows and must open news 1, with the title 新闻 in the intent.
        shadowOf(news).performItemClick(12);
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(1, read.getIntExtra("id", 0));
        assertEquals("新闻", read.getStringExtra("title"));

        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView courses = list(history, SecuritySchoolFragment.class);
        ListView videos = list(history, VideoFragment.class);
        Replies.await(() -> courses.getCount() > 0 && videos.getCount() > 0);
        assertEquals("危险化学品储存安全", title(courses, 0));
        assertEquals("灭火器的正确使用", title(videos, 0));
        shadowOf(courses).performItemClick(0);
        Intent course = shadowOf(app).getNextStartedActivity();
        // The record was stored for lesson 102, but the row opens the player with course id 1. The
        // player must then show that lesson's own title.
        assertEquals(1, course.getIntExtra("courseid", 0));
        RecommendedCoursePlayActivity player = Robolectric.buildActivity(RecommendedCoursePlayActivity.class, course).setup().get();
        TextView lesson = player.findViewById(com.talviria.xxza.R.id.tv_top_video_title);
        Replies.await(() -> lesson.getText().toString().equals("第二节 储存条件"));
    }
}
