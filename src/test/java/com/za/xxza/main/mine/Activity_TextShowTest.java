/*
 * Drives the agreement screen and the web page screen through Robolectric. The agreement screen is
 * started with a title extra, loads the page for that title into its WebView, and changes the
 * WebView's text zoom through its font size dialog. The privacy page is started with url and title
 * extras and must load exactly the url it was given.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.za.xxza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 协议页：按标题加载页面，字号对话框改字号；隐私协议在网页页面加载 */
@RunWith(RobolectricTestRunner.class)
public class Activity_TextShowTest {

    @Test
    public void theAgreementsLoadAndTheFontDialogChangesTheTextSize() {
        Activity_TextShow agreement = Robolectric.buildActivity(Activity_TextShow.class,
                new Intent().putExtra("title", "《服务协议》")).setup().get();
        WebView page = agreement.findViewById(R.id.webview);
        assertEquals("http://app.training.example/index/serve", shadowOf(page).getLastLoadedUrl());
        // Text zoom starts at the WebView default of 100, and picking the largest size in the
        // dialog must raise it to 250.
        assertEquals(100, page.getSettings().getTextZoom());
        agreement.findViewById(R.id.fontSize).performClick();
        // getLatestDialog returns the dialog the fontSize click just opened, so tv_big is looked
        // up inside that dialog rather than in the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_big).performClick();
        assertEquals(250, page.getSettings().getTextZoom());

        String privacy = "http://privacy.example/static/html/privacy.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", privacy).putExtra("title", "《隐私协议》")).setup().get();
        assertEquals(privacy, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
