/*
 * Walks the school tab from the category lists to one category's course grid, then on to search
 * and a single course. The left list picks a category and the right list shows that category's
 * entries. An entry's id travels in an Intent to Activity_ClassificationDetails, which the test
 * builds itself from that Intent because Robolectric only records started activities. The grid
 * grows through Pull.up until the server has no further page.
 */
package com.za.xxza.main.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.zacenter.Activity_Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Pull;
import host.Replies;
import host.SignedIn;

/** 学堂：课程分类（左右两栏），分类下的课程分页到最后一页，检索与打开课程 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_SchoolTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCategoriesLeadToACoursesGridThatPagesToTheLastPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_school).performClick();
        // Idling lets the tab switch settle before the lists are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView left = ground.findViewById(R.id.classification_left_list);
        ListView right = ground.findViewById(R.id.classification_right_list);
        // The seed gives two left categories and two right entries for the first category.
        Replies.await(() -> left.getCount() == 2 && right.getCount() == 2);
        assertEquals("职业健康", text(left.getChildAt(1), R.id.classification_left_name));
        // Choosing 职业健康, the second category, narrows the right list to its single entry; choosing
        // the first again restores two.
        shadowOf(left).performItemClick(1);
        Replies.await(() -> right.getCount() == 1);
        assertEquals("职业病防护", text(right.getChildAt(0), R.id.classification_right_name));
        shadowOf(left).performItemClick(0);
        Replies.await(() -> right.getCount() == 2);

        shadowOf(right).performItemClick(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The first entry of the first category carries id 11 in the extra "id".
        assertEquals(11, intent.getIntExtra("id", 0));
        Activity_ClassificationDetails details = Robolectric.buildActivity(Activity_ClassificationDetails.class, intent).setup().get();
        assertEquals("危化品安全", text(details.getWindow().getDecorView(), R.id.classificationdetails_name));
        GridView grid = details.findViewById(R.id.classificationdetails_gridview);
        // The first page of this category holds ten courses.
        Replies.await(() -> grid.getCount() == 10);
        //没有讲师的课程也列出
        assertEquals("危化品泄漏应急处置", text(grid.getChildAt(1), R.id.cd_imgname));
        // Its cd_name is the empty string.
        assertEquals("", text(grid.getChildAt(1), R.id.cd_name));
        // The first pull brings the eleventh course. A second pull at the last page leaves the
        // count at 11 instead of appending again.
        Pull.up(details.findViewById(R.id.refresh));
        assertEquals(11, grid.getCount());
        Pull.up(details.findViewById(R.id.refresh));
        assertEquals(11, grid.getCount());

        details.findViewById(R.id.classificationdetails_search).performClick();
        assertEquals(Activity_Search.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Item 10 is the course that came with the second page. It starts an Intent by action,
        // carrying courseid 11 and the course name.
        shadowOf(grid).performItemClick(10);
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(".zahbzayxy.activities.RecommendedCoursePlayActivity", course.getAction());
        assertEquals(11, course.getIntExtra("courseid", 0));
        assertEquals("个体防护用品使用", course.getStringExtra("name"));
    }
}
