/*
 * Takes the mock exam from the bank page through the exam notice into a timed exam of eight
 * questions. Each screen is built by hand from the Intent the previous one started. submitPrompt
 * opens the confirm dialog, so a test can either decline and keep answering or submit. After
 * submitting, the score dialog, the server's exam count and its error records are checked. Finally
 * the exam activity is destroyed to see that its countdown text stops changing.
 */
package com.za.xxza.main.test;

import static com.za.xxza.main.test.QuestionBook.answer;
import static com.za.xxza.main.test.QuestionBook.choose;
import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static com.za.xxza.main.test.QuestionBook.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.za.xxza.R;
import com.za.xxza.bean.GetRrrorRecord;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Replies;

/** J25 模拟考试：考试须知、倒计时、交卷保存错题与成绩；选“不交卷”后可继续作答，回到上一题时所选仍在；离开后倒计时停止 */
@RunWith(RobolectricTestRunner.class)
public class Activity_QuestionSpcialTest {

    /**
     * Returns the confirm dialog after checking its message; its positive button keeps the exam
     * open and its negative button submits.
     */
    private static AlertDialog submitPrompt(Activity_QuestionSpcial exam) {
        exam.findViewById(R.id.bt_push).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确认要交卷吗？", shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    @Test
    public void theExamIsScoredByQuestionTypeAndSavesTheWrongAnswersThenTheScore() throws Exception {
        QuestionBook.login("13800000000", "333333");
        // The exam count is read first, so one more exam can be expected after submitting.
        int exams = server().examScoreStatistics(Constant.token, 3, 1).execute().body().getData().getExamNum();
        Activity_SpecialTest special = Robolectric.setupActivity(Activity_SpecialTest.class);
        Replies.await(() -> text(special, R.id.tv_type).equals("安全生产基础知识"));
        special.findViewById(R.id.rela_test).performClick();
        Activity_TestIntroduce rules = Robolectric.buildActivity(Activity_TestIntroduce.class,
                shadowOf(special).getNextStartedActivity()).setup().get();
        assertEquals("考试时间：10分钟", text(rules, R.id.tv_time));
        rules.findViewById(R.id.bt_start).performClick();
        ActivityController<Activity_QuestionSpcial> controller = Robolectric.buildActivity(Activity_QuestionSpcial.class,
                shadowOf(rules).getNextStartedActivity()).setup();
        Activity_QuestionSpcial exam = controller.get();
        ViewGroup options = exam.findViewById(R.id.lin_content);
        // The options are filled once the question reply is handled.
        Replies.await(() -> options.getChildCount() > 0);
        assertEquals("/8", text(exam, R.id.tv_total));
        assertEquals("单选题", text(exam, R.id.tv_type));

        // Ideographic spaces are removed so the text matches the content stored in the error
        // record.
        String missed = text(exam, R.id.tv_content).replace("\u3000", "");
        choose(exam, wrong(answer(exam)));
        submitPrompt(exam).getButton(AlertDialog.BUTTON_POSITIVE).performClick();//不交卷
        for (int question = 2; question <= 8; question++) {
            exam.findViewById(R.id.bt_next).performClick();
            // Questions 2 to 8 are answered right after the submit was declined.
            choose(exam, answer(exam));
        }
        exam.findViewById(R.id.bt_pref).performClick();
        // Stepping back from question 8, tv_compcount reads 7.
        assertEquals("7", text(exam, R.id.tv_compcount));
        ViewGroup chosen = (ViewGroup) options.getChildAt(answer(exam).charAt(0) - 'A');
        // The option chosen earlier on that question still shows shape_roundred15.
        assertEquals(R.drawable.shape_roundred15, shadowOf(chosen.findViewById(R.id.bt_choose).getBackground()).getCreatedFromResId());
        submitPrompt(exam).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();//确定交卷
        Replies.await(() -> ShadowDialog.getLatestDialog() != null
                && "答题结果".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // 7 right of 8 scores 90.0, not 7/8 × 100 = 87.5, so the questions do not each carry an
        // equal share.
        assertEquals("正确总数: 7\n错题总数: 1\n您的成绩为：90.0分", shadowOf(result).getMessage().toString());
        assertEquals(exams + 1, server().examScoreStatistics(Constant.token, 3, 1).execute().body().getData().getExamNum());
        boolean saved = false;
        for (GetRrrorRecord.DataBean.ErrorRecordsBean error : server().getErrorRecord(Constant.token, 3, 1).execute().body().getData().getErrorRecords()) {
            saved |= error.getContent().equals(missed);
        }
        // The missed question's text must be among the error records returned for these arguments.
        assertTrue(saved);

        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.isFinishing());
        controller.pause().stop().destroy();
        String countdown = text(exam, R.id.tv_title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After destroying the activity, 5 more seconds leave tv_title unchanged, so the countdown
        // no longer ticks.
        assertEquals(countdown, text(exam, R.id.tv_title));
    }
}
