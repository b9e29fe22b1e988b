/*
 * A generic web page screen: the header title comes from the "title" extra and the page from the
 * "url" extra. Subclasses such as EnterpriseWebview put those extras in before calling this
 * onCreate.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.webview.WebViewUtil;

/**
 * 网页页面：标题取 extra "title"，加载 extra "url"
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Kept as a field so that onDestroy can hand the same view to WebViewUtil.removeData.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        WebViewUtil.initWebView(mWebView, this);
        // Loaded only after initWebView, so the page opens with the settings that helper applies.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView through WebViewUtil before the activity's own teardown in
        // super.onDestroy.
        WebViewUtil.removeData(mWebView, this);
        super.onDestroy();
    }
}
