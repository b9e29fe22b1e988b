/*
 * Plays the challenge quiz against the seeded server. open starts the quiz screen through
 * QuestionBook.open, and pick selects options and lets the one-second delay pass. result checks
 * that the quiz finished and started Activity_ChallengeAnswer, and returns that Intent so the
 * result page can be built from it. Tapping questions_esc on the result page saves the record. The
 * test then reads back the server's answer records, the best score and the user's points.
 */
package com.za.xxza.main.test;

import static com.za.xxza.main.test.QuestionBook.answer;
import static com.za.xxza.main.test.QuestionBook.choose;
import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static com.za.xxza.main.test.QuestionBook.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.za.xxza.R;
import com.za.xxza.bean.GetAnswerRecord;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Replies;
import host.SignedIn;

/** J21 挑战答题：每题一分钟，答错即止，多选题选够才判；结果页显示历史最好成绩，结束时保存记录 */
@RunWith(RobolectricTestRunner.class)
public class Activity_QuestionChallengeTest {

    private static Activity_QuestionChallenge open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_QuestionChallenge.class).putExtra("title", "一站到底");
        return QuestionBook.open(Activity_QuestionChallenge.class, intent);
    }

    private static Intent result(Activity_QuestionChallenge challenge) {
        // The Intent is read only once the quiz is finishing, so a call made while a question is
        // still open fails here.
        assertTrue(challenge.isFinishing());
        Intent result = shadowOf(challenge).getNextStartedActivity();
        assertEquals(Activity_ChallengeAnswer.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** taps the options; the choice shows for a second before it is judged */
    private static void pick(Activity_QuestionChallenge challenge, String letters) {
        choose(challenge, letters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void rightAnswersGoOnAMultipleChoiceWaitsForAllItsOptionsAWrongOneEndsAndTheResultIsSaved() throws Exception {
        QuestionBook.login("13600000000", "111111");
        // The best score is read before playing, because the result page must show the best from
        // earlier rounds, not this one.
        int best = server().historyChallengeAnswer(Constant.token, 3).execute().body().getData().getHistoryChallengeAnswer();
        Activity_QuestionChallenge challenge = open();
        int right = 0;
        while (!text(challenge, R.id.tv_type).equals("多选题")) {
            pick(challenge, answer(challenge));
            // right counts each single-choice question passed before the first multiple choice.
            right++;
        }
        String multiple = text(challenge, R.id.tv_content);
        String letters = answer(challenge);
        pick(challenge, letters.substring(0, 1));
        assertEquals(multiple, text(challenge, R.id.tv_content));
        // With only one right option picked, the same multiple choice stays up and the quiz does
        // not end.
        assertFalse(challenge.isFinishing());
        pick(challenge, letters.substring(1));
        right++;
        // Picking the remaining letters counts the question as right and moves on to a new one.
        assertNotEquals(multiple, text(challenge, R.id.tv_content));
        //as many options as the question has right ones (a multiple choice is judged only then), one of them wrong
        String next = answer(challenge);
        pick(challenge, wrong(next) + next.substring(1));
        Intent result = result(challenge);
        // size carries the right answers only; the final wrong answer is left out.
        assertEquals(right, result.getIntExtra("size", -1));

        Activity_ChallengeAnswer answer = Robolectric.buildActivity(Activity_ChallengeAnswer.class, result).setup().get();
        Replies.await(() -> !text(answer, R.id.history_questions_number).isEmpty());
        assertEquals("历史最高答对" + best + "题", text(answer, R.id.history_questions_number));
        answer.findViewById(R.id.questions_esc).performClick();
        Replies.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        GetAnswerRecord.DataBean record = server().getAnswerRecord(Constant.token).execute().body().getData().get(0);
        assertEquals("挑战答题", record.getAnswerType());
        // The newest record, at index 0, holds the right answers, and its answerCounts is one
        // higher because it includes the wrong answer.
        assertEquals(right, record.getRightCounts());
        assertEquals(right + 1, record.getAnswerCounts());
        // The stored best becomes the larger of the old best and this round.
        assertEquals(Math.max(best, right), server().historyChallengeAnswer(Constant.token, 3).execute().body().getData().getHistoryChallengeAnswer());
    }

    @Test
    public void aQuestionLeftForAMinuteEndsTheChallengeCountingTheRightAnswersAndNoneRightEarnsNoPoint() throws Exception {
        QuestionBook.login("13800000000", "333333");
        Activity_QuestionChallenge challenge = open();
        pick(challenge, answer(challenge));
        // pick already idled one second. After 59 more seconds the quiz is still open; 2 more pass
        // the minute and end it, with the one right answer counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(challenge.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent timedOut = result(challenge);
        assertEquals(1, timedOut.getIntExtra("size", -1));

        // The local point total is read before the second round, so any change from a round with
        // no right answer would show.
        int points = Constant.USERPOINT;
        Activity_QuestionChallenge none = open();
        String first = answer(none);
        // The very first question is answered wrong, so this round ends with size 0.
        pick(none, wrong(first) + first.substring(1));
        Intent result = result(none);
        assertEquals(0, result.getIntExtra("size", -1));
        //the result page, still open from the first challenge, gets the second one's result
        Activity_ChallengeAnswer answer = Robolectric.buildActivity(Activity_ChallengeAnswer.class, timedOut).setup().newIntent(result).get();
        // questions_number shows the second round's 0, not the first round's 1.
        assertEquals("0", text(answer, R.id.questions_number));
        answer.findViewById(R.id.questions_esc).performClick();
        // The gate also needs no replies outstanding, so any point request sent on saving has
        // settled before points are compared.
        Replies.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && !Replies.busy());
        assertEquals(points, Constant.USERPOINT);
        // A fresh login reply carries the server's own point total, which must be unchanged as
        // well.
        assertEquals(points, SignedIn.ask(server().login("", "13800000000", MD5.Encode("333333"))).getData().getUserPoint());
        assertEquals(0, server().getAnswerRecord(Constant.token).execute().body().getData().get(0).getPoints());
    }
}
