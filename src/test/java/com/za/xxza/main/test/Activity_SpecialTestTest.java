/*
 * Records two grades and two wrong questions for bank 2, then opens Activity_SpecialTest. The bank
 * is switched through the tv_type dialog, and the statistics the page shows for that bank are read
 * back.
 */
package com.za.xxza.main.test;

import static host.SignedIn.server;
import static com.za.xxza.main.test.QuestionBook.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.za.xxza.R;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Replies;

/** J23 题库与统计：考试次数、通过率、正确率与错题数由用户在所选题库的记录算出 */
@RunWith(RobolectricTestRunner.class)
public class Activity_SpecialTestTest {

    @Test
    public void theChosenBankShowsTheStatisticsOfTheUsersRecords() throws Exception {
        //只有本测试给这位用户记第二个题库的成绩与错题
        QuestionBook.login("13700000000", "222222");
        server().submitGrades(Constant.token, 2, 2, 1, 90.0, 87.5).execute();
        server().submitGrades(Constant.token, 2, 2, 1, 40.0, 50.0).execute();
        server().saveErrorRecord(Constant.token, 2, "{\"quesLibId\":2,\"errorQues\":[{\"questionId\":201},{\"questionId\":205}]}").execute();
        Activity_SpecialTest special = Robolectric.setupActivity(Activity_SpecialTest.class);
        // The gate also requires no replies outstanding, so requests for the first bank cannot
        // land after the switch.
        Replies.await(() -> text(special, R.id.tv_type).equals("安全生产基础知识") && !Replies.busy());

        special.findViewById(R.id.tv_type).performClick();
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second entry of the bank dialog is picked.
        shadowOf(banks.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("危险化学品安全", text(special, R.id.tv_type));
        Replies.await(() -> text(special, R.id.tv_testtime).equals("2"));
        // Two grades give tv_testtime 2, and 50% means one of the two passed.
        assertEquals("50%", text(special, R.id.pass));
        // 68% matches (87.5 + 50.0) / 2 = 68.75 cut to a whole percent.
        assertEquals("68%", text(special, R.id.right));
        // The two saved question ids give a wrong count of 2.
        assertEquals("2", text(special, R.id.wrong));
        // The static Spquestion holds the bank now chosen.
        assertEquals(2, Activity_SpecialTest.Spquestion.getId());
    }
}
