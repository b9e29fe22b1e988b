/*
 * Robolectric test of CommentActivity. CommentStatus 1 opens the rating form and CommentStatus 2
 * shows the stored ratings. The test logs in and submits with five of the six rows rated,
 * expecting the too-few toast. It then rates all six and waits for the screen to finish. A fresh
 * screen for the same course must get the already-rated message. Finally the read-only screen must
 * show the stored third rating.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviria.xxza.R;
import com.umeng.socialize.UMShareAPI;
import com.talviria.xxza.zahbzayxy.myviews.RatingBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Replies;

/** J33 评价课程（六项都要评）与查看评价 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Container ids of the six rating rows. Each row holds a RatingBarView with id
     * custom_ratingbar.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5, R.id.star6};

    private static CommentActivity open(int commentStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("CommentStatus", commentStatus).putExtra("UserCourseId", 32).putExtra("CourseType", 1);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static RatingBarView bar(CommentActivity comment, int star) {
        return comment.findViewById(star).findViewById(R.id.custom_ratingbar);
    }

    /** 第 i 项点第 i 颗星（第六项点第 count 颗） */
    private static void rate(CommentActivity comment, int count) {
        for (int i = 0; i < count; i++) {
            ((ViewGroup) bar(comment, STARS[i])).getChildAt(i % 5).performClick();
        }
        // Submits whatever has been rated so far.
        comment.findViewById(R.id.tv_comment).performClick();
    }

    @Test
    public void allSixRatingsAreSavedOnceAndShownAfterwards() throws Exception {
        MyCourseListActivityTest.logIn("13800000000", "333333");
        UMShareAPI.get(RuntimeEnvironment.getApplication());
        CommentActivity comment = open(1);
        rate(comment, 5);
        // Only five rows were rated, so the submission is refused with the comment_too text.
        assertEquals(comment.getString(R.string.comment_too), ShadowToast.getTextOfLatestToast());
        rate(comment, 6);
        // A successful submission finishes the activity, so the test waits for that.
        Replies.await(comment::isFinishing);
        assertEquals(comment.getString(R.string.comment_true), ShadowToast.getTextOfLatestToast());

        // Submitting for the same course again must be refused with comment_yes, which is the
        // "saved once" half of the test name.
        CommentActivity again = open(1);
        rate(again, 6);
        Replies.await(() -> again.getString(R.string.comment_yes).equals(ShadowToast.getTextOfLatestToast()));

        CommentActivity view = open(2);
        // The sixth bar turning disabled shows the stored ratings have been loaded into the
        // read-only screen.
        Replies.await(() -> !bar(view, R.id.star6).isEnabled());
        // 第三项存的是 3 星
        ViewGroup third = bar(view, R.id.star3);
        // The third row holds 3 stars: child 2, the third star, has the filled colour, and child 3
        // has the empty grey.
        assertEquals(Color.rgb(255, 180, 0), ((TextView) third.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.rgb(210, 210, 210), ((TextView) third.getChildAt(3)).getCurrentTextColor());
    }
}
