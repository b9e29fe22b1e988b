/*
 * Runs the daily and the weekly quiz of Activity_QuestionNormal through five questions each. Each
 * question takes two bt_next taps, the first judging the choice and the second moving on. After
 * the last question the quiz either finishes by itself and starts Activity_ChallengeAnswer, or is
 * ended with the back key. The server's answer record, the answered-question count and the local
 * point total are read back to check what was saved.
 */
package com.za.xxza.main.test;

import static com.za.xxza.main.test.QuestionBook.answer;
import static com.za.xxza.main.test.QuestionBook.choose;
import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static com.za.xxza.main.test.QuestionBook.wrong;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.za.xxza.R;
import com.za.xxza.bean.GetAnswerRecord;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Replies;

/** J20 每日答题：逐题判对错，做完保存记录并打开结果页；做完后按返回键也保存并加分 */
@RunWith(RobolectricTestRunner.class)
public class Activity_QuestionNormalTest {

    @Test
    public void theDailyQuizJudgesEachAnswerThenSavesTheRecordAndShowsTheResult() throws Exception {
        QuestionBook.login("13800000000", "333333");
        // The answered count is read first, so the rise of 5 can be checked at the end.
        int answered = server().answerQuestionsNumber(Constant.token, 3).execute().body().getData().getUserAnswerNum();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_QuestionNormal.class).putExtra("title", "每日答题");
        Activity_QuestionNormal quiz = QuestionBook.open(Activity_QuestionNormal.class, intent);

        for (int question = 1; question <= 5; question++) {
            assertEquals("第" + question + "题", text(quiz, R.id.tv_title));
            String right = answer(quiz);
            choose(quiz, question == 1 ? wrong(right) : right);
            quiz.findViewById(R.id.bt_next).performClick();
            // Only the first question is answered wrong, so only it shows 本题正确答案为 followed by the
            // right letters. Right answers leave tv_theanswer empty.
            assertEquals(question == 1 ? "本题正确答案为" + right : "", text(quiz, R.id.tv_theanswer));
            // On the fifth question this second tap is what ends the quiz.
            quiz.findViewById(R.id.bt_next).performClick();
        }
        Replies.await(quiz::isFinishing);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Activity_ChallengeAnswer.class.getName(), result.getComponent().getClassName());
        assertEquals("每日答题", result.getStringExtra("title"));
        // Four of the five answers were right.
        assertEquals(4, result.getIntExtra("size", -1));
        GetAnswerRecord.DataBean record = server().getAnswerRecord(Constant.token).execute().body().getData().get(0);
        assertEquals("每日答题", record.getAnswerType());
        assertEquals(4, record.getRightCounts());
        assertEquals(5, record.getAnswerCounts());
        // All five questions count as answered, the wrong one included.
        assertEquals(answered + 5, server().answerQuestionsNumber(Constant.token, 3).execute().body().getData().getUserAnswerNum());
    }

    @Test
    public void theBackKeyAfterTheLastAnswerSavesTheWeeklyQuizWithItsPoints() throws Exception {
        QuestionBook.login("13600000000", "111111");
        int points = Constant.USERPOINT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_QuestionNormal.class).putExtra("title", "每周答题");
        Activity_QuestionNormal quiz = QuestionBook.open(Activity_QuestionNormal.class, intent);
        for (int question = 1; question <= 5; question++) {
            choose(quiz, answer(quiz));
            quiz.findViewById(R.id.bt_next).performClick();
            // On the fifth question only the judging tap is made, so the quiz is still open when
            // the back key arrives.
            if (question < 5) {
                quiz.findViewById(R.id.bt_next).performClick();
            }
        }
        quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Replies.await(() -> quiz.isFinishing() && !Replies.busy());
        // Idling after the replies settle lets their main-thread handling update USERPOINT before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每周答题", server().getAnswerRecord(Constant.token).execute().body().getData().get(0).getAnswerType());
        // Five right answers in the weekly quiz must add 5 to the local total.
        assertEquals(points + 5, Constant.USERPOINT);
    }
}
