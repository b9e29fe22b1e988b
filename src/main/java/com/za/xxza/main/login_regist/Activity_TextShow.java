/*
 * Shows a text document in a WebView under a title taken from the launching Intent, with a back
 * button and a font-size picker. initView reads the "title" extra, sets up the WebView through
 * WebViewUtil and loads one of two fixed pages depending on that title. The WebSettings it keeps
 * in a field are shared with show(), whose bottom dialog rewrites the text zoom, so show() relies
 * on initView having run first.
 */
package com.za.xxza.main.login_regist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.webview.WebViewUtil;

public class Activity_TextShow extends Activity {
    private ImageView fontSize;
    private ImageView mImgBack;
    private WebSettings settings;
    private TextView title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsread);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        initView();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        webview = (WebView) findViewById(R.id.webview);
        title = (TextView) findViewById(R.id.tv_title);
        fontSize = (ImageView) findViewById(R.id.fontSize);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));
        WebViewUtil.initWebView(webview, this);
        settings = webview.getSettings();
        // 200 percent is the starting zoom and matches the dialog's middle "normal" choice, so
        // opening the dialog and picking normal changes nothing.
        settings.setTextZoom(200);
        // Choose which document to load from the title passed in
        String str = title.getText().toString();
        // 65535 is the largest char value and serves as "no match"; since it is neither 0 nor 1,
        // an unknown title loads no page and the WebView stays blank.
        char pageIndex = 65535;
        int hashCode = str.hashCode();
        // The hash comparison only narrows the candidates; equals() makes the final choice, so two
        // different titles with the same hash still cannot be confused.
        if (hashCode != -860630482) {
            if (hashCode == -196381195 && str.equals("《信息保护政策》")) {
                pageIndex = 1;
            }
        } else if (str.equals("《服务协议》")) {
            pageIndex = 0;
        }
        // Index 0 loads the service-agreement page and 1 the privacy page; any other value falls
        // through and loads nothing.
        if (pageIndex != 0) {
            if (pageIndex == 1) {
                webview.loadUrl("http://portal.example/index/privacy");
            }
        } else {
            webview.loadUrl("http://portal.example/index/serve");
        }
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_TextShow.this.finish();
            }
        });
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.show();
            }
        });
    }

    public void show() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View dialogView = View.inflate(this, R.layout.dialog_bottom, null);
        LinearLayout superSmallItem = (LinearLayout) dialogView.findViewById(R.id.tv_superRog);
        LinearLayout smallItem = (LinearLayout) dialogView.findViewById(R.id.tv_rog);
        LinearLayout normalItem = (LinearLayout) dialogView.findViewById(R.id.tv_normal);
        LinearLayout bigItem = (LinearLayout) dialogView.findViewById(R.id.tv_big);
        LinearLayout superBigItem = (LinearLayout) dialogView.findViewById(R.id.tv_superBig);
        LinearLayout cancelItem = (LinearLayout) dialogView.findViewById(R.id.cancels);
        dialog.setContentView(dialogView);
        // A tap outside the dialog closes it without changing the zoom, just like the cancel row.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // Gravity.BOTTOM
        attributes.gravity = 80;
        // The dialog takes 90 percent of the screen width; a 1080 px wide display gives (int)(1080
        // * 0.9) = 972 px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9d);
        window.setAttributes(attributes);
        dialog.show();
        // The five size rows set zoom in steps of 50, from 100 up to 300 percent, through the same
        // settings object the page was loaded with, so the change applies to the open page; each
        // row then closes the dialog.
        superSmallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.settings.setTextZoom(100);
                dialog.dismiss();
            }
        });
        smallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.settings.setTextZoom(150);
                dialog.dismiss();
            }
        });
        normalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.settings.setTextZoom(200);
                dialog.dismiss();
            }
        });
        bigItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.settings.setTextZoom(250);
                dialog.dismiss();
            }
        });
        superBigItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity_TextShow.this.settings.setTextZoom(300);
                dialog.dismiss();
            }
        });
        cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
