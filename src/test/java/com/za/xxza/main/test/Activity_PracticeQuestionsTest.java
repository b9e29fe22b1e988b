/*
 * Checks practice mode for question bank 2. open builds the practice screen through
 * QuestionBook.open, and confirm answers one question and reads the mark the screen drew.
 * practised asks the server how many questions the user has moved through in that bank. Progress
 * and chosen answers carry over between two opens of the screen within a test, so a second open
 * resumes where the first one stopped.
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
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.za.xxza.R;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24 练习：题目取一次后存在本地 SQLite，从上次做到的题之后继续（已选的答案仍在），离开时报告前进的题数 */
@RunWith(RobolectricTestRunner.class)
public class Activity_PracticeQuestionsTest {

    /**
     * The same bank id goes into the Intent extra "id" and into the statistics query, so the count
     * read back belongs to the bank being practised.
     */
    private static final int BANK = 2;

    private static Activity_PracticeQuestions open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PracticeQuestions.class)
                .putExtra("title", "练习模式").putExtra("id", BANK).putExtra("mTvComptest", 0);
        return QuestionBook.open(Activity_PracticeQuestions.class, intent);
    }

    private static int practised() throws Exception {
        return server().examScoreStatistics(Constant.token, 1, BANK).execute().body().getData().getUserExerciseExamNum();
    }

    //选定、确定，看判定后返回选中那项的对错图标，再到下一题
    private static int confirm(Activity_PracticeQuestions practice, String letters) {
        choose(practice, letters);
        practice.findViewById(R.id.bt_next).performClick();
        // The option index comes from the last chosen letter. For "ACD" it is 'D' - 'A' = 3, the
        // fourth option, and its bt_choose background is the mark read below.
        ViewGroup option = (ViewGroup) ((ViewGroup) practice.findViewById(R.id.lin_content)).getChildAt(letters.charAt(letters.length() - 1) - 'A');
        int mark = shadowOf(option.findViewById(R.id.bt_choose).getBackground()).getCreatedFromResId();
        // The first bt_next judges and the second moves on. Without the second tap, the next
        // confirm would act on the same question again.
        practice.findViewById(R.id.bt_next).performClick();
        return mark;
    }

    @Test
    public void practiceResumesAfterTheLastAnsweredQuestionAndReportsTheQuestionsMovedOn() throws Exception {
        QuestionBook.login("13600000000", "111111");
        int before = practised();
        Activity_PracticeQuestions practice = open();
        assertEquals("/8", text(practice, R.id.tv_total));
        for (int question = 1; question <= 2; question++) {
            assertEquals("第" + question + "题", text(practice, R.id.tv_title));
            assertEquals(R.mipmap.icon_right, confirm(practice, answer(practice)));
        }
        practice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key reports progress, and the server's count must rise by exactly the two
        // questions confirmed.
        until(() -> practised() == before + 2);
        Activity_PracticeQuestions again = open();
        // Reopening after two questions resumes at 第3题.
        assertEquals("第3题", text(again, R.id.tv_title));
        //the answer stored for the question before shows chosen
        again.findViewById(R.id.bt_pref).performClick();
        ViewGroup chosen = (ViewGroup) ((ViewGroup) again.findViewById(R.id.lin_content)).getChildAt(answer(again).charAt(0) - 'A');
        assertEquals(R.drawable.shape_roundred15, shadowOf(chosen.findViewById(R.id.bt_choose).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aMultipleChoiceIsRightOnlyWithAllItsOptionsAndTheLastQuestionIsChecked() throws Exception {
        QuestionBook.login("13600000000", "111111");
        Activity_PracticeQuestions practice = open();
        while (!text(practice, R.id.tv_type).equals("多选题")) {
            confirm(practice, answer(practice));
        }
        String letters = answer(practice);
        // Only the first letter and the letters from the third on are chosen, which leaves the
        // second letter out; for "ABD" that is A and D. This needs an answer of at least three
        // letters, since the mark is read on the last letter's option.
        choose(practice, letters.substring(0, 1));
        assertEquals(R.mipmap.icon_wrong, confirm(practice, letters.substring(2)));
        // The question after a wrong one is judged as usual.
        assertEquals(R.mipmap.icon_right, confirm(practice, answer(practice)));
        while (!text(practice, R.id.tv_title).equals("第8题")) {
            confirm(practice, answer(practice));
        }
        String right = answer(practice);
        // On 第8题, the last question, a choice built by wrong from the right letters is judged.
        // tv_theanswer must then spell out the right letters.
        choose(practice, QuestionBook.wrong(right));
        practice.findViewById(R.id.bt_next).performClick();
        assertEquals("本题正确答案为" + right, text(practice, R.id.tv_theanswer));
    }
}
