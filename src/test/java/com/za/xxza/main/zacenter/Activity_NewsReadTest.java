/*
 * Walks through reading a headline from the recommended page. Tapping the second headline row only
 * records an intent, since Robolectric does not start it, so the test builds the reading screen
 * from that intent itself. It checks the web content and the font-size dialog, then leaves the
 * screen twice with the back key. The first leaving must add one point. The second must be
 * answered with the limit reply and leave the points as they were. Point replies are observed
 * through log lines under the tag "tester", and the server's reading history must list the
 * headline afterwards.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.NewsHistory;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import host.Replies;
import host.SignedIn;

/** 读头条：网页显示内容，字号可调，离开时记下已读并加阅读公告的积分（每条只计一次） */
@RunWith(RobolectricTestRunner.class)
public class Activity_NewsReadTest {

    //LocalInterface.addCode 记下的每次加分回复
    private static List<ShadowLog.LogItem> pointAnswers() {
        // Keeps only messages starting with "tester==", so the list size is the number of point
        // replies logged since the last ShadowLog.clear().
        return ShadowLog.getLogsForTag("tester").stream().filter(item -> item.msg.startsWith("tester==")).collect(Collectors.toList());
    }

    @Test
    public void readingAHeadlineShowsItsHtmlChangesTheFontAndIsRecordedAndAwardedOnLeaving() throws Exception {
        SignedIn.as("13700000000", "222222");
        Activity_ZAGround ground = SignedIn.mainScreen();
        //推荐页建好、两条头条到了之后
        Replies.await(() -> ground.findViewById(R.id.scrollView) != null && ((ViewGroup) ground.findViewById(R.id.scrollView)).getChildCount() == 2);
        ((ViewGroup) ground.findViewById(R.id.scrollView)).getChildAt(1).findViewById(R.id.tv_txt).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity_NewsRead read = Robolectric.buildActivity(Activity_NewsRead.class, intent).setup().get();

        assertEquals("铸安头条", ((TextView) read.findViewById(R.id.tv_title)).getText());
        WebView page = read.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("请勿私拉乱接电线"));
        assertEquals(250, page.getSettings().getTextZoom());
        read.findViewById(R.id.fontSize).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.tv_big).performClick();
        assertEquals(300, page.getSettings().getTextZoom());

        // Clearing the log here makes pointAnswers() count only the replies caused by the two
        // leavings below.
        ShadowLog.clear();
        int points = Constant.USERPOINT;
        read.onBackPressed();
        assertTrue(read.isFinishing());
        // The reply comes back asynchronously; waiting for exactly one logged reply before reading
        // USERPOINT keeps the comparison from running ahead of the callback.
        Replies.await(() -> pointAnswers().size() == 1);
        assertEquals(points + 1, Constant.USERPOINT);
        //再读同一条头条：已计过分，不再加
        read = Robolectric.buildActivity(Activity_NewsRead.class, intent).setup().get();
        read.onBackPressed();
        Replies.await(() -> pointAnswers().size() == 2);
        // Index 1 is the reply to the second leaving, and its whole message must be the limit
        // answer rather than a success.
        assertEquals("tester=========LIMIT", pointAnswers().get(1).msg);
        assertEquals(points + 1, Constant.USERPOINT);

        NewsHistory history = SignedIn.ask(SignedIn.server().getNewsHistory(Constant.token, 1, 10, 1));
        // The first history entry must be the headline that was read, identified by its id and its
        // title.
        assertEquals(2, history.getData().get(0).getId());
        assertEquals("冬季用电用气安全提示", history.getData().get(0).getTitle());
    }
}
