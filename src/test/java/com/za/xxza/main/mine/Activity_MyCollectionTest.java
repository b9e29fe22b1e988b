/*
 * Favourites two videos with the same request the short-video page sends, then opens the
 * favourites list from the mine tab. Video 54 is added after 52, so under newest-first order its
 * entry must lead the list. Clicking its ticked box must remove it on the server, which leaves 52
 * first in the server's list.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Replies;
import host.SignedIn;

/** 我的收藏：列出短视频页收藏的视频，后收藏的在前；在这里也能取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class Activity_MyCollectionTest {

    @Test
    public void theFavouritesListWhatTheShortVideoPageFavourited() throws Exception {
        SignedIn.as("13800000000", "333333");
        //短视频页的收藏按钮发出的请求
        assertEquals(1, SignedIn.ask(SignedIn.server().addVideoCollection(Constant.token, 52)).getData());
        assertEquals(1, SignedIn.ask(SignedIn.server().addVideoCollection(Constant.token, 54)).getData());
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This view in the mine tab opens the favourites, and the intent it starts is read off the
        // application.
        ground.findViewById(R.id.tv_pxjg).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity_MyCollection favourites = Robolectric.buildActivity(Activity_MyCollection.class, intent).setup().get();

        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        // Waits for the adapter and at least the two added items before reading view holders at
        // positions 0 and 1.
        Replies.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("心肺复苏", ((TextView) first.findViewById(R.id.tv_title)).getText());
        assertEquals("安全帽的佩戴方法", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText());
        CheckBox favourite = first.findViewById(R.id.cb);
        assertTrue(favourite.isChecked());

        favourite.performClick();
        // After unfavouriting, page 1 with page size 10 must start with 52, which shows the
        // removal reached the server.
        Replies.await(() -> SignedIn.ask(SignedIn.server().getCollection(Constant.token, 1, 10)).getData().get(0).getId() == 52);
    }
}
