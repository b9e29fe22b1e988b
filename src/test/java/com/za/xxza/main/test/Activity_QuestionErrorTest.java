/*
 * Drives the wrong-question book for bank 2. A known set of wrong answers is saved on the server,
 * and Activity_QuestionWrong shows their count. Its two entries start Activity_QuestionError, once
 * for review and once for redoing. wrongCount reads the server's count after each change, so
 * screen and server can be compared.
 */
package com.za.xxza.main.test;

import static com.za.xxza.main.test.QuestionBook.answer;
import static com.za.xxza.main.test.QuestionBook.choose;
import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static com.za.xxza.main.test.QuestionBook.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.za.xxza.R;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Replies;

/** J26 错题本：错题数，错题回顾与再做答（多选题选全才对），删除一道错题 */
@RunWith(RobolectricTestRunner.class)
public class Activity_QuestionErrorTest {

    private static int wrongCount() throws Exception {
        return server().examScoreStatistics(Constant.token, 1, 2).execute().body().getData().getErrorRecordNum();
    }

    @Test
    public void theWrongQuestionsAreReviewedRedoneAndDeleted() throws Exception {
        QuestionBook.login("13600000000", "111111");
        // Three question ids are saved against bank 2, and the count is read back afterwards
        // instead of being taken as three.
        server().saveErrorRecord(Constant.token, 1, "{\"quesLibId\":2,\"errorQues\":[{\"questionId\":202},{\"questionId\":205},{\"questionId\":207}]}").execute();
        int count = wrongCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_QuestionWrong.class).putExtra("id", 2);
        Activity_QuestionWrong wrong = Robolectric.buildActivity(Activity_QuestionWrong.class, intent).setup().get();
        Replies.await(() -> text(wrong, R.id.tv_wrongcount).equals(String.valueOf(count)));

        wrong.findViewById(R.id.rela_check).performClick();
        // The review screen is built from the Intent that rela_check started.
        Activity_QuestionError review = QuestionBook.open(Activity_QuestionError.class, shadowOf(wrong).getNextStartedActivity());
        assertEquals("/" + count, text(review, R.id.tv_total));
        ViewGroup right = (ViewGroup) ((ViewGroup) review.findViewById(R.id.lin_content)).getChildAt(answer(review).charAt(0) - 'A');
        // In review, the first option of the right answer already carries the chosen style
        // shape_roundred15.
        assertEquals(R.drawable.shape_roundred15, shadowOf(right.findViewById(R.id.bt_choose).getBackground()).getCreatedFromResId());
        wrong.findViewById(R.id.rela_retest).performClick();
        Activity_QuestionError redo = QuestionBook.open(Activity_QuestionError.class, shadowOf(wrong).getNextStartedActivity());
        choose(redo, answer(redo));
        // In redo mode, choosing the right options is judged at once, without a bt_next tap.
        assertEquals("恭喜您回答正确。", text(redo, R.id.tv_theanswer));
        redo.findViewById(R.id.delete_question).performClick();
        // Deleting the current question must lower the server's count by one.
        until(() -> wrongCount() == count - 1);
        //the deleted question leaves the list; the next, a multiple choice, is right once all its right options are chosen
        Replies.await(() -> text(redo, R.id.tv_total).equals("/" + (count - 1)));
        assertEquals("多选题", text(redo, R.id.tv_type));
        choose(redo, answer(redo));
        assertEquals("恭喜您回答正确。", text(redo, R.id.tv_theanswer));
    }
}
