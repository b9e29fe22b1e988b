/*
 * Runs the short-video tab end to end. After switching the pager to page 3 and waiting for four
 * videos, it plays the third. It checks the duration shown, the pause button, the server's play
 * count and the viewing history. Next it moves the player to a landscape popup and back, then
 * favourites and unfavourites the video. Finally it checks that the mine tab shows one more point.
 * Three helpers read state for these checks: the server's play count of a video, whether a video
 * heads the server's favourites, and the duration text of the row at adapter position 2.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.za.xxza.R;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.main.mine.Fragment_Mine;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Replies;
import host.SignedIn;

/** 短视频页签：列表、播放（记录与播放次数）、全屏、收藏与取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoFragmentTest {

    private static int playCounts(int id) {
        // Scans only the first page of up to 10 videos and returns -1 when the id is not on it.
        for (SmallVideo.DataBean video : SignedIn.ask(SignedIn.server().smallVideo(Constant.token, 1, 10, 3)).getData()) {
            if (video.getId() == id) {
                return video.getPlayCounts();
            }
        }
        return -1;
    }

    private static boolean collected(int id) {
        List<SmallVideo.DataBean> list = SignedIn.ask(SignedIn.server().getCollection(Constant.token, 1, 10)).getData();
        // Only the first favourite is compared, so a video counts as collected when it heads the
        // list; an empty list counts as not collected.
        return !list.isEmpty() && list.get(0).getId() == id;
    }

    private static String durationShown(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        // Null while the row is not bound, so the waiting condition in the test simply fails and
        // is tried again.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.videoDuration)).getText().toString();
    }

    @Test
    public void aShortVideoPlaysIsCountedGoesFullScreenAndIsFavourited() throws Exception {
        SignedIn.as("13800000000", "333333");
        Activity_ZAGround ground = SignedIn.mainScreen();
        ViewPager pager = ground.findViewById(R.id.pager);
        Replies.await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(3);
        MicroVideoFragment tab = SignedIn.fragment(ground, MicroVideoFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        Replies.await(() -> list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(2);
        // Scrolling and idling lay out row 2; without that, findViewHolderForAdapterPosition would
        // return null for an unbound row.
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("触电急救", ((TextView) item.findViewById(R.id.tv_title)).getText());

        int counts = playCounts(53);
        int points = Constant.USERPOINT;
        item.findViewById(R.id.img_start).performClick();
        //播放器就绪后显示视频的时长
        Replies.await(() -> "03:12".equals(durationShown(list)));
        // The row is looked up again after the wait, so the check uses the view now bound at
        // position 2 rather than the earlier reference.
        item = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_pause).getVisibility());
        // The count changes on the server asynchronously, so the test polls until it is exactly
        // one more than before the tap.
        Replies.await(() -> playCounts(53) == counts + 1);
        assertEquals(53, SignedIn.ask(SignedIn.server().getNewsHistory(Constant.token, 1, 10, 3)).getData().get(0).getId());

        //全屏：播放画面移到横屏的弹窗里，关掉后回到列表
        BJYPlayerView player = item.findViewById(R.id.player);
        item.findViewById(R.id.img_zoom).performClick();
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ground.getRequestedOrientation());
        // assertSame proves the same player instance is moved into the popup, and later back under
        // the row two parents up.
        assertSame(player, full.getContentView().findViewById(R.id.player));
        full.getContentView().findViewById(R.id.img_back).performClick();
        assertFalse(full.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ground.getRequestedOrientation());
        assertSame(item, player.getParent().getParent());

        item.findViewById(R.id.cb).performClick();
        Replies.await(() -> collected(53));
        // The checkbox is reached through the holder again, so the second tap hits the row as it
        // is currently bound.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb).performClick();
        Replies.await(() -> !collected(53));

        //the point the video earned shows in the mine tab's header
        Replies.await(() -> !Replies.busy());
        ground.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expression evaluates left to right, so the number plus one is turned into text; e.g.
        // points 40 gives "41".
        assertEquals(points + 1 + "", ((TextView) SignedIn.fragment(ground, Fragment_Mine.class).getView().findViewById(R.id.tv_code)).getText().toString());
    }
}
