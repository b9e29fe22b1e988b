/*
 * Exercises the search screen opened from the home header. A helper types a query, taps search and
 * waits until the button is enabled again before results are read. Results are read back as the
 * titles of the rows in lin_content. The test first clears any stored history. It then searches
 * with the spinner at its first and at its second entry, and searches for a term with no results.
 * Finally it reopens the screen to check the kept history: its order, a tap that fills the field,
 * and clearing it.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Replies;
import host.SignedIn;

/** 首页头部的检索：全部或只检索课程，无结果，本地的检索历史 */
@RunWith(RobolectricTestRunner.class)
public class Activity_SearchTest {

    /**
     * Reassigned when the screen is reopened, so both helpers always work on the instance
     * currently under test.
     */
    private Activity_Search search;

    private void search(String text) throws InterruptedException {
        ((EditText) search.findViewById(R.id.et_name)).setText(text);
        Button button = search.findViewById(R.id.bt_search);
        button.performClick();
        // The wait ends once the button reports enabled, so titles and toasts are only read after
        // that point.
        Replies.await(button::isEnabled);
    }

    private String[] shownTitles() {
        ViewGroup content = search.findViewById(R.id.lin_content);
        String[] titles = new String[content.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) content.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
        }
        return titles;
    }

    @Test
    public void theHeadersSearchFindsTitlesAllOrCoursesOnlyAndKeepsItsHistory() throws Exception {
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.img_scan).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        search = Robolectric.buildActivity(Activity_Search.class, intent).setup().get();
        // Clears history left by an earlier run, so the later tag count reflects only this test's
        // queries.
        search.findViewById(R.id.img_delete).performClick();

        search("危化品");
        String[] all = shownTitles();
        assertEquals(3, all.length);
        assertEquals("危化品泄漏应急处置", all[0]);
        assertEquals("危化品企业专项检查启动", all[2]);

        ((Spinner) search.findViewById(R.id.sp_city)).setSelection(1);
        // Idling delivers the spinner's selection callback before the same query is sent again;
        // with the second entry the same word yields 2 of the 3 titles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search("危化品");
        assertEquals(2, shownTitles().length);

        search("没有这样的课");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shownTitles().length);

        //再打开：历史从新到旧，点一条填入检索框
        search = Robolectric.buildActivity(Activity_Search.class, intent).setup().get();
        ViewGroup tags = search.findViewById(R.id.lin_tags);
        // Three searches were made but only two tags show, because the repeated query is kept
        // once; index 0 must be the latest query.
        assertEquals(2, tags.getChildCount());
        TextView latest = tags.getChildAt(0).findViewById(R.id.tv_search_tag_name);
        assertEquals("没有这样的课", latest.getText().toString());
        latest.performClick();
        assertEquals("没有这样的课", ((EditText) search.findViewById(R.id.et_name)).getText().toString());
        search.findViewById(R.id.img_delete).performClick();
        assertEquals(0, tags.getChildCount());
    }
}
