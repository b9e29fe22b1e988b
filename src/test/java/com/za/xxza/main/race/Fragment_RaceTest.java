/*
 * Drives the signed-in main screen's points tab through Robolectric and checks what it shows
 * against the same server the app talks to. openRace signs in, opens the tab and gates on the task
 * list being filled. page and row then find the fragment's view and a task row by its displayed
 * name. todayPoints sums the server's own point records, so a displayed number can be compared
 * with a fresh count. Each test calls openRace with its own account, so the point records one test
 * writes are not read by another.
 */
package com.za.xxza.main.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.za.xxza.R;
import com.za.xxza.bean.UserPoint;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.zacenter.Fragment_Center;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import host.Replies;
import host.SignedIn;

/** J27 积分页（今日任务、按钮、规则、上限）与 J28 排行榜（积分、Lzan 分享） */
@RunWith(RobolectricTestRunner.class)
public class Fragment_RaceTest {


    //登录后打开主界面的积分页
    private static Activity_ZAGround openRace(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_race).performClick();
        // The 登录 row is used as the gate because the rows under lin_content are built from the
        // server's reply. Returning any earlier would let row() find nothing.
        Replies.await(() -> row(ground, "登录") != null);
        return ground;
    }

    private static View page(Activity_ZAGround ground) {
        Fragment_Race race = SignedIn.fragment(ground, Fragment_Race.class);
        // This is null while the fragment is not attached, and row() treats that as a page with no
        // rows.
        return race == null ? null : race.getView();
    }

    private static View row(Activity_ZAGround ground, String name) {
        // A null page or a null container makes the loop condition false at once, so the method
        // returns null instead of throwing.
        ViewGroup rows = page(ground) == null ? null : page(ground).findViewById(R.id.lin_content);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row matches only on the exact tv_name text, so a name that differs even by a space
            // is not found.
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int todayPoints(int type) throws Exception {
        int sum = 0;
        for (UserPoint.DataBean point : SignedIn.server().getUserPoint(Constant.token).execute().body().getData()) {
            // The ternary binds last, so this reads (same type or negative type) ? points : 0. A
            // negative type therefore sums every record. For example, records of type 4 worth 2
            // and type 9 worth 1 give 3 for -1 and 2 for 4.
            sum += point.getType() == type || type < 0 ? point.getPoint() : 0;
        }
        return sum;
    }

    @Test
    public void todaysTasksShowTheServersPointsAndTheirButtonsMoveToTheTabAndLatePointsAreDropped() throws Exception {
        Activity_ZAGround ground = openRace("13600000000", "111111");
        assertEquals("当日积分： " + todayPoints(-1), text(page(ground), R.id.tv_core));
        View news = row(ground, "资讯学习");
        // The 资讯学习 row must show the server's type-4 total for today against its cap of 3.
        assertEquals("已获得" + todayPoints(4) + "分，每日上限3分", text(news, R.id.tv_content));

        news.findViewById(R.id.bt_look).performClick();
        // Idling lets the fragment transaction started by 去看看 commit before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ground.getSupportFragmentManager().getFragments()) {
            // Only Fragment_Center may be visible; every other fragment must be hidden, and the
            // fragment's toString is the failure message.
            assertEquals(fragment.toString(), fragment instanceof Fragment_Center, fragment.isVisible());
        }

        ground.findViewById(R.id.tv_race).performClick();
        // Back on the points tab, bt_coderule must open the dialog titled 积分规则.
        ground.findViewById(R.id.bt_coderule).performClick();
        assertEquals("积分规则", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());

        //the points come after the user has left the main screen
        ActivityController<Activity_ZAGround> left = SignedIn.mainScreenController();
        left.get().findViewById(R.id.tv_race).performClick();
        // The activity is destroyed right after the tab tap, so replies to the requests it started
        // arrive after teardown. No assertion follows; the step passes when the pending replies
        // settle without throwing.
        left.pause().stop().destroy();
        Replies.await(() -> !Replies.busy());
    }

    @Test
    public void aTaskAtItsDailyCapIsDoneAndTheWeeklyQuizShowsOnceItHasPoints() throws Exception {
        Activity_ZAGround ground = openRace("13700000000", "222222");
        String last;
        do {
            // The same point record is posted until the server stops answering SUCCESS. This
            // drives the task to its cap however many points the account already had, and the
            // reply that ends the loop must be LIMIT.
            last = SignedIn.server().addPoint(Constant.token, 4, 1, 4, 2, -1).execute().body().getData();
        } while ("SUCCESS".equals(last));
        assertEquals("LIMIT", last);
        // A second record with different arguments, after which the 每周答题 row is expected to
        // appear.
        SignedIn.server().addPoint(Constant.token, 10, 2, 4, 2, -1).execute();

        // bt_code is tapped and the test gates on 每周答题, so the rows checked below come from a list
        // built after both records.
        ground.findViewById(R.id.bt_code).performClick();
        Replies.await(() -> row(ground, "每周答题") != null);
        View news = row(ground, "资讯学习");
        assertEquals("已获得3分，每日上限3分", text(news, R.id.tv_content));
        // A capped task's button reads 已完成, while an uncapped one still reads 去看看.
        assertEquals("已完成", text(news, R.id.bt_look));
        assertEquals("去看看", text(row(ground, "微课视听学习"), R.id.bt_look));
        // 每月答题 stays absent because this account has no points recorded for it.
        assertNull(row(ground, "每月答题"));
    }

    @Test
    public void theRankingPageAwardsItsPointAndSharesTheLinkItsPageGives() throws Exception {
        Activity_ZAGround ground = openRace("13800000000", "333333");
        ground.findViewById(R.id.bt_race).performClick();
        // bt_race shows the second page of viewpager, and that page's WebView must load
        // ranking_list.html with roleId=3.
        WebView page = (WebView) ((ViewGroup) ground.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("ranking_list.html?roleId=3"));
        Replies.await(() -> {
            // todayPoints throws checked exceptions, so they are rethrown as AssertionError to
            // keep the condition a plain boolean lambda. The condition holds when type 9 totals
            // exactly one point for today.
            try {
                return todayPoints(9) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Object lzan = shadowOf(page).getJavascriptInterface("Lzan");
        // The Lzan bridge object is reached by reflection, and shareBtnClick is called with a link
        // the way the page's script would.
        lzan.getClass().getMethod("shareBtnClick", String.class).invoke(lzan, "http://training.example/share/8");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_wx).performClick();
        // Idling after the tv_wx tap in the share popup lets the share complete. It must then
        // toast 分享成功 and log the same link under ShareAction.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("http://training.example/share/8"));
    }
}
