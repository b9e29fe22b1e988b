/*
 * Checks the notice dialog that appears over the main screen after a login. It reads the dialog's
 * title and checks that the first colored span of its message covers exactly the date text.
 * Tapping the positive button and idling the main looper must close the dialog.
 */
package com.za.xxza.main.zacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Replies;
import host.SignedIn;

/** 首页的公告对话框（user/notice，发给监管人员） */
@RunWith(RobolectricTestRunner.class)
public class Fragment_CenterTest {

    @Test
    public void theNoticeShowsWithItsHighlightUntilAcknowledged() throws Exception {
        SignedIn.as("13700000000", "222222");
        SignedIn.mainScreen();
        // The dialog depends on an asynchronous reply, so the test waits for any dialog to exist
        // before casting the latest one to an AlertDialog.
        Replies.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("监管提醒", ((TextView) notice.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Spanned message = (Spanned) ((TextView) notice.findViewById(android.R.id.message)).getText();
        // Index 0 takes the first ForegroundColorSpan of the message; its start and end bound the
        // highlighted words compared below.
        ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals("12月31日", message.subSequence(message.getSpanStart(red), message.getSpanEnd(red)).toString());

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }
}
