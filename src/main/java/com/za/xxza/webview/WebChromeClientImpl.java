/*
 * Handles requests for a new window by giving WebView a popup WebView that is never shown. The
 * popup's first navigation is redirected into the original WebView.
 */
package com.za.xxza.webview;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面要开新窗口时（已开启多窗口支持）把新窗口的地址放回当前 WebView 打开
 */
public class WebChromeClientImpl extends WebChromeClient {
    private final Activity mActivity;

    public WebChromeClientImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup is never added to a layout. It exists only to receive the new window's URL.
        WebView popup = new WebView(mActivity);
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                // Loads the URL in the original view, and returning true stops the popup from
                // loading it too.
                view.loadUrl(url);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        // Sending the message hands the popup back to WebView. Returning true reports that a
        // window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
