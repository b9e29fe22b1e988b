/*
 * Opens a fixed enterprise sign-up page through WebViewActivity by writing the "url" and "title"
 * extras into its own intent before the parent reads them.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 企业入驻页面，与 EnterpriseInActivity 二维码中的链接相同
 */
public class EnterpriseWebview extends WebViewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("url", "http://app.training.example/static/html/enterprisesSettledIn.html");
        getIntent().putExtra("title", "企业入驻");
        // Must come after both putExtra calls, because the parent onCreate reads these extras
        // here.
        super.onCreate(savedInstanceState);
    }
}
