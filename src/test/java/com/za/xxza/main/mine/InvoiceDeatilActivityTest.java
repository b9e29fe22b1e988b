/*
 * Opens invoice details from the invoice record list and drives the detail screen's buttons:
 * copying the link, viewing the PDF, resending the mail and issuing again. The detail helper binds
 * a row by hand and clicks its 查看详情. submit fills in and sends the form that reissuing opens,
 * after which the list is brought back to the front and its row must show the new state. The last
 * test walks six statuses against the four buttons and checks each toast, dialog and started
 * screen.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.za.xxza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import host.Replies;

/** 发票详情：复制链接、查看 PDF、重发邮件、重新开票与再次开票 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceDeatilActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** the row's 查看详情, as InvoiceAdapter opens it */
    private InvoiceDeatilActivity detail(InvoiceRecordActivity list, int position) {
        // A fresh view holder is created and bound outside the RecyclerView's layout, so any
        // position can be reached, even one not laid out on screen.
        RecyclerView rows = InvoiceRecordActivityTest.rows(list);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        bind(rows.getAdapter(), row, position);
        row.itemView.findViewById(R.id.tv_detail).performClick();
        // The detail screen is built from the intent the click started, so it sees the extras the
        // adapter put in.
        return Robolectric.buildActivity(InvoiceDeatilActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static void bind(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder row, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(row, position);
    }

    private static String state(InvoiceRecordActivity list, int position) {
        RecyclerView rows = InvoiceRecordActivityTest.rows(list);
        // getChildAt counts laid-out children, so position matches an adapter position only while
        // the list is at its top.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_state)).getText().toString();
    }

    /** fills in the form's title, then submits it; the list, shown again, has the new state */
    private void submit(Intent form, boolean person, String title, String taxNumber) throws Exception {
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, form).setup().get();
        // The person option goes with a personal title and an empty tax number, the enterprise
        // option with a company title and a tax number.
        invoice.findViewById(person ? R.id.rb_persion : R.id.rb_enterprise).performClick();
        ((EditText) invoice.findViewById(R.id.et_name)).setText(title);
        ((EditText) invoice.findViewById(R.id.ed_ein)).setText(taxNumber);
        invoice.findViewById(R.id.btn_commit).performClick();
        // The form closes itself once the submission is accepted, and only then is the toast
        // checked.
        Replies.await(invoice::isFinishing);
        assertEquals("提交成功，电子发票稍后将发送到您的邮箱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIssuedInvoiceIsCopiedOpenedMailedAndReissued() throws Exception {
        ActivityController<InvoiceRecordActivity> list =
                InvoiceRecordActivityTest.open("13800000000", "333333");
        InvoiceDeatilActivity detail = detail(list.get(), 0);
        assertEquals("已开票", ((TextView) detail.findViewById(R.id.tv_invoice_status)).getText().toString());

        // btn_resend copies the download link to the clipboard, and the link must end in the
        // invoice file name.
        detail.findViewById(R.id.btn_resend).performClick();
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.endsWith("/files/invoice.pdf"));
        // The link is fetched for real, and its first four bytes must be the PDF header, so the
        // file served is a PDF and not an error page.
        try (InputStream pdf = new URL(link).openStream()) {
            assertEquals("%PDF", new String(new byte[]{(byte) pdf.read(), (byte) pdf.read(), (byte) pdf.read(), (byte) pdf.read()}, "US-ASCII"));
        }
        // With storage already granted, btn_local opens a viewer at once instead of asking for
        // permission, and the viewer intent must carry the same link.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        detail.findViewById(R.id.btn_local).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(link, viewer.getDataString());

        // btn_resendMail opens the mail dialog, and tv_send inside it sends to the prefilled
        // address. Success is shown only after the server replies, hence the wait.
        detail.findViewById(R.id.btn_resendMail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        Replies.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // For an issued invoice, reissuing waits for a server check. It then starts the form with
        // isReopen 2 and the account number, and closes the detail screen.
        detail.findViewById(R.id.reload_open).performClick();
        Intent[] form = new Intent[1];
        Replies.await(() -> (form[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("2", form[0].getStringExtra("isReopen"));
        assertEquals("1305016000000000003", form[0].getStringExtra("account"));
        assertTrue(detail.isFinishing());
        submit(form[0], true, "赵敏", "");
        // Taking the list through stop and restart makes it reload, so the row shows the state the
        // submission saved: 重开票 for a reissue here, 开票中 for an issue again in the next test.
        list.pause().stop().restart().start().resume();
        Replies.await(() -> "重开票".equals(state(list.get(), 0)));
    }

    @Test
    public void aFailedInvoiceIsIssuedAgainWithoutTheServersCheck() throws Exception {
        ActivityController<InvoiceRecordActivity> list =
                InvoiceRecordActivityTest.open("13800000000", "333333");
        // Row 1 of this account is a failed invoice, whose reissue button reads 再次开票.
        InvoiceDeatilActivity detail = detail(list.get(), 1);
        assertEquals("再次开票", ((TextView) detail.findViewById(R.id.reload_open)).getText().toString());
        detail.findViewById(R.id.reload_open).performClick();
        // No wait is needed, because the form starts on the click itself, with isReopen 1, and the
        // detail screen stays open.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals("1", form.getStringExtra("isReopen"));
        assertFalse(detail.isFinishing());
        submit(form, false, "石家庄示例建筑有限公司", "91130100MA0EXAMPLE9");
        list.pause().stop().restart().start().resume();
        Replies.await(() -> "开票中".equals(state(list.get(), 1)));
    }

    @Test
    public void eachStatusAllowsOrBlocksEachButton() throws Exception {
        InvoiceRecordActivity list = InvoiceRecordActivityTest.open("13600000000", "111111").get();
        //page one: 已开票, 已开票, 发票失败, 开票中, 已开票, 重开票, 已开票, 已作废, 发票冲红, 已开票
        int[] rows = {0, 2, 3, 5, 7, 8};
        //for each row: 复制链接, 查看发票, 重发邮件, 重新开票 (null where the button goes on)
        String[][] blocked = {
                {null, null, null, null},
                {"开票失败，下载链接不可用。", "开票失败，无法下载电子发票。", " 开票失败，未生产电子发票，无法发送邮箱。", null},
                {"正在开票中，还未生成下载链接，请稍后重试。", "正在开票中，还未生成下载链接，请稍后重试。", null, "该发票状态为开票中，不能重新开票"},
                {"发票重开中，下载链接已失效，请重开成功后再试。", "发票重开中，下载链接已失效，请重开成功后再试。", null, "该发票状态为重开票，不能重新开票"},
                {"发票已作废，下载链接已失效，请复制最新的发票链接。", "发票已作废，下载链接已失效，请复制最新的发票链接。",
                        " 该发票已作废，不能继续使用，不支持重发邮箱。", "该发票状态为已作废，不能重新开票"},
                {"发票已重开，下载链接不可用，请复制最新的发票链接。", "发票已重开，下载链接不可用，请复制最新的发票链接。", null, "该发票状态为发票冲红，不能重新开票"}};
        int[] buttons = {R.id.btn_resend, R.id.btn_local, R.id.btn_resendMail, R.id.reload_open};
        for (int i = 0; i < rows.length; i++) {
            InvoiceDeatilActivity detail = detail(list, rows[i]);
            for (int b = 0; b < buttons.length; b++) {
                // Resetting toasts and dialogs before each button makes every check see only what
                // that click produced.
                ShadowToast.reset();
                ShadowDialog.reset();
                detail.findViewById(buttons[b]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Only the reissue button can wait on the server, so only it is awaited, until
                // either a refusal toast or a started form appears.
                if (b == 3) {
                    Replies.await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null);
                }
                String toast = ShadowToast.getTextOfLatestToast();
                // A copy on an allowed row still shows 链接已复制, which is counted as allowed; row 0,
                // button 0 expects null and gets that toast.
                assertEquals("row " + rows[i] + " button " + b, blocked[i][b], b == 0 && "链接已复制".equals(toast) ? null : toast);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A dialog must show only for the mail button on a row that allows mail, such as
                // row 3, where the mail entry is null and the dialog opens.
                assertEquals(b == 2 && blocked[i][b] == null, dialog != null && dialog.isShowing());
                // Taking the started screen here keeps it from being counted as the reissue form
                // checked below.
                if (b == 1 && blocked[i][b] == null) {
                    //the permission request, or the viewer where storage is already allowed
                    assertTrue(shadowOf(app).getNextStartedActivity() != null);
                }
            }
            // After all four buttons, a started screen must remain only where reissue is allowed,
            // which among these rows is row 0 and row 2.
            assertEquals(blocked[i][3] == null, shadowOf(app).getNextStartedActivity() != null);
        }
        // Every started screen has been taken by now, so nothing may be left over from any row.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
