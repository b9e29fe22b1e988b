/*
 * Opens the home screen signed in, with the app's version name overwritten in the package manager
 * before the main screen starts. It then waits until the safety news and recommended course lists
 * both have rows. One test checks what the recommended page shows, and that a course's study
 * button starts the player with the right action and course id. The others drive the version
 * check. An older version gets the update popup, whose download must reach 100 percent and start
 * the package installer with a file as long as the served apk. With the maintenance property set,
 * the dialog's positive button must finish the main screen.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Replies;
import host.SignedIn;

/** 首页推荐页：轮播、头条、推荐课程、短视频、安全资讯；版本检查（相同、较新、维护中） */
@RunWith(RobolectricTestRunner.class)
public class Fragment_Center_TJTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity_ZAGround openHome(String appVersion) throws Exception {
        SignedIn.as("13800000000", "333333");
        // Written before mainScreen() so the name is already in place when the home screen starts
        // and its version check runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = appVersion;
        Activity_ZAGround ground = SignedIn.mainScreen();
        Replies.await(() -> rows(ground, R.id.lin_aqzx) > 0 && rows(ground, R.id.lin_tjkc) > 0);
        return ground;
    }

    //推荐页建好之前为 0
    private static int rows(Activity_ZAGround ground, int id) {
        ViewGroup list = ground.findViewById(id);
        // A null list means the recommended page has not been inflated yet; it counts as no rows,
        // so the wait keeps polling instead of failing.
        return list == null ? 0 : list.getChildCount();
    }

    @Test
    public void theRecommendedPageShowsWhatTheServerHoldsAndACourseOpensThePlayer() throws Exception {
        Activity_ZAGround ground = openHome("2.2.2");
        ViewGroup courses = ground.findViewById(R.id.lin_tjkc);
        assertEquals(3, courses.getChildCount());
        assertEquals("危险化学品储存安全", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_title)).getText());
        assertEquals("全省开展安全生产月活动", ((TextView) ground.findViewById(R.id.tv_txt)).getText());
        assertEquals(3, ((ViewGroup) ground.findViewById(R.id.lin_aqzx)).getChildCount());
        assertEquals(2, ((ViewGroup) ground.findViewById(R.id.recycler_view)).getChildCount());
        //同版本：不提示更新
        assertNull(shadowOf(app).getLatestPopupWindow());

        courses.getChildAt(0).findViewById(R.id.bt_study).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The player is matched by its action string and the course id extra, with -1 as the
        // default when the extra is missing.
        assertEquals(".zahbzayxy.activities.RecommendedCoursePlayActivity", started.getAction());
        assertEquals(1, started.getIntExtra("courseid", -1));
    }

    @Test
    public void aNewerVersionDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        openHome("2.2.0");
        Replies.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow update = shadowOf(app).getLatestPopupWindow();
        assertTrue(update.isShowing());
        View content = update.getContentView();
        assertEquals("1.优化课程播放\n2.修复已知问题", ((TextView) content.findViewById(R.id.tv1)).getText().toString());

        content.findViewById(R.id.downLoadNow_tv).performClick();
        ProgressBar progress = content.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent[] installer = new Intent[1];
        // The one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals; the wait ends at the first started activity.
        Replies.await(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // Equal lengths show the whole apk served from the stubs folder was written to the
        // download path.
        assertEquals(new File("stubs/data/files/xxza_2.2.2.apk").length(), new File(com.za.xxza.util.DownLoadUtils.getInstance(app).getSavePath()).length());
    }

    @Test
    public void aNewerVersionIsOfferedPartByPart() throws Exception {
        //逐段比较：2.1.10 的末段大，但第二段小，仍比 2.2.2 旧
        openHome("2.1.10");
        // The version check answers asynchronously and openHome only waits for the lists, so the
        // test waits for no pending request and idles the looper before looking for the popup.
        Replies.await(() -> !Replies.busy());
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow update = shadowOf(app).getLatestPopupWindow();
        assertTrue(update != null && update.isShowing());
    }

    @Test
    public void underMaintenanceTheOnlyWayIsOut() throws Exception {
        // The finally block clears this property even when an assertion fails, so it cannot carry
        // over into later tests in the same JVM.
        System.setProperty("backend.maintenance", "1");
        try {
            Activity_ZAGround ground = openHome("2.2.2");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("服务器正在维护中，请稍后访问！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button is the one tapped; after idling, the main screen must be
            // finishing.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ground.isFinishing());
        } finally {
            System.clearProperty("backend.maintenance");
        }
    }
}
