/*
 * Checks the invoice record list reached from the mine tab. It covers ten-row pages, loading more
 * by dragging until the server has no more, the empty view, and the resend mail button for each
 * status. Pulling down and coming back to the screen must both start again at page one. open, rows
 * and drag are static and package visible because the detail screen's tests reuse them. A hidden
 * progress bar serves throughout as the sign that a page request has finished.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import host.HostRunner;
import host.Replies;
import host.SignedIn;

/** 发票记录：分页列表、刷新、加载更多、空列表与重发邮件 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRecordActivityTest {

    /** logs in, then "发票记录" on the "mine" tab; the list has its first page */
    static ActivityController<InvoiceRecordActivity> open(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ground.findViewById(R.id.tv_compsearch).performClick();
        // The record screen is started from the main screen, so its intent is taken from that
        // activity's shadow and used to build the list.
        Intent next = shadowOf(ground).getNextStartedActivity();
        ActivityController<InvoiceRecordActivity> list = Robolectric.buildActivity(InvoiceRecordActivity.class, next).setup();
        // The first page is in once the progress bar is hidden, and callers rely on the rows being
        // present on return.
        Replies.await(() -> !list.get().findViewById(R.id.progressBar).isShown());
        return list;
    }

    static RecyclerView rows(InvoiceRecordActivity list) {
        return list.findViewById(R.id.my_exam_recycler_view);
    }

    /** a drag that moves the list on, and what it loads */
    static void drag(RecyclerView rows) throws InterruptedException {
        HostRunner.drag(rows, true);
        // The drag counts as finished only when scrolling has stopped and any load it triggered is
        // done, as the hidden progress bar shows.
        Replies.await(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !rows.getRootView().findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void pagesLoadMoreToTheEndAndPullingDownStartsAgain() throws Exception {
        InvoiceRecordActivity list = open("13600000000", "111111").get();
        RecyclerView rows = rows(list);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("已开票", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("120.00元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        // Drags until the count moves off 10, at most 8 times, so a list that never loads more
        // fails at the next assert instead of looping. 10 plus a second page of 2 gives 12.
        for (int i = 0; i < 8 && rows.getAdapter().getItemCount() == 10; i++) {
            drag(rows);
        }
        assertEquals(12, rows.getAdapter().getItemCount());
        ShadowToast.reset();
        // Further drags find no page after the 12 rows, and the first toast ends the loop.
        for (int i = 0; i < 8 && ShadowToast.getTextOfLatestToast() == null; i++) {
            drag(rows);
        }
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows.getAdapter().getItemCount());
        //pulling down: the spinner, once in place, asks the screen's listener (its animation needs a drawn screen)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.my_exam_refresh_layout))).onRefresh();
        Replies.await(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void comingBackAfterLoadingMoreReloadsFromThePageOne() throws Exception {
        ActivityController<InvoiceRecordActivity> list = open("13600000000", "111111");
        RecyclerView rows = rows(list.get());
        for (int i = 0; i < 8 && rows.getAdapter().getItemCount() == 10; i++) {
            drag(rows);
        }
        // Stopping and restarting the screen reloads from page one, so the 12 rows loaded before
        // drop back to 10.
        list.pause().stop().restart().start().resume();
        Replies.await(() -> !list.get().findViewById(R.id.progressBar).isShown());
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void withoutInvoicesTheEmptyViewShows() throws Exception {
        InvoiceRecordActivity list = open("13700000000", "222222").get();
        // This account has no invoices, so both the empty layout and the order prompt must be
        // shown.
        assertTrue(list.findViewById(R.id.ll_visible).isShown());
        assertTrue(list.findViewById(R.id.tv_order).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resendIsOfferedForIssuedInvoicesAndTheMailIsChecked() throws Exception {
        InvoiceRecordActivity list = open("13600000000", "111111").get();
        RecyclerView rows = rows(list);
        //page one: 已开票, 已开票, 发票失败, 开票中, 已开票, 重开票, 已开票, 已作废, 发票冲红, 已开票
        String[] blocked = {null, null, " 开票失败，未生产电子发票，无法发送邮箱。",
                "发票正在开具中，开票成功后系统会自动发邮件到预留邮箱。如需重发，请等到开票完成后再重试。 ", null,
                "发票正在重开中，开票成功后系统会自动发邮件到预留邮箱。如需重发，请等到开票完成后再重试. ", null,
                "该发票已作废，不能继续使用，不支持重发邮箱。", null, null};
        for (int i = 0; i < blocked.length; i++) {
            // Each row is bound into its own holder, so its resend button can be clicked whether
            // or not the row is on screen.
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(row, i);
            TextView resend = row.itemView.findViewById(R.id.tv_resend);
            ShadowToast.reset();
            ShadowDialog.reset();
            resend.performClick();
            // Texts are compared exactly, so the leading and trailing spaces and each message's
            // final punctuation are part of the check.
            assertEquals(blocked[i], ShadowToast.getTextOfLatestToast());
            // An allowed button must be drawn in login_text_color and a refused one in gray_color.
            int colour = list.getResources().getColor(blocked[i] == null ? R.color.login_text_color : R.color.gray_color);
            assertEquals(colour, resend.getCurrentTextColor());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(blocked[i] == null, dialog != null && dialog.isShowing());
            // Closing an opened dialog before the next row keeps it from being taken for that
            // row's dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        rows.getChildAt(0).findViewById(R.id.tv_resend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mail = dialog.findViewById(R.id.et_mail);
        // The dialog must start with the account's stored address already in the field.
        assertEquals("zhangming@example.com", mail.getText().toString());
        mail.setText("zhangming@example");
        dialog.findViewById(R.id.tv_send).performClick();
        // The shortened address is refused inside the dialog through tv_errMsg, and no toast
        // appears, so no request was sent.
        assertEquals("*邮箱格式不正确", ((TextView) dialog.findViewById(R.id.tv_errMsg)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // An address with spaces around it is accepted. The success toast arrives with the reply,
        // and the dialog must then be closed.
        mail.setText(" finance@example.com ");
        dialog.findViewById(R.id.tv_send).performClick();
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("电子发票稍后将发送到您的邮箱，请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
