/*
 * Follows the news category tab. Once the pager has an adapter, the test switches to page 1 and
 * waits for two sub-categories and a first page of ten items. Picking the second sub-category
 * replaces the list with its single item, and picking the first brings back ten. Two pull-ups
 * follow: the first adds the next page and the second adds nothing. Tapping the last row must
 * start the reading screen with that item's id and a "新闻" title. Leaving the tab and returning
 * must reset the list to the first page.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Pull;
import host.Replies;
import host.SignedIn;

/** 首页的新闻分类：二级分类与分页的新闻，读到最后一页 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_Center_NEWSTest {

    @Test
    public void aNewsCategoryListsItsSubCategoriesAndPagesToTheLastPage() throws Exception {
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        Replies.await(() -> ((ViewPager) ground.findViewById(R.id.pager)).getAdapter() != null);
        ((ViewPager) ground.findViewById(R.id.pager)).setCurrentItem(1);
        Fragment news = SignedIn.fragment(ground, Fragment_Center_NEWS.class);
        GridView seconds = news.getView().findViewById(R.id.gridview);
        ViewGroup content = news.getView().findViewById(R.id.lin_content);
        // Both conditions share one wait, since the grid and the list may fill in either order.
        Replies.await(() -> seconds.getCount() == 2 && content.getChildCount() == 10);
        assertEquals("行业动态", ((TextView) seconds.getChildAt(0).findViewById(R.id.tv_name)).getText());

        seconds.performItemClick(seconds.getChildAt(1), 1, 1);
        Replies.await(() -> content.getChildCount() == 1);
        assertEquals("冬季用电用气安全提示", ((TextView) content.getChildAt(0).findViewById(R.id.tv_title)).getText());

        seconds.performItemClick(seconds.getChildAt(0), 0, 0);
        Replies.await(() -> content.getChildCount() == 10);
        Pull.up(news.getView().findViewById(R.id.refresh));
        // 10 from the first page plus 1 from the next gives 11; the unchanged count after the
        // following pull shows that page was the last.
        assertEquals(11, content.getChildCount());
        //最后一页之后再上拉：没有新的新闻
        Pull.up(news.getView().findViewById(R.id.refresh));
        assertEquals(11, content.getChildCount());

        content.getChildAt(10).performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("冬季道路运输安全提醒", ((TextView) content.getChildAt(10).findViewById(R.id.tv_title)).getText());
        assertEquals(12, read.getIntExtra("id", 0));
        assertEquals("新闻", read.getStringExtra("title"));

        //去推荐页再回来：重新显示第一页，不接在已显示的新闻后面
        ViewPager pager = ground.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // Waiting until no request is in flight and then idling lets the reload on return finish
        // before counting; 10 rather than 21 shows the first page replaced the shown items instead
        // of being appended.
        Replies.await(() -> !Replies.busy());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, content.getChildCount());
    }
}
