/*
 * Keeps http and https navigation inside the WebView and hands every other URL scheme to an
 * Android app through ACTION_VIEW.
 */
package com.za.xxza.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页链接在本页打开，电话、邮件等其它链接交给系统
 */
public class WebViewClientImpl extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false lets the WebView load the page itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the view's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app handles the URL, so the WebView never tries to load, for
        // example, a tel: URL itself.
        return true;
    }
}
