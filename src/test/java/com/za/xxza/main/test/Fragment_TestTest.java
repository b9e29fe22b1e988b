/*
 * Checks the answer tab against what the backend server reports. The setup logs in and stores one
 * challenge record. One test asks the server for the answered count and points, then opens the tab
 * and compares its header with that reply. The other opens the answer sheet and compares its first
 * row with the record the server lists at index 0. Because each expectation is read from the
 * server's reply first, the tests follow the server's data instead of fixed numbers.
 */
package com.za.xxza.main.test;

import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.za.xxza.R;
import com.za.xxza.bean.AnswerQuestionNumber;
import com.za.xxza.bean.GetAnswerRecord;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Replies;
import host.SignedIn;

/** J19 答题页签的答题数与积分；J22 答题记录 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_TestTest {

    @Before
    public void aChallengeIsSaved() throws Exception {
        QuestionBook.login("13700000000", "222222");
        // Runs before each test, so both tests see at least this record; execute() makes the call
        // synchronously, so the record is stored before any screen asks for it.
        server().saveAnswerRecord(Constant.token, 3, 1, 3, 2).execute();
    }

    @Test
    public void theHeaderShowsTheAnsweredQuestionsAndThePoints() throws Exception {
        AnswerQuestionNumber.DataBean mine = server().answerQuestionsNumber(Constant.token, 2).execute().body().getData();
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_test).performClick();
        // Idling the main looper runs the click's switch to the tab, but the count arrives in an
        // HTTP reply off the main thread, so the test then waits for non-empty text before
        // comparing.
        shadowOf(Looper.getMainLooper()).idle();
        Replies.await(() -> !text(ground, R.id.tv_timenum).isEmpty());
        assertEquals(String.valueOf(mine.getUserAnswerNum()), text(ground, R.id.tv_timenum));
        assertEquals(String.valueOf(mine.getPoint()), text(ground, R.id.tv_codenum));
    }

    @Test
    public void theAnswerSheetListsTheNewestRecordFirst() throws Exception {
        GetAnswerRecord.DataBean newest = server().getAnswerRecord(Constant.token).execute().body().getData().get(0);
        Activity_AnswerSheet sheet = Robolectric.setupActivity(Activity_AnswerSheet.class);
        ListView list = sheet.findViewById(R.id.sheet_lv);
        Replies.await(() -> list.getChildCount() > 0);
        assertEquals("挑战答题", text(sheet, R.id.answer_tv));
        // The count prefix is fixed, while the time must be that of the record the server returned
        // first, which the list has to show in its top row.
        assertEquals("2/3题  " + newest.getAnswerTime(), text(sheet, R.id.answer_time));
        assertEquals("+" + newest.getPoints(), text(sheet, R.id.answer_integral));
    }
}
