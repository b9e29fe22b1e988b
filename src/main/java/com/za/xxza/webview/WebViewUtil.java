/*
 * Static helpers that prepare a WebView for H5 pages and later tear it down. initWebView applies
 * one fixed settings profile and installs the app's client implementations. That profile enables
 * JavaScript, DOM and database storage, file access, zoom and multiple windows. removeData undoes
 * part of this: it clears all cookies, detaches both clients, turns JavaScript off, and clears the
 * cache including files on disk. Call initWebView before loading content and removeData once the
 * page is no longer needed.
 */
package com.za.xxza.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    public static void initWebView(final WebView mWebView, Activity activity) {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = mWebView.getSettings();
        setWebSetting(webSetting);
        mWebView.setWebViewClient(new WebViewClientImpl());
        mWebView.setWebChromeClient(new WebChromeClientImpl(activity));

    }


    public static void removeData(WebView mWebView, Activity activity) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is process-wide, so this removes cookies for every site and every WebView,
        // not only this one; the sync call then flushes the change.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        // Passing true also deletes disk-cached files, not only the in-memory cache.
        mWebView.clearCache(true);
    }

    private static void setWebSetting(WebSettings webSetting) {
        //设置资源存储方式,一般用于h5
        webSetting.setDatabaseEnabled(true);
        //提升渲染的优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置字体大小
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        //设置WebView属性，能够执行Javascript脚本
        webSetting.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 隐藏原生的缩放控件
        webSetting.setDisplayZoomControls(false);
        // 设置布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 缩放至屏幕的大小
        webSetting.setLoadWithOverviewMode(true);
        // 设置出现缩放工具
        webSetting.setBuiltInZoomControls(true);
        // 设置允许开启多窗口
        webSetting.setSupportMultipleWindows(true);
        // 设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache is paired with the unbounded maximum size set below.
        webSetting.setAppCacheEnabled(true);
        // 自适应屏幕
        webSetting.setUseWideViewPort(true);
        //不限制缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //按需加载插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //支持本地存储
        webSetting.setDomStorageEnabled(true);
        //支持地理位置
        webSetting.setGeolocationEnabled(true);

        // Compatibility mode lets a secure page load some insecure subresources, such as images,
        // that a strict mixed-content mode would block.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
